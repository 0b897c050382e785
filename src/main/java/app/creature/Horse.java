/*
 * Herbivorous Creature tuned as a fast runner with a 300-unit notice radius; the second
 * constructor also places it on a tile.
 */
package app.creature;

import app.stage.ImageIds;

public class Horse extends Creature {
  public Horse() {
    super(64, 64, 8, ImageIds.imageHorse);
    idleTime = 160;
    setWalkSpeed(1);
    chaseTime = 50;
    setRunSpeed(5);
    turnAngle = 10;
    targetDistanceSq = 300 * 300;
    soundName = "horse";
  }

  public Horse(int tx, int ty) {
    this();
    setTilePosition(tx, ty);
  }
}
