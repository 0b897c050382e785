/*
 * Objects placed by their centre; layoutRow adds up their widths and gaps, then sets each centre
 * in turn from left to right.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * 画面上に配置できるオブジェクト。位置は中心座標。
 */
public interface GameObject {
	void setVisible(boolean b);

	int getWidth();

	void setPosition(int x, int y);

	/** Lays the objects out in a row centred on centerX, gap pixels apart. */
	static void layoutRow(int centerX, int y, int gap, GameObject... objects) {
		int total = gap * (objects.length - 1);
		for (GameObject o : objects) {
			total += o.getWidth();
		}
		// Widths 40 and 60, gap 10 and centerX 100 give total 110, start 45, and centres 65 and
		// 125.
		int x = centerX - total / 2;
		for (GameObject o : objects) {
			o.setPosition(x + o.getWidth() / 2, y);
			x += o.getWidth() + gap;
		}
	}
}
