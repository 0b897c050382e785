/*
 * Framed, centred label actor. The text constructors hand GameActor the text, a position of (-100,
 * -100) and a font (FontSpec(18) by default), then apply 16×8 padding and the base and label
 * colours. The frame constructor only sets framing and centring.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.RgbColor;

public class TextLabel extends GameActor {
    private static final FontSpec DEFAULT_FONT = new FontSpec(18);

    public TextLabel(String text) {
        this(text, DEFAULT_FONT);
    }

    public TextLabel(String text, FontSpec font) {
        super(text, -100, -100, true, font);
        setPadding(16, 8);
        setFramed(true);
        setBackgroundColor(RgbColor.BASE_COLOR);
        setForegroundColor(RgbColor.LABEL_COLOR);
        setCentered(true);
    }

    public TextLabel(AnimationFrame frame) {
        super(frame);
        setFramed(true);
        setCentered(true);
    }
}
