/*
 * Shows a help screen of seven equal-width text buttons that open web pages or send an error
 * report, plus a version line and a multi-line explanation above the error-report button.
 * createControls builds the buttons and the app id used for the translation link. relayout places
 * them in two columns around the screen centre. setVisible hides the translation and support
 * buttons when the "lang" string is "ja". handleClick runs each action only inside the completion
 * callback of checkConnection, and update keeps the error-report button's selected state in step
 * with hasErrorReport.
 */
package app.store;

import android.graphics.Typeface;
import jp.ne.valrevex.util.andr_applet.ActivityBridge;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.GameState;
import jp.ne.valrevex.util.andr_applet.ResourceStrings;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.game.GameBase;
import jp.ne.valrevex.util.andr_applet.game.TextLabel;

public class HelpScene extends SoundOptions  {

    private TextLabel materialListButton;
    private TextLabel translationButton;
    private TextLabel otherGamesButton;
    private TextLabel faqButton;
    private TextLabel privacyButton;
    private TextLabel supportButton;
    private TextLabel errorReportButton;
    /**
     * Assigned only in createControls, where it is set to true; setVisible combines it with the
     * language check to decide whether the translation button shows.
     */
    private boolean translationAvailable;
    /**
     * The game's app id, with "_" and the series number appended when the series is not 1 (series
     * 2 gives "<id>_2"); only getTranslationUrl receives it.
     */
    private String appId;
    private final RgbColor backgroundColor = new RgbColor(230, 230, 230);

    public HelpScene() {
        initialize();
    }

    @Override
    public void setVisible(boolean b) {
        // A plain equality test on the "lang" string, so a value such as "ja_JP" would not count
        // as Japanese here.
        boolean isJapanese = AppContext.getStrings().get("lang").equals("ja");
        materialListButton.setVisible(b);
        translationButton.setVisible(b && translationAvailable && (isJapanese == false));
        otherGamesButton.setVisible(b);
        faqButton.setVisible(b);
        privacyButton.setVisible(b);
        supportButton.setVisible(b &&(isJapanese == false));
        errorReportButton.setVisible(b);
        if (b) {
            // The selected state is refreshed only when showing, so the button reflects a pending
            // error report at the moment the screen opens; update keeps it current afterwards.
            errorReportButton.setSelected(AppContext.getGame().hasErrorReport());
        }
        visible = b;
    }

    @Override
    public void relayout() {
        int drawWidth = AppContext.getGame().getDrawWidth();
        int buttonWidth = materialListButton.getWidth();
        // Only materialListButton's width is measured, which works because createControls
        // equalized all widths. The left column starts one button width plus 10 to the left of
        // centre and the right column one button width plus 20 to its right; with drawWidth 480
        // and buttonWidth 150, the columns sit at x 80 and 250.
        int leftX = drawWidth / 2 - buttonWidth - 10;
        int topMargin = AppContext.getTopMargin();
        materialListButton.setPosition(leftX, topMargin + 20 + 90);
        // Each right-column button takes its y from the centre of the left button in its row, so
        // the two buttons of a pair line up.
        faqButton.setPosition(leftX + buttonWidth + 20, materialListButton.getCenterY());
        otherGamesButton.setPosition(leftX, topMargin + 20 + 90 + 60);
        translationButton.setPosition(leftX + buttonWidth + 20, otherGamesButton.getCenterY());
        privacyButton.setPosition(leftX, topMargin + 20 + 90 + 120);
        supportButton.setPosition(leftX + buttonWidth + 20, privacyButton.getCenterY());

        // This y of 370 ignores the top margin; draw() stacks the explanation lines so they end at
        // the same 370.
        errorReportButton.setPosition(leftX, 370);
    }

