/*
 * Makes a chick that turns into a chicken at most once. When onStateChanged sees state 2 with
 * argument 0, it picks a random transformTick, and doWander enters state 10 once tick reaches it.
 * In state 10, prepareUpdate flickers between the two sprite grids. At tick 60 it applies the
 * faster chicken stats and resumes the chase. While wandering, the chick hops twice every 140
 * ticks.
 */
package app.creature;

import app.stage.ImageIds;

import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.ResourceLoader;

public class Chicken extends Creature {
  private AnimationFrame[][] chickFrames;
  private AnimationFrame[][] chickenFrames;
  private int transformTick;
  private boolean transformPending;
  private boolean transformScheduled;
  
  public Chicken() {
    super(48, 32, 4, ImageIds.imageChick);
    idleTime = 200;
    setWalkSpeed(1.5);
    chaseTime = 90;
    setRunSpeed(2);
    turnAngle = 30;
    targetDistanceSq = 190 * 190;
    soundName = "hiyoko";
    // Keeps the grid the base constructor left in frameGrid so the chick sprites can be restored.
    chickFrames = frameGrid;
    chickenFrames = ResourceLoader.getInstance().getFrameGrid(ImageIds.imageChicken, 0, 0, 48, 32);
  }

  private final void updateFrames() {
    // The sprite sets alternate every 10 ticks.
    if (tick % 20 < 10) {
      frameGrid = chickenFrames; 
    } else {
      frameGrid = chickFrames;
    }
    // This is only called in state 10, so after setState(2) frameGrid stays on chickenFrames.
    if (tick == 60) {
      //接近状態
      frameGrid = chickenFrames; 
      idleTime = 100;
      setWalkSpeed(5.5);
      chaseTime = 30;
      setRunSpeed(6.0);
      turnAngle = 20;
      targetDistanceSq = 250 * 250;
      soundName = "niwatori";
      setState(2);
    }    
  }
  
  @Override
  protected void doWander() {
    // transformTick comes from nextInt(60, 200) and must equal tick exactly.
    if (transformPending && tick == transformTick) {
      transformPending = false;
      //ニワトリになる
      setState(10);
    } else {
      super.doWander();
    }
  }  
  
  @Override
  protected void prepareUpdate() {
    super.prepareUpdate();
    if (state == 10) {
      updateFrames();
    }
  }

  @Override
  protected void drawNormal(DrawTarget canvas) {
    if ((state == 0)) {
      // t is rebased to 0..9 in each window and lifts the sprite by 20*sin(pi*t/10), peaking at 20
      // units on tick 95 or 135 of each cycle.
      int t = (tick % 140);
      if (((90 <= t) && (t < 100)) || ((130 <= t) && (t < 140))) {
        if (t < 100) {
          t = t - 90;
        } else {
          t = t - 130;
        }
        prevDrawY -= 20 * Math.sin(Math.PI * t / 10);
      }
    }
    super.drawNormal(canvas);
  }

  @Override
  protected void onStateChanged(int lastState) {
    if (state == 2) {
      if (lastState == 0) {
        if (!transformScheduled) {
          transformScheduled = true;
          transformPending = true;
          transformTick = AppContext.random().nextInt(60, 200);
        }
      }
    }
    // Entering 10 bypasses the base handling: the chick stops and the chicken sound plays.
    if (lastState == 10) {
      //ニワトリになる
      setSpeed(0, 0);
      AppContext.game().playSound("niwatori");
    } else {
      super.onStateChanged(lastState);
    }
  }
}
