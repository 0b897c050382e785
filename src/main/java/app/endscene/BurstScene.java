/*
 * Plays a two-phase explosion ending drawn around the screen centre. In phase 0, onPhaseChanged
 * builds a grid of ground blocks as particles that fly outward. Twenty random creatures stay
 * hidden behind a dark box until frame 20, when a burst sound plays and each one is launched
 * toward the sky with its own spin. At frame 120 the scene switches to phase 1, which moves the
 * ground down, paints a dark sky with a light arc and later reveals the buttons. Touches only pass
 * clicks on to the buttons.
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
import jp.ne.valrevex.util.andr_applet.GameObjectList;
import jp.ne.valrevex.util.andr_applet.InputState;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.game.BorderedPanel;

public class BurstScene extends SoundOptions {

    /**
     * Holds twenty entries, filled in initialize; angles and spins are parallel arrays that use
     * the same index.
     */
    private Creature[] creatures;
    private BorderedPanel[] buttons;
    private Player ground;
    private AnimationFrame grid;
    private AnimationFrame tileGrid;
    /**
     * Vertical reference line: the ground sprite sits 30 above it, creatures start above it and
     * the shade box ends on it.
     */
    private int baseY;
    private double[] angles;
    private double[] spins;
    private GameObjectList flock;

    public BurstScene(BorderedPanel[] buttons) {
        baseY = 100;
        this.buttons = buttons;
        ground = new Player();
        ground.setPosition(0.0, baseY - 30);
        flock = new GameObjectList();
        grid = new AnimationFrame(ImageIds.centerImage);
        tileGrid = new AnimationFrame(ImageIds.groundTile);
        initialize();
    }

    @Override
    public boolean touchDown(double x, double y, int pointerId) {
        // Stops at the first hit, so overlapping buttons get only one click; the touch is always
        // reported as handled.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].contains(x, y)) {
                buttons[i].click();
                break;
            }
        }
        return true;
    }

    @Override
    protected void initialize() {
        // Creature 配置
        creatures = new Creature[20];
        angles = new double[20];
        spins = new double[20];
        InputState random = AppContext.getRandom();
        for (int i = 0; i < 20; i++) {
            Creature creature = null;
            // Each of the four results of nextInt(4) picks one creature kind.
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
            int x = random.nextRange(-240, 240);
            // Subtracting from baseY puts every creature above the base line; a draw of 100 gives
            // y = 0.
            int y = -random.nextRange(40, 300) + baseY;
            creature.flee();
            creature.setPosition(x, y);
            creatures[i] = creature;
            // Converts degrees to radians, so a draw of 90 gives π/2.
            angles[i] = random.nextInt(360) * Math.PI / 180;
            // Per-frame rotation in radians, between -0.2 and 0.2.
            spins[i] = random.nextRange(-20, 20) / 100.0;
        }
        setPhase(0);
    }

    @Override
    protected void paint(DrawTarget g) {
        g.save();
        // Everything up to restore is drawn relative to the screen centre.
        int piv_x = AppContext.getApplet().getDrawWidth() / 2;
        int piv_y = AppContext.getApplet().getDrawHeight() / 2;
        g.translate(piv_x, piv_y);

        switch (phase) {
            case 0:
                g.setColor(new RgbColor(255, 150, 0));
                int rx = -piv_x;
                int ry = -piv_y;
                int w = piv_x * 2;
                // The sky covers the top third: with a height of 800, piv_y is 400 and the band
                // runs from -400 to -134.
                int h = piv_y * 2 / 3;
                g.fillRect(rx, ry, w, h);
                int grid_x = tileGrid.getWidth();
                int grid_y = tileGrid.getHeight();
                // Each tile is drawn at x and again at -x - grid_x, so one loop fills both halves
                // outward from the centre.
                for (int x = 0; x < piv_x; x += grid_x) {
                    for (int y = ry + h; y < 2 * piv_y * 2 / 3; y += grid_y) {
                        g.drawImage(tileGrid, x, y);
                        g.drawImage(tileGrid, -x - grid_x, y);
                    }
                }
                ground.draw(g);
                for (int i = 0; i < flock.size(); i++) {
                    Particle particle = (Particle) flock.get(i);
                    particle.draw(g);
                }
                // Before the burst frame the creatures are not drawn; the dark box from -40 to 40
                // and from baseY-100 to baseY is drawn instead.
                if (20 <= frameCount) {
                    for (int i = 0; i < creatures.length; i++) {
                        Creature creature = creatures[i];
                        g.save();
                        // Rotates about the creature's own position, so it spins in place.
                        g.rotate(angles[i], creature.getPosX(), creature.getPosY());
                        creature.draw(g);
                        g.restore();
                    }
                } else {
                    g.setColor(RgbColor.SHADE);
                    g.fillRect(-40, baseY - 100, 80, 100);
                }
                break;
            case 1:
                g.setColor(new RgbColor(0, 0, 20));
                g.fillRect(-piv_x, -piv_y, piv_x * 2, piv_y * 2);
                g.setColor(new RgbColor(150, 200, 255));
                // The bounding box is four half-widths wide and runs from the centre line down by
                // the full screen height, so the arc is wider than the screen.
                g.fillArc(-piv_x * 2, 0, piv_x * 4, piv_y * 2, 0, 180);
                g.drawImageCentered(grid, 0, piv_y * 2 / 3);
                ground.draw(g);
                break;
        }
        g.restore();

        // Drawn after restore, so piv_x and 2*piv_y/3 are raw screen coordinates: the horizontal
        // centre, a third of the way down, on a fully transparent background.
        if (120 < frameCount) {
            g.setFont(new FontSpec(FontSpec.FACE_SERIF, Typeface.BOLD, 80));
            g.drawText(AppContext.getStrings().get("all_over"), piv_x, 2 * piv_y / 3, new RgbColor(0, 0, 0, 0), new RgbColor(255, 0, 0));
        }
    }

    @Override
    protected void update() {
        switch (phase) {
            case 0:
                for (int i = 0; i < flock.size(); i++) {
                    Particle particle = (Particle) flock.get(i);
                    particle.update();
                }
                // Integer division makes the size pulse: frame 9 gives 2+3-0 = 5 and frame 10
                // gives 2+3-2 = 3.
                ground.setScale(2 + frameCount / 3 - (frameCount / 10) * 2);
                // The check is strictly after 20, so creatures first move on the frame after the
                // burst gives them their speed.
                if (20 < frameCount) {
                    for (int i = 0; i < creatures.length; i++) {
                        angles[i] += spins[i];
                        creatures[i].advancePosition();
                    }
                }

                // 爆発
                if (frameCount == 20) {
                    AppContext.getApplet().playSound("burst");
                    InputState random = AppContext.getRandom();
                    for (int i = 0; i < creatures.length; i++) {
                        // Adds half a turn to the direction returned by angleToSprite(ground).
                        double dir = creatures[i].angleToSprite(ground) + Math.PI;
                        // The speed is 10, 20, 30, 40 or 50.
                        int speed = 10 + random.nextInt(5) * 10;
                        // The vertical part is always negative, the side where the sky is drawn.
                        creatures[i].setSpeed(speed * Math.cos(dir), -Math.abs(speed * Math.sin(dir)));
                    }
                }
                else if (frameCount == 120) {
                    setPhase(1);
                }
                break;

            case 1:
                if (frameCount < 120) {
                    ground.setScale(3 + frameCount / 3 - (frameCount / 10) * 2);
                }
                // Shows every button and plays the closing sound once, on this exact frame.
                if (frameCount == 120) {
                    for (int i = 0; i < buttons.length; i++) {
                        buttons[i].setVisible(true);
                    }
                    AppContext.getApplet().playSound("gaan");
                }
                break;
        }
    }

    @Override
    protected void onPhaseChanged(int phase) {
        switch (phase) {
            case 0:
                // 地面の行列
                InputState random = AppContext.getRandom();
                // 21 columns by 20 rows gives 420 blocks, each 26 wide and 50 tall to match the
                // spacing.
                int col_max = 20 + 1;
                int row_max = 20;

                for (int i = 0; i < col_max; i++) {
                    int px = 26 * i - 260;
                    for (int j = 0; j < row_max; j++) {
                        // px runs from -260 to 260; with baseY at 100, py runs from -900 to 50.
                        int py = -1000 + 50 * j + baseY;
                        // Each block heads outward along the angle of its own position, jittered
                        // by up to ±0.06 radians.
                        double dir = Math.atan2(py, px) + random.nextRange(-3, 3) / 50.0;
                        // The inverse-square term matters only near the origin: the block at px 0,
                        // py 0 (i 10, j 18) gets 10/0.01 = 1000 plus 3 plus jitter, and the 0.01
                        // keeps that case from dividing by zero.
                        double speed = 10.0 / (0.01 + px * px + py * py) + 3.0 + random.nextRange(-3, 3);
                        // The flag is true for i = 2, 6, 10, 14, 18 with odd j, which is 50 blocks
                        // in all.
                        Particle block = new Particle(px, py + 25, 26, 50, speed * Math.cos(dir), speed * Math.sin(dir), (i + 2) % 4 == 0 && (j + 1) % 2 == 0, 20);
                        flock.add(block);
                    }
                }
                break;
            case 1:
                // Phase 1 moves the ground lower, to y 200, and plays the larger burst sound.
                ground.setPosY(200.0);
                AppContext.getApplet().playSound("big_burst");
                break;
        }
    }
}