    @Override
    public boolean handleClick(double x, double y, int id) {
        // Every branch defers its action to the onComplete callback of checkConnection, so nothing
        // opens until that check completes; the callback's string argument is not used.
        GameBase base = AppContext.getGame();
        if (materialListButton.isHit(x, y)) {
            base.checkConnection(new GameState() {
                @Override
                public void onComplete(String s) {
                    ActivityBridge.openUrl(base.getMaterialListUrl());
                }
            });
        } else if (translationButton.isHit(x, y)) {
            base.checkConnection(new GameState() {
                @Override
                public void onComplete(String s) {
                    ActivityBridge.openUrl(base.getTranslationUrl(appId));
                }
            });
        } else if (otherGamesButton.isHit(x, y)) {
            base.checkConnection(new GameState() {
                @Override
                public void onComplete(String s) {
                    ActivityBridge.openUrl(base.getGameListUrl());
                }
            });
        } else if (faqButton.isHit(x, y)) {
            base.checkConnection(new GameState() {
                @Override
                public void onComplete(String s) {
                    ActivityBridge.openUrl(base.getFaqUrl());
                }
            });
        }  else if (privacyButton.isHit(x, y)) {
            base.checkConnection(new GameState() {
                @Override
                public void onComplete(String s) {
                    ActivityBridge.openUrl(base.getPrivacyPolicyUrl());
                }
            });
        } else if (supportButton.isHit(x, y)) {
            base.checkConnection(new GameState() {
                @Override
                public void onComplete(String s) {
                    ActivityBridge.openUrl(base.getSupportMeUrl());
                }
            });
        } else if (errorReportButton.isHit(x, y)) {
            base.checkConnection(new GameState() {
                @Override
                public void onComplete(String s) {
                    base.sendErrorReport();
                }
            });
        } else {
            // False tells the caller no button here took the click; true is returned as soon as a
            // branch matched, before the deferred action has run.
            return false;
        }
        return true;
    }

    @Override
    protected void createControls() {
        translationAvailable = true;
        GameBase base = AppContext.getGame();
        ResourceStrings strings = AppContext.getStrings();
        FontSpec buttonFont = new FontSpec(14);
        appId = base.getAppId();
        int series = base.getSeries();
        if (series != 1) {
            appId += "_" + series;
        }
        materialListButton = new TextLabel(strings.get("material_list"), buttonFont);
        translationButton = new TextLabel(strings.get("translation_link_button"), buttonFont);
        otherGamesButton = new TextLabel(strings.get("other_games"), buttonFont);
        faqButton = new TextLabel(strings.get("faq"), buttonFont);
        privacyButton = new TextLabel(strings.get("privacy_policy"), buttonFont);
        supportButton = new TextLabel(strings.get("support_me"), buttonFont);
        errorReportButton = new TextLabel(strings.get("error_report"), buttonFont);
        // All seven labels get the same width, which relayout relies on when it measures just one
        // of them.
        GameActor.equalizeWidths(0, materialListButton, translationButton, otherGamesButton, faqButton, privacyButton, supportButton, errorReportButton);
        addControl(materialListButton);
        addControl(translationButton);
        addControl(otherGamesButton);
        addControl(faqButton);
        addControl(privacyButton);
        addControl(supportButton);
        addControl(errorReportButton);
    }

    @Override
    protected void draw(DrawTarget g2d) {
        int drawWidth = AppContext.getGame().getDrawWidth();
        int drawHeight = AppContext.getGame().getDrawHeight();
        ResourceStrings strings = AppContext.getStrings();
        //base
        g2d.setColor(RgbColor.BLACK);
        g2d.fillRect(0, 0, drawWidth + 1, drawHeight + 1);
        g2d.setFont(new FontSpec(Typeface.BOLD, 28));
        g2d.setColor(backgroundColor);
        g2d.drawCenteredString(strings.get("help"), drawWidth / 2, 40);
        g2d.setFont(new FontSpec(14));
        // The version line sits 20 px above the first button row (offset 70 against 90) and is
        // aligned with the left column.
        g2d.drawString(strings.get("version") + " " + AppContext.getGame().getVersionName(),
                materialListButton.getX(),
                AppContext.getTopMargin() + 20 + 70);

        String errorExpText = strings.get("error_report_exp");
        // Lines are stacked so the last one ends 18 px above y 370: with three lines they are
        // drawn at y 316, 334 and 352.
        String[] array = errorExpText.split("\n");

        for (int i = 0; i < array.length; i++) {
            g2d.drawString(array[i],
                    errorReportButton.getX(),
                    370 - array.length * 18 + 18 * i);
        }
    }

    @Override
    protected void update() {
        if (errorReportButton.isVisible()) {
            // While the button is visible, hasErrorReport is polled once every 100 frames rather
            // than on every frame.
            if (frameCount % 100 == 0) {
                errorReportButton.setSelected(AppContext.getGame().hasErrorReport());
            }
        }
    }
 }
