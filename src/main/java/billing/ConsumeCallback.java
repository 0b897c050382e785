/*
 * Callback that BillingHelper.consume calls with the client's result and the same token.
 */
package billing;

import com.android.billingclient.api.d_2;

public interface ConsumeCallback {
	void onConsumed(d_2 result, String token);
}
