/*
 * Finishes the consume step that AcknowledgeListener starts for consumable items, using the
 * parent's scene and purchase. A result.b() of 0 applies the purchase and switches to state 3. The
 * other values lead to the same states and messages as the acknowledge step.
 */
package app.store;

import billing.ConsumeCallback;

import jp.ne.valrevex.util.andr_applet.AppContext;
import logging.Logger;

class ConsumeListener implements ConsumeCallback {
	final AcknowledgeListener parent;

	ConsumeListener(AcknowledgeListener parent) {
		this.parent = parent;
	}

	@Override
	public void onConsumed(com.android.billingclient.api.d_2 result, String token) {
		if (result.b() == 0) {
			parent.scene.applyPurchase(parent.purchase);
			parent.scene.changeState(3);
		} else if (result.b() == 1) {
			parent.scene.changeState(1);
		} else if (result.b() == 7) {
			parent.scene.message = AppContext.resources().getString("iap_already_bought");
			parent.scene.changeState(5);
		} else {
			// The error text appends both result values after a line break, which onDraw splits
			// onto its own line.
			Logger.log("consumePurchase: " + result.b() + ": " + result.a());
			parent.scene.message = AppContext.resources().getString("ERROR_CONNECTION")
					+ "\n(Error code: " + result.b() + ", error message: " + result.a() + ")";
			parent.scene.changeState(4);
		}
	}
}
