/*
 * Shows the settings screen: language radio buttons, toggles for sound, BGM and seasonal effects,
 * and save/load buttons. createControls builds every control hidden; update reveals them on the
 * first visible frame, and setVisible and layoutControls show and arrange them according to
 * showSeasonal and saveLoadShown. handleClick applies and stores sound and BGM choices at once but
 * only records the chosen language, which callers read through getSelectedLang. The load dialog's
 * result arrives through the "loadedData" value, which update polls and uses to restore settings
 * and restart the game.
 */
package app.store;

import android.graphics.Typeface;
import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.Camera;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.GameObject;
import jp.ne.valrevex.util.andr_applet.GameSurfaceView;
import jp.ne.valrevex.util.andr_applet.Images;
import jp.ne.valrevex.util.andr_applet.RadioButton;
import jp.ne.valrevex.util.andr_applet.RadioGroup;
import jp.ne.valrevex.util.andr_applet.ResourceStrings;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.game.SaveLoadDialog;
import jp.ne.valrevex.util.andr_applet.game.TextLabel;

public class SettingsScene extends SoundOptions {

    protected boolean saveLoadShown;
    protected String selectedLang;
    protected TextLabel saveButton;
    protected TextLabel loadButton;
    protected RadioButton[] langButtons;
    protected Camera soundToggle;
    protected Camera bgmToggle;
    protected Camera seasonalToggle;
    protected boolean showSeasonal;
    protected final RgbColor backgroundColor = new RgbColor(230, 230, 230);
    protected SaveLoadDialog feedbackDialog;
    /**
     * When true the language buttons are laid out in two columns instead of three.
     */
    protected boolean compact;

    public SettingsScene() {
        this(false);
    }

    private String currentLang() {
        // Underscores become hyphens so the result can be compared with the supported language
        // codes.
        return AppContext.getStrings().get("lang").replace("_", "-");
    }

