/*
 * Base sprite whose update() advances one tick: it decays thrust and push, resolves box collisions
 * against a target list by pushing itself out, integrates position, clamps to the view, and
 * advances its age and hurt flash. When hp reaches zero, the next update moves it once more, calls
 * onDeath and enters an exploding phase. That phase runs until age reaches maxAge, after which
 * isRemoved is true and draw skips it. handleCollision exchanges damage between two sprites, with
 * a hurt cooldown driven by hitCounter. Exact positions live in posX/posY, and every move also
 * refreshes the integer drawX/drawY used for drawing and screen tests.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.GameObjectList;
import jp.ne.valrevex.util.andr_applet.GameSurfaceView;
import jp.ne.valrevex.util.andr_applet.InputState;
import jp.ne.valrevex.util.andr_applet.RgbColor;

/**
 * ゲーム内で動くスプライト基底クラス。
 * 位置・速度・アニメーションフレーム・衝突・被弾・爆発などの
 * 共通パラメータと処理をまとめて持つ。
 */
@SuppressWarnings("unused")
public abstract class GameSprite {
    // フラグ用定数
    public static final int CIRCLE = 6;
    public static final int RECTANGLE = 7;
    public static final int STAR = 8;

    /**
     * Random pixel offsets rolled by pickRandomFrame during the hurt flash, each from
     * input.nextSignedInt(frameRange / 2).
     */
    protected int jitterX;
    protected int jitterY;

    // 描画済み
    protected boolean drawn;
    /**
     * Cleared at the start of every update, so takeDamage adds knockback push at most once per
     * tick however many hits land.
     */
    protected boolean damageApplied;

    // 画面外でも描画するか
    protected boolean drawOffscreen;

    // サイズ情報
    /**
     * スプライト幅。
     */
    protected int width;
    /**
     * スプライト高さ。
     */
    protected int height;

    // アニメーション用（整数型）
    // アニメーションのステート
    protected int state;
    /**
     * Counts live ticks and is reset to 0 by setState.
     */
    protected int tick;
    protected double scale;
    protected double speedX;
    protected double speedY;
    /**
     * 押し出し移動速度。
     */
    protected double pushX;
    protected double pushY;
    /**
     * Amount removed from thrust and from push each tick, multiplied by dragScale (defaults 0.5
     * and 1.0).
     */
    protected double drag;
    protected double dragScale;
    /**
     * Direction in radians that turns positive thrust into pushX = thrust·cos(angle) and pushY =
     * thrust·sin(angle).
     */
    protected double angle;
    // 噴射力
    protected double thrust;
    protected double speed;
    /**
     * Ticks since the last reset, state change or explosion start; with useIntTime it follows
     * (int) animTime instead of counting by one.
     */
    protected int age;

    // アニメーションタイマー（double型）
    protected double animTime;

    // タイムステップ制御用
    protected double timeStep;
    /**
     * When true, age tracks the accumulated animTime, so a timeStep of 0.5 makes age rise every
     * second tick.
     */
    protected boolean useIntTime;

    /**
     * 爆発音。
     */
    protected String burstSound;
    protected String hitSound;

    // 属性フラグ
    protected int flags;
    protected double prevX;
    protected double prevY;
    /**
     * Exact centre of the sprite; collision and clamping measure half sizes either side of it.
     */
    protected double posX;
    protected double posY;
    /**
     * Integer copy of the position: update rounds it, while setPosX, setPosY, setPosition and
     * advancePosition truncate it.
     */
    protected int drawX;
    protected int drawY;
    /**
     * Copied from drawX/drawY just before each draw and used as the circle centre in
     * drawShrinkingCircle.
     */
    protected int prevDrawX;
    protected int prevDrawY;
    protected boolean visible;
    protected int initialHp;
    protected int hp;
    /**
     * Damage this sprite deals in handleCollision; 0 makes contact a touch that calls onTouchedBy
     * instead.
     */
    protected int damage;
    /**
     * Hit box used by overlaps and collidesWith, separate from the width/height box used by
     * resolveCollisions; a zero side disables collidesWith.
     */
    protected int hitWidth;
    protected int hitHeight;

    /**
     * hitCounter counts up from 1 after a hit and drops to 0 on reaching hitDuration, so with 20
     * the sprite stays hurt for 19 updateHitFlash calls.
     */
    protected int hitDuration;
    /**
     * While this sprite is flashing, it may hit a hurt target again whenever the target's
     * hitCounter is a multiple of this value.
     */
    protected int hitInterval;
    /**
     * Length of the explosion phase: isExpired turns true once age reaches it. It is also the
     * divisor in drawShrinkingCircle, so it must not be 0.
     */
    protected int maxAge;
    protected double baseScale;
    protected double[] scales;

