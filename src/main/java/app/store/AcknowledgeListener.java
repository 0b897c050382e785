/*
 * Acknowledges one purchase for a StoreScene and acts on the result. When result.b() is 0, it
 * matches the purchase's ids against scene.skus. Consumable items are then passed to
 * ConsumeListener, and other items are applied at once. The other result values switch the scene
 * to a plain, already-bought or error state, setting scene.message where onDraw shows it.
 */
package app.store;

import com.android.billingclient.api.Purchase;

import billing.AcknowledgeCallback;

import java.util.List;

import jp.ne.valrevex.util.andr_applet.AppContext;
import logging.Logger;

class AcknowledgeListener implements AcknowledgeCallback {
	final StoreScene scene;
	final Purchase purchase;

	AcknowledgeListener(StoreScene scene, Purchase purchase) {
		this.scene = scene;
		this.purchase = purchase;
	}

	@Override
	public void onAcknowledged(com.android.billingclient.api.d_2 result) {
		// On 0, nothing happens when scene.consumables is null, so even non-consumable purchases
		// are applied only if that array was supplied.
		if (result.b() == 0) {
			if (scene.consumables != null) {
				// Each sku found among the purchase's b() ids is handled; the break ends only the
				// scan of ids for that sku.
				for (int i = scene.skus.length - 1; 0 <= i; i--) {
					for (String s : (List<String>) purchase.b()) {
						if (s.equals(scene.skus[i])) {
							if (scene.consumables[i]) {
								// A consumable is applied only after ConsumeListener sees the
								// consume call succeed, so a failed consume leaves the sku
								// unrecorded.
								scene.billing.consume(purchase.d(), new ConsumeListener(this));
							} else {
								scene.applyPurchase(purchase);
								scene.changeState(3);
							}
							break;
						}
					}
				}
			}
		} else if (result.b() == 1) {
			scene.changeState(1);
		} else if (result.b() == 7) {
			scene.message = AppContext.resources().getString("iap_already_bought");
			scene.changeState(5);
		} else {
			// The logged and shown text both carry the raw result values for diagnosis.
			Logger.log("acknowledgePurchase: " + result.b() + ": " + result.a());
			scene.message = AppContext.resources().getString("ERROR_CONNECTION")
					+ "\n(Error code: " + result.b() + ", error message: " + result.a() + ")";
			scene.changeState(4);
		}
	}
}
