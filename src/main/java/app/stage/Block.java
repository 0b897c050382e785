/*
 * A motionless, fixed actor with zero speed; on each draw it outlines its own bounds with a box
 * before the normal actor drawing runs.
 */
package app.stage;

import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.GameActor;

class Block extends GameActor {
    
    Block(AnimationFrame image) {
        super(image, 0, 0, true);
        setFixed(true);
        setSpeed(0, 0);
    }
    
    @Override
    protected void onDraw(DrawTarget g) {
        g.drawBox(posX, posY, width, height, 4, 1);
        super.onDraw(g);
    }
    
    @Override
    public boolean canMoveTo(double newX, double newY) {
        return super.canMoveTo(newX, newY);
    }
}
