/*
 * Drawing layer that exposes a GameObjectList through getObjects. Every drawing, input, update and
 * lifecycle method here is an empty hook, so any behaviour comes from overriding them.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.GameObjectList;

public class SpriteLayer {
    /**
     * Not assigned in this class, so getObjects returns null unless a subclass sets it.
     */
    protected GameObjectList sprites;

    public void drawLayer(DrawTarget g, int cameraX, int cameraY,
                          int viewWidth, int viewHeight) {
    }

    public GameObjectList getObjects() {
        return sprites;
    }

    public void onEnter() {
    }

    public void onLevelChanged(int level) {
    }

    public void onPointer(int x, int y) {
    }

    public void onPaint(DrawTarget g, int time) {
    }

    public void update(int stage, int time) {
    }

    public void paintBack(DrawTarget g, int time) {
    }

    public void paintFront(DrawTarget g, int time) {
    }

    @Override
    public void finalize() {
    }
}
