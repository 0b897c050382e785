/*
 * Plays the game-over sequence in three numbered states. First a red flash fades out over 100
 * frames. The player then spins and flies back to the map's start tile. On arrival a cage drops
 * next to it, and the game-over text and the caller's buttons appear. update advances the states,
 * onStateChanged starts the flight, and draw lays the flash and text over the game's own drawing.
 */
package app.endscene;

import android.graphics.Typeface;
import structure.Cage;
import app.stage.Player;
import app.stage.StageMap;
import app.stage.TileSprite;
import app.stage.ZooSurvivorGame;
import app.store.SoundOptions;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.game.BorderedPanel;
import jp.ne.valrevex.util.andr_applet.game.GameSprite;

public class GameOverScene extends SoundOptions
{
  private BorderedPanel buttons[];
  private Cage cage;
  private int mineCol;
  private int mineRow;
  private double speed;
  private int targetX;
  private int targetY;

  public GameOverScene(BorderedPanel buttons[])
  {
    super();
    this.buttons = buttons;
    // The cage waits off the map at -100, -100 and is placed and added only in state 2.
    this.cage = new Cage(-100, -100);
    mineCol = ((StageMap)AppContext.getGame().getMap()).getStartX();
    mineRow = ((StageMap)AppContext.getGame().getMap()).getStartY();
    // Target is the centre of the start tile at 48 pixels per tile; column 5 gives 240 plus
    // halfTile.
    targetX = mineCol * 48 + TileSprite.halfTile;
    targetY = mineRow * 48 + TileSprite.halfTile;
    this.speed = 9;
    initialize();
  }
  
  private final void rotateDirection(final Player mine)
  {
    // Cycles the facing 1, 2, 4, 8 and back to 1; any other value is kept.
    int d = mine.getDirection();
    if (d == 1) {
      d = 2;
    } else {
      if (d == 2) {
        d = 4;
      } else {
        if (d == 4) {
          d = 8;
        } else {
          if (d == 8) {
            d = 1;
          }
        }
      }
    }
    mine.setDirection(d);
  }

  @Override
  public boolean onPointerDown(final double x, final double y, final int index)
  {
    for (int i = 0; i < buttons.length; i++) {
      if (buttons[i].contains(x, y)) {
        buttons[i].performClick();
        return true;
      }
    }
    // Every tap is consumed, even one outside the buttons.
    return true;
  }

  @Override
  protected void initScene()
  {
    changeState(0);
  }

  @Override
  protected void draw(final DrawTarget g)
  {
    ((ZooSurvivorGame)AppContext.getGame()).drawAll(g);
    final int width = AppContext.getGame().getDrawWidth();
    final int height = AppContext.getGame().getDrawHeight();
    if (state == 0) {
      // Alpha is 255 at frame 0, about 128 at frame 50 and 0 at frame 100, when update leaves
      // state 0.
      final int alpha = MathUtil.round((1.0 - (frame / 100.0)) * 255);
      if (0 < alpha) {
        g.setColor(new RgbColor(200, 0, 0, alpha));
        g.fillRect(0, 0, width, height);
      }
    } else {
      if (state == 2) {
        if (80 <= frame) {
          g.setColor(RgbColor.WHITE);
          g.setFont(new FontSpec(FontSpec.FACE_DEFAULT, Typeface.BOLD, 48));
          g.drawCenteredString(AppContext.getLabels().getString("gameover"), width / 2, height / 4);
        }
      }
    }
  }

  @Override
  protected void update()
  {
    if (state == 0) {
      if (frame == 100) {
        changeState(1);
      }
    } else {
      if (state == 1) {
        final Player mine = (Player)AppContext.getGame().getMine();
        // Turning every 4 frames makes the player spin as it flies.
        if (frame % 4 == 0) {
          rotateDirection(mine);
        }
        // Re-aiming each frame keeps the path pointed at the target.
        mine.setPolarVelocity(mine.angleTo(targetX, targetY), speed);
        mine.advancePosition();
        final double dx = mine.getPosX() - targetX;
        final double dy = mine.getPosY() - targetY;
        // Snaps once within one 9-pixel step, so the player lands exactly on the target instead of
        // passing it.
        if (dx * dx + dy * dy <= speed * speed) {
          mine.setPosition(targetX, targetY);
          changeState(2);
        }
        AppContext.getGame().getViewCamera().moveTo(mine.getPosX(), mine.getPosY());
      } else {
        if (state == 2) {
          if (frame == 2) {
            // drop the cage on the first free tile two rows above or below the start
            final int[][] field = ((StageMap)AppContext.getGame().getMap()).getTiles();
            int col = mineCol;
            int row = mineRow;
            int[][] d = {{ -1, -2}, {0, -2}, { -1, 2}, {0, 2}};
            for (int i = 0; i < 4; i++) {
              // The field is indexed column first; from start (10, 8) the tries are (9, 6), (10,
              // 6), (9, 10), (10, 10), and if none is 0 the cage still goes two rows below.
              if (field[col + d[i][0]][row + d[i][1]] == 0) {
                col += d[i][0];
                row += d[i][1];
                break;
              }
            }
            if (col == mineCol && row == mineRow) {
              row += 2;
            }
            cage.setTilePosition(col, row);
            AppContext.getGame().addFrontObject(cage);
            // Stops the fall sound that onStateChanged started.
            AppContext.getGame().stopSound("fall");
            AppContext.getGame().playSound("lock");
          }
          // Frame 80 matches draw, which shows the game-over text from the same frame.
          if (frame == 80) {
            AppContext.getGame().playSound("gaan");
            for (int i = 0; i < buttons.length; i++) {
              buttons[i].setVisible(true);
            }
          }
        }
      }
    }
  }

  @Override
  protected void onStateChanged(final int newState)
  {
    if (newState == 1) {
      final GameSprite mine = AppContext.getGame().getMine();
      // Sets the first flight velocity before update's first step in state 1.
      mine.setPolarVelocity(mine.angleTo(targetX, targetY), speed);
      AppContext.getGame().playSound("fall");
    }
  }
}
