package com.android.billingclient.api;

/**
 * Stand-in for the Play billing library's call result (the library is not on Maven Central):
 * a response code (0 OK, 1 user canceled, 4 item unavailable, 7 already owned, 8 not owned,
 * -1 disconnected) and a message.
 */
public class d_2 {
	private final int code;
	private final String message;

	public d_2(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public String a() {
		return message;
	}

	public int b() {
		return code;
	}
}
