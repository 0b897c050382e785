/*
 * Animal behaviour as a state machine run by prepareUpdate: 0 wanders, 1 shows a fading alert, 2
 * chases the nearest player or rescued helper, 3 walks to food and eats, and 4 and 5 are subclass
 * hooks. Timed decisions fire when tick equals nextActionTick, after which tick is reset to 0.
 * Subclasses overwrite the tuning fields after the base constructor.
 */
package app.creature;

import android.graphics.Typeface;
import app.item.CarrotItem;
import app.item.FleeTarget;
import app.stage.GameCharacter;
import app.stage.Helper;
import app.stage.Player;
import app.stage.ZooSurvivorGame;

import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.GameObjectList;
import jp.ne.valrevex.util.andr_applet.InputState;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.game.GameSprite;

/**
 * 動物
**/
public abstract class Creature extends GameCharacter 
{
  protected static final FontSpec ALERT_FONT = new FontSpec(FontSpec.FACE_SERIF, Typeface.BOLD, 48);
  protected int idleTime;
  protected int chaseTime;
  /**
   * Tick value at which doWander or updateAction next decides; it is compared with ==.
   */
  protected int nextActionTick;
  /**
   * Squared radius, compared directly with distanceSqTo results: 150*150 means 150 units.
   */
  protected int targetDistanceSq;
  protected boolean isCarnivore;
  protected boolean isEating;

  protected GameSprite target, nearestTarget;
  protected double nearestDistance;
  protected double walkSpeed;
  protected double runSpeed;
  protected int turnAngle;
  protected String soundName;

  public Creature(int w, int h, int framesPerDirection, int imageId) {
    super(0, 0, 0, w, h, framesPerDirection, imageId);
    direction = AppContext.random().nextInt(4);
    idleTime = 100;
    setWalkSpeed(3);
    chaseTime = 60;
    setRunSpeed(4);
    targetDistanceSq = 150 * 150;
  }
  
  // 次の行動までの時間
  protected int randomizeTime(int n) {
    return n + AppContext.random().nextInt(n);
  }
  
  protected void updateAction() {
    if (tick == nextActionTick) {
      //次の行動を設定
      findNearestPrey();
      // Gives up only past 1.5 times the notice radius in squared terms: 150*150 = 22500 allows up
      // to 33750, about 184 units.
      if (targetDistanceSq * 1.5 < nearestDistance) {
        //ターゲットがいなくなった -> IDLE 状態へ
        setState(0);
        return;      
      }      
      moveToward(nearestTarget, nearestDistance);
      nextActionTick = randomizeTime(chaseTime);
      tick = 0;
    } else {
      //食べ物を探す
      findFood();
      // Between decisions it looks for food and runs straight away from a fire-powered player
      // closer than 25600 squared, that is 160 units.
      if (((Player) AppContext.game().getMine()).isFirePowered()
          && distanceSqTo(AppContext.game().getMine()) < 25600.0) {
        //Player に火をつけられたら逃げる
        setPolarVelocity(angleToPlayer() + Math.PI, runSpeed);
      }
    }
  }

  @Override
  public boolean collidesWith(GameSprite target) {
    boolean isHit = super.collidesWith(target);
    // On a real hit, carnivores ignore carrots and herbivores ignore FleeTarget sprites; an
    // accepted one becomes target, and other hits return true unchanged.
    if (isHit) {
      if (target instanceof CarrotItem) {
        if (isCarnivore) {//肉食動物は carrot を食べない
          return false;
        }
        this.target = target;
      } else if (target instanceof FleeTarget) {
        if (!isCarnivore) {//草食動物は対象外
          return false;
        }
        this.target = target;
      }
    }
    return isHit;
  }

  protected void onEatDone(){
    //状態 5 の処理（サブクラス用）
  }
  
