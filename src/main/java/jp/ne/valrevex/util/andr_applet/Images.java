/*
 * Holds the raw resource ids of the check box's on and off images, so controls can refer to them
 * here.
 */
package jp.ne.valrevex.util.andr_applet;

import jp.ne.valrevex.android.game.zoo_survivor.R;

/**
 * Raw image resources of the framework's own controls.
 */
public class Images {
	public static final int CHECKBOX_ON = R.raw.checkbox_on;
	public static final int CHECKBOX_OFF = R.raw.checkbox_off;
}
