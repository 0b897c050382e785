package com.android.billingclient.api;

/** Stand-in for the Play billing library's product details: id, title, description and price. */
public class f_2 {
	private final String id;
	private final String title;
	private final String description;
	private final Offer offer;

	public f_2(String id, String title, String description, String price) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.offer = new Offer(price);
	}

	public String a() {
		return description;
	}

	public Offer b() {
		return offer;
	}

	public String c() {
		return id;
	}

	public String f() {
		return title;
	}

	/** The one-time purchase offer: its formatted price. */
	public static class Offer {
		private final String price;

		Offer(String price) {
			this.price = price;
		}

		public String a() {
			return price;
		}
	}
}
