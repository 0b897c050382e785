/*
 * Keeps the buttons of one group so that checking any of them clears the others through
 * uncheckAll.
 */
package jp.ne.valrevex.util.andr_applet;

import java.util.ArrayList;

/**
 * RadioButtons of which at most one is checked.
 */
public class RadioGroup {
	private final ArrayList<RadioButton> buttons = new ArrayList<RadioButton>();

	public void add(RadioButton button) {
		button.group = this;
		buttons.add(button);
	}

	/**
	 * Package-private; RadioButton.setChecked(true) calls it before setting the caller's own flag.
	 */
	void uncheckAll() {
		for (RadioButton b : buttons) {
			b.setChecked(false);
		}
	}
}
