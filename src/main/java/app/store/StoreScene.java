/*
 * Scrollable in-app store screen. onCreate gets or creates the shared BillingHelper, onEnter
 * queries product details for skus, and onUpdate lays them out as PopupMenu rows once state 1 is
 * reached. Tapping a row's button calls billing.purchase; onPurchasesUpdated hands each purchase
 * to an AcknowledgeListener, which consumes or applies it and changes state. Integer states drive
 * drawing and input: 0 shows a connecting text, 1 the list, 2 the list dimmed, 3 to 5 a message,
 * and 6 the information page.
 */
package app.store;

import android.graphics.Typeface;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;

import billing.ProductQueryCallback;
import billing.PurchaseUpdateListener;

import java.util.ArrayList;
import java.util.List;

import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.BillingHelper;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.GameObjectList;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.ReadyListener;
import jp.ne.valrevex.util.andr_applet.ResourceStrings;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.TextWrapper;
import jp.ne.valrevex.util.andr_applet.game.TextLabel;
import logging.Logger;

public class StoreScene extends SoundOptions implements PurchaseUpdateListener{
	private static final int TOP_MARGIN = 80;
	private int listTop;
	protected int scrollBarWidth;
	private double lastY;
	
	private boolean scrolling;
	private boolean absoluteScroll;
	/**
	 * Value passed to every row's setOffset; onDrag keeps it between 0 and maxScroll.
	 */
	private int scrollOffset;
	private int totalHeight;
	private int listHeight;
	/**
	 * totalHeight minus listHeight plus 12, e.g. rows totalling 800 in a 590 list give 222; the
	 * scroll bar is drawn only when this is positive.
	 */
	private int maxScroll;
	
	private GameObjectList itemViews;
	private GameObjectList itemList;
	private GameObjectList restoreMessages;
	
	private String title;
	String message;
	/**
	 * While set, every touch is swallowed; any state change clears it.
	 */
	private boolean buying;
	private boolean purchased;
	private String itemName;
	private String sku;
	
	private TextLabel infoButton;
	private TextLabel backButton;
	BillingHelper billing;
	private String selectSound;
	/**
	 * Rows are matched to this array, and to buttonImages, consumables, purchasable and
	 * extraScenes, by position i.
	 */
	String[] skus;
	private int[] buttonImages;
	private String[] texts;
	private String[] descriptions;
	boolean[] consumables;	
	private GameActor[] extraScenes;
	private GameActor parentScene;
	private boolean compactLayout;
	private boolean[] purchasable;
	
	public StoreScene(String[] skus, int[] buttonImages, String[] texts, String[] descriptions, boolean[] consumables, boolean[] purchasable, GameActor parentScene) {
		this(skus, buttonImages, texts, descriptions, consumables, purchasable, parentScene, false);
	}
	
	public StoreScene(String[] skus, int[] buttonImages, String[] texts, String[] descriptions, boolean[] consumables, boolean[] purchasable, GameActor parentScene, boolean compactLayout) {
		this (skus, buttonImages, texts, descriptions, consumables, purchasable, null, parentScene, compactLayout);
	}

	/**
	 * All constructors end here; the arrays are stored as given, not copied, and initialize() runs
	 * only after every field is assigned.
	 */
	public StoreScene(String[] skus, int[] buttonImages, String[] texts, String[] descriptions, boolean[] consumables, boolean[] purchasable, GameActor[] extraScenes,  GameActor parentScene, boolean compactLayout) {
		this.skus = skus;
		this.buttonImages = buttonImages;
		this.texts = texts;
		this.descriptions = descriptions;
		this.consumables = consumables;
		this.purchasable = purchasable;
		this.extraScenes = extraScenes;
		this.parentScene = parentScene;
		this.compactLayout = compactLayout;
		this.selectSound = "select";
		initialize();
	}

