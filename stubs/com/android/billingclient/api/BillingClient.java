package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play billing library's client (the library is not on Maven Central). It keeps
 * the catalogue the app registers and the purchases made, in memory. No payment happens here: a
 * purchase is answered 3 (billing unavailable) unless a test sets another answer with
 * setPurchaseResponse.
 */
public class BillingClient {
	private static int purchaseResponse = 3;
	private final Map<String, f_2> catalogue = new LinkedHashMap<>();
	private final List<Purchase> owned = new ArrayList<>();
	private boolean connected;
	private int tokens;

	public static void setPurchaseResponse(int code) {
		purchaseResponse = code;
	}

	public void addProduct(String id, String title, String description, String price) {
		catalogue.put(id, new f_2(id, title, description, price));
	}

	public d_2 connect() {
		connected = true;
		return new d_2(0, "");
	}

	public boolean isReady() {
		return connected;
	}

	public d_2 queryProducts(List<String> ids, List<f_2> out) {
		if (!connected) {
			return new d_2(-1, "not connected");
		}
		for (String id : ids) {
			if (catalogue.containsKey(id)) {
				out.add(catalogue.get(id));
			}
		}
		return new d_2(0, "");
	}

	public d_2 queryPurchases(List<Purchase> out) {
		if (!connected) {
			return new d_2(-1, "not connected");
		}
		out.addAll(owned);
		return new d_2(0, "");
	}

	public d_2 launchPurchase(String id, List<Purchase> out) {
		if (!connected) {
			return new d_2(-1, "not connected");
		} else if (!catalogue.containsKey(id)) {
			return new d_2(4, "item unavailable");
		} else if (purchaseResponse != 0) {
			return new d_2(purchaseResponse, "not paid: no payment service here");
		}
		for (Purchase p : owned) {
			if (p.b().contains(id)) {
				return new d_2(7, "already owned");
			}
		}
		// Tokens are the product id plus a per-client counter (the first buy of "a" gets "a.1"),
		// unlike Play's opaque tokens.
		Purchase p = new Purchase(id, id + "." + (++tokens));
		owned.add(p);
		out.add(p);
		return new d_2(0, "");
	}

	/**
	 * This only checks that the token is owned; unlike Play billing, no acknowledged flag is kept
	 * on the purchase.
	 */
	public d_2 acknowledge(String token) {
		return find(token) == null ? new d_2(8, "not owned") : new d_2(0, "");
	}

	public d_2 consume(String token) {
		Purchase p = find(token);
		if (p == null) {
			return new d_2(8, "not owned");
		}
		owned.remove(p);
		return new d_2(0, "");
	}

	private Purchase find(String token) {
		for (Purchase p : owned) {
			if (p.d().equals(token)) {
				return p;
			}
		}
		return null;
	}
}