  protected void doEat() {//ターゲットのいるところに向かう
    if (isEating) {
      // Chewing sound every framesPerDirection*5 ticks, e.g. every 50 for a Bear with 10 frames.
      if (tick % (framesPerDirection * 5) == 0) {
        AppContext.game().playSound("eat");
      }
    } else {
      //ターゲット方向に進む
      setPolarVelocity(angleToSprite(target), runSpeed);
      double dist = distanceSqTo(target);
      if (dist < runSpeed * runSpeed) {
        //ターゲットのいるところに到達
        setSpeed(0, 0);
        isEating = true;
      }
    }
    //ターゲットが消えた？
    if (target.isRemoved()) {
      // Checked whether eating or walking, so a removed target ends the meal and returns the
      // creature to wandering.
      setState(0);
    }
  }

  protected void doRest() {
    if (40 <= tick) {
      setState(2);
    }
  }

  protected void onHuntDone(){
    //状態 4 の処理（サブクラス用）
  }
  
  protected void doWander() {
    if (tick == nextActionTick) {
      //次の行動を設定
      scatter(walkSpeed);
      nextActionTick = randomizeTime(idleTime);
      tick = 0;
    } else {
      //ターゲットとの距離を算出
      findNearestPrey();
      if (nearestDistance < targetDistanceSq) {
        //人が近づいてきたら対人状態へ
        setState(1);
      } else {
        //食べ物が近づいてきたら直近のものに向かう
        findFood();
      }
    }
  }  

  protected void findNearestPrey() {
    GameSprite nearest = AppContext.game().getMine();
    // Doubling makes a rescued helper win unless the player is about 1.41 times closer: a player
    // at 100 units counts as 20000, losing to a helper at 130 (16900).
    double nearestDistance = distanceSqTo(nearest) * 2;//Player を遠めに扱う
    GameObjectList ojisans = ((ZooSurvivorGame) AppContext.game()).getOjisans();
    for (int i = ojisans.size() - 1; i >= 0 ; i--) {
      GameSprite sprite = (GameSprite) ojisans.get(i);
      if (!((Helper) sprite).isRescued()) {
        continue;
      }
      double distance = distanceSqTo(sprite); 
      if (distance < nearestDistance) {
        nearest = sprite;
        nearestDistance = distance;
      }
    }
    
    //設定
    this.nearestTarget = nearest;
    this.nearestDistance = nearestDistance;
    if (nearest instanceof Player) {
      this.nearestDistance /= 2;//Player は実際の距離に戻す
    }
  }
  
  protected void findFood() {
    GameObjectList foods;
    if (isCarnivore) {
      foods = ((ZooSurvivorGame) AppContext.game()).getMeats();
    } else {
      foods = ((ZooSurvivorGame) AppContext.game()).getCarrots();
    }
    double playerDistance = distanceSqTo(AppContext.game().getMine());
    GameSprite nearest = null;
    // Starting at the player's distance means only food closer than the player qualifies, and
    // nearest is non-null whenever the check below passes.
    double nearestDistance = playerDistance;
    for (int i = 0; i < foods.size(); i++) {
      //食べ物との距離を算出
      GameSprite sprite = (GameSprite) foods.get(i);
      double distance = distanceSqTo(sprite); 
      if (distance < nearestDistance) {
        nearest = sprite;
        nearestDistance = distance;
      }
    }
    // Outside state 0 any such food is taken; while wandering it must also lie within
    // targetDistanceSq, so a Goat (62500) takes a carrot at 200 units but not at 260.
    if (nearestDistance < playerDistance) {
      //Player より近いものが食べ物
      if ((state != 0) || !(targetDistanceSq < nearestDistance)) {
        //一定範囲内の食べ物を見つけた
        target = nearest;
        setState(3);
      }
    }    
  }

  protected void setWalkSpeed(double speed) {
    // Difficulty 1 scales speeds to two thirds: Bear's run speed 4.5 becomes 3.0.
    walkSpeed = (game.getDifficulty() == 1) ? (2.0 * speed / 3.0) : speed;
  }

  protected void setRunSpeed(double speed) {
    runSpeed = (game.getDifficulty() == 1) ? (2.0 * speed / 3.0) : speed;
  }  

  protected void chaseTarget() {
    //チェイス
    findNearestPrey();    
    moveToward(nearestTarget, nearestDistance);
  }
  