    /**
     * Animation frames disposed in finalize; frames also supplies the random frame index shown
     * while hurt.
     */
    protected AnimationFrame[][] frameGrid;
    protected AnimationFrame[] frames;
    protected int frameRange;
    protected int frameIndex;
    /**
     * 0 when not hurt, set to 1 by takeDamage, advanced by updateHitFlash.
     */
    protected int hitCounter;

    /**
     * Attacker-side switch that lets hits through the target's hurt cooldown at hitInterval steps.
     */
    protected boolean flashing;
    /**
     * Attacker-side switch that ignores the target's hurt cooldown entirely.
     */
    protected boolean forceHit;
    protected boolean exploding;
    protected int kind;
    /**
     * ダメージを受けずに防御するか。
     */
    protected boolean blocking;
    // 衝突判定から除外するか
    /**
     * 衝突判定対象外。
     */
    protected boolean noCollision;
    /**
     * An immune sprite never takes damage in handleCollision.
     */
    protected boolean immune;
    /**
     * A fixed sprite skips resolveCollisions entirely and always gets -1.
     */
    protected boolean fixed;

    /**
     * When true, update does not destroy the sprite after it leaves the view.
     */
    protected boolean keepAlive;
    protected boolean clampToScreen;
    // clamp 時に停止するか
    protected boolean stopOnEdge;
    // clamp 時に反射するか
    protected boolean bounceOnEdge;

    /**
     * Keeps the centre at least 55% of the size plus GameEntity.getLimit() from the view edges,
     * reversing speed on contact.
     */
    protected boolean clampInside;
    /**
     * When true, resolveCollisions also tests targets whose isRemoved is already true.
     */
    protected boolean collideAll;

    /**
     * Previous and drawn positions start equal to the start point, so the first tick has no jump.
     * gameState is fetched from AppContext here, so the game must exist before any sprite is
     * built.
     */
    public GameSprite(double x, double y, int flags) {
        scales = new double[1];
        burstSound = "burst";
        hitSound = "hit";
        this.flags = flags;
        posX = x;
        prevX = x;
        posY = y;
        prevY = y;
        drawX = (int) x;
        prevDrawX = (int) x;
        drawY = (int) y;
        prevDrawY = (int) y;
        visible = true;
        initialHp = 1;
        hp = 1;
        damage = 1;
        scale = 1.0;
        drag = 0.5;
        dragScale = 1.0;
        timeStep = 1.0;
        hitInterval = 10;
        hitDuration = 20;
        maxAge = 100;
        baseScale = 1.0;
        scales[0] = 1.0;
        gameState = AppContext.getGame();
    }

    public double getScale() {
        return scale;
    }

    public double getSpeedY() {
        return speedY;
    }

    public int getDrawX() {
        return drawX;
    }

    public int getDrawY() {
        return drawY;
    }

    public void onCollide(GameEntity other) {
    }

