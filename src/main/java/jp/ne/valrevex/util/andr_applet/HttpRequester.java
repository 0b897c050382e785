/*
 * Sends HTTP requests to a target given per call or stored by setUrl, and maps numeric error codes
 * to localized strings from the application's resources. Both sendRequest and sendPost write a
 * body and read the whole response but keep only its last line. Each passes that line, or null, to
 * the stored listener and returns it. requestGet, postParams and postAsync rely on setUrl having
 * filled host, protocol, port and path beforehand.
 */
package jp.ne.valrevex.util.andr_applet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import logging.Logger;

/**
 * HTTPリクエストを処理するためのクラス
 */
public class HttpRequester
{

	/**
	 * Receives each request's outcome when set; only executeAsync assigns it.
	 */
	private StringCallback listener;
	private String host;
	/**
	 * Stays -1 when the URL given to setUrl names no port, which the URL constructor then treats
	 * as the protocol's default port.
	 */
	private String protocol;
	private int port;
	private String path;

	/**
	 * Charsets for reading the response and writing the sendRequest body; null falls back to the
	 * platform default charset.
	 */
	private String inputEncoding = "UTF-8";
	private String outputEncoding = "UTF-8";

	/**
	 * A code without a case, such as 1 or -11, gives an empty string instead of a resource lookup.
	 */
	public static String getLocalizedText(int errorCode) {
		ResourceStrings resStrings = AppContext.getResourceStrings();
		switch (errorCode) {
		case -1:
			return resStrings.getString(MessageKeys.TEXT_N1);
		case -2:
			return resStrings.getString(MessageKeys.TEXT_N2);
		case -3:
			return resStrings.getString(MessageKeys.TEXT_N3);
		case -4:
			return resStrings.getString(MessageKeys.TEXT_N4);
		case -5:
			return resStrings.getString(MessageKeys.TEXT_N5);
		case -6:
			return resStrings.getString(MessageKeys.TEXT_N6);
		case -7:
			return resStrings.getString(MessageKeys.TEXT_N7);
		case -8:
			return resStrings.getString(MessageKeys.TEXT_N8);
		case -9:
			return resStrings.getString(MessageKeys.TEXT_N9);
		case -10:
			return resStrings.getString(MessageKeys.TEXT_N10);
		case -50:
			return resStrings.getString(MessageKeys.TEXT_N50);
		case -51:
			return resStrings.getString(MessageKeys.TEXT_N51);
		case -52:
			return resStrings.getString(MessageKeys.TEXT_N52);
		case -53:
			return resStrings.getString(MessageKeys.TEXT_N53);
		case -54:
			return resStrings.getString(MessageKeys.TEXT_N54);
		case -55:
			return resStrings.getString(MessageKeys.TEXT_N55);
		case -80:
			return resStrings.getString(MessageKeys.TEXT_N80);
		case -81:
			return resStrings.getString(MessageKeys.TEXT_N81);
		case -82:
			return resStrings.getString(MessageKeys.TEXT_N82);
		case -83:
			return resStrings.getString(MessageKeys.TEXT_N83);
		case -98:
			return resStrings.getString(MessageKeys.TEXT_N98);
		case -99:
			return resStrings.getString(MessageKeys.TEXT_N99);
		case 0:
			return resStrings.getString(MessageKeys.TEXT_0);
		default:
			return "";
		}
	}

	/**
	 * Covers the same codes as getLocalizedText but looks up the matching description keys;
	 * unknown codes also give an empty string.
	 */
	public static String getLocalizedDescription(int errorCode) {
		ResourceStrings resStrings = AppContext.getResourceStrings();
		switch (errorCode) {
		case -1:
			return resStrings.getString(MessageKeys.DESC_N1);
		case -2:
			return resStrings.getString(MessageKeys.DESC_N2);
		case -3:
			return resStrings.getString(MessageKeys.DESC_N3);
		case -4:
			return resStrings.getString(MessageKeys.DESC_N4);
		case -5:
			return resStrings.getString(MessageKeys.DESC_N5);
		case -6:
			return resStrings.getString(MessageKeys.DESC_N6);
		case -7:
			return resStrings.getString(MessageKeys.DESC_N7);
		case -8:
			return resStrings.getString(MessageKeys.DESC_N8);
		case -9:
			return resStrings.getString(MessageKeys.DESC_N9);
		case -10:
			return resStrings.getString(MessageKeys.DESC_N10);
		case -50:
			return resStrings.getString(MessageKeys.DESC_N50);
		case -51:
			return resStrings.getString(MessageKeys.DESC_N51);
		case -52:
			return resStrings.getString(MessageKeys.DESC_N52);
		case -53:
			return resStrings.getString(MessageKeys.DESC_N53);
		case -54:
			return resStrings.getString(MessageKeys.DESC_N54);
		case -55:
			return resStrings.getString(MessageKeys.DESC_N55);
		case -80:
			return resStrings.getString(MessageKeys.DESC_N80);
		case -81:
			return resStrings.getString(MessageKeys.DESC_N81);
		case -82:
			return resStrings.getString(MessageKeys.DESC_N82);
		case -83:
			return resStrings.getString(MessageKeys.DESC_N83);
		case -98:
			return resStrings.getString(MessageKeys.DESC_N98);
		case -99:
			return resStrings.getString(MessageKeys.DESC_N99);
		case 0:
			return resStrings.getString(MessageKeys.DESC_0);
		default:
			return "";
		}
	}

	/**
	 * With no target stored by setUrl, host, protocol and path are null, so building the URL fails
	 * inside the try block, the listener gets null and the call returns null.
	 */
	public String requestGet(String params) {
		return sendRequest(host, protocol, port, path, params);
	}

