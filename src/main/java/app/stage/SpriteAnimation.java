package app.stage;

import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.ResourceLoader;

public class SpriteAnimation {
    private int alpha;
    private int frameIndex;
    private boolean finished;
    private int x;
    private int y;
    private int naturalHalfSize;
    private int halfSize;
    private static AnimationFrame[] frames;

    public SpriteAnimation(int x, int y, int alpha) {
        this(x, y, 0, alpha);
    }

    public SpriteAnimation(int x, int y, int size, int alpha) {
        this.x = x;
        this.y = y;
        this.alpha = alpha;
        // Loaded by the first instance and shared by all animations.
        if (frames == null) {
            frames = ResourceLoader.getInstance().getFrameGrid(ImageIds.spriteSheet, 0, 0, 48, 48)[0];
        }
        // Half the frame height; requested size 0 keeps the natural size, otherwise halfSize is
        // half the requested size.
        this.naturalHalfSize = frames[0].getHeight() / 2;
        if (size == 0) {
            this.halfSize = this.naturalHalfSize;
        } else {
            this.halfSize = size / 2;
        }
    }

    public boolean isFinished() {
        return this.finished;
    }

    // Each frame is shown for four ticks.
    public void nextFrame() {
        // With 5 frames, frameIndex runs 0 to 19; the next call sets finished.
        if (this.frameIndex + 1 < frames.length * 4) {
            this.frameIndex++;
        } else {
            this.finished = true;
        }
    }

    public void draw(DrawTarget drawTarget) {
        if (this.finished) {
            return;
        }
        int index = this.frameIndex / 4;
        // Alpha and size are set on the shared frame, then reset to 255 and the natural size so
        // other animations draw opaque and unscaled.
        frames[index].setAlpha(this.alpha);
        if (this.halfSize == this.naturalHalfSize) {
            drawTarget.drawImage(frames[index], this.x - this.halfSize, this.y - this.halfSize);
        } else {
            frames[index].setSize(this.halfSize * 2, this.halfSize * 2);
            drawTarget.drawImage(frames[index], this.x - this.halfSize, this.y - this.halfSize);
            frames[index].setSize(this.naturalHalfSize * 2, this.naturalHalfSize * 2);
        }
        frames[index].setAlpha(255);
    }
}