    /**
     * Tests the position this tick would reach (pos + speed + push) against each target's
     * width/height box and pushes this sprite out of every overlap. It returns the lowest
     * overlapping index, or -1 when there is no hit or isBlockedBy rolls the move back.
     */
    public int resolveCollisions(GameObjectList targets) {
        int hitIndex = -1;
        if (!fixed) {
            if (targets == null) {
                return hitIndex;
            }
            double startX = posX;
            double startY = posY;
            double velX = speedX;
            double velY = speedY;
            double newX = startX + velX + pushX;
            double newY = startY + velY + pushY;
            // Integer division: a width of 15 gives a half width of 7.0, not 7.5.
            double myHalfWidth = width / 2;
            double myHalfHeight = height / 2;
            // 衝突の可能性のある物体と調べる
            int targetCount = targets.size() - 1;
            for (int i = targetCount; i >= 0; i--) {
                GameEntity other = (GameEntity) targets.get(i);
                // Empty slots are skipped; collideAll disables the dying filter below.
                if (other == null) {
                    continue;
                } else if (collideAll) {
                    ;
                } else if (other.isRemoved()) {
                    continue;
                }
                double otherX = other.posX;
                double otherY = other.posY;
                double otherHalfWidth = other.width / 2;
                double otherHalfHeight = other.height / 2;
                // どこまで接近すれば重なったことになるかを求める
                double dx = myHalfWidth + otherHalfWidth;
                double dy = myHalfHeight + otherHalfHeight;
                if (Math.abs(newX - otherX) < dx
                        && Math.abs(newY - otherY) < dy) {
                    onCollide(other);
                    other.onContact(this);
                    int offsetX = 0;
                    int offsetY = 0;
                    // The axis that already overlapped before the move decides the push:
                    // horizontal overlap pushes vertically, and vertical overlap pushes
                    // horizontally.
                    if (Math.abs(posX - otherX) < dx) {
                        // すでに横方向に重なっているので縦方向に押し出す
                        if (otherY < posY) {
                            offsetY = 1;
                        } else {
                            offsetY = -1;
                        }
                    } else {
                        if (Math.abs(posY - otherY) < dy) {
                            if (otherX < posX) {
                                offsetX = 1;
                            } else {
                                offsetX = -1;
                            }
                        } else {
                            // Neither axis overlapped before the move. time is the fraction of
                            // this tick's horizontal motion at which the horizontal gap closes,
                            // and yDistAfterMoving is the vertical centre distance at that
                            // moment.
                            double time = (Math.abs(posX - otherX) - dx)
                                    / Math.abs(speedX + pushX);
                            // Example: posX 0, posY 0, speed (8, 4), target at (24, 22), dx = dy =
                            // 20. Then time = (24 − 20) / 8 = 0.5 and yDistAfterMoving = |0 +
                            // 4·0.5 − 22| = 20, which equals dy. That is a corner hit, so both
                            // axes are pushed (offsetX = offsetY = −1).
                            double yDistAfterMoving = Math.abs(posY + (speedY + pushY) * time - otherY);
                            // With no vertical motion, the hit must come from the side-on vertical
                            // contact, so the push is vertical.
                            if ((speedY == 0) && (pushY == 0)) {
                                if (otherY < posY) {
                                    offsetY = 1;
                                } else {
                                    offsetY = -1;
                                }
                            } else if (Math.abs(yDistAfterMoving - dy) < 0.00001) {
                                if (otherY < posY) {
                                    offsetY = 1;
                                } else {
                                    offsetY = -1;
                                }
                                if (otherX < posX) {
                                    offsetX = 1;
                                } else {
                                    offsetX = -1;
                                }
                            } else {
                                // The vertical gap is still closed when the horizontal one closes,
                                // so the hit is on the top or bottom face; otherwise it is on a
                                // side.
                                if (yDistAfterMoving < dy) {
                                    if (otherY < posY) {
                                        offsetY = 1;
                                    } else {
                                        offsetY = -1;
                                    }
                                } else {
                                    if (otherX < posX) {
                                        offsetX = 1;
                                    } else {
                                        offsetX = -1;
                                    }
                                }
                            }
                        }
                    }

                    // Snaps this sprite flush against the target's edge on the chosen axis and
                    // stops motion on that axis only.
                    if (offsetX == 1) {
                        setPosX(otherX + otherHalfWidth + myHalfWidth);
                    } else if (offsetX == -1) {
                        setPosX(otherX - otherHalfWidth - myHalfWidth);
                    }
                    if (offsetX != 0) {
                        setSpeedX(0);
                        setPushX(0);
                    }
                    if (offsetY == 1) {
                        setPosY(otherY + otherHalfHeight + myHalfHeight);
                    } else if (offsetY == -1) {
                        setPosY(otherY - otherHalfHeight - myHalfHeight);
                    }
                    if (offsetY != 0) {
                        setSpeedY(0);
                        setPushY(0);
                    }
                    hitIndex = i;
                }
            }
            // Only the lowest-index hit is checked. A blocked move restores the start position and
            // speed, but push stays as the collision left it.
            if (hitIndex != -1) {
                // 押し出しで位置が大きく飛んだ場合の補正と、移動を取り消すかの判定
                correctPosition((GameEntity) targets.get(hitIndex),
                        startX, startY, velX, velY);
                GameEntity other = (GameEntity) targets.get(hitIndex);
                if (isBlockedBy(other, startX, startY, velX, velY)) {
                    setPosition(startX, startY);
                    speedX = velX;
                    speedY = velY;
                    hitIndex = -1;
                }
            }
        }
        return hitIndex;
    }

    protected GameBase gameState;

    /**
     * 双方が生存中で当たり判定を持つ場合に、当たり判定矩形の重なりを調べる。
     */
    public boolean collidesWith(GameSprite other) {
        // Requires both sprites alive, distinct, with a non-empty hit box and neither excluded
        // from collision.
        if (other != this && hp > 0 && other.hp > 0 && hitWidth != 0 && hitHeight != 0
                && !noCollision && !other.noCollision) {
            return overlaps(other);
        }
        return false;
    }

    public boolean isProtected() {
        return (flags & 0x4000) != 0;
    }

    public boolean isHurt() {
        return hitCounter != 0;
    }

    public boolean isRemoved() {
        return isExpired();
    }

    public boolean isExpired() {
        // Only sprites in the exploding phase can expire, once age ≥ maxAge.
        return exploding && maxAge <= age;
    }

