/*
 * Owns one BillingClient. The constructor registers each sku with a title and description. Every
 * other call runs one client call and hands its returned result directly to readyListener, the
 * purchase listener or the given callback.
 */
package jp.ne.valrevex.util.andr_applet;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.List;

import billing.AcknowledgeCallback;
import billing.ConsumeCallback;
import billing.ProductQueryCallback;
import billing.PurchaseUpdateListener;

/**
 * Runs the billing client for the store: the connection, the product list, purchases and their
 * acknowledgement and consumption. Results go to the callbacks and the purchase listener.
 */
public class BillingHelper {
	private final BillingClient client = new BillingClient();
	private final ReadyListener readyListener;
	private PurchaseUpdateListener listener;

	public BillingHelper(Activity activity, ReadyListener readyListener, PurchaseUpdateListener listener,
			String[] skus, String[] titles, String[] descriptions) {
		this.readyListener = readyListener;
		this.listener = listener;
		// Without titles or descriptions the product id stands for the title.
		for (int i = 0; i < skus.length; i++) {
			// Index i is read from all three arrays, so a non-null titles or descriptions shorter
			// than skus throws ArrayIndexOutOfBoundsException; e.g. two skus and one title fail at
			// i = 1.
			client.addProduct(skus[i], titles == null ? skus[i] : titles[i],
					descriptions == null ? "" : descriptions[i], "");
		}
	}

	/** A store built again (the title scene is made anew) takes over the purchase answers. */
	public void setListener(PurchaseUpdateListener listener) {
		this.listener = listener;
	}

	public void connect() {
		// readyListener hears only when b() of the connect result is 0; otherwise nothing is
		// reported.
		if (client.connect().b() == 0) {
			readyListener.onReady();
		}
	}

	public boolean isReady() {
		return client.isReady();
	}

	/** Hands the purchases already owned to the purchase listener, so unfinished ones complete. */
	public void end() {
		if (client.isReady()) {
			List<Purchase> owned = new ArrayList<>();
			// Arguments are evaluated left to right, so owned reaches the listener only after
			// queryPurchases has received it; when the client is not ready, nothing happens.
			listener.onPurchasesUpdated(client.queryPurchases(owned), owned);
		}
	}

	public void queryPurchases(ProductQueryCallback callback, List<String> skus) {
		List<f_2> list = new ArrayList<>();
		callback.onProductsQueried(client.queryProducts(skus, list), list);
	}

	public void purchase(String sku) {
		List<Purchase> bought = new ArrayList<>();
		d_2 result = client.launchPurchase(sku, bought);
		// The listener gets the bought list only when b() is 0, and null otherwise, so it must
		// accept a null list.
		listener.onPurchasesUpdated(result, result.b() == 0 ? bought : null);
	}

	public void acknowledge(Purchase purchase, AcknowledgeCallback callback) {
		callback.onAcknowledged(client.acknowledge(purchase.d()));
	}

	public void consume(String token, ConsumeCallback callback) {
		callback.onConsumed(client.consume(token), token);
	}
}
