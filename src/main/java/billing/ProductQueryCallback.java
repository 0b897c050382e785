/*
 * Callback that BillingHelper.queryPurchases calls with the result and the list it gave the
 * client.
 */
package billing;

import java.util.List;

import com.android.billingclient.api.d_2;

public interface ProductQueryCallback {
	void onProductsQueried(d_2 result, List products);
}
