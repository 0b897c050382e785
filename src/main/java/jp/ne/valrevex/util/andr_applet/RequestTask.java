/*
 * Runs HttpRequester.postParams off the UI thread through AsyncTask and returns the response text.
 * The static helper wraps a StringCallback so that results are delivered on the main thread.
 */
package jp.ne.valrevex.util.andr_applet;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Sends a requester's form post on a background thread. No params (null) send an empty body.
 */
public class RequestTask extends AsyncTask<Uri.Builder, Void, String> {
	private final HttpRequester requester;
	private final FormParams params;

	public RequestTask(HttpRequester requester, FormParams params) {
		this.requester = requester;
		// Replacing null with an empty FormParams means postParams is never given null.
		this.params = params == null ? new FormParams() : params;
	}

	@Override
	protected String doInBackground(Uri.Builder... builders) {
		// The Uri.Builder arguments passed to execute are ignored; the requester alone decides
		// where the post goes.
		return requester.postParams(params);
	}

	/**
	 * Wraps a listener so that its result is delivered on the main looper.
	 */
	public static StringCallback onMainLooper(final StringCallback listener) {
		if (listener == null) {
			return null;
		}
		// The handler is tied to the main looper when onMainLooper is called, so the returned
		// wrapper can be called from any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		return new StringCallback() {
			@Override
			public void onResult(final String result) {
				handler.post(new Runnable() {
					public void run() {
						listener.onResult(result);
					}
				});
			}
		};
	}
}
