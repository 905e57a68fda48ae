package com.tallatix.android.common.util;

/**
 * The folders and file names the app keeps its data under.
 */
public final class AppPaths {

	/** The external files folder, without a trailing '/'; set by ApplicationData. */
	public static String externalRoot = "";

	/** The internal files folder, with a trailing '/'; set by ApplicationData. */
	public static String internalRoot = "/";

	/**
	 * Every folder below begins and ends with '/' and goes after a storage root. With internalRoot
	 * the join gives "//", which normalizePath collapses.
	 */
	public static final String APP_DIR = "/tadu/";

	public static final String SDCARD_PATH = "/tadu/";

	public static final String pageDir = "/tadu/page/";

	public static final String iconDir = "/tadu/page/icon/";

	public static final String imageDir = "/tadu/page/image/";

	public static final String bookDir = "/tadu/books/";

	public static final String FONT_DIR = "/tadu/font/";

	/**
	 * Bare file names, with no folder.
	 */
	public static final String LOADING_LOGO_FILE = "loading_logo.png";

	public static final String USER_BEHAVIOR_FILE = "user_behavior.log";

	/** The weibo share address, a path on the configured server. */
	public static final String SINA_API_URL = "/2/statuses/update.json";

	/** The weibo authorisation page, a path on the configured server. */
	public static final String SINA_AUTHORIZE_URL = "/oauth2/authorize";

	public static final String SINA_INVALID_TOKEN_MESSAGE = "新浪微博授权已失效，请重新绑定";

	private AppPaths() {
	}

}