	/**
	 * Rebuilds itemList from billing.queryPurchases. itemList is nulled and the rows cleared
	 * first, so layoutItems does nothing until a reply arrives. On success, products are added in
	 * skus order rather than reply order, and those whose c() matches no sku are dropped. For
	 * example, skus {a, b} with reply {b, a} gives itemList {a, b}.
	 */
	private void queryItems() {
		List<String> skuList = new ArrayList<>();
		for (int i = 0; i < skus.length; i++) {
			skuList.add(skus[i]);
		}
		itemList = null;
		itemViews.clear();
		billing.queryPurchases(new ProductQueryCallback() {
			@Override
			public void onProductsQueried(d_2 result, List products) {
				// A result of 1 returns to the list with itemList still null, so no rows are
				// built.
				if (result.b() == 1) {
					changeState(1);
				} else if (result.b() != 0) {
					message = AppContext.resources().getString("ERROR_CONNECTION");
					changeState(4);
				} else {
					itemList = new GameObjectList();
					for (int i = 0; i < skuList.size(); i++) {
						String sku = skuList.get(i);
						for(f_2 item: (List<f_2>) products) {
							if (item.c().equals(sku)) {
								itemList.add(item);
							}
						}
					}
					changeState(1);
				}
			}
		}, skuList);
	}
	
	/**
	 * Stacks one PopupMenu per itemList entry from listTop with no gaps. Each row is 100 pixels
	 * tall, or 160 when extraScenes has a scene at that index. Three plain rows start at 80, 180
	 * and 280, giving a totalHeight of 300.
	 */
	private void layoutItems() {
		if (itemList == null) {
			return;
		}
		FontSpec largeFont = new FontSpec(Typeface.BOLD, 16);
		FontSpec smallFont = new FontSpec(Typeface.BOLD, 12);
		int offset = listTop;
		totalHeight = 0;
		for (int i = 0; i < itemList.size(); i++) {
			f_2 item = (f_2) itemList.get(i);
			String title = item.f();
			// Cuts the title at its last "(" and also drops the character before it, so "Gold
			// (Game)" becomes "Gold".
			int index = title.lastIndexOf("(");
			if (index != -1) {
				title = title.substring(0, index - 1);
			}
			// The description wraps to width minus 190 and scrollBarWidth; with width 480 and a
			// bar of 60, that is 230 pixels.
			GameObjectList descriptions = TextWrapper.wrap(item.a(), width - 190 - scrollBarWidth, smallFont);
			PopupMenu itemView = new PopupMenu();
			itemView.setFonts(largeFont, smallFont);
			AnimationFrame animation = new AnimationFrame(buttonImages[i]);
			int h = (extraScenes != null && extraScenes[i] != null) ? 60 : 0;
			int height = 100 + h;
			itemView.setSize(width - 4, height);
			String price = item.b().a();
			itemView.setup(animation, title, price, descriptions, extraScenes == null ? null : extraScenes[i]);
			itemView.setPosition(0, offset);
			offset += height;
			totalHeight += height;
			itemViews.add(itemView);
		}
		maxScroll = totalHeight - listHeight + 12;
	}
	
