/*
 * Reads and writes the app's settings through the SharedPreferences that PresetStore hands out,
 * one static call per value. Each single-value setter opens its own editor and ends with apply(),
 * so several such calls in a row are separate writes, not one unit. The reader settings move as a
 * group: getNightModeSettings and saveSettings map the same eighteen "reader."-prefixed keys onto
 * a NightModeSettings, and saveSettings stores all of them in a single apply.
 */
package com.tallatix.android.common.util;

import android.content.SharedPreferences;

import com.tallatix.android.common.preset.PresetStore;
import com.tallatix.android.model.NightModeSettings;

/**
 * The settings of the app, kept in the "config" preferences file.
 */
public final class Preferences {

	/** Default push mode: exactly one of the three is true. */
	public static final boolean defaultPushOpen = true;
	public static final boolean defaultPushCloseTime = false;
	public static final boolean defaultPushClose = false;

	/** Default night modes of the app, of the book, and of the first book night switch. */
	public static final Boolean DEFAULT_APP_NIGHT = Boolean.FALSE;
	public static final Boolean DEFAULT_OPEN_BOOK_NIGHT = Boolean.FALSE;
	public static final Boolean DEFAULT_FIRST_OPEN_BOOK_NIGHT = Boolean.FALSE;

	/** Prefix of the reader settings. */
	private static final String READER = "reader.";

	/**
	 * Only static members; the private constructor blocks instances.
	 */
	private Preferences() {
	}

	/**
	 * Fetched again on every call rather than kept in a field, so each method uses whatever
	 * preferences object PresetStore returns at that moment.
	 */
	private static SharedPreferences prefs() {
		return PresetStore.getInstance().prefs();
	}

	/**
	 * If the key holds a value of another type, SharedPreferences throws ClassCastException
	 * instead of returning def. Each key must therefore keep one type across every getter and
	 * setter that uses it.
	 */
	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		// apply() updates the in-memory values at once and writes to disk in the background,
		// without reporting a failed write to the caller.
		prefs().edit().putBoolean(key, value).apply();
	}

	/**
	 * Returns the stored text, or "" when the key is missing.
	 */
	public static String getString(String key) {
		return prefs().getString(key, "");
	}

	/**
	 * Unlike the one-argument form, the caller picks the fallback, which may also be null.
	 */
	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	/**
	 * Returns the stored number, or 0 when the key is missing.
	 */
	public static int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static Long getLong(String key, long def) {
		// The primitive from SharedPreferences is boxed, so the result is never null; for a
		// missing key it equals def.
		return Long.valueOf(prefs().getLong(key, def));
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	/**
	 * Loads the reader settings: the defaults of a new NightModeSettings with every stored
	 * "reader.&lt;property&gt;" value applied.
	 */
	public static NightModeSettings getNightModeSettings() {
		// Takes the preferences once and reuses them for all eighteen reads. Each read passes the
		// field's current value as the fallback, so a key that was never saved keeps the
		// NightModeSettings default. For example, with no "reader.fontSize" stored, getFontSize()
		// keeps whatever the constructor set.
		SharedPreferences p = prefs();
		NightModeSettings s = new NightModeSettings();
		s.setNightMode(p.getBoolean(READER + "nightMode", s.isNightMode()));
		s.setThemeIndex(p.getInt(READER + "themeIndex", s.getThemeIndex()));
		s.setFontSize(p.getInt(READER + "fontSize", s.getFontSize()));
		s.setLineSpacing(p.getInt(READER + "lineSpacing", s.getLineSpacing()));
		s.setBrightness(p.getInt(READER + "brightness", s.getBrightness()));
		s.setNightBrightness(p.getInt(READER + "nightBrightness", s.getNightBrightness()));
		s.setTextColor(p.getInt(READER + "textColor", s.getTextColor()));
		s.setAccentColor(p.getInt(READER + "accentColor", s.getAccentColor()));
		s.setCustomTextColor(p.getInt(READER + "customTextColor", s.getCustomTextColor()));
		s.setCustomAccentColor(p.getInt(READER + "customAccentColor", s.getCustomAccentColor()));
		s.setFlipMode(p.getInt(READER + "flipMode", s.getFlipMode()));
		s.setCacheCount(p.getInt(READER + "cacheCount", s.getCacheCount()));
		s.setLandscape(p.getBoolean(READER + "landscape", s.isLandscape()));
		s.setFullScreen(p.getBoolean(READER + "fullScreen", s.isFullScreen()));
		s.setVolumeKeyFlip(p.getBoolean(READER + "volumeKeyFlip", s.isVolumeKeyFlip()));
		s.setKeepScreenOn(p.getBoolean(READER + "keepScreenOn", s.isKeepScreenOn()));
		s.setLeftFlipMode(p.getBoolean(READER + "leftFlipMode", s.isLeftFlipMode()));
		s.setFontName(p.getString(READER + "fontName", s.getFontName()));
		return s;
	}

	/**
	 * Stores every reader setting under "reader.&lt;property&gt;".
	 */
	public static void saveSettings(NightModeSettings s) {
		// One editor carries all eighteen keys, so a single apply() writes the whole group
		// together. Key names and types must match getNightModeSettings exactly, or the value is
		// lost on load or the load throws.
		prefs().edit()
				.putBoolean(READER + "nightMode", s.isNightMode())
				.putInt(READER + "themeIndex", s.getThemeIndex())
				.putInt(READER + "fontSize", s.getFontSize())
				.putInt(READER + "lineSpacing", s.getLineSpacing())
				.putInt(READER + "brightness", s.getBrightness())
				.putInt(READER + "nightBrightness", s.getNightBrightness())
				.putInt(READER + "textColor", s.getTextColor())
				.putInt(READER + "accentColor", s.getAccentColor())
				.putInt(READER + "customTextColor", s.getCustomTextColor())
				.putInt(READER + "customAccentColor", s.getCustomAccentColor())
				.putInt(READER + "flipMode", s.getFlipMode())
				.putInt(READER + "cacheCount", s.getCacheCount())
				.putBoolean(READER + "landscape", s.isLandscape())
				.putBoolean(READER + "fullScreen", s.isFullScreen())
				.putBoolean(READER + "volumeKeyFlip", s.isVolumeKeyFlip())
				.putBoolean(READER + "keepScreenOn", s.isKeepScreenOn())
				.putBoolean(READER + "leftFlipMode", s.isLeftFlipMode())
				.putString(READER + "fontName", s.getFontName())
				.apply();
	}

}
