/*
 * Single-method callback that BillingHelper.acknowledge calls with the client's result.
 */
package billing;

import com.android.billingclient.api.d_2;

public interface AcknowledgeCallback {
	void onAcknowledged(d_2 result);
}
