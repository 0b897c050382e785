/*
 * Plays the ending as a three-state scripted scene driven by the inherited frame and state values.
 * update dispatches to runIntroScript, runStaffScript or moveUntilOutOfView. draw renders the map,
 * creatures, hero and helpers through a camera translation, then the screen-space staff labels and
 * overlays. onStateChanged builds the hero and creatures on entering the start state and launches
 * the exit movement on entering the end state. The intro moves to the staff roll by itself and the
 * staff roll moves to the end, while a tap on the skip button jumps straight to the end; seeing
 * the ending is stored under the ending_true preference.
 */
package app.endscene;

import android.graphics.Typeface;
import app.creature.Creature;
import app.creature.Tiger;
import app.creature.Wolf;
import app.stage.GameCharacter;
import app.stage.Helper;
import app.stage.Player;
import app.stage.ZooSurvivorGame;
import app.store.SoundOptions;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.TextSprite;
import jp.ne.valrevex.util.andr_applet.game.BorderedPanel;
import jp.ne.valrevex.util.andr_applet.game.ViewCamera;

public class EndingScene extends SoundOptions
{
  /**
   * Frame at which the hero, walking in after frame 1340, reached the screen centre; 0 means the
   * final helper hops have not begun, and once set it is never changed.
   */
  private int staffRollStart;
  /**
   * Staff labels are reused by slot index; hidden labels stay in their slots until onStateChanged
   * nulls every slot.
   */
  private TextSprite staffTexts[];
  private Player hero;
  /**
   * Helpers are created one or two at a time at cue frames and stay null until then, so every loop
   * over them null-checks except the one that runs only after frame 1340.
   */
  private Helper sprites[];
  private Creature creatures[];
  private GameActor skipButton;
  /**
   * State codes passed to the inherited changeState and compared with the inherited state field.
   */
  private final int STATE_START = 0;
  private final int STATE_PLAY = 1;
  private final int STATE_END = 2;

  private final FontSpec font = new FontSpec(Typeface.BOLD, 32);
  /**
   * Lets the end state skip writing the preference when the intro already wrote it at frame 400.
   */
  private boolean endingSeen;
  /**
   * Caller's buttons get tap priority over the skip button and are made visible on entering the
   * end state.
   */
  private BorderedPanel buttons[];

  public EndingScene(BorderedPanel buttons[])
  {
    super();
    this.buttons = buttons;
    initialize();
  }
  
  private final void hideStaffText(final int index)
  {
    // Aims the label at fully transparent white and drops its shadow; the sprite stays in its slot
    // and is still updated and drawn.
    staffTexts[index].setTargetColorWithAlpha(255, 255, 255, 0);
    staffTexts[index].setShadow(false);
  }

  // Hops the sprite and turns it to a new facing every 20 frames.
  private final void hopSprite(final GameCharacter sprite, final int frame, double launchSpeed,
                                  final boolean isForward)
  {
    final double speedY = sprite.getSpeedY();
    // launchSpeed is negative, upward. While the sprite falls no faster than its
    // magnitude minus 1, speed Y grows by 1 per frame, so -11 climbs to 11 over 22 frames. Past
    // that point the hop ends: a forward sprite relaunches, any other stops.
    if (-launchSpeed - 1 < speedY) {
      if (!isForward) {
        launchSpeed = 0;
      }
    } else {
      launchSpeed = speedY + 1;
    }
    int direction = sprite.getDirection();
    // The 80-frame cycle sets facing 2, 1, 8 and 4 at cycle frames 0, 20, 40 and 60 and keeps the
    // current facing otherwise; frame 120 gives cycle frame 40, so facing 8.
    final int cycleFrame = frame % 80;
    if (cycleFrame == 0) {
      direction = 2;
    } else {
      if (cycleFrame == 20) {
        direction = 1;
      } else {
        if (cycleFrame == 40) {
          direction = 8;
        } else {
          if (cycleFrame == 60) {
            direction = 4;
          }
        }
      }
    }
    // runStaffScript calls advancePosition later in the same frame, which applies this speed.
    sprite.setSpeedY(launchSpeed);
    sprite.setDirection(direction);
  }

