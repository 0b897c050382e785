/*
 * Runs the title-to-menu flow and the ending cutscene as a numbered state machine: 0 splash, 1
 * results menu, 2 cutscene, 3 settings, 4 pause before reset, 5 help, 6 donation store. Touch
 * callbacks only record intent in flags and coordinates. update calls processTouch first, so state
 * changes happen on the update tick, then advances the current state using stateTimer. enterState
 * switches which controls and sub-scenes are active and prepares per-state data, while leaveState
 * places the player and camera between the cutscene's three sub-states.
 */
package app.endscene;

import android.graphics.Typeface;
import app.creature.Creature;
import app.creature.Tiger;
import app.creature.Wolf;
import app.stage.DonationTiers;
import app.stage.ImageIds;
import app.stage.Player;
import app.stage.StageMap;
import app.stage.TileSprite;
import app.stage.ZooSurvivorGame;
import app.store.HelpScene;
import app.store.SoundOptions;
import app.store.SplashScene;
import app.store.StoreScene;
import jp.ne.valrevex.android.game.zoo_survivor.MainActivity;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.GameObject;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.TextSprite;
import jp.ne.valrevex.util.andr_applet.game.TextLabel;

public class MainScene extends SoundOptions {
  // state var
  private int clearCount;
  /**
   * Clear and perfect-clear totals for the current difficulty, loaded on entering state 1 and
   * shown by drawResults.
   */
  private int perfectClearCount;
  /**
   * Coordinates of the last release, kept for processTouch to handle on the next update.
   */
  private double touchX, touchY;
  private boolean tapPending;
  private boolean releasePending;
  // Whether the press that the next release ends began on back while the donation list showed it.
  private boolean backPressed;
  /**
   * Set when start is released in state 1; processTouch turns it into the move to state 2 after
   * handling the release itself.
   */
  private boolean startPending;
  /**
   * Tilt amplitude for the map in cutscene sub-state 1, grown in steps by update.
   */
  private double wobbleAngle;
  /**
   * Scale applied to the stage in sub-state 2; set to 3 when entering it and eased down to 1 by
   * update.
   */
  private double zoomScale;
  // components
  private TextSprite[] overlays;
  /**
   * The two creatures shown in the cutscene, created on entering state 2.
   */
  private Creature[] sprites;
  private SettingsScene settingsScene;
  private ZooSurvivorGame gameView;
  private MainActivity activity;
  private SplashScene titleView;
  private TextLabel donationButton;
  private TextLabel startButton;
  private GameActor skipButton;
  private TextLabel backButton;
  private TextLabel settingsButton;
  private TextLabel helpButton;
  private HelpScene helpView;
  private app.store.StoreScene donationView;

  public MainScene() {
    super();
    setupPanels();
  }

  /**
   * Jumps to tick 368 of sub-state 2, from which drawStage paints only black; the fields are
   * assigned directly, without changeSubState.
   */
  private void skipIntro() {
    subState = 2;
    stateTimer = 368;
    skipButton.setActive(false);
  }

  private String getLanguage() {
    return AppContext.getLabels().text("lang");
  }

  /**
   * The perfect-clear line is nested in the clear check, so it is drawn only when at least one
   * clear exists; both lines replace the $n placeholder in the looked-up text.
   */
  private final void drawResults(DrawTarget g) {
    var strings = AppContext.getStrings();
    g.setColor(RgbColor.BLACK);
    g.fillRect(0, 0, width, height);
    g.setFont(new FontSpec(Typeface.BOLD, 60));
    g.drawShadowText(strings.text("app_name"), width / 2, height / 6, RgbColor.BLACK, RgbColor.WHITE);
    g.setFont(new FontSpec(14));
    g.setColor(RgbColor.WHITE);
    if (0 < clearCount) {
      g.drawText(strings.text("clear_num").replace("$n", "" + clearCount), width / 2, height * 2 / 3 - 40);
      if (0 < perfectClearCount) {
        g.drawText(strings.text("perfect_clear_num").replace("$n", "" + perfectClearCount), width / 2, height * 2 / 3 - 10);
      }
    }

    g.drawText(strings.text("usage_move"), width / 2, height * 2 / 3 + 50);
  }

