/*
 * Runs a splash screen: a black background on which, at frame 50, a bold text sprite is created in
 * the centre of the base draw area and given a colour sequence. At frame 269 the sprite is sent
 * towards black, and from frame 350 on the scene calls finish. onResize re-centres the sprite on
 * the current draw size once the sprite exists.
 */
package app.store;

import android.graphics.Typeface;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.TextSprite;

/**
 * スプラッシュの画面
 */
public class SplashScene extends SoundOptions {

    private TextSprite splash;

    public SplashScene() {
        initialize();
    }

    @Override
    public void onResize(int w, int h) {
        super.onResize(w, h);
        // Before frame 50 there is no sprite, so a resize leaves width and height untouched.
        if (splash != null) {
            width = gameView.getDrawWidth();
            height = gameView.getDrawHeight();
            splash.setPosition(width / 2, height / 2);
        }
    }

    @Override
    protected void draw(DrawTarget g2d) {
        g2d.setColor(RgbColor.BLACK);
        g2d.fillRect(0, 0, width + 1, height + 1);
        if (splash != null) {
            splash.draw(g2d);
        }
    }

    @Override
    protected void update() {
        if (frameCount == 50) {
            width = gameView.getBaseDrawWidth();
            height = gameView.getBaseDrawHeight();
            FontSpec splashFont = new FontSpec(Typeface.BOLD, 28);
            splash = new TextSprite(splashFont, "Acme presents", true, width / 2, height / 2);
            splash.setColorSequence(0, 0, 0, 255, 255, 255, 8, 8, 8);
        }
        // Frame 269 (300 - 31) fades the text out; the sprite exists by then because it was
        // created at frame 50.
        if (frameCount == 300 - 31) {
            splash.setTargetColor(0, 0, 0);
        }
        if (splash != null) {
            splash.update();
        }
        // Uses a range check instead of equality, so finish is also called on any later frame.
        if (350 <= frameCount) {
            finish();
        }
    }

}
