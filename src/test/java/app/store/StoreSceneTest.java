/*
 * Opens the donation store from the title screen of a full MainActivity and checks the
 * StoreScene's states and messages. Time passes by idling the main looper in 34 ms frames, and
 * touches go to the window's decor view at screen pixels of the 890 by 500 landscape layout.
 * Private fields are read by reflection. BillingClient.setPurchaseResponse sets the answer that
 * the next purchase gets; the @After method puts it back to 3, so a paid answer set in one test
 * does not carry into the next.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.lang.reflect.Field;
import java.time.Duration;

import jp.ne.valrevex.android.game.zoo_survivor.MainActivity;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.GameObjectList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** G13: the donation store run through the title screen and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w890dp-h500dp-land-mdpi")
public class StoreSceneTest {
	private View root;
	private StoreScene store;

	@Before
	public void openStore() throws Exception {
		// Setting up the activity starts the game on the main looper; 400 frames pass before the
		// title's store button at (546, 430) is tapped.
		root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		frames(400);
		tap(546, 430);
		frames(3);
		// The store is reached by reflection through the game's tutorialOverlay field and then its
		// donationView field.
		store = (StoreScene) field(field(AppContext.getGame(), "tutorialOverlay"), "donationView");
	}

	/**
	 * Only the runtime class's own declared fields are searched, so a field inherited from a
	 * superclass is not found here.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@After
	public void unpaid() {
		BillingClient.setPurchaseResponse(3);
	}

	private void frames(int n) {
		// Each frame counts as 34 ms, all idled at once: 400 frames advance the clock by 13,600 ms
		// in one call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34L * n));
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		root.dispatchTouchEvent(e);
		// The event goes back to the pool once dispatch is done.
		e.recycle();
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void storeListsBuysUnpaidScrollsInformsAndGoesBack() throws Exception {
		assertTrue(store.active);
		assertEquals(1, store.state);
		assertEquals(6, ((GameObjectList) field(store, "itemViews")).size());
		// With response 3, the first tier leads to state 4 with the error code in its message; a
		// tap at (400, 200) returns to state 1.
		tap(72, 120);
		frames(1);
		assertEquals(4, store.state);
		assertTrue(store.message, store.message.contains("Error code: 3"));
		tap(400, 200);
		frames(2);
		assertEquals(1, store.state);
		// Dragging from y 300 up to y 150 scrolls the list by exactly those 150 pixels.
		touch(MotionEvent.ACTION_DOWN, 400, 300);
		touch(MotionEvent.ACTION_MOVE, 400, 150);
		touch(MotionEvent.ACTION_UP, 400, 150);
		frames(1);
		assertEquals(150, field(store, "scrollOffset"));
		// The button at (188, 45) leads to state 6 and (445, 440) back to the list; from the list,
		// (445, 430) closes the store.
		tap(188, 45);
		frames(1);
		assertEquals(6, store.state);
		tap(445, 440);
		frames(1);
		assertEquals(1, store.state);
		assertTrue(store.active);
		tap(445, 430);
		frames(1);
		assertFalse(store.active);
	}

	@Test
	public void purchaseAnswersGiveTheirStateAndMessage() {
		// Answers go straight to onPurchasesUpdated with no purchase list. Answer 1 returns to
		// state 1, 7 gives state 5 with its message, and 6 gives state 4 with the code and text
		// built into the message.
		store.onPurchasesUpdated(new d_2(1, "canceled"), null);
		assertEquals(1, store.state);
		store.onPurchasesUpdated(new d_2(7, "owned"), null);
		assertEquals(5, store.state);
		assertEquals("Already bought.", store.message);
		store.onPurchasesUpdated(new d_2(6, "broken"), null);
		assertEquals(4, store.state);
		assertEquals("Connection error\n(Error code: 6, error message: broken)", store.message);
		// Paid: acknowledged, then consumed (every tier is consumable), so it can be bought again.
		BillingClient.setPurchaseResponse(0);
		for (int i = 0; i < 2; i++) {
			// purchase answers before it returns, so the state and message can be asserted right
			// after the call.
			store.billing.purchase(store.skus[0]);
			assertEquals(3, store.state);
			assertEquals("Thank you!", store.message);
		}
	}

	@Test
	public void notConsumableStaysOwnedUntilRestoredAndConsumed() {
		// The real consumable flags are kept aside while an all-false array of six makes every
		// tier non-consumable.
		boolean[] consumables = store.consumables;
		store.consumables = new boolean[6];
		BillingClient.setPurchaseResponse(0);
		store.billing.purchase(store.skus[1]);
		assertEquals(3, store.state);
		store.billing.purchase(store.skus[1]);
		// Buying the same non-consumable tier again is answered with state 5, the state that pairs
		// with "Already bought.".
		assertEquals(5, store.state);
		// As the store opens, owned purchases come back and a consumable one is consumed.
		store.consumables = consumables;
		// Here billing.end() is the call after which the owned tier comes back and, with the flags
		// restored, is consumed, giving state 3.
		store.billing.end();
		assertEquals(3, store.state);
		store.billing.purchase(store.skus[1]);
		assertEquals(3, store.state);
	}

	@Test
	public void acknowledgeAndConsumeFailuresGiveTheirStateAndMessage() {
		// A purchase built by hand with token t, never made through the client.
		Purchase p = new Purchase(store.skus[0], "t");
		// The consume listener wraps the acknowledge listener, and both change the same store.
		AcknowledgeListener ack = new AcknowledgeListener(store, p);
		ConsumeListener consume = new ConsumeListener(ack);
		// Both listeners map results the same way: 7 gives state 5, 1 gives state 1, and 8 or 5
		// gives state 4 with the code and text in the message.
		ack.onAcknowledged(new d_2(7, ""));
		assertEquals(5, store.state);
		ack.onAcknowledged(new d_2(1, ""));
		assertEquals(1, store.state);
		ack.onAcknowledged(new d_2(8, "not owned"));
		assertEquals(4, store.state);
		assertEquals("Connection error\n(Error code: 8, error message: not owned)", store.message);
		consume.onConsumed(new d_2(7, ""), "t");
		assertEquals(5, store.state);
		consume.onConsumed(new d_2(1, ""), "t");
		assertEquals(1, store.state);
		consume.onConsumed(new d_2(5, "dev"), "t");
		assertEquals(4, store.state);
		assertEquals("Connection error\n(Error code: 5, error message: dev)", store.message);
		// A purchase the client never made is not acknowledged.
		store.billing.acknowledge(p, ack);
		// The message moves from code 5 to code 8, so this call failed on its own rather than
		// leaving the earlier state in place.
		assertEquals(4, store.state);
		assertTrue(store.message.contains("Error code: 8"));
	}
}
