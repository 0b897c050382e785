/*
 * Holds the string resource name used for the reset button's label.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * Keys of the common button labels in the string resources.
 */
public abstract class Labels {
	public static final String RESET = "reset";
}