  /**
   * Draws in two passes: map, creatures, player and marks inside a saved transform, then a
   * full-screen fill in screen space after restore.
   */
  private final void drawStage(DrawTarget g) {
    var cam = gameView.getViewCamera();
    int offsetX = MathUtil.toInt(gameView.getDrawWidth() / 2 - cam.getX());
    int offsetY = MathUtil.toInt(gameView.getDrawHeight() / 2 - cam.getY());
    var hw = width / 2;
    var hh = height / 2;
    var player = (Player)gameView.getMine();
    var map = gameView.getMap();
    g.save();
    // The scale comes first, so the translation is in scaled units: width 480, zoom 3 and camera x
    // 200 give a shift of 80 - 200 = -120, and x 200 lands at (200 - 120) * 3 = 240, the screen
    // centre.
    if (2 == subState) {
      g.scale(zoomScale, zoomScale);
      g.translate(MathUtil.toInt(width / 2 / zoomScale - cam.getX()), MathUtil.toInt(height / 2 / zoomScale - cam.getY()));
    } else {
      g.translate(offsetX, offsetY);
    }
    switch (subState) {
      case 0:
        map.onPaint(g, 0);
        for (int i = 0; i < sprites.length; i++) {
          sprites[i].draw(g);
        }
        player.draw(g);
        break;
      case 1: {
        ((StageMap)map).drawMap(g, 0, Math.sin(stateTimer * Math.PI / 60.0) * wobbleAngle);
        for (int i = 0; i < sprites.length; i++) {
          sprites[i].draw(g);
        }
        player.draw(g);
        if (20 < stateTimer) {
          g.setColor(RgbColor.RED);
          g.setFont(new FontSpec(Typeface.BOLD, 62));
          g.drawText("?", player.getDrawX(), player.getDrawY() - 70);
        }
        break;
      }
      case 2:
        if (subState == 2 && stateTimer < 368) {
          map.onPaint(g, 0);
          for (int i = 0; i < sprites.length; i++) {
            sprites[i].draw(g);
          }
          player.draw(g);
          if (180 <= stateTimer) {
            g.setColor(RgbColor.YELLOW);
            g.setFont(new FontSpec(Typeface.BOLD, 72));
            int x = 0;
            // The mark jitters 3 px left and right, switching every two ticks, from tick 180 until
            // 230.
            if (stateTimer < 230) {
              int sign = stateTimer % 4 < 2 ? -1 : 1;
              x = sign * 3;
            }
            g.drawText("! ?", player.getDrawX() + x, player.getDrawY() - 100);
          }
        }
        break;
      default:
        break;
    }
    g.restore();
    switch (subState) {
      case 1:
        if (100 < stateTimer) {
          // White fades in from tick 101; e.g. tick 200 gives alpha 150, and the value is capped
          // at 255.
          var alpha = MathUtil.toInt((stateTimer - 100) * 1.5);
          if (255 < alpha) {
            alpha = 255;
          }
          g.setColor(new RgbColor(255, 255, 255, alpha));
          g.fillRect(0, 0, hw * 2, hh * 2);
        }
        break;
      case 2:
        if (stateTimer < 368) {
          var alpha = 255;
          // Fade out: full white until tick 100, then one step per tick down to 206 at tick 149,
          // then 155 falling by 3 per tick, so tick 170 gives 95; once alpha is 0 or below nothing
          // is painted.
          if (stateTimer < 100) {
            alpha = 255;
          } else if (stateTimer < 150) {
            alpha -= (stateTimer - 100);
          } else {
            alpha = 155 - (stateTimer - 150) * 3;
          }
          if (0 < alpha) {
            g.setColor(new RgbColor(255, 255, 255, alpha));
            g.fillRect(0, 0, hw * 2, hh * 2);
          }
        } else {
          // From tick 368, including after a skip, the screen is solid black.
          g.setColor(RgbColor.BLACK);
          g.fillRect(0, 0, hw * 2, hh * 2);
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void layoutButtons() {
    startButton.setPosition(width / 2, height * 2 / 3 - 100);
    backButton.setPosition(width / 2, 430);
    skipButton.setBottomRight((width - skipButton.getWidth() - 10), height - skipButton.getHeight() - 10);
    // The row shares y 430 with backButton. enterState never activates them together: the row only
    // in state 1, back only in 3, 5 or 6.
    GameObject.layoutRow(width / 2, 430, 15, settingsButton, helpButton, donationButton);
    settingsScene.layout();
    helpView.layout();
    donationView.layout();
  }

  @Override
  public void onResize(int w, int h) {
    super.onResize(w, h);
    // The sub-scenes are created in createControls, so these checks cover resizes that arrive
    // before they exist.
    if (null != titleView) {
      titleView.onResize(w, h);
    }
    if (null != settingsScene) {
      settingsScene.onResize(w, h);
    }
    if (null != helpView) {
      helpView.onResize(w, h);
    }
  }

  protected void processTouch() {
    // In state 0 any pending touch ends the splash and moves to state 1, and does nothing more.
    if (tapPending || releasePending) {
      if (0 == state) {
        changeState(1);
      } else if (releasePending) {
        var x = touchX;
        var y = touchY;
        switch (state) {
          case 1:
            if (helpButton.contains(x, y)) {
              changeState(5);
              gameView.playItemSetSound();
            } else if (settingsButton.contains(x, y)) {
              changeState(3);
              gameView.playItemSetSound();
            } else if (donationButton.contains(x, y)) {
              changeState(6);
              gameView.playItemSetSound();
            }
            break;
          case 3:
            if (backButton.contains(x, y)) {
              // A changed language goes through state 4, which applies it and resets the game;
              // otherwise back returns to the menu.
              if (!settingsScene.getSelectedLanguage().equals(getLanguage())) {
                changeState(4);
              } else {
                changeState(1);
              }
              gameView.playItemSetSound();
            } else {
              settingsScene.onTouchUp(x, y, 0);
            }
            break;
          case 5:
            if (backButton.contains(x, y)) {
              changeState(1);
              gameView.playItemSetSound();
            } else {
              helpView.onTouchUp(x, y, 0);
            }
            break;
          case 6:
            // Back counts only if the press also began on it, as recorded by onTouchDown; any
            // other release goes to the store view.
            if (backPressed && backButton.contains(x, y)) {
              changeState(1);
              gameView.playItemSetSound();
            } else {
              donationView.onTouchUp(x, y, 0);
            }
            break;
        }
      }
      // Both flags are cleared so each release is handled once.
      tapPending = false;
      releasePending = false;
    }
    // Checked after the release handling, so a start release is first tested against the menu
    // buttons in state 1 and then moves to state 2.
    if (startPending) {
      changeState(2);
      startPending = false;
    }
  }

  public void refreshDonation() {
    donationView.endBilling();
  }

  @Override
  public void updateChildren() {
    // Forwards to every sub-scene before the superclass; update also calls this at tick 480 of
    // cutscene sub-state 2.
    titleView.updateChildren();
    settingsScene.updateChildren();
    helpView.updateChildren();
    donationView.updateChildren();
    super.updateChildren();
  }

  /**
   * View内をタッチ
   */
  @Override
  public boolean onTouchDown(double x, double y) {
    // Only the store reacts to presses here; the flag records whether this press started on back,
    // for processTouch.
    if (state == 6) {
      backPressed = backButton.contains(x, y);
      donationView.onTouchDown(x, y);
    }
    return super.onTouchDown(x, y);
  }

  @Override
  public boolean onDrag(double x, double y) {
    // Drags are consumed only in the store state, and only when the store view accepts them.
    return state == 6 && donationView.onDrag(x, y);
  }

  @Override
  public boolean onTouchUp(double x, double y, int pointerNo) {
    // Start and skip react here directly; every release is also recorded for processTouch, and the
    // method always reports it as handled.
    switch (state) {
      case 1:
        if (startButton.contains(x, y)) {
          startPending = true;
        }
        break;
      case 2:
        if (skipButton.contains(x, y)) {
          skipIntro();
        }
        break;
      default:
        break;
    }
    touchX = x;
    touchY = y;
    releasePending = true;

    return true;
  }

  @Override
  protected void createControls() {
    gameView = (ZooSurvivorGame)AppContext.getGame();
    activity = (MainActivity)gameView.getActivity();
    zoomScale = 1;
    // Overlay slots start empty, and enterState clears all of them on each state change; draw and
    // update skip null entries.
    overlays = new TextSprite[20];
    sprites = new Creature[2];
    var labels = AppContext.getLabels();
    startButton = new TextLabel(labels.text("start"));
    startButton.setActive(false);
    // Text and background are both white; update switches the text to black for most of each
    // 200-tick cycle, producing the blink.
    startButton.setTextColor(RgbColor.WHITE);
    startButton.setBackgroundColor(RgbColor.WHITE);
    donationButton = new TextLabel(labels.text("donation"));
    donationButton.setActive(false);
    settingsButton = new TextLabel(labels.text("settings"));
    settingsButton.setActive(false);
    backButton = new TextLabel(labels.text("back"));
    backButton.setActive(false);
    skipButton = new LabelButton(labels.text("skip"));
    skipButton.setActive(false);
    helpButton = new TextLabel(labels.text("help"));
    helpButton.setActive(false);
    addControl(startButton);
    addControl(helpButton);
    addControl(donationButton);
    addControl(settingsButton);
    addControl(backButton);
    addControl(skipButton);
    titleView = new SplashScene();
    settingsScene = new SettingsScene();
    helpView = new HelpScene();
    int[] blocks = {
        ImageIds.donationBlock1, ImageIds.donationBlock6, ImageIds.donationBlock3,
        ImageIds.donationBlock2, ImageIds.donationBlock4, ImageIds.donationBlock5};
    boolean[] tokenCodes = new boolean[6];
    boolean[] consumables = new boolean[6];
    // Sets both flags for all six donation tiers; the loop counts down from 5 to 0.
    for (int i = 5; 0 <= i; i--) {
      tokenCodes[i] = true;
      consumables[i] = true;
    }
    donationView = new StoreScene(DonationTiers.donationMessages, blocks, null, null, tokenCodes, consumables,
        backButton);
    donationView.setTitle(labels.text("donation"));
    layout();
    // The flow starts at the splash screen.
    changeState(0);
  }

  @Override
  protected void draw(DrawTarget g) {
    switch (state) {
      case 0:
        titleView.drawScene(g);
        break;
      case 1:
        drawResults(g);
        break;
      case 2:
        drawStage(g);
        break;
      case 3:
        settingsScene.drawScene(g);
        break;
      case 4:
        drawBackground(g);
        break;
      case 5:
        helpView.drawScene(g);
        break;
      case 6:
        donationView.drawScene(g);
        break;
      default:
        break;
    }
    // Overlays are painted after the state's scene, so they sit on top of it.
    int len = overlays.length;
    for (int i = 0; i < len; i++) {
      if (null != overlays[i]) {
        overlays[i].draw(g);
      }
    }
  }

  @Override
  protected void update() {
    // Touches are applied before the state logic, so a state change from a touch is seen on the
    // same tick.
    processTouch();
    switch (state) {
      case 0:
        titleView.updateScene();
        if (titleView.isFinished()) {
          changeState(1);
        }
        break;
      case 1:
        // Blink: the start label turns white, the colour of its background, for 10 of every 200 ticks.
        int t = stateTimer % 200;
        startButton.setTextColor(t < 190 ? RgbColor.BLACK : RgbColor.WHITE);
        break;
      case 2: {
        var player = (Player)gameView.getMine();
        switch (subState) {
          case 0:
            player.updateFire();
            player.advanceTimer();
            player.advancePosition();
            // The player walks right at speed 2, set in enterState, until its draw x reaches
            // halfTile + 624; leaveState then snaps it to exactly that x and stops it.
            if (TileSprite.halfTile + 624 <= player.getDrawX()) {
              changeSubState(1);
            }
            break;
          case 1:
            if (stateTimer == 30) {
              gameView.playBgm("den_long");
            }
            int tick = stateTimer;
            // Every 15th tick the amplitude grows by PI/20, and it is clamped to a fixed cap once
            // it reaches PI/2.
            if (tick % 15 == 0) {
              wobbleAngle += (Math.PI / 20);
              if (Math.PI / 2 <= wobbleAngle) {
                wobbleAngle = 1.5707863267948965;
              }
            }
            // After tick 50 the player turns through directions 4, 8, 1 and 2 for 15 ticks each;
            // e.g. tick 80 gives (80 - 50) % 60 = 30, d = 2, direction 1.
            if (50 < tick) {
              tick = (tick - 50) % 60;
              int d = tick / 15;
              switch (d) {
                case 0:
                  player.setDirection(4);
                  break;
                case 1:
                  player.setDirection(8);
                  break;
                case 2:
                  player.setDirection(1);
                  break;
                default:
                  player.setDirection(2);
                  break;
              }
            }
            // Moves to the final sub-state from tick 241.
            if (240 < stateTimer) {
              changeSubState(2);
            }
            break;
          case 2:
            tick = stateTimer;
            // Zoom eases linearly from 3 to 1 over ticks 150 to 179; e.g. tick 165 gives 3 - 15 *
            // 2 / 30 = 2. Tick 180 sets exactly 1 and changes the music.
            if (150 <= tick && tick < 180) {
              zoomScale = 3 - (double)(tick - 150) * 2 / 30;
            }
            if (tick == 180) {
              zoomScale = 1;
              gameView.playBgm("den");
            }
            // Tick 368 is where drawStage turns black and the value skipIntro sets the timer to.
            if (stateTimer == 368) {
              skipButton.setActive(false);
            }
            if (stateTimer == 370) {
              gameView.playSound("unlock");
            }
            if (stateTimer == 480) {
              updateChildren();
            }
            break;
          default:
            break;
        }
        break;
      }
      case 3:
        settingsScene.updateScene();
        break;
      case 4:
        // After a 40-tick pause the new language is applied if it still differs, then the game
        // resets; the return skips the overlay update on that tick.
        if (stateTimer == 40) {
          var next = settingsScene.getSelectedLanguage();
          if (!next.equals(getLanguage())) {
            gameView.onLanguageChanged(next);
          }
          gameView.onReset();
          return;
        }
        break;
      case 5:
        helpView.updateScene();
        break;
      case 6:
        donationView.updateScene();
        break;
      default:
        break;
    }
    int len = overlays.length;
    for (int i = 0; i < len; i++) {
      if (null != overlays[i]) {
        overlays[i].update();
      }
    }
  }

  @Override
  protected void enterState(int state) {
    // Size is re-read from the game on every state change, before layout uses it.
    width = gameView.getDrawWidth();
    height = gameView.getDrawHeight();
    int len = overlays.length;
    for (int i = 0; i < len; i++) {
      overlays[i] = null;
    }
    // Activation depends only on the new state, so controls from the old state are always turned
    // off.
    startButton.setActive(state == 1);
    helpButton.setActive(state == 1);
    donationButton.setActive(state == 1);
    settingsButton.setActive(state == 1);
    backButton.setActive(state == 3 || state == 5 || state == 6);
    skipButton.setActive(state == 2);
    titleView.setActive(state == 0);
    settingsScene.setActive(state == 3);
    helpView.setActive(state == 5);
    donationView.setActive(state == 6);
    layout();
    switch (state) {
      case 1: {
        // Counts are stored per difficulty; e.g. difficulty 2 reads clear_num2 and
        // perfect_clear_num2, each defaulting to 0.
        int diff = gameView.getDifficulty();
        clearCount = gameView.getInt("clear_num" + diff, 0);
        perfectClearCount = gameView.getInt("perfect_clear_num" + diff, 0);
        break;
      }
      case 2:
        var player = (Player)gameView.getMine();
        // The camera is centred on tile (13, 12) before the player is moved 300 px left and 70 px
        // down from there, starting the walk of sub-state 0.
        player.setTilePosition(13, 12);
        gameView.getViewCamera().setPosition(player.getDrawX(), player.getDrawY());
        gameView.getMap().onLevelChanged(-1);

        player.setPosX(player.getDrawX() - 300);
        player.setPosY(player.getDrawY() + 70);
        player.setSpeedX(2);
        sprites[0] = new Tiger(13, 10, 4);
        sprites[1] = new Wolf(4, 9, 2);
        break;
      default:
        break;
    }
  }

  @Override
  protected void leaveState(int nextSubState) {
    switch (state) {
      case 2:
        var player = (Player)gameView.getMine();
        switch (nextSubState) {
          case 1:
            player.setPosX(TileSprite.halfTile + 624);
            player.setSpeedX(0);
            break;
          case 2:
            player.setDirection(4);
            player.setTilePosition(5, 5);
            gameView.getViewCamera().setPosition(player.getDrawX(), player.getDrawY());
            gameView.getMap().onLevelChanged(-2);
            sprites[0].setTilePosition(7, 9);
            sprites[1].setTilePosition(4, 8);
            zoomScale = 3;
            break;
        }
        break;
      default:
        break;
    }
  }

}
