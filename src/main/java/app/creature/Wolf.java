/*
 * Carnivorous Creature with zero turnAngle, so every re-aim heads straight at its prey, and a
 * short 10-tick base chase interval.
 */
package app.creature;

import app.stage.ImageIds;

public class Wolf extends Creature {
  public Wolf() {
    super(64, 64, 6, ImageIds.imageWolf);
    idleTime = 110;
    setWalkSpeed(2);
    chaseTime = 10;
    setRunSpeed(3.8);
    turnAngle = 0;
    targetDistanceSq = 350 * 350;
    soundName = "wolf";
    isCarnivore = true;
  }

  public Wolf(int tx, int ty) {
    this();
    setTilePosition(tx, ty);
  }
  
  public Wolf(int tx, int ty, int direction) {
    this(tx, ty);
    setDirection(direction);
  }
}
