/*
 * Draws a text string that moves, blinks and fades its color frame by frame. Each update call
 * advances the position by the velocity, toggles visibility when blinking, picks a new target
 * color when cycling, and then steps every channel toward its target. draw then renders the
 * current state, either through the DrawTarget helpers in screen space or straight onto its
 * canvas. Fractional positions are kept in preciseX and preciseY and rounded into x and y.
 */
package jp.ne.valrevex.util.andr_applet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import font.FontInfo;

public class TextSprite {
	
	protected int blue;
	protected boolean blinking;
	protected int blinkInterval;
	protected boolean charByChar;
	protected char[] chars;
	protected int charCount;
	protected boolean colorCycling;
	protected int green;
	protected boolean outlined;
	protected boolean shadowed;

	protected int red;
	protected boolean screenSpace;
	protected boolean visible;
	protected double velocityX;
	protected double velocityY;

	public int x;
	public int y;

	protected double preciseX;
	protected double preciseY;

	protected String text;

	protected FontInfo font;
	public int frameCount;

	/**
	 * A negative limit, the default -1, lets the sprite move on every update; otherwise movement
	 * stops once frameCount reaches the limit, while blinking and color changes continue.
	 */
	protected int frameLimit;
	protected int alpha;
	protected int blueDelta;
	protected int greenDelta;

	protected int redDelta;
	protected int alphaDelta;
	protected int targetBlue;
	protected int targetGreen;

	protected int targetRed;
	protected int targetAlpha;

	protected boolean active;
	protected int outlineWidth;

	protected RgbColor color;

	protected int shadowOffsetX = 2;
	protected int shadowOffsetY = 2;
	/**
	 * White marks that no shadow color was set, and draw then derives the shadow from the text
	 * color instead, so an opaque white shadow cannot be chosen.
	 */
	protected int shadowColor = Color.WHITE;

	/**
	 * The sprite starts opaque black with white targets and steps of 15, so with no other setup
	 * the text fades to white over 17 updates (255 / 15). A blink interval of 1 toggles visibility
	 * on every update, and a null font leaves the paint's current font in use.
	 */
	public TextSprite(FontSpec font, String text,
			boolean screenSpace, int x, int y) {
		this.blinkInterval = 1;
		this.text = text;
		if (font != null) this.font = font.getFont();
		this.screenSpace = screenSpace;
		this.x = x;
		this.y = y;
		this.preciseX = x;
		this.preciseY = y;
		this.frameLimit = -1;
		this.blue = 0;
		this.green = 0;
		this.red = 0;
		this.alpha = 255;
		this.redDelta = 15;
		this.blueDelta = 15;
		this.greenDelta = 15;
		this.alphaDelta = 15;
		this.targetAlpha = 255;
		this.targetBlue = 255;
		this.targetGreen = 255;
		this.targetRed = 255;
		this.active = true;
		this.outlineWidth = 1;
		this.color = RgbColor.DEFAULT;
	}
	/**
	 * Truncates toward zero, then subtracts one for negative values with a fraction: -2.5 gives
	 * -3, while -2.0 stays -2 because -20 % 10 is 0.
	 */
	protected double floor(double d) {    
		int id = (int)d;      
		if ((d >= 0)||(d*10%10 == 0)) {        
			return id;      
		}      
		return (int)(d - 1);    
	}

	/**
	 * Halves round upward: 2.5 gives 3 and -2.5 gives -2.
	 */
	protected double round(double d) {    
		return (long)floor(d + 0.5d);  
	}

	/**
	 * Each channel moves by its delta, is clamped to 0..255, and then snaps to its target once
	 * delta times the remaining distance turns negative, meaning it has passed the target. For
	 * example, red 245 with delta 15 and target 250 gives 260, clamped to 255; 15 × (250 − 255) is
	 * negative, so red becomes 250 and stays there on later calls. An inactive sprite keeps its
	 * colors.
	 */
	public void updateColors() {
		int value;
		if (active) {
			value = red + redDelta;
			if (value < 0) {
				value = 0;
			} else
			if (255 < value) {
				value = 0xff;
			}
			red = value;
			if (redDelta * (targetRed - red) < 0) {
				red = targetRed;
			}
			value = green + greenDelta;
			if (value < 0) {
				value = 0;
			} else
			if (255 < value) {
				value = 0xff;
			}
			green = value;
			if (greenDelta * (targetGreen - green) < 0) {
				green = targetGreen;
			}
			value = blue + blueDelta;
			if (value < 0) {
				value = 0;
			} else
			if (255 < value) {
				value = 0xff;
			}
			blue = value;
			if (blueDelta * (targetBlue - blue) < 0) {
				blue = targetBlue;
			}
			value = alpha + alphaDelta;
			if (value < 0) {
				value = 0;
			} else
			if (255 < value) {
				value = 0xff;
			}
			alpha = value;
			if (alphaDelta * (targetAlpha - alpha) < 0) {
				alpha = targetAlpha;
			}
		}
	}