  protected void moveToward(GameSprite target, double distance) {
    double radian = angleToSprite(target);
    // Adds a random whole-degree offset from nextInt(-turnAngle, turnAngle), converted to radians;
    // a Wolf with 0 aims straight.
    if (turnAngle != 0) {
      radian += AppContext.random().nextInt(-turnAngle, turnAngle) * Math.PI / 180;
    }
    setPolarVelocity(radian, runSpeed);
  }

  protected void scatter(double speed) {
    //各方向にスキャッター
    InputState r = AppContext.random();
    if (r.nextInt(8) == 0) {
      setSpeed(0, 0);
      return;
    }
    // Speed gains a random bonus from nextInt of half its magnitude, and the heading is
    // nextInt(90) steps of 4 degrees.
    speed += r.nextInt(MathUtil.toInt(Math.abs(speed) / 2));
    double radian = r.nextInt(90) * 4 * Math.PI / 180;
    setSpeed(speed * Math.cos(radian), speed * Math.sin(radian));
  }

  public void flee() {
    setState(6);
  }

  @Override
  protected void prepareUpdate() {
    switch (state) {
    case 0:
      doWander();
      break;
    case 1:
      doRest();
      break;
    case 2:
      updateAction();
      break;
    case 3:
      doEat();
      break;
    case 4:
      onHuntDone();
      break;
    case 5:
      onEatDone();
      break;
    default:
      break;
    }
  }

  @Override
  protected void drawNormal(DrawTarget canvas) {
    int frames = framesPerDirection;
    // Running draws with half the frames plus one, e.g. 10 becomes 6; the field is restored right
    // after because doEat's sound timing also reads it.
    if (state == 2) {
      //走る時は移動のコマを少なくする
      framesPerDirection = frames / 2 + 1;
    }
    super.drawNormal(canvas);
    framesPerDirection = frames;
    if (state == 1) {
      int x = prevDrawX;
      int y = prevDrawY - height / 2 - ALERT_FONT.getSize() / 2;
      if (direction == 8) {
        x -= width / 2;
      } else if (direction == 2) {
        x += width / 2;
      }
      GameSprite me = AppContext.game().getMine();
      // While the player is alive, the mark is clamped into the view around the player, so it
      // shows at the view's edge.
      if (me.getHp() != 0) {
        int dw = AppContext.game().getDrawWidth() / 2;
        int dh = AppContext.game().getDrawHeight() / 2;
        //x
        int toX = me.getDrawX();
        int toY = me.getDrawY();
        if (x - width / 2 < toX - dw) {
          x = toX - dw + width / 2;
        } else if (toX + dw < x + width / 2) {
          x = toX + dw - width / 2;
        }
        //y
        if (y - height < toY - dh) {
          y = toY - dh + height;
        } else if (toY + dh < y + height / 2) {
          y = toY + dh - height / 2;
        }
      }
      //透明度：徐々に増加
      double ratio = 1 - tick / 40.0;
      // Fades from 255 to 0 over 40 ticks: tick 10 gives ratio 0.75, about 191; later ticks clamp
      // to 0.
      int alpha = MathUtil.toInt(255 * ratio);
      if (alpha < 0) {
        alpha = 0;
      }
      canvas.setColor(new RgbColor(255, 0, 0, alpha));
      canvas.setFont(ALERT_FONT);
      canvas.drawText("!!", x, y);
    }
  }

  @Override
  protected void onStateChanged(int lastState) {
    // Keyed on the argument: 0 re-times wandering, 2 re-times and aims the chase, 1 stops and
    // plays the animal's sound when one is set, and 3 clears isEating so doEat first walks to the
    // target.
    switch (lastState) {
    case 0:
      nextActionTick = randomizeTime(idleTime);
      break;
    case 2:
      //チェイス
      nextActionTick = randomizeTime(chaseTime);
      chaseTarget();
      break;
    case 1:
      setSpeed(0, 0);
      if (soundName != null) {
        AppContext.game().playSound(soundName);
      }
      break;
    case 3:
      isEating = false;
      break;
    default:
      break;
    }
  }

  @Override
  public boolean isOffScreen() {
    if (state == 1) {
      return false;//どこにいてもOK
    }
    return super.isOffScreen();
  }
}
