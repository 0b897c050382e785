/*
 * Listener that BillingHelper calls after purchase and end; purchases is null when the purchase
 * result's b() is not 0.
 */
package billing;

import java.util.List;

import com.android.billingclient.api.d_2;

public interface PurchaseUpdateListener {
	void onPurchasesUpdated(d_2 result, List purchases);
}
