/*
 * A callback with one no-argument method, called when setup has finished.
 */
package jp.ne.valrevex.util.andr_applet;

/** Told once the billing connection is set up. */
public interface ReadyListener {
	void onReady();
}
