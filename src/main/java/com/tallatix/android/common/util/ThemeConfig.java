/*
 * Holds the fixed drawable ids and colours that themed screens choose by theme index. Each public
 * table is read as table[theme], then usually by a position in the row that the table's comment
 * names. Most rows reuse a few shared two-element pairs, so one pair object sits in many rows and
 * several tables at once. Some tables hold drawable ids, some ARGB colours, and readerBackgrounds
 * mixes both by row, so the code that reads a row must know which kind it holds. The class holds
 * data only: nothing here computes or checks an index, and a theme outside 0 to 6 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.tallatix.android.common.util;

import com.tallatix.android.singlebook.td_1924.R;

/**
 * The skin tables of the readers and the book list. Every table has 7 rows, one per theme:
 * rows 0-4 are the day themes, row 5 the custom colour and row 6 night. A pair of drawables is
 * {normal, pressed} for AppUtil.createStateDrawable, or {unselected, selected} where it is chosen
 * by index. Colours are ARGB.
 */
public final class ThemeConfig {

	/**
	 * This pair is shared by the day rows 0 to 5 of buttonBackgrounds, RIGHT_BUTTON_DRAWABLES and
	 * BUTTON_DRAWABLES. final fixes only the reference, not the contents, so writing one element
	 * of this array would change all of those rows at once.
	 */
	private static final int[] DAY_BUTTON = { R.drawable.theme_btn_day, R.drawable.theme_btn_day_pressed };

	/**
	 * The night counterpart appears only in row 6 of the same three tables. For example,
	 * buttonBackgrounds[6] yields {theme_btn_night, theme_btn_night_pressed}, and [6][1] is the
	 * pressed drawable.
	 */
	private static final int[] NIGHT_BUTTON = { R.drawable.theme_btn_night, R.drawable.theme_btn_night_pressed };

	/**
	 * The blue pair is used by six tables: previous, next, sequential mode, music, bookmark and
	 * all five menu buttons in every theme.
	 */
	private static final int[] BLUE_ICON = { R.drawable.theme_icon_blue, R.drawable.theme_icon_blue_pressed };

	/**
	 * The green pair is used by the play button and the list loop mode.
	 */
	private static final int[] GREEN_ICON = { R.drawable.theme_icon_green, R.drawable.theme_icon_green_pressed };

	/**
	 * The orange pair is used by both font size buttons, the pause button and the repeat-one mode.
	 */
	private static final int[] ORANGE_ICON = { R.drawable.theme_icon_orange, R.drawable.theme_icon_orange_pressed };

	/**
	 * The purple pair is used by duomiIcons and the random mode.
	 */
	private static final int[] PURPLE_ICON = { R.drawable.theme_icon_purple, R.drawable.theme_icon_purple_pressed };

	/**
	 * Used only by handleIcons.
	 */
	private static final int[] HANDLE_ICON = { R.drawable.theme_handle, R.drawable.theme_handle_pressed };

	/** Rows 0-4: the bar texture, decoded as a bitmap; rows 5 and 6: the bar colour. */
	public static final int[][] readerBackgrounds = {
		{ R.drawable.theme_page_0 },
		{ R.drawable.theme_page_1 },
		{ R.drawable.theme_page_2 },
		{ R.drawable.theme_page_3 },
		{ R.drawable.theme_page_4 },
		{ 0xFFE6DCC8 },
		{ 0xFF222222 } };

	/** Page colour (not read), text colour, accent colour. */
	public static final int[][] readerColors = {
		{ 0xFFF2EEE4, 0xFF333333, 0xFFB35900 },
		{ 0xFFE3EDCD, 0xFF333333, 0xFFB35900 },
		{ 0xFFDCE8F2, 0xFF333333, 0xFFB35900 },
		{ 0xFFF5E1E6, 0xFF333333, 0xFFB35900 },
		{ 0xFFE8E8E8, 0xFF333333, 0xFFB35900 },
		{ 0xFFE6DCC8, 0xFF333333, 0xFFB35900 },
		{ 0xFF222222, 0xFFCCCCCC, 0xFFFF9800 } };

