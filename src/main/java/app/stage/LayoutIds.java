/*
 * Holds one public static int id, not final, so reassignable.
 */
package app.stage;

public abstract class LayoutIds
{
	public static int resourceId = 2131427356;
}
