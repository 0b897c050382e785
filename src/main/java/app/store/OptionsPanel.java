/*
 * Reuses SettingsScene by subclassing it: its full control set is built, the language and sound
 * controls are then taken out, and draw is replaced.
 */
package app.store;

import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.RgbColor;

/**
 * Options page of the settings: the save and load buttons of SettingsScene, without its language
 * and sound rows, which page 0 holds.
 */
public class OptionsPanel extends SettingsScene {

    @Override
    protected void createControls() {
        // The removals only work after super.createControls has added these buttons; removing an
        // element that is absent just returns false.
        super.createControls();
        for (int i = 0; i < langButtons.length; i++) {
            controls.remove(langButtons[i]);
            clickables.remove(langButtons[i]);
        }
        controls.remove(soundToggle);
        clickables.remove(soundToggle);
        controls.remove(bgmToggle);
        clickables.remove(bgmToggle);
    }

    @Override
    protected void draw(DrawTarget g2d) {
        g2d.setFont(new FontSpec(14));
        g2d.setColor(RgbColor.WHITE);
        // There is no super.draw call, so only this caption is drawn here, in white at size 14, 15
        // above the save button's y.
        g2d.drawString(AppContext.getStrings().get("explanation_save_load"),
                saveButton.getX(), saveButton.getY() - 15);
    }
}
