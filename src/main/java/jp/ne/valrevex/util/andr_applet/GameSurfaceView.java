/*
 * Runs a game on a View. onResume starts the game once, then drives the loop Runnable on the main
 * thread; the loop handles touches, updates when not paused, invalidates and reposts itself, and
 * onPause stops it and saves the settings. onDraw maps the fixed game size into the view through a
 * scale and an offset, which toGameX and toGameY invert for input. The settings store must exist
 * before any get or put, because those go straight to it. Subclasses supply onPaint, onUpdate,
 * onKeyEvent and getServer.
 */
package jp.ne.valrevex.util.andr_applet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import jp.ne.valrevex.util.andr_applet.game.ViewCamera;
import pool.Recycler;

/**
 * ゲームの土台になる View。メインスレッドの Handler で fps ごとに更新して再描画する。
 * 描画はゲームの描画サイズからビューの大きさへ拡大して行う。
 */
public abstract class GameSurfaceView extends View {
	protected Activity activity;
	protected String appGroup;
	protected String gameName;
	/**
	 * Counts only updated frames: a paused loop does not add to it, and onReset sets it back to 0.
	 */
	protected int frameCount;
	protected int timer;
	protected boolean started;
	protected boolean hpeExperience;
	/**
	 * One point per finger down, in view coordinates; startStage, onReset and resetInputFlags
	 * clear it.
	 */
	protected final ArrayList<PointF> touchPoints = new ArrayList<PointF>();
	protected boolean consumedDown;
	protected boolean consumedMove;
	protected boolean consumedUp;
	protected boolean consumedRelease;
	protected boolean consumedCancel;
	protected boolean consumedPointer;
	protected boolean consumedAny;
	protected final GameObjectList children = new GameObjectList();
	protected final GameObjectList pendingRelease = new GameObjectList();
	protected final Recycler objectPool = new Recycler();
	protected int pointerCount;
	protected int pointerId;
	protected float downX;
	protected float downY;
	protected float upX;
	protected float upY;
	protected final Map<String, Object> cache = new HashMap<String, Object>();
	protected final Map<String, Integer> soundMap = new HashMap<String, Integer>();
	protected final Map<String, Integer> musicMap = new HashMap<String, Integer>();
	protected ViewCamera camera;
	protected ResourceStrings resourceStrings;

	private final int baseDrawWidth;
	private final int baseDrawHeight;
	private int drawWidth;
	private int drawHeight;
	/**
	 * The loop divides 1000 by this with integer division, so 30 gives a 33 ms delay and 0 would
	 * throw ArithmeticException.
	 */
	private int fps = 30;
	private int viewType;
	private String[] supportedLangs = { "en" };
	private boolean paused;
	private boolean running;
	private boolean dragging;
	private SettingsStore settings;
	private final SoundPlayer soundPlayer;
	private final SoundPlayer bgmPlayer;
	/**
	 * Wraps its own new Canvas, not the view's; onDraw draws through a separate DrawTarget made
	 * for each frame.
	 */
	private final DrawTarget graphics = new DrawTarget(new Canvas());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable loop = new Runnable() {
		@Override
		public void run() {
			// A post already queued when onPause runs ends the chain here.
			if (!running) {
				return;
			}
			// Touches are handled even while paused; only frameCount and onUpdate stop, and the
			// view still redraws.
			handleTouchPoints();
			if (!paused) {
				frameCount++;
				onUpdate();
			}
			invalidate();
			handler.postDelayed(this, 1000 / fps);
		}
	};

	public GameSurfaceView(Activity a, int drawWidth, int drawHeight) {
		super(a);
		activity = a;
		this.baseDrawWidth = this.drawWidth = drawWidth;
		this.baseDrawHeight = this.drawHeight = drawHeight;
		soundPlayer = new SoundPlayer(a, soundMap);
		bgmPlayer = new SoundPlayer(a, soundMap, musicMap);
		setFocusable(true);
	}

	// ---- lifecycle ----

