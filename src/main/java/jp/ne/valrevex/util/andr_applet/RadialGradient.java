/*
 * Builds a radial gradient into GradientFill's shader, so it can be used anywhere a GradientFill
 * is accepted.
 */
package jp.ne.valrevex.util.andr_applet;

import android.graphics.Shader;

/**
 * A radial colour gradient from the centre colour to the edge colour at radius.
 */
public class RadialGradient extends GradientFill {
	public RadialGradient(float cx, float cy, float radius, RgbColor center, RgbColor edge) {
		// The full class name is needed because this class has the same simple name as the Android
		// shader it builds.
		super(new android.graphics.RadialGradient(cx, cy, radius, center.getRgb(), edge.getRgb(), Shader.TileMode.CLAMP));
	}
}
