/*
 * Static registry of shared objects: each setter overwrites one static slot, and the getters read
 * it back, several of them as aliases for the same slot. Nothing is checked, so a getter returns
 * null until its setter runs. Calls that go through game (getBgmPlayer, prepare,
 * getStatusBarHeight, getTopMargin) throw NullPointerException before setGame. All state is static
 * and shared by every caller.
 */
package jp.ne.valrevex.util.andr_applet;

import java.util.HashMap;
import java.util.Map;

import android.util.Log;

import jp.ne.valrevex.util.andr_applet.game.GameBase;
import events.EventManager;

/**
 * ゲーム全体で共有するものの置き場所。GameBase.registerSingletons が登録する。
 */
public class AppContext {
	private static GameBase game;
	private static SoundPlayer soundPlayer;
	private static Map<String, Object> cache;
	/**
	 * random and inputState are separate slots of the same type; setRandom leaves getInputState
	 * unchanged.
	 */
	private static InputState random;
	private static InputState inputState;
	private static EventManager eventManager;
	private static DrawTarget graphics;
	private static SettingsStore settings;
	private static ResourceStrings strings;
	private static BillingHelper billing;
	/**
	 * putValue and setValue both replace any entry for the key; getValue gives null for a key
	 * never put.
	 */
	private static final Map<String, String> values = new HashMap<String, String>();
	private static final Tracker tracker = new Tracker();

	/** Records named events in the log. */
	public static class Tracker {
		public void track(String tag) {
			// Only logs an info line tagged "Tracker", with the given tag as its message.
			Log.i("Tracker", tag);
		}
	}

	public static void setGame(GameBase g) {
		game = g;
	}

	public static GameBase getGame() {
		return game;
	}

	/**
	 * getGame, getInstance, game, getApplet and getGameView all return this one slot.
	 */
	public static GameBase getInstance() {
		return game;
	}

	public static GameBase game() {
		return game;
	}

	public static GameBase getApplet() {
		return game;
	}

	public static GameBase getGameView() {
		return game;
	}

	public static void setSoundPlayer(SoundPlayer p) {
		soundPlayer = p;
	}

	public static SoundPlayer getSoundPlayer() {
		return soundPlayer;
	}

	public static SoundPlayer sound() {
		return soundPlayer;
	}

	/** The music player (BGM), held by the game. */
	public static SoundPlayer getBgmPlayer() {
		// Asks the game on every call, apart from the slot that setSoundPlayer, getSoundPlayer and
		// sound use; getSoundManager returns this too.
		return game.getBgmPlayer();
	}

	public static SoundPlayer getSoundManager() {
		return getBgmPlayer();
	}

	public static void setCache(Map<String, Object> c) {
		cache = c;
	}

	public static void setRandom(InputState s) {
		random = s;
	}

	public static InputState getRandom() {
		return random;
	}

	public static InputState random() {
		return random;
	}

	public static void setInputState(InputState s) {
		inputState = s;
	}

	public static InputState getInputState() {
		return inputState;
	}

	public static void setEventManager(EventManager m) {
		eventManager = m;
	}

	public static void setGraphics(DrawTarget g) {
		graphics = g;
	}

	public static DrawTarget getGraphics() {
		return graphics;
	}

	public static DrawTarget getDrawTarget() {
		return graphics;
	}

	public static void setSettings(SettingsStore s) {
		settings = s;
	}

	public static SettingsStore getPreferences() {
		return settings;
	}

	public static void setStrings(ResourceStrings s) {
		strings = s;
	}

	public static ResourceStrings getStrings() {
		return strings;
	}

	public static ResourceStrings getLabels() {
		return strings;
	}

	public static ResourceStrings resources() {
		return strings;
	}

	public static ResourceStrings getCommonTexts() {
		return strings;
	}

	public static ResourceStrings getGameTexts() {
		return strings;
	}

	public static ResourceStrings getResourceStrings() {
		return strings;
	}

	public static ResourceStrings getMessages() {
		return strings;
	}

	public static ResourceStrings getResourceProvider() {
		return strings;
	}

	/** Points the texts at the game's current language. */
	public static void prepare() {
		// Overwrites the slot that setStrings filled; all eight strings getters then return the
		// game's ResourceStrings.
		strings = game.getResourceStrings();
	}

	public static void setBilling(BillingHelper b) {
		billing = b;
	}

	public static BillingHelper billing() {
		return billing;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public static void putValue(String key, String value) {
		values.put(key, value);
	}

	public static void setValue(String key, String value) {
		putValue(key, value);
	}

	public static String getValue(String key) {
		return values.get(key);
	}

	/** Height of the status bar above the game, in game pixels. */
	public static int getStatusBarHeight() {
		// This and getTopMargin both return game.getTopMargin().
		return game.getTopMargin();
	}

	public static int getTopMargin() {
		return game.getTopMargin();
	}
}