    /**
     * 当たり判定矩形同士が重なっているか。
     */
    public boolean overlaps(GameSprite other) {
        double distX = posX - other.posX;
        double distY = posY - other.posY;
        double dx = (hitWidth + other.hitWidth) * 0.5;
        double dy = (hitHeight + other.hitHeight) * 0.5;
        // Strict inequalities: boxes that only touch do not overlap. For example, two 10-wide
        // boxes whose centres are 10 apart do not overlap.
        return ((-dx < distX) && (distX < dx) && (-dy < distY) && (distY < dy));
    }

    public boolean isPickup() {
        return (flags & 0x2000) != 0;
    }

    public boolean isHazard() {
        return (flags & 0x1000) != 0;
    }

    public boolean isBlockedBy(GameEntity other, double startX, double startY,
                               double velX, double velY) {
        return false;
    }

    /**
     * Compares drawX/drawY to the view extended by one sprite size on each side, centred on the
     * camera when there is one. With no camera, a 320-wide view and a width of 16, x from −16 to
     * 336 counts as on screen.
     */
    public boolean isOffScreen() {
        GameSurfaceView view = gameState;
        if (view == null) {
            return false;
        }
        ViewCamera camera = view.getViewCamera();
        double viewWidth = view.getDrawWidth();
        double viewHeight = view.getDrawHeight();
        double left;
        double right;
        double top;
        double bottom;
        if (camera == null) {
            left = -width;
            right = viewWidth + width;
            top = -height;
            bottom = viewHeight + height;
        } else {
            double cx = camera.getX();
            double cy = camera.getY();
            double halfWidth = viewWidth / 2D;
            double halfHeight = viewHeight / 2D;
            left = cx - halfWidth - width;
            right = cx + halfWidth + width;
            top = cy - halfHeight - height;
            bottom = cy + halfHeight + height;
        }
        if ((drawX < left) || (right < drawX)) {
            return true;
        }
        if ((drawY < top) || (bottom < drawY)) {
            return true;
        }

        return false;
    }

    /**
     * 即時に強制排除する。
     */
    public void destroy() {
        // explode() zeroes hp, and age = maxAge makes isRemoved true immediately, so draw skips the
        // sprite from now on.
        explode();
        age = maxAge;
        animTime = age;
        // Called directly so the animation frames are disposed at once.
        finalize();
    }

