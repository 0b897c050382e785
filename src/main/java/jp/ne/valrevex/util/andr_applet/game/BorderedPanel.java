/*
 * Draws a text or image actor on top of an optional rounded frame. The frame is filled with a
 * vertical gradient between two colors, and both colors are darkened while the actor is pressed or
 * disabled. draw paints the frame first, then lets the base class paint the body over it.
 */
package jp.ne.valrevex.util.andr_applet.game;

import android.graphics.Typeface;

import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.GradientFill;
import jp.ne.valrevex.util.andr_applet.RgbColor;

/**
 * 枠付きのテキスト。
 */
public class BorderedPanel  extends GameActor {
  public static final FontSpec DEFAULT_FONT = new FontSpec(FontSpec.FACE_SERIF, Typeface.BOLD, 18);
  public static final RgbColor DEFAULT_SHADOW = new RgbColor(140, 140, 140);
  //枠を表示するか
  protected boolean bordered;
  //枠の上側の色
  protected RgbColor borderColor;
  //枠の下側の色
  protected RgbColor borderBottomColor;
  
  public BorderedPanel(String str) {
	  this(str, -100, -100, DEFAULT_FONT);
  }

  public BorderedPanel(String str, int x, int y) {
	  this(str, x, y, DEFAULT_FONT);
  }

  public BorderedPanel(String str, int x, int y, FontSpec spec) {
	  super(str, x, y, true, spec);
	  // Text panels get a margin of 18 horizontally and 8 vertically, which sizes the frame. For
	  // example, a 100x20 body at left 50, top 30 gets a 136x36 frame at (32, 22) with corner
	  // radius 6.
	  setMargin(18, 8);
	  setTextColor(RgbColor.BLACK);
	  setShadowEnabled(true);
	  setShadowColor(DEFAULT_SHADOW);
	  bordered = true;
	  borderColor = new RgbColor(255, 240, 240);
	  borderBottomColor = new RgbColor(180, 180, 180);
  }
  
  public BorderedPanel(AnimationFrame image, int x, int y) {
	  super(image, x, y, true);
	  // Image panels get no margin and never set bordered, so it stays false and draw skips the
	  // frame unless a caller turns it on.
	  setMargin(0, 0);
	  setShadowColor(DEFAULT_SHADOW);
	  borderColor = new RgbColor(255, 240, 240);
	  borderBottomColor = new RgbColor(180, 180, 180);
  }
  
  //枠の描画
  protected void drawBorder(DrawTarget g) {
  	//押下中または無効時は色を暗く
  	RgbColor upper = borderColor;
  	RgbColor lower = borderBottomColor;
  	if (!enabled || pressed) {
  		upper = borderColor.darker();
  		lower = borderBottomColor.darker();
  	}
	g.setGradient(new GradientFill(left, top - marginY, upper,
			left, top + height + marginY * 2, lower));
  	g.fillRoundRect(left - marginX, top - marginY, width + marginX * 2, height + marginY * 2, 6, 6);
	// Clears the gradient so it colors only the frame and not what super.draw paints next.
	g.setGradient(null);
   }

  //枠を描いてから本体を描く
  @Override
  protected void draw(DrawTarget g) {
    if (bordered) {
		drawBorder(g);
	}
	super.draw(g);
  }
}