	/**
	 * params is written verbatim as a text/plain body. Because output is enabled and no method is
	 * set, HttpURLConnection sends it as a POST.
	 */
	public String sendRequest(String host, String protocol, int port, String path,
			String params) {
		URL url;
		URLConnection con;
		PrintWriter out = null;
		BufferedReader in = null;
		String result = null;
		String line;

		try {
			url = new URL(protocol, host, port, path);
			if (protocol.startsWith("https")) {
				con = (HttpsURLConnection) url.openConnection();
			} else {
				con = (HttpURLConnection) url.openConnection();
			}
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-type", "text/plain");

			if (outputEncoding == null) {
				out = new PrintWriter(con.getOutputStream());
			} else {
				out = new PrintWriter(new OutputStreamWriter(con.getOutputStream(),
						outputEncoding));
			}
			// Closing and nulling the writer before reading keeps the finally block from closing
			// it a second time.
			out.print(params);
			out.flush();
			out.close();
			out = null;

			if (inputEncoding == null) {
				in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			} else {
				in = new BufferedReader(new InputStreamReader(con.getInputStream(),
						inputEncoding));
			}

			// a read failure keeps the last line read so far
			line = null;
			try {
				// Each line overwrites result, so a response of "OK" then "42" returns "42", and
				// an empty response returns null.
				while ((line = in.readLine()) != null) {
					result = line;
				}
				in.close();
				in = null;
			} catch (Exception readEx) {
				Logger.error("Error occurred while connecting URL and read lines.");
			}

			// The listener gets exactly the value that is returned, including null when nothing
			// was read.
			if (listener != null) {
				listener.onResult(result);
			}

			return result;
		} catch (Exception e) {
			// Any failure before reading, such as a malformed URL or an unreachable host, reports
			// null to the listener and falls through to return null.
			Logger.error("Error occurred while connecting URL.");
			if (listener != null) {
				listener.onResult(null);
			}
		} finally {
			// Only streams that the try block did not already close and null are still non-null
			// here.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				out.close();
			}
		}		
		return null;
	}

	public String sendPost(String host, String protocol, int port, String path,
			FormParams formParams) {
		URL url;
		HttpURLConnection urlConnection = null;
		OutputStream out = null;
		BufferedReader in = null;
		String result = null;
		String line = null;
		try {
			//パラメータの作成
			StringBuffer body = new StringBuffer();
			// Keys are appended as given, while values are URL-encoded as UTF-8, so keys a and b
			// with values "x y" and "1" give a=x+y&b=1. A value that is not a String makes the
			// cast throw, and the whole call returns null.
			Object[] keys = formParams.keys();
			for (int i = 0; i < keys.length; i++) {
				if (i != 0) {
					body.append("&");
				}
				body.append(keys[i]);
				body.append("=");
				body.append(URLEncoder.encode((String) formParams.get(keys[i].toString()),"UTF-8"));
			}
			url = new URL(protocol, host, port, path);
			if (protocol.startsWith("https")) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			
			out = urlConnection.getOutputStream();
			// getBytes without a charset encodes the body in the platform default charset.
			out.write(body.toString().getBytes());
			
			if (inputEncoding == null) {
				in = new BufferedReader(new InputStreamReader(urlConnection
						.getInputStream()));
			} else {
				in = new BufferedReader(new InputStreamReader(urlConnection
						.getInputStream(), inputEncoding));
			}
			
			// a read failure keeps the last line read so far
			try {
				while ((line = in.readLine()) != null) {
					result = line;
				}
				in.close();
				in = null;
			} catch (Exception readEx) {
				Logger.error("Error occurred while connecting URL (post) and read lines.");
			}
			
			if (listener != null) {
				listener.onResult(result);
			}
			return result;
		} catch (Exception ex) {
			// Also reached when formParams is null, because keys() is called inside the try block.
			Logger.error("Error occurred while connecting URL (post).");
			if (listener != null) {
				listener.onResult(null);
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			// The output stream is not closed on the success path, so this block is where it
			// always gets closed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}			
		}
		return null;
	}

	public String postParams(FormParams formParams) {
		return sendPost(host, protocol, port, path, formParams);
	}

	/**
	 * Runs the post on a RequestTask, which gets its parameters from its constructor rather than
	 * from execute. The listener stays stored afterwards and also receives the results of later
	 * synchronous calls, each delivered on the main looper.
	 */
	public void executeAsync(String host, String protocol, int port, String path,
			FormParams formParams, StringCallback listener) {
		// The shared listener field is replaced before the task starts, so another call still
		// running reports to the new listener when it finishes.
		this.listener = RequestTask.onMainLooper(listener);
		new RequestTask(this, formParams).execute();
	}

	/**
	 * Uses the target stored by setUrl, not per-call values.
	 */
	public void postAsync(FormParams formParams, StringCallback listener) {
		executeAsync(host, protocol, port, path, formParams, listener);
	}

	public void setOutputEncoding(String encoding) {
		outputEncoding = encoding;
	}

	/**
	 * Splits the URL into the fields used by requestGet, postParams and postAsync; an empty path,
	 * as in a URL with only a host, becomes "/". A malformed string prints the stack trace before
	 * any field is assigned, so all four keep their earlier values.
	 */
	public void setUrl(String urlStr) {
		try {
			URL url = new URL(urlStr);
			host = url.getHost();
			protocol = url.getProtocol();
			port = url.getPort();
			path = url.getPath();
			if (!path.startsWith("/")) {
				path = "/" + path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