	/** Popup panel, arrow, inner strip. */
	public static final int[][] dialogBackgrounds = {
		{ R.drawable.theme_panel_day, R.drawable.theme_angle_day, R.drawable.theme_strip_day },
		{ R.drawable.theme_panel_day, R.drawable.theme_angle_day, R.drawable.theme_strip_day },
		{ R.drawable.theme_panel_day, R.drawable.theme_angle_day, R.drawable.theme_strip_day },
		{ R.drawable.theme_panel_day, R.drawable.theme_angle_day, R.drawable.theme_strip_day },
		{ R.drawable.theme_panel_day, R.drawable.theme_angle_day, R.drawable.theme_strip_day },
		{ R.drawable.theme_panel_day, R.drawable.theme_angle_day, R.drawable.theme_strip_day },
		{ R.drawable.theme_panel_night, R.drawable.theme_angle_night, R.drawable.theme_strip_night } };

	/** Small sun, big sun. */
	public static final int[][] brightnessIcons = {
		{ R.drawable.theme_sun_small, R.drawable.theme_sun_big },
		{ R.drawable.theme_sun_small, R.drawable.theme_sun_big },
		{ R.drawable.theme_sun_small, R.drawable.theme_sun_big },
		{ R.drawable.theme_sun_small, R.drawable.theme_sun_big },
		{ R.drawable.theme_sun_small, R.drawable.theme_sun_big },
		{ R.drawable.theme_sun_small, R.drawable.theme_sun_big },
		{ R.drawable.theme_sun_small, R.drawable.theme_sun_big } };

	/** Button and strip label text: normal, pressed. */
	public static final int[][] buttonTextColors = {
		{ 0xFFFFFFFF, 0xFFFFE082 },
		{ 0xFFFFFFFF, 0xFFFFE082 },
		{ 0xFFFFFFFF, 0xFFFFE082 },
		{ 0xFFFFFFFF, 0xFFFFE082 },
		{ 0xFFFFFFFF, 0xFFFFE082 },
		{ 0xFFFFFFFF, 0xFFFFE082 },
		{ 0xFFCCCCCC, 0xFFFFB74D } };

	/** The jump panel's cancel button text while it is disabled. */
	public static final int[][] cancelTextColors = {
		{ 0xFF8A8A8A },
		{ 0xFF8A8A8A },
		{ 0xFF8A8A8A },
		{ 0xFF8A8A8A },
		{ 0xFF8A8A8A },
		{ 0xFF8A8A8A },
		{ 0xFF777777 } };

	/** Popup button background. */
	public static final int[][] buttonBackgrounds = {
		DAY_BUTTON, DAY_BUTTON, DAY_BUTTON, DAY_BUTTON, DAY_BUTTON, DAY_BUTTON, NIGHT_BUTTON };

	/**
	 * The small and large font buttons hold the same orange pair in every theme, so the two icons
	 * look alike until one table's rows are changed.
	 */
	public static final int[][] fontSmallIcons = {
		ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON };

	/**
	 * Read like fontSmallIcons: [theme][0] normal, [theme][1] pressed.
	 */
	public static final int[][] fontLargeIcons = {
		ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON };

	/** Per line-spacing mode 0-2: unselected, selected. */
	public static final int[][][] lineSpaceBackgrounds = {
		{ { R.drawable.theme_btn_day, R.drawable.theme_btn_select }, { R.drawable.theme_btn_day, R.drawable.theme_btn_select }, { R.drawable.theme_btn_day, R.drawable.theme_btn_select } },
		{ { R.drawable.theme_btn_day, R.drawable.theme_btn_select }, { R.drawable.theme_btn_day, R.drawable.theme_btn_select }, { R.drawable.theme_btn_day, R.drawable.theme_btn_select } },
		{ { R.drawable.theme_btn_day, R.drawable.theme_btn_select }, { R.drawable.theme_btn_day, R.drawable.theme_btn_select }, { R.drawable.theme_btn_day, R.drawable.theme_btn_select } },
		{ { R.drawable.theme_btn_day, R.drawable.theme_btn_select }, { R.drawable.theme_btn_day, R.drawable.theme_btn_select }, { R.drawable.theme_btn_day, R.drawable.theme_btn_select } },
		{ { R.drawable.theme_btn_day, R.drawable.theme_btn_select }, { R.drawable.theme_btn_day, R.drawable.theme_btn_select }, { R.drawable.theme_btn_day, R.drawable.theme_btn_select } },
		{ { R.drawable.theme_btn_day, R.drawable.theme_btn_select }, { R.drawable.theme_btn_day, R.drawable.theme_btn_select }, { R.drawable.theme_btn_day, R.drawable.theme_btn_select } },
		{ { R.drawable.theme_btn_night, R.drawable.theme_btn_select }, { R.drawable.theme_btn_night, R.drawable.theme_btn_select }, { R.drawable.theme_btn_night, R.drawable.theme_btn_select } } };

