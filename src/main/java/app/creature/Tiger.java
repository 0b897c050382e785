/*
 * Fast carnivorous Creature with a 600-unit notice radius whose chase ends by count rather than
 * distance. Each nextActionTick re-aims through chaseTarget, and the third one returns it to
 * wandering.
 */
package app.creature;

import app.stage.ImageIds;
import app.stage.Player;

import jp.ne.valrevex.util.andr_applet.AppContext;

public class Tiger extends Creature {
  private int chaseRounds;

  public Tiger() {
    super(64, 64, 5, ImageIds.imageTiger);
    idleTime = 110;
    setWalkSpeed(1);
    chaseTime = 100;
    setRunSpeed(9);
    turnAngle = 10;
    targetDistanceSq = 600 * 600;
    soundName = "tiger";
    isCarnivore = true;
  }

  @Override
  protected void updateAction() {
    // Unlike the base, no give-up distance is checked, so a far target is chased until the count
    // runs out.
    if (tick == nextActionTick) {
      chaseRounds++;
      // chaseRounds is reset in onStateChanged, so each chase allows two re-aims before wandering.
      if (chaseRounds == 3) {
        setState(0);
      } else {
        //チェイス
        chaseTarget();
        nextActionTick = randomizeTime(chaseTime);
        tick = 0;
      }
    } else {
      //食べ物を探す
      findFood();
      // Same flee rule as the base: within 160 units of a fire-powered player it runs directly
      // away.
      if (((Player) AppContext.game().getMine()).isFirePowered()
          && distanceSqTo(AppContext.game().getMine()) < 25600.0) {
        //Player に火をつけられたら逃げる
        setPolarVelocity(angleToPlayer() + Math.PI, runSpeed);
      }
    }
  }
  
  @Override
  protected void onStateChanged(int lastState) {
    if (lastState == 2) {//追跡開始時にカウント初期化
      chaseRounds = 0;
    }
    super.onStateChanged(lastState);
  }

  public Tiger(int tx, int ty) {
    this();
    setTilePosition(tx, ty);
  }
  
  public Tiger(int tx, int ty, int direction) {
    this(tx, ty);
    // Assigns the field directly after tile placement, while Wolf uses setDirection.
    this.direction = direction;
  }
}