	/** Loads everything and starts the game: called once, on the first resume. onStart's checks follow the reset. */
	protected void startGame() {
		// Order matters: if loadSettings left no store, one is made under the class name before
		// onSettingsLoaded and getString read it; started is set before onReset and onStart.
		initSharedData();
		loadSettings();
		if (settings == null) {
			setAppId(getClass().getSimpleName());
		}
		loadResources();
		initGame();
		onSettingsLoaded();
		String lang = getString("lang", Locale.getDefault().getLanguage());
		// With no saved lang, device language fr and supported languages {"en"}, the game starts
		// in en.
		onLanguageChanged(isSupportedLang(lang) ? lang : supportedLangs[0]);
		started = true;
		onReset();
		onStart();
	}

	protected void initSharedData() {
	}

	protected void loadSettings() {
	}

	/** Maps the framework's own sounds; games add theirs to soundMap and their music to musicMap. */
	protected void loadResources() {
		// getIdentifier returns 0 when the raw resource does not exist.
		soundMap.put("beep", getResources().getIdentifier("se_beep", "raw", getContext().getPackageName()));
		soundMap.put("select", getResources().getIdentifier("se_select", "raw", getContext().getPackageName()));
	}

	protected void initGame() {
	}

	public void onSettingsLoaded() {
		// Both players default to enabled when the keys were never saved.
		soundPlayer.setEnabled(getBoolean("isSoundEnabled", true));
		bgmPlayer.setEnabled(getBoolean("isBgmEnabled", true));
	}

	public void onStart() {
		hpeExperience = PlayFeatureChecker.hasHpeExperience();
	}

	/** A stage begins: no touch, drag or pause carries over into it. */
	protected void startStage() {
		touchPoints.clear();
		dragging = false;
		// Goes through setPaused so the button states are refreshed.
		setPaused(false);
	}

	public void onReset() {
		frameCount = 0;
		timer = 0;
		touchPoints.clear();
		dragging = false;
		// Set directly, but updateButtonStates at the end still refreshes the buttons.
		paused = false;
		updateButtonStates();
	}

	/** Starts the game again from the beginning, with its settings read again (a load restores them). */
	public void restart() {
		// Unlike startGame, it does not run loadResources, initGame or onSettingsLoaded.
		loadSettings();
		String lang = getString("lang", Locale.getDefault().getLanguage());
		onLanguageChanged(isSupportedLang(lang) ? lang : supportedLangs[0]);
		onReset();
	}

	public void onResume() {
		if (!started) {
			startGame();
		}
		running = true;
		// Removing before posting leaves a single loop chain even when onResume runs twice.
		handler.removeCallbacks(loop);
		handler.post(loop);
		bgmPlayer.resume();
	}

	public void onPause() {
		// Clearing running also ends a loop call that is already posted.
		running = false;
		handler.removeCallbacks(loop);
		bgmPlayer.pause();
		saveSettings();
	}

	public void onCleanUp() {
		children.clear();
	}

	public void onDispose() {
		// Pausing first stops the loop and saves the settings before the sounds stop and the
		// children are cleared.
		onPause();
		soundPlayer.stop();
		bgmPlayer.stop();
		onCleanUp();
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean b) {
		paused = b;
		updateButtonStates();
	}

	// ---- settings ----

	public void setAppId(String appId) {
		gameName = appId;
		settings = new SettingsStore(activity, appId);
	}

	public String getAppId() {
		return gameName;
	}

	public SettingsStore getSettings() {
		return settings;
	}

	public void saveSettings() {
		settings.commit();
	}

	public int getInt(String key, int def) {
		return settings.getInt(key, def);
	}

	public void putInt(String key, int value) {
		settings.putInt(key, value);
	}

	public boolean getBoolean(String key, boolean def) {
		return settings.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		settings.putBoolean(key, value);
	}

	public long getLong(String key, long def) {
		try {
			// putLong stores a string; a missing key makes parseLong(null) throw, so it returns
			// def, as it does for any text that is not a number.
			return Long.parseLong(settings.getString(key, null));
		} catch (Exception e) {
			return def;
		}
	}