	/** Music channel name: normal, selected. */
	public static final int[][] channelTextColors = {
		{ 0xFF333333, 0xFFE65100 },
		{ 0xFF333333, 0xFFE65100 },
		{ 0xFF333333, 0xFFE65100 },
		{ 0xFF333333, 0xFFE65100 },
		{ 0xFF333333, 0xFFE65100 },
		{ 0xFF333333, 0xFFE65100 },
		{ 0xFFCCCCCC, 0xFFFF9800 } };

	/**
	 * Pause is orange and play is green in every theme, so a state switch between these tables
	 * changes only the colour pair, never with the theme.
	 */
	public static final int[][] musicPauseIcons = {
		ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON };

	public static final int[][] musicPlayIcons = {
		GREEN_ICON, GREEN_ICON, GREEN_ICON, GREEN_ICON, GREEN_ICON, GREEN_ICON, GREEN_ICON };

	/**
	 * Previous and next both hold the blue pair in every row, so music buttons keep one look
	 * across day and night.
	 */
	public static final int[][] musicPreviousIcons = {
		BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON };

	public static final int[][] musicNextIcons = {
		BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON };

	/**
	 * Every row is the same purple pair object, so duomiIcons[6] and duomiIcons[0] are one array.
	 */
	public static final int[][] duomiIcons = {
		PURPLE_ICON, PURPLE_ICON, PURPLE_ICON, PURPLE_ICON, PURPLE_ICON, PURPLE_ICON, PURPLE_ICON };

	/** Loop modes: sequential, list loop, repeat one, random; one colour each. */
	public static final int[][] sequentialModeIcons = {
		BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON };

	/**
	 * Along with sequentialModeIcons, repeatOneModeIcons and randomModeIcons, this gives each loop
	 * mode its own pair that stays the same in every theme: blue, green, orange and purple.
	 */
	public static final int[][] listLoopModeIcons = {
		GREEN_ICON, GREEN_ICON, GREEN_ICON, GREEN_ICON, GREEN_ICON, GREEN_ICON, GREEN_ICON };

	public static final int[][] repeatOneModeIcons = {
		ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON, ORANGE_ICON };

	public static final int[][] randomModeIcons = {
		PURPLE_ICON, PURPLE_ICON, PURPLE_ICON, PURPLE_ICON, PURPLE_ICON, PURPLE_ICON, PURPLE_ICON };

	/** Music panel, arrow, expand arrow (a contrasting triangle), play-buttons row. */
	public static final int[][] musicDialogBackgrounds = {
		{ R.drawable.theme_panel_day, R.drawable.theme_angle_day, R.drawable.theme_angle_night, R.drawable.theme_strip_day },
		{ R.drawable.theme_panel_day, R.drawable.theme_angle_day, R.drawable.theme_angle_night, R.drawable.theme_strip_day },
		{ R.drawable.theme_panel_day, R.drawable.theme_angle_day, R.drawable.theme_angle_night, R.drawable.theme_strip_day },
		{ R.drawable.theme_panel_day, R.drawable.theme_angle_day, R.drawable.theme_angle_night, R.drawable.theme_strip_day },
		{ R.drawable.theme_panel_day, R.drawable.theme_angle_day, R.drawable.theme_angle_night, R.drawable.theme_strip_day },
		{ R.drawable.theme_panel_day, R.drawable.theme_angle_day, R.drawable.theme_angle_night, R.drawable.theme_strip_day },
		{ R.drawable.theme_panel_night, R.drawable.theme_angle_night, R.drawable.theme_angle_day, R.drawable.theme_strip_night } };

	/** Bottom bar buttons: brightness, font, theme, jump, more. */
	public static final int[][][] menuButtonIcons = {
		{ BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON },
		{ BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON },
		{ BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON },
		{ BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON },
		{ BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON },
		{ BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON },
		{ BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON } };

