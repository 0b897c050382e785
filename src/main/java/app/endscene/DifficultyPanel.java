/*
 * Lets the player cycle the game difficulty and flip the button side, keeping both as local copies
 * until the panel is deactivated. createControls reads the starting values from the game and
 * builds four toggle controls. layoutButtons places them in two rows either side of the centred
 * value text, onTouchUp edits the copies, and draw shows them through looked-up text keys.
 * setActive(false) is the only place the values are written back to the game.
 */
package app.endscene;

import android.graphics.Typeface;
import app.stage.ZooSurvivorGame;
import app.store.SoundOptions;
import app.store.ToggleButton;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.LayoutUtil;

public class DifficultyPanel extends SoundOptions {

  private FontSpec labelFont;
  private FontSpec titleFont;
  private int difficulty;
  private ToggleButton prevDifficultyButton;
  private ToggleButton nextDifficultyButton;
  private ToggleButton prevPositionButton;
  private ToggleButton nextPositionButton;
  private boolean leftButtonPosition;
  private ZooSurvivorGame game;

  public DifficultyPanel() {
    super();
    setupPanels();
  }

  @Override
  protected void layoutButtons() {
    var g = AppContext.getDrawTarget();
    var strings = AppContext.getStrings();
    g.setFont(labelFont);
    // Buttons sit outside the wider of the two position labels plus 20 px; e.g. width 360 and
    // maxWidth 100 put the left buttons at x 100 and the right ones at x 260.
    var maxWidth = LayoutUtil.maxInt(g.measureWidth(strings.text("button_position_left")),
        g.measureWidth(strings.text("button_position_right"))) + 20;
    prevDifficultyButton.setPosition(width / 2 - 30 - maxWidth / 2, 160);
    nextDifficultyButton.setPosition(width / 2 + 30 + maxWidth / 2, 160);
    prevPositionButton.setPosition(width / 2 - 30 - maxWidth / 2, 280);
    nextPositionButton.setPosition(width / 2 + 30 + maxWidth / 2, 280);
  }

  @Override
  public void setActive(boolean active) {
    super.setActive(active);
    // Values are committed only on deactivation; activating again does not reload them from the
    // game, so the local copies persist between showings.
    if (!active) {
      game.setButtonPositionLeft(leftButtonPosition);
      game.setDifficulty(difficulty);
    }
  }

  @Override
  public boolean onTouchUp(double x, double y, int id) {
    if (prevDifficultyButton.contains(x, y)) {
      // Difficulty cycles between 1 and 2 in both directions: from 1, prev gives 0 and wraps to 2;
      // from 2, next gives 3 and wraps to 1. A starting value of 0 becomes 2 on prev or 1 on next.
      difficulty--;
      if (difficulty < 1) {
        difficulty = 2;
      }
      return true;
    } else if (nextDifficultyButton.contains(x, y)) {
      difficulty++;
      if (2 < difficulty) {
        difficulty = 1;
      }
      return true;
    } else if (prevPositionButton.contains(x, y)) {
      // Both position buttons flip the same flag, since there are only two sides.
      leftButtonPosition = !leftButtonPosition;
      return true;
    } else if (nextPositionButton.contains(x, y)) {
      leftButtonPosition = !leftButtonPosition;
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected void createControls() {
    game = (ZooSurvivorGame)AppContext.getGame();
    leftButtonPosition = game.isButtonPositionLeft();
    difficulty = game.getDifficulty();
    titleFont = new FontSpec(Typeface.BOLD, 20);
    labelFont = new FontSpec(18);
    prevDifficultyButton = new ToggleButton(false);
    nextDifficultyButton = new ToggleButton(true);
    prevPositionButton = new ToggleButton(false);
    nextPositionButton = new ToggleButton(true);
    addControl(prevDifficultyButton);
    addControl(nextDifficultyButton);
    addControl(prevPositionButton);
    addControl(nextPositionButton);
  }

  @Override
  protected void draw(DrawTarget g) {
    // Labels start 40 px left of the first button column, so they move with layoutButtons.
    int labelX = prevDifficultyButton.getX() - 40;
    String diffStr = "difficulty_";
    var strings = AppContext.getStrings();
    var labels = AppContext.getLabels();
    g.setFont(titleFont);
    g.drawLabel(labels.text("difficulty"), labelX, 120);
    g.setFont(labelFont);
    // The text key is the prefix plus a suffix per value; a difficulty outside 0 to 2 leaves the
    // bare prefix as the key.
    if (0 == difficulty) {
      diffStr += "easy";
    } else if (1 == difficulty) {
      diffStr += "normal";
    } else if (2 == difficulty) {
      diffStr += "hard";
    }
    g.drawText(labels.text(diffStr), width / 2, 160);
    g.setFont(titleFont);
    g.drawLabel(strings.text("button_position"), labelX, 240);
    g.drawText(AppContext.getStrings().text(leftButtonPosition ? "button_position_left" :
        "button_position_right"), width / 2, 280);
  }

}