	public void putLong(String key, long value) {
		settings.putString(key, Long.toString(value));
	}

	public double getDouble(String key, double def) {
		return settings.getDouble(key, def);
	}

	public void putDouble(String key, double value) {
		settings.putDouble(key, value);
	}

	public String getString(String key, String def) {
		return settings.getString(key, def);
	}

	public void putString(String key, String value) {
		settings.putString(key, value);
	}

	public String getSetting(String key, String def) {
		return getString(key, def);
	}

	public void setSetting(String key, String value) {
		putString(key, value);
	}

	// ---- language ----

	public void setSupportedLangs(String[] langs) {
		supportedLangs = langs;
	}

	public String[] getSupportedLangs() {
		return supportedLangs;
	}

	private boolean isSupportedLang(String lang) {
		for (String l : supportedLangs) {
			if (l.equals(lang)) {
				return true;
			}
		}
		return false;
	}

	public String getLanguage() {
		return resourceStrings == null ? null : resourceStrings.getLanguage();
	}


	public ResourceStrings getResourceStrings() {
		return resourceStrings;
	}

	/** Switches every text to lang and keeps it in the settings. */
	public void onLanguageChanged(String lang) {
		// The choice is saved at once, and a new ResourceStrings is published through AppContext
		// for the rest of the app.
		putString("lang", lang);
		saveSettings();
		resourceStrings = new ResourceStrings(activity, lang);
		AppContext.setStrings(resourceStrings);
	}

	// ---- sizes and coordinates ----

	public void setRunFps(int fps) {
		this.fps = fps;
	}

	/** 0 stretches the game to the view; 1 keeps its aspect ratio. */
	public void setViewType(int type) {
		// Only 1 is tested, so any other value stretches.
		viewType = type;
	}

	public int getDrawWidth() {
		return drawWidth;
	}

	public int getDrawHeight() {
		return drawHeight;
	}

	public int getBaseDrawWidth() {
		return baseDrawWidth;
	}

	public int getBaseDrawHeight() {
		return baseDrawHeight;
	}

	private float scaleX() {
		// A view of size 0 (before layout) scales by 1; in type 1 the smaller scale wins, so a 480
		// by 800 game in a 1080 by 1920 view uses 2.25 on both axes.
		float sx = getWidth() == 0 ? 1f : (float) getWidth() / drawWidth;
		return viewType == 1 ? Math.min(sx, scaleY0()) : sx;
	}

	private float scaleY0() {
		return getHeight() == 0 ? 1f : (float) getHeight() / drawHeight;
	}

	private float scaleY() {
		return viewType == 1 ? scaleX() : scaleY0();
	}

	private float offsetX() {
		// Centres the scaled game; in the example above offsetY is (1920 - 1800) / 2 = 60.
		return (getWidth() - drawWidth * scaleX()) / 2;
	}

	private float offsetY() {
		return (getHeight() - drawHeight * scaleY()) / 2;
	}

	/** View x to game x; through the camera when one is given. */
	public double toGameX(double x, ViewCamera cam) {
		// Inverts the onDraw transform; with a camera the result moves into world coordinates
		// centred on the camera x, using integer halving of drawWidth.
		double gx = (x - offsetX()) / scaleX();
		return cam == null ? gx : gx - drawWidth / 2 + cam.getX();
	}

	public double toGameY(double y, ViewCamera cam) {
		double gy = (y - offsetY()) / scaleY();
		return cam == null ? gy : gy - drawHeight / 2 + cam.getY();
	}

	/** The part of the game hidden under the status bar, in game pixels. */
	public int getTopMargin() {
		Rect r = new Rect();
		getWindowVisibleDisplayFrame(r);
		int[] loc = new int[2];
		getLocationOnScreen(loc);
		// The part of the visible frame's top that lies below the view's top on screen, never
		// negative, divided by the scale.
		return (int) (Math.max(0, r.top - loc[1]) / scaleY());
	}

	public ViewCamera getViewCamera() {
		return camera;
	}