	public void setActive(boolean value) {
		active = value;
	}

	public void update() {
		if (frameLimit < 0 || frameCount < frameLimit) {
			preciseX += velocityX;
			preciseY += velocityY;
			x = (int)round(preciseX);
			y = (int)round(preciseY);
		}
		// blinkInterval is the divisor of a modulus, so it must be nonzero while blinking. visible
		// starts false, so the toggle on frame 0 makes the text visible.
		if (blinking && frameCount % blinkInterval == 0) {
			visible = !visible;
		}
		if (colorCycling) {
			cycleColor();
		}
		updateColors();
		frameCount++;
	}

	public void draw(DrawTarget target) {
		Canvas canvas = target.getCanvas();
		Paint paint = target.getPaint();
		// Hidden blink frames draw nothing, not even the shadow.
		if (blinking && !visible) {
			return;
		}
		if (font != null) {
			font.apply(paint);
		}
		int argb = Color.argb(alpha, red, green, blue);
		// With a shadow, the text color is set only after the shadow has been drawn.
		if (!shadowed) {
			paint.setColor(argb);
		} 			
		
		if (!charByChar) {
			if (shadowed) {
				if (shadowColor != Color.WHITE) {
					paint.setColor(shadowColor);
				} else {
					// The derived shadow keeps the alpha and scales each channel to 70%, so red
					// 200 gives 140.
					paint.setColor(Color.argb(alpha, 
							(int)(red * 0.7), (int)(green * 0.7), (int)(blue * 0.7)));
				}
				if (screenSpace) {
					target.drawText(text, x + shadowOffsetX, y + shadowOffsetY);
				} else {
					canvas.drawText(text, x + shadowOffsetX, y + shadowOffsetY, paint);
				}
				paint.setColor(argb);
			}
			if (screenSpace) {
				if (outlined) {
					RgbColor c = color;
					// The outline color keeps its own RGB but takes the sprite's current alpha, so
					// it fades together with the text.
					if (alpha != 255) {
						c = new RgbColor(color.getRed(), color.getGreen(), color.getBlue(), alpha);
					}
					target.drawOutlinedText(text, x, y, new RgbColor(red, green, blue, alpha), c, outlineWidth);
				} else {
					target.drawText(text, x, y);
				}
			} else {
				if (outlined) {
					RgbColor c = color;
					if (alpha != 255) {
						c = new RgbColor(color.getRed(), color.getGreen(), color.getBlue(), alpha);
					}
					target.drawShadowedText(text, x, y, new RgbColor(red, green, blue, alpha), c, outlineWidth);
				} else {
					canvas.drawText(text, x, y, paint);
				}
			}
		} else {
			// Characters are stacked vertically one font line height (bottom minus top) apart, and
			// charCount must not exceed chars.length.
			Paint.FontMetrics metrics = paint.getFontMetrics();
			int h = (int)(metrics.bottom - metrics.top);			
			for (int i = 0; i < charCount; i++) {
				if (shadowed) {
					if (shadowColor != Color.WHITE) {
						paint.setColor(shadowColor);
					} else {
						paint.setColor(Color.argb(alpha, 
								(int)(red * 0.7), (int)(green * 0.7), (int)(blue * 0.7)));
					}
				
					if (screenSpace) {
						target.drawText(chars[i] + "", x + shadowOffsetX, y + h * i + shadowOffsetY);
					} else {
						canvas.drawText(chars, i, 1, x + shadowOffsetX, y + h * i + shadowOffsetY, paint);
					}
					paint.setColor(argb);
				}
				if (screenSpace) {
					if (outlined) {
						RgbColor c = color;
						if (alpha != 255) {
							c = new RgbColor(color.getRed(), color.getGreen(), color.getBlue(), alpha);
						}
						target.drawOutlinedText(chars[i] + "", x, y + h * i, new RgbColor(red, green, blue, alpha), c, outlineWidth);
					} else {
						target.drawText(chars[i] + "", x, y + h * i);
					}			
				} else {
					if (outlined) {
						RgbColor c = color;
						if (alpha != 255) {
							c = new RgbColor(color.getRed(), color.getGreen(), color.getBlue(), alpha);
						}
						target.drawShadowedText(chars[i] + "", x, y + h * i, new RgbColor(red, green, blue, alpha), c, outlineWidth);
					} else {
						canvas.drawText(chars, i, 1, x, y + h * i, paint);
					}
				}
			}
		}
	}
	