    @Override
    protected void layoutControls() {
        DrawTarget g2d = AppContext.getGraphics();
        int startY = AppContext.getTopMargin() + 90;
        int columns = compact ? 2 : 3;
        int spacing = langButtons[0].getWidth() + 20;
        // The row is centred as columns + 1 slots, with buttons in slots 1 to columns, leaving
        // slot 0 free. With base width 480, button width 100 and three columns, spacing is 120,
        // startX is 0, and buttons sit at x 120, 240 and 360.
        int startX = AppContext.getGame().getBaseDrawWidth() / 2 - (columns + 1) * spacing / 2;
        for (int i = 0; i < langButtons.length; i++) {
            langButtons[i].setPosition(startX + spacing * (1 + i % columns),
                    startY + 40 * (i / columns));
        }

        FontSpec labelFont = new FontSpec(Typeface.BOLD, 20);
        String language = AppContext.getStrings().get("language");
        g2d.setFont(labelFont);
        int labelX = startX - g2d.stringWidth(language) - 50;
        // The label x is kept at least 70 so the toggle row does not hug the left edge.
        if (labelX < 70) labelX = 70;

        // Starts one row below the last language row: five languages in three columns fill two
        // rows, so rowY is startY + 80.
        int rowY = startY + 40 * ((langButtons.length - 1) / columns + 1);
        soundToggle.setPosition(labelX, rowY);
        bgmToggle.setPosition(labelX + soundToggle.getWidth() + 40, rowY);
        if (showSeasonal) {
            rowY += 55;
            seasonalToggle.setPosition(labelX, rowY);
        }
        if (saveLoadShown) {
            rowY += 110;
            saveButton.setPosition(labelX + 20, rowY);
            loadButton.setPosition(labelX + 20 + saveButton.getWidth() + 30, saveButton.getCenterY());
        }
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // The scene takes the base draw size each time it is shown, before the parent's
            // setVisible runs.
            width = AppContext.getGame().getBaseDrawWidth();
            height = AppContext.getGame().getBaseDrawHeight();
        }
        super.setVisible(b);
        for (int i = langButtons.length - 1; i >= 0; i--) {
            langButtons[i].setVisible(b);
        }
        seasonalToggle.setVisible(b && showSeasonal);
        saveButton.setVisible(b && saveLoadShown);
        loadButton.setVisible(b && saveLoadShown);
        if (saveLoadShown == false) {
            // When save/load is hidden, both buttons are also dropped from clickables; this method
            // never adds them back.
            clickables.remove(saveButton);
            clickables.remove(loadButton);
        }
        if (b) {
            relayout();
        }
    }

    public String getSelectedLang() {
        return selectedLang;
    }

    public void setSaveLoadShown(boolean saveLoadShown) {
        this.saveLoadShown = saveLoadShown;
        saveButton.setVisible(saveLoadShown);
        loadButton.setVisible(saveLoadShown);
    }

    @Override
    public boolean handleClick(double ex, double ey, int id) {
        // Clicks are ignored while the scene is not active.
        if (!isActive()) {
            return false;
        }
        GameSurfaceView game = AppContext.getGame();
        if (soundToggle.isHit(ex, ey)) {
            // isChecked is taken as the new state, then applied to the player and stored under
            // "isSoundEnabled" so it persists.
            AppContext.getSoundPlayer().setEnabled(soundToggle.isChecked());
            AppContext.getGame().putBoolean("isSoundEnabled", soundToggle.isChecked());
            if (soundToggle.isChecked() == false) {
                // 音を止める
                game.stopSounds();
            }
        } else if (bgmToggle.isHit(ex, ey)) {
            AppContext.getBgmPlayer().setEnabled(bgmToggle.isChecked());
            AppContext.getGame().putBoolean("isBgmEnabled", bgmToggle.isChecked());
            if (bgmToggle.isChecked()) {
                AppContext.getBgmPlayer().play();
            } else {
                AppContext.getBgmPlayer().stop();
            }
        } else if (seasonalToggle.isHit(ex, ey)) {
            // The checked state is passed straight through as the disabled flag; unlike the other
            // two toggles, it is not stored with putBoolean here.
            gameView.setSeasonalEffectDisabled(seasonalToggle.isChecked());
        } else if (saveButton.isHit(ex, ey)) {
            SaveLoadDialog dialog = new SaveLoadDialog(true, game.getRegisterUserUrl());
            // The save dialog is not kept; the load dialog goes into feedbackDialog so that update
            // begins polling for its result.
            dialog.start(true);
        } else if (loadButton.isHit(ex, ey)) {
            feedbackDialog = new SaveLoadDialog(false, game.getRegisterUserUrl());
            feedbackDialog.show(AppContext.getGame().getActivity());
        } else {
            for (int i = 0; i < langButtons.length; i++) {
                if (langButtons[i].isHit(ex, ey)) {
                    // The choice is checked and recorded here; callers read it through getSelectedLang().
                    langButtons[i].setChecked(true);
                    selectedLang = langButtons[i].getValue();
                    return true;
                }
            }
            // No control was hit, so the click is reported as not consumed.
            return false;
        }
        return true;
    }

    @Override
    protected void createControls() {
        saveLoadShown = true;
        selectedLang = currentLang();
        AppContext.prepare();

        ResourceStrings strings = AppContext.getStrings();
        {
            FontSpec buttonFont = new FontSpec(14);
            saveButton = new TextLabel(strings.get("save"), buttonFont);
            saveButton.setVisible(false);
            addControl(saveButton);
            loadButton = new TextLabel(strings.get("load"), buttonFont);
            loadButton.setVisible(false);
            addControl(loadButton);
        }
        {
            FontSpec checkboxFont = new FontSpec(14);
            AnimationFrame onImage = new AnimationFrame(Images.CHECKBOX_ON);
            AnimationFrame offImage = new AnimationFrame(Images.CHECKBOX_OFF);
            soundToggle = new Camera(strings.get("sound"), 0, 0, false, checkboxFont);
            soundToggle.setVisible(false);
            soundToggle.setTextColor(RgbColor.WHITE);
            soundToggle.setImages(onImage, offImage);
            soundToggle.setChecked(AppContext.getGame().getSoundPlayer().isEnabled());
            bgmToggle = new Camera(strings.get("bgm"), 0, 0, false, checkboxFont);
            bgmToggle.setVisible(false);
            bgmToggle.setTextColor(RgbColor.WHITE);
            bgmToggle.setImages(onImage, offImage);
            bgmToggle.setChecked(AppContext.getGame().getBgmPlayer().isEnabled());
            seasonalToggle = new Camera(strings.get("disable_seasonal_effect"), 0, 0, false, checkboxFont);
            seasonalToggle.setVisible(false);
            seasonalToggle.setTextColor(RgbColor.WHITE);
            seasonalToggle.setImages(onImage, offImage);
            seasonalToggle.setChecked(AppContext.getGame().isSeasonalEffectDisabled());
            addControl(soundToggle);
            addControl(bgmToggle);
            addControl(seasonalToggle);
        }

        {
            RadioGroup group = new RadioGroup();
            String[] supportedLangs = AppContext.getGame().getSupportedLangs();
            langButtons = new RadioButton[supportedLangs.length];
            FontSpec langFont = new FontSpec(18);
            // This local shadows the field but gets the same value from currentLang, used to
            // pre-check the matching button.
            String selectedLang = currentLang();
            for (int i = 0; i < langButtons.length; i++) {
                langButtons[i] = new RadioButton(
                        strings.get("lang_" + supportedLangs[i]),
                        0, 0, false, langFont);
                langButtons[i].setVisible(false);
                langButtons[i].setChecked(selectedLang.equals(supportedLangs[i]));
                langButtons[i].setValue(supportedLangs[i]);
                langButtons[i].setColors(RgbColor.WHITE, RgbColor.GRAY);
                group.add(langButtons[i]);
                addControl(langButtons[i]);
            }
            // Equal widths let layoutControls use the first button's width as the spacing for the
            // whole grid.
            GameActor.equalizeWidths(0, langButtons);
        }
    }

    @Override
    protected void draw(DrawTarget g2d) {
        ResourceStrings strings = AppContext.getStrings();
        // base
        g2d.setColor(RgbColor.BLACK);
        g2d.fillRect(0, 0, width + 1, height + 1);

        g2d.setFont(new FontSpec(Typeface.BOLD, 28));
        g2d.setColor(backgroundColor);
        g2d.drawCenteredString(strings.get("settings"), width / 2, 40);
        FontSpec labelFont = new FontSpec(Typeface.BOLD, 20);
        g2d.setColor(RgbColor.WHITE);
        g2d.setFont(labelFont);
        String language = strings.get("language");
        // The label is placed from the first button's actual x and kept at least 10 px from the
        // left; the save/load note below raises that minimum to 70 to line up with layoutControls.
        int labelX = langButtons[0].getX() - g2d.stringWidth(language) - 50;
        if (labelX < 10) labelX = 10;

        g2d.drawString(language,
                labelX,
                AppContext.getTopMargin() + 16 + 90);

        if (saveLoadShown) {
            if (labelX < 70) labelX = 70;
            g2d.setFont(new FontSpec(14));
            g2d.drawString(strings.get("explanation_save_load"),
                    labelX, saveButton.getY() - 15);
        }
    }

    @Override
    protected void update() {
        // createControls left every control hidden, so the first visible frame shows them all,
        // then re-applies the seasonal and save/load flags.
        if (visible && frameCount == 1) {
            for (int i = controls.size() - 1; i >= 0; i--) {
                ((GameObject) controls.get(i)).setVisible(true);
            }
            seasonalToggle.setVisible(showSeasonal);
            saveButton.setVisible(saveLoadShown);
            loadButton.setVisible(saveLoadShown);
        }
        if (feedbackDialog != null) {
            String data = AppContext.getValue("loadedData");
            // The value is cleared before restoring, so each loaded result is applied only once,
            // followed by a restart with BGM restart pending.
            if (data != null) {
                AppContext.getBgmPlayer().setRestartPending(true);
                AppContext.setValue("loadedData", null);
                AppContext.getGame().restoreSettings(data);
                AppContext.getGame().restart();
            }
        }
    }

    public SettingsScene(boolean compact) {
        this.compact = compact;
        initialize();
    }
}