	public void setViewCamera(ViewCamera c) {
		camera = c;
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Translate, then scale, so offsets are in view pixels; the clip keeps drawing out of the
		// letterbox bars, and restore undoes all of it.
		canvas.translate(offsetX(), offsetY());
		canvas.scale(scaleX(), scaleY());
		canvas.clipRect(0, 0, drawWidth, drawHeight);
		DrawTarget g = new DrawTarget(canvas);
		paintContent(g);
		paintTopLayer(g);
		canvas.restore();
	}

	protected void paintContent(DrawTarget g) {
		// Read once so both coordinates come from the same camera; the map origin is the top left
		// of the area the camera shows, or 0,0 without one.
		ViewCamera c = camera;
		paintMap(g, c == null ? 0 : (int) c.getX() - drawWidth / 2, c == null ? 0 : (int) c.getY() - drawHeight / 2,
				drawWidth, drawHeight);
		onPaint(g);
	}

	protected void paintMap(DrawTarget g, int x, int y, int w, int h) {
	}

	protected abstract void onPaint(DrawTarget g);

	/** Draws the controls above the game. */
	protected void paintTopLayer(DrawTarget g) {
		for (int i = 0; i < children.size(); i++) {
			((GameActor) children.get(i)).paint(g);
		}
	}

	public DrawTarget getGraphics() {
		return graphics;
	}

	// ---- update ----

	protected abstract void onUpdate();

	protected void updatePlayer() {
	}

	/** Updates the game objects: the player's steering first. */
	protected void updateGameObjects() {
		updatePlayer();
	}

	protected void updateButtons() {
	}

	public void updateButtonStates() {
		updateButtons();
	}

	protected void resetInputFlags() {
		touchPoints.clear();
	}

	protected void handleTouchPoints() {
	}

	// ---- controls ----

	public void addChild(GameActor a) {
		children.add(a);
	}

	public void removeChild(GameActor a) {
		children.remove(a);
	}

	public void addActor(GameActor a) {
		addChild(a);
	}

	public void removeActor(GameActor a) {
		removeChild(a);
	}