	/**
	 * When the color reaches one waypoint, the next becomes the target, looping through
	 * (255,255,0), (64,255,0), (0,255,128), (0,64,255), (255,0,255), (255,0,64) and back. Each
	 * test looks at only two channels, and the tests run in order within one call, so a later
	 * match overrides an earlier one.
	 */
	public void cycleColor() {
	    if (red == 255 && blue == 64) {
	        setTargetColor(255, 255, 0);
	    }
	    if (red == 255 && green == 255) {
	        setTargetColor(64, 255, 0);
	    }
	    if (red == 64 && green == 255) {
	        setTargetColor(0, 255, 128);
	    }
	    if (green == 255 && blue == 128) {
	        setTargetColor(0, 64, 255);
	    }
	    if (green == 64 && blue == 255) {
	        setTargetColor(255, 0, 255);
	    }
	    if (red == 255 && blue == 255) {
	        setTargetColor(255, 0, 64);
	    }
	}

	/**
	 * Resets the fractional position so that velocity resumes from the new point, and switches
	 * drawing to screen space.
	 */
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		this.preciseX = x;
		this.preciseY = y;
		screenSpace = true;
	}

	/**
	 * An out-of-range channel is ignored and keeps its previous value.
	 */
	public void setColor(int r, int g, int b) {
		if (0 <= r && r <= 255) {
			this.red = r;
		}
		if (0 <= g && g <= 255) {
			this.green = g;
		}
		if (0 <= b && b <= 255) {
			this.blue = b;
		}
	}

	public void setColorWithAlpha(int r, int g, int b, int a) {
		setColor(r, g, b);
		if (0 <= a && a <= 255) {
			this.alpha = a;
		}
	}

	/**
	 * Deltas are stored unchecked; setTargetColor later flips their signs so they point at the
	 * targets.
	 */
	public void setColorDelta(int r, int g, int b) {
		redDelta = r;
		greenDelta = g;
		blueDelta = b;
	}

	public void setColorDeltaWithAlpha(int r, int g, int b, int a) {
		setColorDelta(r, g, b);
		alphaDelta = a;
	}

	/**
	 * A delta pointing away from its target is negated: red 200 with delta 15 and target 100 turns
	 * the delta into -15. Out-of-range targets are ignored, alpha is left alone, and the fade is
	 * reactivated.
	 */
	public void setTargetColor(int r, int g, int b) {
		if (0 <= r && r <= 255) {
			targetRed = r;
			if ((targetRed - red) * redDelta < 0) {
				redDelta = -redDelta;
			}
		}
		if (0 <= g && g <= 255) {
			targetGreen = g;
			if ((targetGreen - green) * greenDelta < 0) {
				greenDelta = -greenDelta;
			}
		}
		if (0 <= b && b <= 255) {
			targetBlue = b;
			if ((targetBlue - blue) * blueDelta < 0) {
				blueDelta = -blueDelta;
			}
		}
		setActive(true);		
	}

	public void setTargetColorWithAlpha(int r, int g, int b, int a) {
		setTargetColor(r, g, b);
		if (0 <= a && a <= 255) {
			targetAlpha = a;
			if ((targetAlpha - alpha) * alphaDelta < 0) {
				alphaDelta = -alphaDelta;
			}
		}
	}

	/**
	 * The order matters: color and delta must be set before the target so that the sign check
	 * compares against the new values.
	 */
	public void setColorSequence(int r0, int g0, int b0, int r1, int g1, int b1, int dr, int dg, int db) {
		setColor(r0, g0, b0);
		setColorDelta(dr, dg, db);
		setTargetColor(r1, g1, b1);
	}

	public void setColorSequenceWithAlpha(int r0, int g0, int b0, int a0, int r1, int g1, int b1, int a1, int dr, int dg, int db, int da) {
		setColorWithAlpha(r0, g0, b0, a0);
		setColorDeltaWithAlpha(dr, dg, db, da);
		setTargetColorWithAlpha(r1, g1, b1, a1);
	}
	
	public void setShadow(boolean isShadow) {
		shadowed = isShadow;
	}
	
	/**
	 * Stores the color as ARGB; passing opaque white brings back the derived shadow.
	 */
	public void setShadowColor(RgbColor col) {
		shadowColor= col.toArgb();
	}

}
