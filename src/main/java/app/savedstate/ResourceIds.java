/*
 * Holds one static, non-final layout resource id that any code can read or overwrite.
 */
package app.savedstate;

public abstract class ResourceIds {

    public static int layoutId = 2131230913;
}
