/*
 * Slow herbivorous Creature with a 40-degree steering error and no soundName, so its alert is
 * silent.
 */
package app.creature;

import app.stage.ImageIds;

public class Ox extends Creature {
  public Ox() {
    super(48, 64, 20, ImageIds.imageOx);
    idleTime = 250;
    setWalkSpeed(0.6);
    chaseTime = 100;
    setRunSpeed(1.2);
    turnAngle = 40;
    targetDistanceSq = 210 * 210;
  }
}
