/*
 * Wall-clock milliseconds from System.currentTimeMillis, which can jump if the clock is set.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * 時計。現在時刻をミリ秒で返す。
 */
public class Clock {
	public long now() {
		return System.currentTimeMillis();
	}
}
