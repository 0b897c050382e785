/*
 * Models one tumbling rectangle: update holds it still for its delay, then moves it by its
 * velocity, adds gravity and turns it, and draw fills it rotated about its centre.
 */
package app.endscene;

import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RgbColor;

class Particle
{
  private double x, y;
  private double velocityX, velocityY;
  private int halfWidth, halfHeight;
  private double angle;
  private int delay;
  private int age;
  private double spin;
  private boolean highlighted;

  Particle(final double x, final double y, final int width, final int height,
           final double velocityX, final double velocityY,
           final boolean highlight, final int delay)
  {
    this.x = x;
    this.y = y;
    // Integer halving: a width of 7 is drawn 6 pixels wide.
    halfWidth = width / 2;
    halfHeight = height / 2;
    this.velocityX = velocityX;
    this.velocityY = velocityY;
    age = 0;
    highlighted = highlight;
    this.angle = 0;
    // Spin per frame is nextInt(-40, 40) / 50, so within -0.8 to 0.8.
    this.spin = AppContext.getRandom().nextInt( -40, 40) / 50.0;
    this.delay = delay;
  }

  public void update()
  {
    // Nothing moves until age passes delay; after that velocityY gains 0.05 per frame.
    if (delay < ++age) {
      x += velocityX;
      y += velocityY;
      velocityY += 0.05;
      angle += spin;
    }
  }

  public void draw(final DrawTarget g)
  {
    g.save();
    // Rotating about x, y turns the centred fill below in place.
    g.rotate(angle, x, y);
    if (highlighted) {
      g.setColor(new RgbColor(130, 120, 190));
    } else {
      g.setColor(new RgbColor(90, 80, 80));
    }
    g.fillRect(MathUtil.round(x - halfWidth),
                       MathUtil.round(y - halfHeight),
                       halfWidth * 2, halfHeight * 2);
    g.restore();
  }
}
