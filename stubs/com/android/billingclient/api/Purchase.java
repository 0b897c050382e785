package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Play billing library's purchase: the products bought and the purchase token. */
public class Purchase {
	private final List<String> products;
	private final String token;

	/**
	 * Built from one product and a token, not from Play's purchase JSON and signature.
	 */
	public Purchase(String product, String token) {
		this.products = Collections.singletonList(product);
		this.token = token;
	}

	public List<String> b() {
		return products;
	}

	public String d() {
		return token;
	}
}
