/*
 * Builds a small grey, centred label control with white 16-point text, used as the skip button in
 * the ending scene.
 */
package app.endscene;

import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.RgbColor;

public class LabelButton extends GameActor {
  public LabelButton(String label) {
    super(label, 0, 0, false, new FontSpec(16));
    setSize(24, 12);
    setBackgroundColor(RgbColor.GRAY);
    setTextColor(RgbColor.WHITE);
    setCentered(true);
  }

}