    /**
     * Runs one tick. Dead sprites either advance the explosion or start it; living sprites move,
     * collide, clamp and age. The early returns mean a sprite that has just died or been destroyed
     * does no further movement or aging this tick.
     */
    public void update(GameObjectList targets) {
        damageApplied = false;
        if (hp <= 0) {
            if (exploding) {
                onExplosionTick();
                // animTime is 0 only on the first explosion tick after explode() or the death
                // transition, so the burst sound plays once.
                if (animTime == 0) {
                    gameState.playSound(burstSound);
                }
                animTime += timeStep;
                if (useIntTime) {
                    age = (int) animTime;
                } else {
                    age++;
                }
                return;
            }

            // First tick with hp ≤ 0 outside an explosion: the sprite moves once more by speed
            // only, then onDeath runs and the explosion starts from age 0.
            age = 0;
            animTime = 0;
            posX = posX + speedX;
            posY = posY + speedY;
            drawX = (int) posX;
            drawY = (int) posY;

            onDeath();
            exploding = true;

            return;
        }

        // Saved before prepareUpdate so subclasses can compare the old position with later
        // changes.
        prevX = posX;
        prevY = posY;
        prepareUpdate();

        GameSurfaceView view = gameState;
        if (view == null) {
            return;
        }
        ViewCamera camera = view.getViewCamera();
        int viewWidth = view.getDrawWidth();
        int viewHeight = view.getDrawHeight();
        // Thrust drains by drag·dragScale each tick, and push is cleared when it runs out. For
        // example, thrust 2 with drag 0.5 reaches 0 on the fourth tick.
        if ((0 < thrust) && ((thrust -= (drag * dragScale)) <= 0)) {
            thrust = 0;
            setPushX(0);
            setPushY(0);
        }
        // Thrust only steers a push that is already nonzero. Without thrust the push shrinks
        // toward 0 by drag·dragScale and is clamped so it never changes sign.
        if (pushX != 0) {
            if (0 < thrust) {
                setPushX(thrust * Math.cos(angle));
            } else if (0 < pushX) {
                setPushX(pushX - (drag * dragScale));
                if (pushX < 0) {
                    setPushX(0);
                }
            } else {
                setPushX(pushX + (drag * dragScale));
                if (0 < pushX) {
                    setPushX(0);
                }
            }
            if (clampToScreen) {
                int minX;
                int maxX;

                if (camera == null) {
                    minX = GameEntity.getLimit();
                    maxX = viewWidth - GameEntity.getLimit();
                } else {
                    int cameraX = (int) camera.getX();
                    int halfWidth = viewWidth / 2;
                    minX = cameraX - halfWidth + GameEntity.getLimit();
                    maxX = cameraX + halfWidth - GameEntity.getLimit();
                }

                // Drops the push if it would carry drawX outside the GameEntity.getLimit() margin
                // of the view.
                if (((drawX + pushX) < minX) || (maxX < (drawX + pushX))) {
                    setPushX(0);
                }
            }
        }
        if (pushY != 0) {
            if (0 < thrust) {
                setPushY(thrust * Math.sin(angle));
            } else if (0 < pushY) {
                setPushY(pushY - (drag * dragScale));
                if (pushY < 0) {
                    setPushY(0);
                }
            } else if (pushY < 0) {
                setPushY(pushY + (drag * dragScale));
                if (0 < pushY) {
                    setPushY(0);
                }
            }
            if (clampToScreen) {
                int minY;
                int maxY;

                if (camera == null) {
                    minY = GameEntity.getLimit();
                    maxY = viewHeight - GameEntity.getLimit();
                } else {
                    int cameraY = (int) camera.getY();
                    int halfHeight = viewHeight / 2;
                    minY = cameraY - halfHeight + GameEntity.getLimit();
                    maxY = cameraY + halfHeight - GameEntity.getLimit();
                }

                if (((drawY + pushY) < minY) || (maxY < (drawY + pushY))) {
                    setPushY(0);
                }
            }
        }
        // The returned index is not used here; the call only adjusts position, speed and push
        // before integration.
        resolveCollisions(targets);
        // 位置更新
        posX += speedX + pushX;
        posY += speedY + pushY;

        // Keeps the whole sprite inside the view. With no camera, a 320-wide view and a width of
        // 32, posX is held within 16..304.
        if (clampToScreen) {
            int halfWidth = width >> 1;
            int halfHeight = height >> 1;
            int clampMaxX;
            int clampMaxY;
            int clampMinX;
            int clampMinY;

            // 画面外に出ないための境界値を計算
            if (camera == null) {
                clampMaxX = viewWidth - halfWidth;
                clampMaxY = viewHeight - halfHeight;
                clampMinX = halfWidth;
                clampMinY = halfHeight;
            } else {
                int cameraX = (int) camera.getX();
                int cameraY = (int) camera.getY();
                int minX = cameraX - (viewWidth / 2);
                int maxX = cameraX + (viewWidth / 2);
                int minY = cameraY - (viewHeight / 2);
                int maxY = cameraY + (viewHeight / 2);
                clampMinX = minX + halfWidth;
                clampMaxX = maxX - halfWidth;
                clampMinY = minY + halfHeight;
                clampMaxY = maxY - halfHeight;
            }

            // clampToScreen = true なら画面外に出ないように制限
            if (posX < clampMinX) {
                posX = clampMinX;
                setPushX(0);
                // stopOnEdge wins over bounceOnEdge when both are set. Push on the clamped axis is
                // always cleared.
                if (stopOnEdge) {
                    setSpeedX(0);
                } else if (bounceOnEdge) {
                    setSpeedX(-1d * speedX);
                }
            } else if (clampMaxX < posX) {
                posX = clampMaxX;
                setPushX(0);
                if (stopOnEdge) {
                    setSpeedX(0);
                } else if (bounceOnEdge) {
                    setSpeedX(-1d * speedX);
                }
            }
            if (posY < clampMinY) {
                posY = clampMinY;
                setPushY(0);
                if (stopOnEdge) {
                    setSpeedY(0);
                } else if (bounceOnEdge) {
                    setSpeedY(-1d * speedY);
                }
            } else if (clampMaxY < posY) {
                posY = clampMaxY;
                setPushY(0);
                if (stopOnEdge) {
                    setSpeedY(0);
                } else if (bounceOnEdge) {
                    setSpeedY(-1d * speedY);
                }
            }
        }

        if (clampInside) {
            int clampMaxX;
            int clampMaxY;
            int clampMinX;
            int clampMinY;
            // 11/20 of the size in integer arithmetic: a width of 40 gives a margin of 22.
            int marginX = (width * 11 / 20);
            int marginY = (height * 11 / 20);
            int limit = GameEntity.getLimit();

            if (camera == null) {
                clampMinX = marginX + limit;
                clampMaxX = viewWidth - marginX - limit;
                clampMinY = marginY + limit;
                clampMaxY = viewHeight - marginY - limit;
            } else {
                int cameraX = (int) camera.getX();
                int cameraY = (int) camera.getY();
                clampMaxX = cameraX + (viewWidth / 2) - marginX - limit;
                clampMinY = cameraY - (viewHeight / 2) + marginY + limit;
                clampMaxY = cameraY + (viewHeight / 2) - marginY - limit;
                clampMinX = cameraX - (viewWidth / 2) + marginX + limit;
            }

            // Tests the previous tick's drawX/drawY, because these are only refreshed below, but
            // writes posX/posY and reverses speed.
            if (drawX < clampMinX) {
                posX = clampMinX;
                setSpeedX(-1 * speedX);
            } else if (clampMaxX < drawX) {
                posX = clampMaxX;
                setSpeedX(-1 * speedX);
            }
            if (drawY < clampMinY) {
                posY = clampMinY;
                setSpeedY(-1 * speedY);
            } else if (clampMaxY < drawY) {
                posY = clampMaxY;
                setSpeedY(-1 * speedY);
            }
        }
        // 描画座標の更新
        drawX = (int) Math.round(posX);
        drawY = (int) Math.round(posY);

        // オフスクリーン処理
        if (!keepAlive && isOffScreen()) {
            destroy();
            return;
        }

        if (hp > 0) {
            animTime += timeStep;
            if (useIntTime) {
                age = (int) animTime;
            } else {
                age++;
            }
            tick++;
            // Resets the timers if age has gone negative, for example after wrapping past
            // Integer.MAX_VALUE.
            if (age < 0) {
                age = 0;
                animTime = 0;
            }
        }
        updateHitFlash();
    }

