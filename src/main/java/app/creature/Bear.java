/*
 * Carnivorous Creature with a long idle time, a 4.5 run speed and a 280-unit notice radius (78400
 * squared).
 */
package app.creature;

import app.stage.ImageIds;

public class Bear extends Creature {
    public Bear() {
        super(112, 112, 10, ImageIds.imageBear);
        idleTime = 200;
        setWalkSpeed(1.5);
        chaseTime = 20;
        setRunSpeed(4.5);
        turnAngle = 10;
        targetDistanceSq = 78400;
        soundName = "bear";
        isCarnivore = true;
    }
}
