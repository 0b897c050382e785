/*
 * Pickup base: ORs in the 0x2000 flag so isPickup is true, and deals no damage.
 */
package jp.ne.valrevex.util.andr_applet.game;

public abstract class PickupSprite extends GameSprite {
    public PickupSprite(double startX, double startY, int baseFlags) {
        super(startX, startY, baseFlags | 0x2000);
        damage = 0;
    }
}
