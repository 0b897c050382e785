/*
 * Draws a triangle next to a 2 px bar, centred on the actor and turned 180 degrees when
 * constructed with rotate set. The colour is gray while pressed, the library's disabled colour
 * when disabled, and otherwise white at the current alpha. Alpha starts at 0, so the shape is
 * fully transparent until fadeIn raises it; resetAlpha sets it back to 0.
 */
package app.store;

import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.RgbColor;

public class PulseBar extends GameActor {

    private boolean rotated;
    private RgbColor activeColor;
    private RgbColor pressedColor;
    private int alpha;

    public PulseBar(boolean rotate) {
        // Starts at (-100, -100), off the visible area, until it is positioned.
        super("", -100, -100, true, null);
        rotated = rotate;
        setPadding(10, 0);
        width = 30;
        height = 100;
        activeColor = RgbColor.WHITE;
        pressedColor = RgbColor.GRAY;
    }

    @Override
    protected void drawIndicator(DrawTarget g2d) {
        int actualX = x + width / 2;
        int actualY = y + height / 2;
        if (rotated) {
            g2d.save();
            // Turning by PI about the centre flips the shape both ways; save and restore keep the
            // turn from affecting later drawing.
            g2d.rotate(Math.PI, actualX, actualY);
        }
        if (enabled) {
            if (pressed) {
                g2d.setColor(pressedColor);
            } else {
                if (alpha == 255) {
                    g2d.setColor(activeColor);
                } else {
                    g2d.setColor(new RgbColor(
                            activeColor.getRed(), activeColor.getGreen(), activeColor.getBlue(),
                            alpha));
                }
            }
        } else {
            g2d.setColor(GameActor.DISABLED_COLOR);
        }

        // triangle followed by a thin bar
        int[][] shape = {
                {11, -width / 2, 11}, {-height / 2, 0, height / 2}};
        for (int i = 0; i < shape[0].length; i++) {
            shape[0][i] += actualX;
            shape[1][i] += actualY;
        }
        g2d.fillPolygon(shape[0], shape[1]);
        g2d.fillRect(actualX + 13, actualY - height / 2, 2, height);
        if (rotated) {
            g2d.restore();
        }
    }

    public void resetAlpha() {
        alpha = 0;
    }

    @Override
    public void fadeIn() {
        if (alpha < 255) {
            // In steps of 2 from 0, alpha reaches 254 after 127 calls; the 128th makes it 256,
            // which is clamped to 255 so the opaque colour is used.
            alpha += 2;
            if (255 < alpha) {
                alpha = 255;
            }
        }
    }
}
