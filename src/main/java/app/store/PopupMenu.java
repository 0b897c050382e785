/*
 * Draws a panel holding a button, a title, a price, a list of value strings and an optional child
 * actor, clipped to a width-by-height rectangle at the panel's origin. Drawing shifts everything
 * by minus the offset, and the hit tests add the offset to incoming points, so a scrolled panel
 * and its taps stay in agreement. setPosition places the button and the child's x, while
 * drawContents sets the child's y below the value list. The enabled flag only stops drawing;
 * hitsButton, containsPoint and handleTap ignore it.
 */
package app.store;

import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.GameObjectList;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.game.TextLabel;

/**
 * Panel made of a button, a title, a price, a list of value strings and an optional child
 * actor. setup() must run before any method that touches button, since button stays null until
 * then.
 */
class PopupMenu {

    private TextLabel button;
    private int originX;
    private int originY;
    /**
     * Subtracted when drawing and added to tap coordinates; with an offset of (0, 50), a tap at y
     * 100 is tested against layout y 150.
     */
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;
    private FontSpec titleFont;
    private FontSpec valueFont;
    private String title;
    private String price;
    private GameObjectList items;
    private boolean enabled = true;
    private GameActor child;

    public PopupMenu()
    {
    }
    public int getHeight()
    {
        return height;
    }

    public boolean hitsButton(double x, double y)
    {
        return button.isHit(x + offsetX, y + offsetY);
    }

    public boolean containsPoint(double x, double y)
    {
        double ox = x + offsetX;
        double oy = y + offsetY;
        // Both bounds are inclusive, so a point on the right or bottom edge counts as inside.
        if (originX <= ox && ox <= originX + width) {
            if (originY <= oy && oy <= originY + height) {
                return true;
            }
        }
        return false;
    }

    public boolean handleTap(double x, double y) {
        if (child == null) {
            return false;
        }
        // Only the child is tapped here; the button is tested separately through hitsButton, and
        // without a child this always returns false.
        if (child.isHit(x + offsetX, y + offsetY)) {
            child.performClick();
            return true;
        }
        return false;
    }

    protected void drawContents(DrawTarget g2d) {
        // draw() has already translated by origin minus offset, so undoing the origin here leaves
        // a net shift of minus the offset, and the button and child paint at their own layout
        // positions inside the clip.
        g2d.translate(-originX, -originY);
        button.paint(g2d);
        if (child != null) {
            child.paint(g2d);
        }
        g2d.setColor(RgbColor.WHITE);

        g2d.setFont(titleFont);
        int x = button.getCenterX();
        int y = button.getCenterY();
        g2d.drawString(title, x + 70, y + 5);
        g2d.setFont(valueFont);
        // Each value must be a String because of the cast below. Rows start 29 px below the button
        // centre, 14 px apart; with the centre at y 100, three values land at 129, 143 and 157.
        for (int i = items.size() - 1; i >= 0; i--) {
            g2d.drawString(
                    (String) items.get(i),
                    x + 90,
                    y + 24 + 5 + 14 * i);
        }
        if (child != null) {
            // place the child below the listed values
            int childY = y + 24 + 5 + 14 * items.size();
            // The child's y is set only while drawing, so before the first draw it keeps whatever
            // y it had.
            child.setY(childY);
        }
        // The price sits 20 px above the button centre, at the same x as the title.
        g2d.drawString(price, x + 70, y - 20);

        g2d.translate(originX, originY);
    }

    public void draw(DrawTarget g2d){
        if (enabled == false) {
            return;
        }
        g2d.save();

        g2d.translate(originX - offsetX, originY - offsetY);

        // The clip is in panel-local coordinates, from (0, 0) to one pixel past width and height.
        g2d.clipRect(0, 0, width + 1, height + 1);
        drawContents(g2d);
        g2d.resetClip();

        g2d.restore();
    }

    public void setButtonPressed(boolean b) {
        button.setPressed(b);
    }

    public void setSelected(boolean b) {
        button.setSelected(b);
        if (child != null) {
            child.setSelected(b);
        }
    }

    public void setFonts(FontSpec titleFont, FontSpec valueFont) {
        this.titleFont = titleFont;
        this.valueFont = valueFont;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void setChildEnabled(boolean b) {
        if (child != null) {
            child.setEnabled(b);
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setPosition(int x, int y) {
        originX = x;
        originY = y;
        // The button's left edge lands 10 px inside the origin and its centre 40 px below it; the
        // child is placed 10 px to the right of the button.
        button.setCenter(x + button.getWidth() / 2 + 10, y + 40);

        if (child != null) {
            child.setX(button.getX() + button.getWidth() + 10);
        }
    }

    public void setup(AnimationFrame buttonFrame,
                      String title, String price,
                      GameObjectList valueList,
                      GameActor child) {
        button = new TextLabel(buttonFrame);
        button.setPadding(30, 5);
        button.setVisible(true);
        this.title = title;
        this.price = price;
        items = valueList;
        this.child = child;
    }
}
