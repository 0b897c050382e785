/*
 * Wraps an Android Shader so drawing code can take any gradient as one object. The public
 * constructor builds a linear gradient from two RgbColor values, and subclasses pass their own
 * shader through the protected constructor.
 */
package jp.ne.valrevex.util.andr_applet;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * A linear colour gradient from (x1, y1) to (x2, y2), for DrawTarget.setGradient.
 */
public class GradientFill {
	private final Shader shader;

	protected GradientFill(Shader shader) {
		this.shader = shader;
	}

	public GradientFill(float x1, float y1, RgbColor c1, float x2, float y2, RgbColor c2) {
		// CLAMP carries each end colour on past its point, so areas beyond either end are filled
		// flat.
		this(new LinearGradient(x1, y1, x2, y2, c1.getRgb(), c2.getRgb(), Shader.TileMode.CLAMP));
	}

	public Shader getShader() {
		return shader;
	}
}