	/**
	 * Finds the itemList entry whose c() equals one of the purchase's b() ids and sets itemName,
	 * sku and the result message. itemList must be non-null, so this only works after a successful
	 * query.
	 */
	final void applyPurchase(Purchase purchase) {
		for (int i = itemList.size() - 1; 0 <= i; i--) {
			f_2 item = (f_2) itemList.get(i);
			for (String s : (List<String>) purchase.b()) {
				if (item.c().equals(s)) {
					String name = item.f();
					// This cuts at the first "(", whereas layoutItems cuts at the last one.
					int index = name.indexOf("(");
					if (index != -1) {
						name = name.substring(0, index - 1);
					}
					itemName = name;
					sku = s;
					// Entries flagged in purchasable only get the thank-you text; the others also
					// have their sku recorded through app.setPurchase.
					if ((purchasable != null && purchasable[i])) {
						message = AppContext.resources().getString("thank_you");
					} else {
						message = AppContext.resources().getString("iap_bought").replace("$s", "\"" + itemName + "\"");
						app.setPurchase(sku);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * listHeight is height minus 210, or minus 260 in compact layout, so 800 gives 590. maxScroll
	 * is recomputed from it, and rows keep their heights but take the new width.
	 */
	@Override
	protected void onResize() {
		width = app.getBaseDrawWidth();
		height = app.getBaseDrawHeight();
		listHeight = height - (compactLayout ? 260 : 210);
		maxScroll = totalHeight - listHeight + 12;
		backButton.setCenter(width / 2, height - 60);
		infoButton.setLocation(compactLayout ? 20 : 120, backButton.getHeight() - (compactLayout ? 60 : 10));
		for (int i = itemViews.size() - 1; 0 <= i; i--) {
			PopupMenu itemView = (PopupMenu) itemViews.get(i);
			itemView.setSize(width - 4, itemView.getHeight());
		}
	}

	/**
	 * Resets the scroll and disables the rows. The first entry ends billing and queries again,
	 * while later entries keep the rows already built and return to state 1.
	 */
	@Override
	public void onEnter(boolean firstTime) {
		scrollOffset = 0;
		for (int i = itemViews.size() - 1; 0 <= i; i--) {
			((PopupMenu) itemViews.get(i)).setEnabled(false);
		}
		infoButton.setVisible(false);
		backButton.setVisible(false);
		if (firstTime) {
			billing.end();
			queryItems();
		} else {
			changeState(1);
		}
	}

	/**
	 * Ignored until billing is ready. On success, each purchase in the list is acknowledged
	 * separately, with its own AcknowledgeListener.
	 */
	@Override
	public void onPurchasesUpdated(d_2 result, List purchases) {
		if (!billing.isReady()) {
			return;
		}
		if (result.b() == 0 && purchases != null) {
			// if item is purchased
			for (Purchase purchase : (List<Purchase>) purchases) {
				billing.acknowledge(purchase, new AcknowledgeListener(this, purchase));
			}
		} else if (result.b() == 1) {
			changeState(1);
		} else if (result.b() == 7) {
			message = AppContext.resources().getString("iap_already_bought");
			changeState(5);
		} else {
			Logger.log("onPurchasesUpdated: " + result.b() + ": " + result.a());
			message = AppContext.resources().getString("ERROR_CONNECTION")
					+ "\n(Error code: " + result.b() + ", error message: " + result.a() + ")";
			changeState(4);
		}
	}

	/**
	 * Subclass hook: returning true makes a row tap show dont_need_to_buy instead of starting a
	 * purchase.
	 */
	protected boolean isAlreadyOwned(String sku) {
		return false;
	}
	
	public void endBilling() {
		if (billing != null) {
			billing.end();
		}
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Acts only while a touch that began on a row is held. When the touch began within
	 * scrollBarWidth of the right edge, the offset follows the finger: with listTop 80, listHeight
	 * 590 and maxScroll 300, y 375 gives 150. Elsewhere the offset moves by the change in y.
	 * Always returns false.
	 */
	@Override
	public boolean onDrag(double x, double y) {
		if (scrolling && itemViews.size() != 0) {
			double offset = lastY - y;
			lastY = y;
			if (absoluteScroll) {
				scrollOffset = MathUtil.round(maxScroll * (y - listTop) / listHeight);
			} else {
				scrollOffset += offset;
			}
			if (scrollOffset < 0) {
				scrollOffset = 0;
			} else if (maxScroll < scrollOffset) {
				scrollOffset = maxScroll;
			}
			for (int i = itemViews.size() - 1; 0 <= i; i--) {
				((PopupMenu) itemViews.get(i)).setOffset(0, scrollOffset);
			}
		}
		return false;
	}
	
	/**
	 * Touches are taken in this order: a pending purchase, message states, the back button, the
	 * info button, row buttons and row taps, and finally a touch inside a row, which starts
	 * scrolling.
	 */
	@Override
	public boolean onTouchDown(double x, double y, int id) {
		if (buying) {
			return true;
		} else if (state == 3 || state == 5 || state == 4) {
			// onUpdate leaves message states when timer equals 400, and 399 puts it just below
			// that value.
			timer = 399;
			return true;
		} else if (backButton.hit(x, y)) {
			changeState(1);
			AppContext.sound().playSound(selectSound);
			return true;
		} else if (infoButton.hit(x, y)) {
			changeState(6);
			AppContext.sound().playSound(selectSound);
			return true;			
		}
		
		for (int i = itemViews.size() - 1; 0 <= i; i--) {
			PopupMenu itemView = (PopupMenu) itemViews.get(i);
			if (itemView.hitsButton(x, y)) {
				// skus[i] is indexed by row, so this relies on itemList following skus order.
				if (isAlreadyOwned(skus[i])) {
					message = AppContext.resources().getString("dont_need_to_buy");
					changeState(5);
				} else {
					buying = true;
					lastY = y;
					billing.purchase(skus[i]);
				}
				return true;
			}
			if (itemView.handleTap(x, y)) {
				return true;
			}
		}
		for (int i = itemViews.size() - 1; 0 <= i; i--) {
			PopupMenu itemView = (PopupMenu) itemViews.get(i);
			if (itemView.containsPoint(x, y)) {
				scrolling = true;
				lastY = y;
				// Touches in the right-hand strip drag the thumb directly instead of moving by the
				// finger's change in y.
				absoluteScroll = (width - scrollBarWidth) < x ? true : false;
				return true;
			}
		}
		return false;
	}

	/**
	 * Unless the superclass takes the touch, this ends any scroll and releases every row's button
	 * and child.
	 */
	@Override
	public boolean onTouchUp(double x, double y, int id) {
		if (super.onTouchUp(x, y, id)) {
			return true;
		}
		absoluteScroll = false;
		scrolling = false;
		for (int i = itemViews.size() - 1; 0 <= i; i--) {
			PopupMenu itemView = (PopupMenu) itemViews.get(i);
			itemView.setButtonPressed(false);
			itemView.setChildEnabled(false);
		}
		return false;
	}

	/**
	 * Reuses the application-wide BillingHelper when one exists and only points its updates here.
	 * Otherwise it creates one with this scene as listener, registers it with AppContext and
	 * connects it.
	 */
	@Override
	protected void onCreate() {
		width = app.getBaseDrawWidth();
		height = app.getBaseDrawHeight();
		listTop = TOP_MARGIN;
		scrollBarWidth = 60;
		itemViews = new GameObjectList();
		
		ResourceStrings resources = AppContext.resources();
		restoreMessages = new GameObjectList();
		restoreMessages.add(resources.getText("error_iap"));
		restoreMessages.add(resources.getText("iap_restore_exp"));
		
		infoButton = new TextLabel(resources.getString("information"), parentScene.getLabelFont());
		addControl(infoButton);
		backButton = new TextLabel(resources.getString("back"), parentScene.getLabelFont());
		addControl(backButton);
		billing = AppContext.billing();
		if (billing == null) {
			ReadyListener listener = new ReadyListener() {
				@Override
				public void onReady() {
					if (billing != null) {
						billing.end();
					}
				}
			};
			billing = new BillingHelper(app.getActivity(), listener, this, skus, texts, descriptions);
			AppContext.setBilling(billing);
			billing.connect();
		} else {
			billing.setListener(this);
		}
	}

	/**
	 * Clears the screen, then draws by state. Every state other than 0 and 3 to 6, including 2,
	 * draws the title, the clipped row list and the scroll bar when maxScroll is positive.
	 */
	@Override
	protected void onDraw(DrawTarget g) {
		ResourceStrings resources = AppContext.resources();
		g.setColor(RgbColor.COLOR_BACKGROUND);
		g.fillRect(0, 0, width + 1, height + 1);
		g.setFont(new FontSpec(Typeface.BOLD, 28));
		g.setColor(new RgbColor(200, 200, 200));
		if (state == 0) {
			g.drawCenteredText(resources.getString("connecting"), width / 2, height / 2);
		} else if (state == 3 || state == 4 || state == 5) {
			FontSpec font = new FontSpec(Typeface.BOLD, 20);
			g.setFont(font);
			// Each "\n" part of message wraps to width minus 60, and lines stack 32 pixels apart
			// downward from the vertical center.
			String[] lines = message.split("\n");
			int ln = 0;
			for (int i = 0; i < lines.length; i++) {
				GameObjectList messages = TextWrapper.wrap(lines[i], width - 60, font);
				for (int j = 0; j < messages.size(); j++) {
					g.drawCenteredText((String) messages.get(j), width / 2, height / 2 + (ln * 32));
					ln++;
				}
			}
		} else if (state == 6) {
			g.drawCenteredText(resources.getString("information"), width / 2, 40);
			FontSpec font = new FontSpec(18);
			g.setFont(font);
			int offset = compactLayout ? 40 : 60;
			int wrapWidth = width - offset * 2;
			int line = 0;
			for (int restoreMessage = 0; restoreMessage < restoreMessages.size(); restoreMessage++) {
				GameObjectList messages = TextWrapper.wrap((String)restoreMessages.get(restoreMessage), wrapWidth, font);
				for (int j = 0; j < messages.size(); j++) {
					String message = (j == 0 ? "- " : "  ") + (String) messages.get(j);
					// Lines are 28 pixels apart, plus 18 per earlier message; the second message's
					// first line, after three lines, sits at 3*28+120+18 = 222.
					g.drawString(message, offset, line * 28 + 120 + restoreMessage * 18);
					line++;
				}
			}
		} else {
			if (title != null) {
				g.drawCenteredText(title, width / 2, 40);
			}
			g.drawRect(0, listTop - 2, width, listHeight + 4);
			g.clipRect(0, listTop, width, listHeight);
			for (int i = itemViews.size() - 1; 0 <= i; i--) {
				((PopupMenu) itemViews.get(i)).draw(g);
			}
			g.clearClip();
			if (0 < maxScroll) {
				g.setColor(RgbColor.COLOR_TRACK);
				g.fillRect(width - scrollBarWidth, listTop, scrollBarWidth, listHeight);
				g.setColor(RgbColor.COLOR_OFF);
				// The thumb center runs from listTop+30 to listTop+listHeight-30. Offset 150 of
				// 300 in a 590 list at top 80 gives 80+30+265 = 375, so the thumb spans 345 to
				// 405.
				int thumbTop = MathUtil.round(listTop + scrollBarWidth / 2 + (listHeight - scrollBarWidth) * (scrollOffset / (double) maxScroll));
				g.fillRect(width - scrollBarWidth, thumbTop - scrollBarWidth / 2, scrollBarWidth, scrollBarWidth);
			}
			if (state == 2) {
				g.setColor(new RgbColor(0, 0, 0, 120));
				g.fillRect(0, 0, width + 1, height);
			}
		}
	}

	/**
	 * Leaves message states when timer reaches 400, and builds the rows in state 1 when timer is 1
	 * and none exist yet.
	 */
	@Override
	protected void onUpdate() {
		if ((state == 3 || state == 5 || state == 4) && timer == 400) {
			changeState(1);
		}
		if (state == 1 && timer == 1 && itemViews.size() == 0) {
			layoutItems();
		}
	}
	
	/**
	 * Every state change cancels buying. Rows are enabled only in state 1 with a loaded itemList.
	 * State 1 also shows the info button and parentScene, and the back button appears only in
	 * state 6.
	 */
	@Override
	protected void onStateChange(int state) {
		buying = false;
		
		if (state == 3) {
			purchased = true;
		}
		if (state == 1 || state == 3 || state == 5) {
			AppContext.sound().playSound(selectSound);
		} else if (state == 4) {
			AppContext.sound().playSound("beep");
		}
		for (int i = itemViews.size() - 1; 0 <= i; i--) {
			PopupMenu itemView = (PopupMenu) itemViews.get(i);
			itemView.setEnabled(state == 1 && itemList != null);
			itemView.setSelected(state == 1);
		}
		infoButton.setVisible(state == 1);
		infoButton.setVisible(state == 1);
		parentScene.setVisible(state == 1);
		parentScene.setEnabled(state == 1);
		backButton.setVisible(state == 6);
	}
}
