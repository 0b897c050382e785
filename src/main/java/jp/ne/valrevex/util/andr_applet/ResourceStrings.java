/*
 * Builds a Resources object localised to one language and reads string resources by name. The
 * static helper shows or hides the game activity's action bar.
 */
package jp.ne.valrevex.util.andr_applet;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Texts of one language (ja, en), read by key name from the string resources through a context
 * localised to that language. A key with no resource gives the key itself.
 */
public class ResourceStrings {
	private final Resources resources;
	private final String packageName;
	private final String language;

	public ResourceStrings(Context context, String language) {
		// The configuration is copied so that setting its locale leaves the context's own
		// configuration unchanged.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(new Locale(language));
		// createConfigurationContext gives resources that resolve strings for the chosen locale,
		// while the app keeps its own locale.
		resources = context.createConfigurationContext(config).getResources();
		packageName = context.getPackageName();
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	public String getString(String key) {
		int id = resources.getIdentifier(key, "string", packageName);
		// getIdentifier returns 0 when no string resource has that name, and then the key itself
		// is returned.
		return id == 0 ? key : resources.getString(id);
	}

	public String get(String key) {
		return getString(key);
	}

	public String getText(String key) {
		return getString(key);
	}

	public String text(String key) {
		return getString(key);
	}

	/**
	 * Shows or hides the title bar of the game's activity.
	 */
	public static void setTitleVisible(boolean visible) {
		ActionBar bar = AppContext.getGame().getActivity().getActionBar();
		// getActionBar returns null when the activity has no action bar, and in that case the call
		// does nothing.
		if (bar == null) {
			return;
		} else if (visible) {
			bar.show();
		} else {
			bar.hide();
		}
	}
}