    /**
     * Moves by speed and push without collisions, clamping or drag, and truncates the draw
     * position.
     */
    public void advancePosition() {
        prevX = posX;
        prevY = posY;
        posX += speedX + pushX;
        posY += speedY + pushY;
        drawX = (int) posX;
        drawY = (int) posY;
    }

    protected void prepareUpdate() {
    }

    protected void drawNormal(DrawTarget g) {
    }

    protected void onStateChanged(int nextState) {
    }

    public void onTouchedBy(GameSprite other) {
    }

    public void onAttacked(int damageAmount, GameSprite attacker) {
    }

    public void draw(DrawTarget g) {
        // Removed sprites are never drawn, even while visible is still true.
        if (!visible || isRemoved()) {
            return;
        }
        if ((drawOffscreen) || !isOffScreen()) {
            // Stored first so the explosion circle is centred on the position of this draw.
            savePrevDrawPos();
            g.save();
            if (exploding) {
                drawExplosion(g);
            } else {
                drawNormal(g);
            }
            g.restore();
        }
    }

    protected void onHit(GameSprite other) {
        if (isPickup() || isProtected()) {
            return;
        }
        // Pickups and protected sprites play no hit sound.
        gameState.playSound(hitSound);
    }

    /**
     * 外部から押し出し移動を加える。
     */
    public void addPush(double dx, double dy) {
        // Accumulates onto the current push, which then decays in update; takeDamage uses it for
        // knockback.
        pushX += dx;
        pushY += dy;
    }

    protected void onDamageDealt(GameSprite target) {
        if (isPickup()) {
            return;
        }
        // The sound played is the target's hitSound, and only when the target is a hazard.
        if (target.isHazard()) {
            gameState.playSound(target.hitSound);
        }
    }

    protected void correctPosition(GameEntity target, double startX, double startY,
                                   double velX, double velY) {
        // Only when the starting speed on both axes is at most 100 does a push-out jump of more
        // than 100 on an axis get undone. For example, startX 50 and posX 200 after the push put
        // posX back to 50.
        if (Math.abs(velX) <= 100 && Math.abs(velY) <= 100) {
            if (100 < Math.abs(startX - posX)) {
                setPosX(startX);
            }
            if (100 < Math.abs(startY - posY)) {
                setPosY(startY);
            }
        }
    }

    protected void onHitByHazard(GameSprite source) {
        if (source.isHazard()) {
            onHit(source);
        }
    }

    public void reset() {
        // Restores hp and leaves the explosion but keeps position, speed and push.
        hp = initialHp;
        exploding = false;
        age = 0;
        animTime = 0;
        hitCounter = 0;
        drawn = false;
    }

    public void clearDrawn() {
        drawn = false;
    }