  /**
   * Keeps the hero and helpers on their exit velocities until the hero passes the threshold; only
   * the hero is tested, so the helpers stop with it.
   */
  private final void moveUntilOutOfView()
  {
    final ZooSurvivorGame game = (ZooSurvivorGame)AppContext.getGame();
    final int height = game.getDrawHeight();
    // draw puts camera Y at the screen centre, so camera Y plus the full draw height is half a
    // screen below the bottom edge; height 540 with camera Y 600 gives 1140.
    final int outOfView = MathUtil.round(game.getViewCamera().getY() + height);
    if (hero.getDrawY() >= outOfView) {
      return;
    }
    hero.advanceTimer();
    hero.advancePosition();
    for (int i = 0; i < sprites.length; i++) {
      if (sprites[i] != null) {
        sprites[i].advanceTick();
        sprites[i].advancePosition();
      }
    }
  }

  /**
   * Runs the staff-roll timeline: a landing jump, three walks across the screen, hopping crossings
   * with helpers joining, a final walk-in that stops at the centre, each helper's hop in turn, the
   * hero's big hop, then the end state, while labels appear and vanish on their own cue frames.
   */
  private final void runStaffScript()
  {
    if (frame < 30) {
      // For the first 30 frames speed Y runs from -15 up to 14, an up-then-down jump; frame 30
      // zeroes it and pins the hero to the ground line at Y 670.
      hero.setSpeedY(frame - 15);
      if (frame == 7) {
        hero.setDirection(2);
      } else {
        if (frame == 14) {
          hero.setDirection(1);
        } else {
          if (frame == 21) {
            hero.setDirection(8);
          }
        }
      }
    }
    final ZooSurvivorGame game = (ZooSurvivorGame)AppContext.getGame();
    final int width = game.getDrawWidth();
    final double centerX = game.getViewCamera().getX();
    // Screen edges in world X; actors are placed 48 or more pixels beyond them so each crossing
    // starts off screen.
    final int left = MathUtil.round(centerX - width / 2);
    final int right = MathUtil.round(centerX + width / 2);
    if (frame == 30) {
      hero.setSpeedY(0);
      hero.setDirection(4);
      hero.setPosY(670);
    } else {
      if (frame == 40) {
        hero.setSpeedX(6);
      } else {
        // Each crossing enters from the side the previous one left by, with speed X reversed.
        if (frame == 300) {
          hero.setPosX(right + 48);
          hero.setSpeedX(-6);
        } else {
          if (frame == 560) {
            hero.setPosX(left - 48);
            hero.setSpeedX(6);
          } else {
            // Speed Y -11 starts a hop that hopSprite keeps relaunching until frame 1340; the new
            // helper trails the hero by 72 pixels.
            if (frame == 820) {
              hero.setPosition(right + 48, 670);
              hero.setSpeed(-6, -11);
              sprites[0] = new Helper(0, 0, null);
              sprites[0].setPosition(right + 120, 670);
              sprites[0].setSpeed(-6, -11);
            } else {
              if (frame == 1080) {
                hero.setPosition(left - 120, 670);
                hero.setSpeed(6, -11);
                sprites[0].setPosition(left - 48, 670);
                sprites[0].setSpeed(6, -11);
                sprites[1] = new Helper(0, 0, null);
                sprites[1].setPosition(left - 192, 670);
                sprites[1].setSpeed(6, -11);
              } else {
                // The last crossing is a walk with speed Y 0 and no hopSprite calls, so everyone
                // stays on Y 670; the hero walks third in a line spaced 72 pixels apart.
                if (frame == 1340) {
                  hero.setPosition(right + 192, 670);
                  hero.setSpeed(-6, 0);
                  sprites[0].setPosition(right + 48, 670);
                  sprites[0].setSpeed(-6, 0);
                  sprites[1].setPosition(right + 120, 670);
                  sprites[1].setSpeed(-6, 0);
                  sprites[2] = new Helper(0, 0, null);
                  sprites[2].setPosition(right + 264, 670);
                  sprites[2].setSpeed(-6, 0);
                  sprites[3] = new Helper(0, 0, null);
                  sprites[3].setPosition(right + 336, 670);
                  sprites[3].setSpeed(-6, 0);
                }
              }
            }
          }
        }
      }
    }
    // Once the hero's draw X reaches the screen centre, the whole line stops and faces 4; all four
    // helpers exist by then, so this loop has no null checks.
    if (staffRollStart == 0 && 1340 < frame) {
      if (hero.getDrawX() <= left + width / 2) {
        staffRollStart = frame;
        hero.setSpeedX(0);
        hero.setDirection(4);
        for (int k = 0; k < sprites.length; k++) {
          sprites[k].setSpeedX(0);
          sprites[k].setDirection(4);
        }
      }
    }
    if (staffRollStart != 0) {
      final int scriptFrame = frame - staffRollStart;
      // Helpers hop one after another for 22 frames each: scriptFrame 0, 22, 44 and 66 launch
      // helpers 0 to 3, and each launch lands the previous helper on Y 670; scriptFrame 30 gives
      // num 1.
      if (scriptFrame < 88) {
        final int num = scriptFrame / 22;
        if (scriptFrame % 22 == 0) {
          sprites[num].setSpeedY(-11);
          if (0 < num) {
            sprites[num - 1].setSpeedY(0);
            sprites[num - 1].setPosY(670);
          }
        }
        // With isForward false, the launch at -11 becomes -10 on the same frame, rises by 1 per
        // frame and reaches 11 on the 22nd frame, just before the next launch lands this helper.
        hopSprite(sprites[num], scriptFrame, -11, false);
      } else {
        // Helper 3 has no successor to land it, so it is landed here before the hero's hop at -22
        // starts.
        if (scriptFrame == 88) {
          sprites[3].setSpeedY(0);
          sprites[3].setPosY(670);
          hero.setSpeedY(-22);
        } else {
          // hopSprite runs for the hero on scriptFrames 88 to 130, taking speed Y from -21 to 21;
          // frame 131 lands it.
          if (scriptFrame == 131) {
            hero.setSpeedY(0);
            hero.setPosY(670);
          } else {
            // The hero then stands still until scriptFrame 400 brings the end state.
            if (scriptFrame == 400) {
              changeState(STATE_END);
            }
          }
        }
        if (scriptFrame < 131) {
          hopSprite(hero, scriptFrame, -22, false);
        }
      }
    }
    // Titles are centred, at mid-screen or on the left and right quarters; each name label starts
    // 100 pixels right of its title's adjusted X, so the title must be shown first.
    if (frame == 50) {
      showStaffText(0, AppContext.getLabels().getString("staff_roll"), width / 2, 90,
                    0);
    } else {
      if (frame == 250) {
        hideStaffText(0);
      } else {
        if (frame == 320) {
          showStaffText(0, AppContext.getLabels().getString("staff0"), width / 4, 160,
                        0);
        } else {
          if (frame == 350) {
            showStaffText(1, AppContext.getLabels().getString("staff_name"),
                          staffTexts[0].x + 100, 210, -1);
          } else {
            if (frame == 520) {
              hideStaffText(0);
            } else {
              if (frame == 550) {
                hideStaffText(1);
              } else {
                if (frame == 590) {
                  showStaffText(2, AppContext.getLabels().getString("staff1"),
                                width * 3 / 4, 160, 0);
                } else {
                  if (frame == 620) {
                    showStaffText(3, AppContext.getLabels().getString("staff_name"),
                                  staffTexts[2].x + 100, 210, -1);
                  } else {
                    if (frame == 790) {
                      hideStaffText(2);
                    } else {
                      if (frame == 820) {
                        hideStaffText(3);
                      } else {
                        if (frame == 890) {
                          showStaffText(0, AppContext.getLabels().getString("staff2"),
                                        width / 4, 160, 0);
                        } else {
                          if (frame == 920) {
                            showStaffText(1, AppContext.getLabels().getString("staff_name"),
                                          staffTexts[0].x + 100, 210,
                                          -1);
                          } else {
                            if (frame == 1090) {
                              hideStaffText(0);
                            } else {
                              if (frame == 1120) {
                                hideStaffText(1);
                              } else {
                                if (frame == 1160) {
                                  showStaffText(2, AppContext.getLabels().getString("staff3"),
                                                width * 3 / 4, 160,
                                                0);
                                } else {
                                  if (frame == 1190) {
                                    showStaffText(3, AppContext.getLabels().getString("staff_name"),
                                                  staffTexts[2].x + 100, 210,
                                                  -1);
                                  } else {
                                    if (frame == 1360) {
                                      hideStaffText(2);
                                    } else {
                                      if (frame == 1390) {
                                        hideStaffText(3);
                                      } else {
                                        if (frame == 1500) {
                                          showStaffText(0, AppContext.getLabels().getString("staff_last"),
                                                        width / 2, 90, 0);
                                        } else {
                                          if (frame == 1730) {
                                            hideStaffText(0);
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // From frame 820 to 1339 every existing actor hops nonstop; hopSprite relaunches each once its
    // speed Y passes 10.
    if (820 <= frame && frame < 1340) {
      hopSprite(hero, frame, -11, true);
      for (int j = 0; j < sprites.length; j++) {
        if (sprites[j] != null) {
          hopSprite(sprites[j], frame, -11, true);
        }
      }
    }
    // The hero's timer does not advance during the opening jump.
    if (30 < frame) {
      if (hero.getSpeedY() == 0) {
        hero.updateDirection();
      }
      hero.advanceTimer();
    }
    hero.advancePosition();
    for (int i = 0; i < sprites.length; i++) {
      if (sprites[i] != null) {
        // Helpers refresh their facing only while the hero's speed Y is 0, not their own.
        if (hero.getSpeedY() == 0) {
          sprites[i].updateDirection();
        }
        sprites[i].advanceTick();
        sprites[i].advancePosition();
      }
    }
  }

  /**
   * Intro timeline: shows the skip button at frame 190, turns the hero 8, 2, 8, 2 every 30 frames
   * from 280, faces it 4 and records the ending at 400, and starts the staff roll at 670.
   */
  private final void runIntroScript()
  {
    if (frame == 190) {
      skipButton.setVisible(true);
    } else {
      if (frame == 280) {
        hero.setDirection(8);
      } else {
        if (frame == 310) {
          hero.setDirection(2);
        } else {
          if (frame == 340) {
            hero.setDirection(8);
          } else {
            if (frame == 370) {
              hero.setDirection(2);
            } else {
              if (frame == 400) {
                hero.setDirection(4);
                AppContext.getPreferences().putBoolean("ending_true", true);
                endingSeen = true;
              } else {
                if (frame == 670) {
                  changeState(STATE_PLAY);
                }
              }
            }
          }
        }
      }
    }
  }

  // align: 0 centers on x, 1 right-aligns to x, anything else starts at x
  private final void showStaffText(final int index, final String label, int x, final int y,
                                   final int align)
  {
    // The font is set before measuring so the width matches the font the TextSprite draws with.
    final DrawTarget g = AppContext.getGraphics();
    g.setFont(font);
    if (align == 0) {
      // Centring a 200-pixel label at x 480 gives a left X of 380.
      x -= g.stringWidth(label) / 2;
    } else {
      if (align == 1) {
        x -= g.stringWidth(label);
      }
    }
    staffTexts[index] = new TextSprite(font, label, false, x, y);
    // Starts as transparent white and runs to opaque white.
    staffTexts[index].setColorSequenceWithAlpha(255, 255, 255, 0, 255, 255, 255, 255, 10, 10, 10, 10);
    staffTexts[index].setShadowColor(RgbColor.DARK_GRAY);
    staffTexts[index].setShadow(true);
  }

  @Override
  protected void initScene()
  {
    // Everything onStateChanged uses is created before changeState is called.
    staffTexts = new TextSprite[5];
    creatures = new Creature[2];
    sprites = new Helper[4];
    // The skip button starts hidden and is registered as a game actor; attachSkipButton removes it
    // again.
    skipButton = new LabelButton(AppContext.getMessages().getString("skip"));
    skipButton.setVisible(false);
    AppContext.getGame().addActor(skipButton);
    layoutSkipButton();
    changeState(STATE_START);
  }

  @Override
  protected void draw(final DrawTarget g)
  {
    final ZooSurvivorGame game = (ZooSurvivorGame)AppContext.getGame();
    final ViewCamera camera = game.getViewCamera();
    // World-to-screen offset that puts the camera point at the screen centre: width 960 with
    // camera X 600 gives offX -120.
    final int offX = MathUtil.round(game.getDrawWidth() / 2 - camera.getX());
    final int offY = MathUtil.round(game.getDrawHeight() / 2 - camera.getY());
    final int halfWidth = game.getDrawWidth() / 2;
    final int halfHeight = game.getDrawHeight() / 2;
    g.save();
    g.translate(offX, offY);
    // Creatures, hero and helpers are drawn in that order inside the translation, so helpers cover
    // the hero where they overlap.
    game.getMap().onPaint(g, 0);
    for (int i = 0; i < creatures.length; i++) {
      creatures[i].draw(g);
    }
    hero.draw(g);
    if (state == STATE_START) {
      // The exclamation mark shows above the hero during intro frames 190 to 249.
      if (190 <= frame && frame < 250) {
        g.setColor(RgbColor.WHITE);
        g.setFont(new FontSpec(Typeface.BOLD, 52));
        g.drawString("!", hero.getDrawX() + 10, hero.getDrawY() - 40);
      }
    }
    for (int i = 0; i < sprites.length; i++) {
      if (sprites[i] != null) {
        sprites[i].draw(g);
      }
    }
    // Labels and overlays come after restore, so they use screen coordinates.
    g.restore();
    for (int i = 0; i < staffTexts.length; i++) {
      if (staffTexts[i] != null) {
        staffTexts[i].draw(g);
      }
    }
    if (state == STATE_START) {
      // White fade-in: alpha falls by 1 per frame from 255 to 128 at frame 127, then by 2 per
      // frame from 128, reaching 0 at frame 192 and clamped there.
      int alpha = 255 - frame;
      if (128 <= frame) {
        alpha = 128 - (frame - 128) * 2;
      }
      if (alpha < 0) {
        alpha = 0;
      }
      g.setColor(new RgbColor(255, 255, 255, alpha));
      g.fillRect(0, 0, halfWidth * 2, halfHeight * 2);
    } else {
      if (state == STATE_END) {
        g.setFont(new FontSpec(Typeface.BOLD, 40));
        g.drawFramedString(AppContext.getMessages().getString("thank_you_for_your_playing"),
            AppContext.getGame().getDrawWidth() / 2, 140, RgbColor.BLACK, RgbColor.WHITE.getRgb(), 1,
            true);
      }
    }
  }

  @Override
  protected void update()
  {
    // Each frame runs only the current state's script.
    if (state == STATE_START) {
      runIntroScript();
    } else {
      if (state == STATE_PLAY) {
        runStaffScript();
      } else {
        if (state == STATE_END) {
          moveUntilOutOfView();
        }
      }
    }
    // Labels are updated in every state so their colour changes keep advancing.
    for (int i = 0; i < staffTexts.length; i++) {
      if (staffTexts[i] != null) {
        staffTexts[i].update();
      }
    }
  }

  @Override
  protected void onStateChanged(final int newState)
  {
    // Every state change discards all labels; the skip button is shown on entering the play state
    // and hidden otherwise, and the intro shows it itself at frame 190.
    for (int i = 0; i < staffTexts.length; i++) {
      staffTexts[i] = null;
    }
    skipButton.setVisible(newState == STATE_PLAY);
    if (newState == STATE_START) {
      hero = new Player();
      hero.setTilePosition(13, 12);
      // The camera is aimed at the hero's tile position before Y is forced to 670, so it stays
      // centred on the tile.
      AppContext.getGame().getViewCamera().moveTo(hero.getDrawX(), hero.getDrawY());
      AppContext.getGame().getMap().onLevelChanged(-1);
      hero.setPosY(670);
      creatures[0] = new Tiger(13, 10, 4);
      creatures[1] = new Wolf(4, 9, 2);
      AppContext.getApplet().getBgmPlayer().play("ending_true", true);
    } else {
      if (newState == STATE_END) {
        // Skipping before intro frame 400 still records the preference here.
        if ( ! endingSeen) {
          AppContext.getPreferences().putBoolean("ending_true", true);
          endingSeen = true;
        }
        // The hero heads off while helpers fan out in four directions at speed 6.
        // moveUntilOutOfView keeps them all moving.
        hero.setSpeed(0, 6);
        hero.setDirection(4);
        // Helpers may not exist yet when the end is reached by skipping, hence each null check.
        if (sprites[0] != null) {
          sprites[0].setPolarVelocity(Math.PI * 5 / 6, 6);
        }
        if (sprites[1] != null) {
          sprites[1].setPolarVelocity(Math.PI * 2 / 3, 6);
        }
        if (sprites[2] != null) {
          sprites[2].setPolarVelocity(Math.PI / 3, 6);
        }
        if (sprites[3] != null) {
          sprites[3].setPolarVelocity(Math.PI / 6, 6);
        }
        for (int i = 0; i < buttons.length; i++) {
          buttons[i].setVisible(true);
        }
      }
    }
  }

  @Override
  public void layoutSkipButton()
  {
    // Bottom-right corner with a 10-pixel margin.
    skipButton.setLocation(AppContext.getGame().getDrawWidth()
                 - skipButton.getWidth() - 10,
                 AppContext.getGame().getDrawHeight() - skipButton.getHeight() - 10);
  }

  @Override
  public void attachSkipButton()
  {
    // Removed from the game's actors before the superclass attaches it.
    AppContext.getGame().removeActor(skipButton);
    super.attachSkipButton();
  }

  @Override
  public boolean onPointerDown(final double x, final double y, final int index)
  {
    // Caller buttons are tested first, in array order, and the first hit takes the tap; a tap on
    // the skip button jumps to the end from any state, and other taps are left unhandled.
    for (int i = 0; i < buttons.length; i++) {
      if (buttons[i].contains(x, y)) {
        buttons[i].performClick();
        return true;
      }
    }
    if (skipButton.contains(x, y)) {
      changeState(STATE_END);
      return true;
    }
    return false;
  }
}