	// ---- touch and keys ----

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		pointerCount = e.getPointerCount();
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(e);
				dragging = true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				onPointerDown(e);
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(e);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onTouchUp(e);
				dragging = false;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onPointerUp(e);
				break;
		}
		// Always consumes the event, so the view keeps getting the rest of the gesture; a cancel
		// is handled like an up.
		return true;
	}

	public boolean isDragging() {
		return dragging;
	}

	/** A touch begins: downX/downY and a touch point record where. */
	public boolean onTouchDown(MotionEvent e) {
		// For ACTION_DOWN the action index is 0; for a pointer down it names the new finger.
		int i = e.getActionIndex();
		pointerId = e.getPointerId(i);
		downX = e.getX(i);
		downY = e.getY(i);
		touchPoints.add(new PointF(downX, downY));
		consumedDown = consumedAny = true;
		return true;
	}

	/** Another finger touches. */
	public void onPointerDown(MotionEvent e) {
		onTouchDown(e);
		consumedPointer = true;
	}

	/** A touching finger moves. */
	public boolean onTouchMove(MotionEvent e) {
		consumedMove = consumedAny = true;
		return true;
	}

	/** The last finger is lifted (or the touch cancelled). */
	public boolean onTouchUp(MotionEvent e) {
		int i = e.getActionIndex();
		pointerId = e.getPointerId(i);
		upX = e.getX(i);
		upY = e.getY(i);
		consumedUp = consumedAny = true;
		if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			consumedCancel = true;
		}
		return true;
	}

	/** A finger other than the last is lifted. */
	public void onPointerUp(MotionEvent e) {
		onTouchUp(e);
		consumedRelease = true;
	}

	protected boolean onKeyPressed(int keyCode) {
		return false;
	}

	/** Key events from the activity; the game's onKeyEvent sees both ups and downs. */
	public boolean dispatchKey(KeyEvent event) {
		// onKeyPressed sees only downs and runs before onKeyEvent, which is called even when
		// onKeyPressed handled the key; either one returning true makes the result true.
		boolean done = event.getAction() == KeyEvent.ACTION_DOWN && onKeyPressed(event.getKeyCode());
		return onKeyEvent(event) || done;
	}

	public abstract boolean onKeyEvent(KeyEvent event);

	protected boolean isUpKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_W;
	}

	protected boolean isDownKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_S;
	}

	protected boolean isLeftKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A;
	}

	protected boolean isRightKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_D;
	}

	// ---- sound ----

	public SoundPlayer getSoundPlayer() {
		return soundPlayer;
	}

	public SoundPlayer getBgmPlayer() {
		return bgmPlayer;
	}

	public void playSound(String name) {
		soundPlayer.playSound(name);
	}

	public void stopSound(String name) {
		soundPlayer.stop(name);
	}

	/** Stops the sound effects; the music has its own toggle. */
	public void stopSounds() {
		soundPlayer.stop();
	}

	public void playBgm(String name) {
		// The music loops.
		bgmPlayer.play(name, true);
	}

	// ---- activity ----

	public Activity getActivity() {
		return activity;
	}

	public String getVersionName() {
		try {
			// Returns the empty string when the package lookup fails.
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public void showDialog(String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** Shares the text (and URL) through an ACTION_SEND chooser, or sends it to packName. */
	public void onShareTweet(String title, String text, String url, String packName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The URL, when given, follows the text after a space.
		intent.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
		if (packName != null) {
			// With a package the intent goes straight to that app, with no chooser.
			intent.setPackage(packName);
			activity.startActivity(intent);
		} else {
			activity.startActivity(Intent.createChooser(intent, title));
		}
	}

	public void postTweet(String text) {
		// Shares under the app_name text, with no URL and through the chooser.
		onShareTweet(resourceStrings.getText("app_name"), text, null, null);
	}

	public abstract String getServer();

	private String pageUrl(String page) {
		// gameName is set only through setAppId, so the URL depends on that call.
		return getServer() + "/soft/game/" + gameName + "/" + page;
	}

	public String getMaterialListUrl() {
		return pageUrl("materials.html");
	}

	public String getTranslationUrl(String appId) {
		return getServer() + "/soft/game/" + appId + "/translation.html?lang=" + getLanguage();
	}

	public String getGameListUrl() {
		return getServer() + "/soft/game/";
	}

	public String getFaqUrl() {
		return pageUrl("faq.html");
	}

	public String getPrivacyPolicyUrl() {
		return getServer() + "/soft/game/common/privacy_policy.html";
	}

	public String getSupportMeUrl() {
		return getServer() + "/soft/game/common/support_me.html";
	}

	public String getRegisterUserUrl() {
		return getServer() + "/soft/game/common/user.html";
	}

	/** Keeps a bought item. */
	public void setPurchase(String sku) {
		// Stored as a boolean under "purchased_" plus the sku and saved at once.
		putBoolean("purchased_" + sku, true);
		saveSettings();
	}

	/** Logs the exception and keeps it as the pending error report. */
	public void logException(Exception e) {
		Log.e(getClass().getSimpleName(), "exception", e);
		// Without a settings store the exception is only logged; otherwise a newer report replaces
		// the pending one.
		if (settings != null) {
			putString("error_report", Log.getStackTraceString(e));
			saveSettings();
		}
	}

	public boolean hasErrorReport() {
		return getString("error_report", null) != null;
	}

	/** Sends the pending error report to the server; it is dropped once the server took it. */
	public void sendErrorReport() {
		FormParams params = new FormParams();
		params.put("app_id", gameName);
		params.put("version", getVersionName());
		// With no pending report the empty string is sent.
		params.put("report", getString("error_report", ""));
		HttpRequester req = new HttpRequester();
		req.setUrl(getServer() + "/soft/game/common/error_report.json");
		req.postAsync(params, new StringCallback() {
			@Override
			public void onResult(String result) {
				// A null result keeps the report so that a later call can send it again.
				if (result != null) {
					settings.remove("error_report");
					saveSettings();
				}
			}
		});
	}

	public void handleException(Exception e) {
		logException(e);
	}
}
