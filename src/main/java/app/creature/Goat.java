/*
 * Herbivorous Creature with a 2.5 run speed and a 250-unit notice radius, eating carrots.
 */
package app.creature;

import app.stage.ImageIds;

public class Goat extends Creature {
  public Goat() {
    super(48, 64, 10, ImageIds.imageGoat);
    idleTime = 160;
    setWalkSpeed(1);
    chaseTime = 70;
    setRunSpeed(2.5);
    turnAngle = 20;
    targetDistanceSq = 250 * 250;
    soundName = "goat";
  }
}