    /**
     * Does both directions of one contact: first the other sprite damaging this one, then this one
     * damaging the other. A pickup takes part only against a hazard. onCollisionResolved goes to
     * whichever sprite dealt damage, after both exchanges.
     */
    public void handleCollision(GameSprite other) {
        if (!isPickup() || other.isHazard()) {
            boolean notifyOther = false;
            boolean notifySelf = false;
            if ((other.damage > 0) && (!immune)) {
                // Blocking absorbs the attack: onAttacked and onHitByHazard run but hp is
                // untouched.
                if (blocking) {
                    onAttacked(other.damage, other);
                    onHitByHazard(other);
                } else {
                    // A hurt target is only hit again through forceHit or flashing. For example,
                    // with hitInterval 10, a target at hitCounter 10 is hit, while one at 11 is
                    // not.
                    if ((!isHurt()) || other.forceHit
                            || ((other.flashing) && ((hitCounter % other.hitInterval) == 0))) {
                        notifyOther = true;
                        takeDamage(other.damage, other);
                        onHit(other);
                    }
                }
            } else {
                // A zero-damage sprite is told what touched it; an immune target hit by positive
                // damage gets no call.
                if (other.damage == 0) {
                    other.onTouchedBy(this);
                }
            }
            if ((damage > 0) && (!other.immune)) {
                if ((!other.blocking)
                        && ((!other.isHurt()) || forceHit
                        || ((flashing) && ((other.hitCounter % hitInterval) == 0)))) {
                    notifySelf = true;
                    other.takeDamage(damage, this);
                    onDamageDealt(other);
                }
            } else {
                if (damage == 0) {
                    onTouchedBy(other);
                }
            }

            if (notifyOther) {
                other.onCollisionResolved(this);
            }
            if (notifySelf) {
                onCollisionResolved(other);
            }
        }
    }

    public void setPushX(double x) {
        pushX = x;
    }

    protected void drawExplosion(DrawTarget g) {
        drawEffect(g, age);
    }

    public void setPushY(double y) {
        pushY = y;
    }

    protected void drawEffect(DrawTarget g, int localAge) {
        drawn = true;
        // Kinds other than the three constants draw nothing, but drawn is still set.
        switch (kind) {
            case CIRCLE:
            case RECTANGLE:
                drawShrinkingCircle(g, localAge);
                break;
            case STAR:
                int[][] points = new int[2][10];
                // Outer radius is a fifth of the width but at least 20, and the inner radius is
                // half of it. The ten points alternate outer and inner, starting straight up at
                // −π/2.
                int outer = width / 5;
                if (outer < 20) {
                    outer = 20;
                }
                int inner = outer / 2;
                for (int i = 0; i < 5; i++) {
                    double angle = i * 2 * Math.PI / 5 - (Math.PI / 2);
                    points[0][i * 2] = (int) (outer * Math.cos(angle));
                    points[1][i * 2] = (int) (outer * Math.sin(angle));
                    angle += Math.PI / 5;
                    points[0][i * 2 + 1] = (int) (inner * Math.cos(angle));
                    points[1][i * 2 + 1] = (int) (inner * Math.sin(angle));
                }
                int localAge0 = localAge - 15;
                // Parabola in localAge: yPos is 0 at localAge 0, (int)(−22.5) = −22 at 15, and 0
                // again at 30.
                int yPos = (int) (localAge0 * localAge0 * 0.100 - 22.5);
                // Two stars drift apart by localAge to either side. Each translate is undone
                // straight after its fill.
                g.translate(drawX + localAge, drawY + yPos);
                // The two stars swap between the highlight colour and light green every 8 ticks,
                // always in opposite phase.
                g.setColor(((age % 16) < 8) ? RgbColor.HIGHLIGHT_COLOR : new RgbColor(200,
                        255, 200));
                g.fillPolygon(points[0], points[1]);
                g.translate(-(drawX + localAge), -(drawY + yPos));

                g.translate(drawX - localAge, drawY + yPos);
                g.setColor((8 <= (age % 16)) ? RgbColor.HIGHLIGHT_COLOR : new RgbColor(200,
                        255, 200));
                g.fillPolygon(points[0], points[1]);
                g.translate(-(drawX - localAge), -(drawY + yPos));
                break;

        }
    }

    public void setState(int value) {
        // The hook runs before the field changes, so it can still read the old state; the timers
        // then restart from 0.
        onStateChanged(value);
        state = value;
        tick = 0;
        age = 0;
        animTime = 0;
    }

    @Override
    public void finalize() {
        if (frameGrid != null) {
            for (int i = 0; i < frameGrid.length; i++) {
                for (int j = 0; j < frameGrid[i].length; j++) {
                    if (frameGrid[i][j] != null) {
                        frameGrid[i][j].dispose();
                    }
                }
            }
        }
        if (frames != null) {
            // Every frames entry is disposed without a null check, so all entries must be
            // non-null.
            for (int i = frames.length - 1; i >= 0; i--) {
                frames[i].dispose();
            }
        }
    }

    protected void updateHitFlash() {
        // While hurt, shows random frames and counts up to hitDuration, then clears the hurt
        // state.
        if (hitCounter > 0) {
            pickRandomFrame();
            hitCounter++;
            if (hitDuration <= hitCounter) {
                hitCounter = 0;
            }
        }
        if (hp == 0) {
            // When hp is exactly 0, hitCounter cycles 0, 1, 2, so isHurt is true on two ticks out
            // of three.
            hitCounter = (hitCounter + 1) % 3;
        }
    }

