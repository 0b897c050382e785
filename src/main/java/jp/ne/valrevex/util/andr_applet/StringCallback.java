/*
 * A single-method callback that receives the text outcome of a request.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * Receives the result of a request: the response text, or null when it failed.
 */
public interface StringCallback {
	void onResult(String result);
}