	/** The top bar's user avatar. */
	public static final int[] userIcons = {
		R.drawable.theme_user, R.drawable.theme_user, R.drawable.theme_user, R.drawable.theme_user,
		R.drawable.theme_user, R.drawable.theme_user, R.drawable.theme_user };

	/**
	 * Unlike menuButtonIcons, a single [theme] lookup gives the pair directly, with [0] normal and
	 * [1] pressed.
	 */
	public static final int[][] musicIcons = {
		BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON };

	public static final int[][] bookmarkIcons = {
		BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON, BLUE_ICON };

	/** The floating close-menu button; [0][0] also gives the popup its size. */
	public static final int[][] handleIcons = {
		HANDLE_ICON, HANDLE_ICON, HANDLE_ICON, HANDLE_ICON, HANDLE_ICON, HANDLE_ICON, HANDLE_ICON };

	// Book list popup

	public static final int[] LIST_BACKGROUND_COLORS = {
		0xFFF2EEE4, 0xFFE3EDCD, 0xFFDCE8F2, 0xFFF5E1E6, 0xFFE8E8E8, 0xFFE6DCC8, 0xFF222222 };

	/** Book name, count (and the current entry). */
	public static final int[][] TITLE_TEXT_COLORS = {
		{ 0xFF333333, 0xFFB35900 },
		{ 0xFF333333, 0xFFB35900 },
		{ 0xFF333333, 0xFFB35900 },
		{ 0xFF333333, 0xFFB35900 },
		{ 0xFF333333, 0xFFB35900 },
		{ 0xFF333333, 0xFFB35900 },
		{ 0xFFCCCCCC, 0xFFFF9800 } };

	/**
	 * Same rows as buttonBackgrounds and BUTTON_DRAWABLES, all built from the same shared pair
	 * objects, so a change to one pair shows up in all three.
	 */
	public static final int[][] RIGHT_BUTTON_DRAWABLES = {
		DAY_BUTTON, DAY_BUTTON, DAY_BUTTON, DAY_BUTTON, DAY_BUTTON, DAY_BUTTON, NIGHT_BUTTON };

	public static final int[][] BUTTON_DRAWABLES = {
		DAY_BUTTON, DAY_BUTTON, DAY_BUTTON, DAY_BUTTON, DAY_BUTTON, DAY_BUTTON, NIGHT_BUTTON };

	/**
	 * Flat array with one colour per theme, read as BUTTON_TEXT_COLORS[theme]; unlike
	 * buttonTextColors it has no pressed entry.
	 */
	public static final int[] BUTTON_TEXT_COLORS = {
		0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFCCCCCC };

	/** Per tab (directory, bookmarks, comments): unselected, selected. */
	public static final int[][][] TAB_ICONS = {
		{ { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange } },
		{ { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange } },
		{ { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange } },
		{ { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange } },
		{ { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange } },
		{ { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange } },
		{ { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange }, { R.drawable.theme_icon_blue, R.drawable.theme_icon_orange } } };

	/**
	 * Also flat and indexed by theme: rows 0 to 5 hold the day line and row 6 the night line.
	 */
	public static final int[] DIVIDER_DRAWABLES = {
		R.drawable.bg_dialog_define_line, R.drawable.bg_dialog_define_line, R.drawable.bg_dialog_define_line,
		R.drawable.bg_dialog_define_line, R.drawable.bg_dialog_define_line, R.drawable.bg_dialog_define_line,
		R.drawable.bg_dialog_night_line };

	/** The jump-range dialog background. */
	public static final int[][] DIALOG_BACKGROUNDS = {
		{ R.drawable.theme_panel_day },
		{ R.drawable.theme_panel_day },
		{ R.drawable.theme_panel_day },
		{ R.drawable.theme_panel_day },
		{ R.drawable.theme_panel_day },
		{ R.drawable.theme_panel_day },
		{ R.drawable.theme_panel_night } };

	/**
	 * Single-element rows are read as [theme][0]; only the night row 6 differs.
	 */
	public static final int[][] DIALOG_TEXT_COLORS = {
		{ 0xFF333333 },
		{ 0xFF333333 },
		{ 0xFF333333 },
		{ 0xFF333333 },
		{ 0xFF333333 },
		{ 0xFF333333 },
		{ 0xFFCCCCCC } };

	/**
	 * Tables only; the private constructor blocks instances.
	 */
	private ThemeConfig() {
	}

}