    public void setPolarVelocity(double dir, double pow) {
        // dir is in radians and pow is the speed magnitude.
        speedX = Math.cos(dir) * pow;
        speedY = pow * Math.sin(dir);
    }

    public void onCollisionResolved(GameSprite other) {
    }

    public void setSpeedX(double value) {
        speedX = value;
    }

    public void takeDamage(int damageAmount, GameSprite attacker) {
        // The amount passes through calcDamage first, and hp is floored at 0, never negative.
        int adjusted = calcDamage(damageAmount, attacker);
        hp -= adjusted;
        if (hp < 0) {
            hp = 0;
        }
        // Restarts the hurt flash even if the sprite was already hurt.
        hitCounter = 1;
        if (!damageApplied) {
            // Knockback comes from the attacker's getKnockbackX/Y toward this target; a null
            // attacker gives no push.
            if (attacker != null) {
                addPush(attacker.getKnockbackX(this),
                        attacker.getKnockbackY(this));
            }
            damageApplied = true;
        }
    }

    public void setSpeed(double x, double y) {
        speedX = x;
        speedY = y;
    }

    protected void onDeath() {
    }

    public void setSpeedY(double value) {
        speedY = value;
    }

    protected void onExplosionTick() {
    }

    public void setPosX(double value) {
        posX = value;
        drawX = (int) value;
    }

    public void explode() {
        // onDeath runs only on the first call. Repeat calls just restart the explosion timers.
        hp = 0;
        if (!exploding) {
            onDeath();
        }
        exploding = true;
        age = 0;
        animTime = 0;
    }

    public void setPosition(double x, double y) {
        posX = x;
        drawX = (int) x;
        posY = y;
        drawY = (int) y;
    }

    public double getKnockbackX(GameSprite target) {
        return 0.0;
    }

    public void setPosY(double value) {
        posY = value;
        drawY = (int) value;
    }

    public double getKnockbackY(GameSprite target) {
        return 0.0;
    }

    protected void pickRandomFrame() {
        // Fires at ages 1, 4, 7 and so on. At age 0, Java's remainder gives −1, so it is skipped.
        if ((frames != null) && (((age - 1) % 3) == 0)) {
            InputState input = AppContext.getInputState();
            frameIndex = input.nextInt(frames.length);
            jitterX = input.nextSignedInt(frameRange / 2);
            jitterY = input.nextSignedInt(frameRange / 2);
        }
    }

    /**
     * Squared distance, so comparisons need squared radii.
     */
    public double distanceSqToPoint(double targetX, double targetY) {
        double dx = targetX - posX;
        double dy = targetY - posY;
        return (dx * dx) + (dy * dy);
    }

    protected void savePrevDrawPos() {
        prevDrawX = drawX;
        prevDrawY = drawY;
    }

    public double distanceSqTo(GameSprite target) {
        double dx = target.posX - posX;
        double dy = target.posY - posY;
        return (dx * dx) + (dy * dy);
    }

    protected void drawShrinkingCircle(DrawTarget g, int localAge) {
        // Size falls linearly from width at age 0 to 0 at maxAge. For example, width 40, maxAge
        // 100 and age 25 give 30, a 60-pixel circle.
        int size = width * (maxAge - localAge) / maxAge;
        if (kind == CIRCLE) {
            g.setColor(RgbColor.BASE_COLOR);
        } else if (kind == RECTANGLE) {
            g.setColor(RgbColor.ACCENT_COLOR);
        }
        g.fillOval(prevDrawX - size, prevDrawY - size, size * 2,
                size * 2);
    }

    public double getMaxSpeed() {
        return speed;
    }

    public int getHp() {
        return hp;
    }

    public double angleTo(double targetX, double targetY) {
        double dy = targetY - posY;
        double dx = targetX - posX;
        // Angle in radians from this sprite's centre, in −π..π.
        return Math.atan2(dy, dx);
    }

    public double angleBetweenPoints(double x1, double y1, double x2,
                                     double y2) {
        double dy = y2 - y1;
        double dx = x2 - x1;
        return Math.atan2(dy, dx);
    }

    public double angleToSprite(GameSprite target) {
        double dy = target.posY - posY;
        double dx = target.posX - posX;
        return Math.atan2(dy, dx);
    }

    public double angleToPlayer() {
        // Aims at the sprite returned by gameState.getMine().
        GameSprite mine = gameState.getMine();
        return angleBetweenPoints(posX, posY, mine.posX, mine.posY);
    }

    /**
     * Returns the amount unchanged; takeDamage subtracts whatever this returns.
     */
    public int calcDamage(int damageAmount, GameSprite attacker) {
        return damageAmount;
    }

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
