/*
 * Shows an ending of fifty random creatures scattered over a wide curved band, a windowed tower
 * with a dark doorway and the ground sprite, all drawn under a zoom that eases out over time.
 * initialize sorts the creatures so paint can draw them in depth order. Music starts at frame 40,
 * the view shrinks from 1.5 to 0.5 between frames 200 and 1000, red text fades in after frame 900
 * and the buttons appear at frame 1000.
 */
package app.endscene;

import android.graphics.Typeface;
import app.stage.ImageIds;
import app.stage.Player;
import app.store.SoundOptions;

import app.creature.Bear;
import app.creature.Creature;
import app.creature.Horse;
import app.creature.Tiger;
import app.creature.Wolf;

import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.InputState;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.game.BorderedPanel;

public class EndlessScene extends SoundOptions {

    private Creature[] creatures;
    private BorderedPanel[] buttons;
    private Player ground;
    private AnimationFrame grid;
    /**
     * Zoom factor applied in paint and lowered in update; it starts at 1.5 and never drops below
     * 0.5.
     */
    private double scale;

    public EndlessScene(BorderedPanel[] buttons) {
        this.buttons = buttons;
        scale = 1.5;
        ground = new Player();
        grid = new AnimationFrame(ImageIds.groundTile);
        initialize();
    }

    @Override
    public boolean touchDown(double x, double y, int pointerId) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].contains(x, y)) {
                buttons[i].click();
                break;
            }
        }
        // Only the first button that contains the point is clicked; the touch is always reported
        // as handled.
        return true;
    }

    @Override
    protected void initialize() {
        // Creature 配置
        creatures = new Creature[50];
        InputState random = AppContext.getRandom();

        for (int i = 0; i < 50; i++) {
            Creature creature = null;
            switch (random.nextInt(4)) {
                case 0:
                    creature = new Horse();
                    break;
                case 1:
                    creature = new Bear();
                    break;
                case 2:
                    creature = new Wolf();
                    break;
                case 3:
                    creature = new Tiger();
                    break;
            }
            double x = random.nextRange(-900, 900);
            // The cosine drops the middle of the band: at x 0 the offset is +350 and at x ±900 it
            // is 0.
            double y = random.nextRange(-50, 300) + 350 * Math.cos(Math.PI * x / 1800.0);
            creature.setPosition(x, y);
            creatures[i] = creature;
        }
        // Bubble sort by draw y, largest first; each pass settles the smallest remaining value at
        // the end, so last shrinks by one.
        int last = creatures.length - 1;
        boolean isChanged = true;
        while (isChanged) {
            isChanged = false;
            for (int i = 0; i < last; i++) {
                if (creatures[i].getDrawY() < creatures[i + 1].getDrawY()) {
                    Creature temp = creatures[i];
                    creatures[i] = creatures[i + 1];
                    creatures[i + 1] = temp;
                    isChanged = true;
                }
            }
            last--;
        }
    }

    @Override
    protected void paint(DrawTarget g) {
        g.save();

        int piv_x = AppContext.getApplet().getDrawWidth() / 2;
        int piv_y = AppContext.getApplet().getDrawHeight() / 2;
        g.translate(piv_x, piv_y);
        g.scale(scale, scale);

        // Dividing by the scale keeps the fills covering the screen once zoomed: piv_x 400 at
        // scale 0.5 gives cx 800.
        int cx = MathUtil.toInt(piv_x / scale);
        int cy = MathUtil.toInt(piv_y / scale);
        g.setColor(new RgbColor(255, 150, 0));
        int rx = -cx;
        int ry = -cy;
        int w = cx * 2;
        int h = cy * 2 / 3;
        g.fillRect(rx, ry, w, h);

        g.setColor(new RgbColor(110, 40, 0));
        int grid_x = grid.getWidth();
        int grid_y = grid.getHeight();
        for (int x = 0; x < cx; x += grid_x) {
            for (int y = ry + h; y < 2 * cy * 2 / 3; y += grid_y) {
                g.drawImage(grid, x, y);
                g.drawImage(grid, -x - grid_x, y);
            }
        }

        g.setColor(new RgbColor(90, 80, 80));
        // The tower is 520 wide and rises 1000 above the origin; its 40 by 50 windows sit in five
        // columns (x from -228 to 188) and ten rows.
        g.fillRect(-260, -1000, 520, 1000);
        g.setColor(new RgbColor(130, 120, 190));
        for (int x = -228; x < 260; x += 104) {
            for (int y = -1000; y < 0; y += 100) {
                g.fillRect(x, y, 40, 50);
            }
        }
        g.setColor(RgbColor.SHADE);
        g.fillRect(-40, -125, 80, 125);
        ground.draw(g);

        // Walking the sorted array backward draws the smallest draw y first, so creatures lower
        // down are painted over those above them.
        for (int i = creatures.length - 1; i >= 0; i--) {
            creatures[i].draw(g);
        }
        g.restore();

        if (900 < frameCount) {
            // Fades in over 100 frames: frame 950 gives 127.5 before toInt, and the value is
            // capped at 255 from frame 1000.
            int alpha = MathUtil.toInt((double) (frameCount - 900) / 100 * 255);
            if (255 < alpha) {
                alpha = 255;
            }
            g.setFont(new FontSpec(FontSpec.FACE_SERIF, Typeface.BOLD, 80));
            g.drawText(AppContext.getStrings().get("never_ending"), piv_x, 2 * piv_y / 3, new RgbColor(0, 0, 0, 0), new RgbColor(255, 0, 0, alpha));
        }
    }

    @Override
    protected void update() {
        if (frameCount == 40) {
            AppContext.getApplet().getBgmPlayer().play("ending", true);
        }
        else if (frameCount == 1000) {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setVisible(true);
            }
        }

        if (200 < frameCount) {
            // Linear zoom-out: frame 400 gives 1.25, frame 600 gives 1.0 and frame 1000 reaches
            // the 0.5 floor.
            scale = 1.5 - (double) (frameCount - 200) / 400 * 0.5;
            if (scale < 0.5) {
                scale = 0.5;
            }
        }
    }
}
