/*
 * Toggles night mode from the brightness dialog. The new state is the inverse of the stored one.
 * Night mode takes the reader colours and every themed resource from row 6 of ThemeConfig. Day
 * mode uses row themeIndex for themes 0 to 4, and row 5 with the user's custom colours otherwise.
 * Both branches repaint the bottom and top menu bars, the side handle and the dialog, and move the
 * brightness slider to that mode's stored brightness. The result is then saved, applied and the
 * pages refreshed.
 */
package com.tallatix.android.view.readbook.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * Toggles the reader between night and day mode from the brightness dialog, repainting both menu
 * bars, the side handle and the dialog to match.
 */
final class NightModeClickListener implements View.OnClickListener {

	private BookMenuController controller;
	/**
	 * dialogView is the root of the brightness dialog. Its title, icons and backgrounds are looked
	 * up by id on every click.
	 */
	private View dialogView;
	private Button nightModeButton;
	/**
	 * brightnessBar is the dialog's slider. Its progress is the stored brightness minus 5.
	 */
	private SeekBar brightnessBar;

	NightModeClickListener(BookMenuController controller, Button nightModeButton, View dialogView, SeekBar brightnessBar) {
		this.controller = controller;
		this.nightModeButton = nightModeButton;
		this.dialogView = dialogView;
		this.brightnessBar = brightnessBar;
	}

	@Override
	public final void onClick(View v) {
		// The new state is read before anything changes. The toggle is updated at once, so the
		// button shows the target mode even while the rest is repainted.
		boolean toNight = !controller.activity.getSettings().isNightMode();
		BookMenuController.setToggle(nightModeButton, toNight);
		if (toNight) {
			// 记点
			EventLogger.INSTANCE.logEvent("[READ-BRIGHTNESS-NIGHT]", false);
			// 首次设置夜间模式时弹出提示框

			if (!Preferences.getBoolean("isFirstOpenBookNightKey", Preferences.DEFAULT_FIRST_OPEN_BOOK_NIGHT)) {
				// The sync prompt appears only when isFirstOpenBookNightKey is false, book night
				// mode is not synced with the app, and night mode has never been set. Setting
				// isHadSettingNightModeKey to true just below stops it on later clicks unless that
				// key is cleared.
				if (!Preferences.getBoolean("isOpenBookNightKey", Preferences.DEFAULT_OPEN_BOOK_NIGHT)
						&& !Preferences.getBoolean("isHadSettingNightModeKey", false)) {
					BookMenuController.showBrightnessSyncDialog(controller);
				}
			}

			Preferences.putBoolean("isHadSettingNightModeKey", true);
			// When book night mode is synced with the app, turning it on also sets app night mode
			// and re-applies the brightness to the activity.
			if (Preferences.getBoolean("isOpenBookNightKey", Preferences.DEFAULT_OPEN_BOOK_NIGHT)) {
				// 书籍夜间模式与应用同步时，同时开启应用夜间模式
				Preferences.putBoolean("isOpenAppNightKey", true);
				AppUtil.applyBrightness(controller.activity);
			}

			((TextView)dialogView.findViewById(R.id.dialog_brightness_layout_tv_nightmode))
					.setTextColor(ThemeConfig.buttonTextColors[6][0]);

			// Row 6 is used for every night resource. Text and accent colours come from
			// readerColors[6][1] and [6][2].
			this.controller.activity.getSettings().setNightMode(true);

			this.controller.activity.getSettings().setTextColor(ThemeConfig.readerColors[6][1]);
			this.controller.activity.getSettings().setAccentColor(ThemeConfig.readerColors[6][2]);
			// The slider's progress is the stored value minus 5, so a night brightness of 30 puts
			// the slider at 25.
			brightnessBar.setProgress(controller.activity.getSettings().getNightBrightness() - 5);
			// A new bitmap background is built for the bottom bar at its height. Buttons ib_0 to
			// ib_4 then take menuButtonIcons[6][0] to [6][4] in that order.
			controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ll_bg).setBackgroundDrawable(
					new BitmapDrawable(controller.createMenuBackground(controller.bottomMenuHeight)));
			controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_0).setBackgroundDrawable(
					AppUtil.createStateDrawable(controller.activity,
							com.tallatix.android.common.util.ThemeConfig.menuButtonIcons[6][0]));
			controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_1).setBackgroundDrawable(
					AppUtil.createStateDrawable(controller.activity,
							com.tallatix.android.common.util.ThemeConfig.menuButtonIcons[6][1]));
			controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_2).setBackgroundDrawable(
					AppUtil.createStateDrawable(controller.activity,
							com.tallatix.android.common.util.ThemeConfig.menuButtonIcons[6][2]));
			controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_3).setBackgroundDrawable(
					AppUtil.createStateDrawable(controller.activity,
							com.tallatix.android.common.util.ThemeConfig.menuButtonIcons[6][3]));
			controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_4).setBackgroundDrawable(
					AppUtil.createStateDrawable(controller.activity,
							com.tallatix.android.common.util.ThemeConfig.menuButtonIcons[6][4]));

			// The top bar's background, user icon, bookmark, user name colour and music icon all
			// switch to row 6, matching the bottom bar.
			controller.topMenuView.findViewById(R.id.book_menubar_top_layout_id).setBackgroundDrawable(
					new BitmapDrawable(controller.createMenuBackground(controller.topMenuHeight)));
			((ImageView)controller.topMenuView.findViewById(R.id.book_menubar_top_layout_user_img))
					.setImageResource(ThemeConfig.userIcons[6]);
			((ImageView)controller.topMenuView.findViewById(R.id.book_menubar_top_layout_mk))
					.setBackgroundDrawable(AppUtil.createStateDrawable(controller.activity,
							ThemeConfig.bookmarkIcons[6]));
			((TextView)controller.topMenuView.findViewById(R.id.book_menubar_top_layout_user_name))
					.setTextColor(ThemeConfig.readerColors[6][1]);
			((ImageView)controller.topMenuView.findViewById(R.id.book_menubar_top_layout_music_img))
					.setBackgroundDrawable(AppUtil.createStateDrawable(controller.activity,
							ThemeConfig.musicIcons[6]));
			// The side handle is not inside either bar, so it is repainted on its own.
			controller.handleImage.setBackgroundDrawable(AppUtil.createStateDrawable(controller.activity,
					ThemeConfig.handleIcons[6]));
			((ImageView)dialogView.findViewById(R.id.dialog_brightness_layout_sb_small))
					.setImageResource(ThemeConfig.brightnessIcons[6][0]);
			((ImageView)dialogView.findViewById(R.id.dialog_brightness_layout_sb_big))
					.setImageResource(ThemeConfig.brightnessIcons[6][1]);
			// Within a dialogBackgrounds row, entry 0 is the dialog body, entry 1 its angle image,
			// and entry 2 is shared by the button area and the slider area.
			dialogView.findViewById(R.id.dialog_brightness_layout_bg).setBackgroundResource(
					ThemeConfig.dialogBackgrounds[6][0]);
			((ImageView)dialogView.findViewById(R.id.dialog_brightness_layout_angle))
					.setImageResource(ThemeConfig.dialogBackgrounds[6][1]);
			dialogView.findViewById(R.id.dialog_brightness_layout_bg_bn).setBackgroundResource(
					ThemeConfig.dialogBackgrounds[6][2]);
			dialogView.findViewById(R.id.dialog_brightness_layout_bg_sb).setBackgroundResource(
					ThemeConfig.dialogBackgrounds[6][2]);
		} else {
			if (Preferences.getBoolean("isOpenBookNightKey", Preferences.DEFAULT_OPEN_BOOK_NIGHT)) {
				Preferences.putBoolean("isOpenAppNightKey", true);
			}
			// 记点
			EventLogger.INSTANCE.logEvent("[READ-BRIGHTNESS-DAY]", false);
			controller.activity.getSettings().setNightMode(false);
			// With night mode synced to the app, app night mode ends up false and the brightness
			// is re-applied. With sync off, the app key is left as it was.
			if (Preferences.getBoolean("isOpenBookNightKey", Preferences.DEFAULT_OPEN_BOOK_NIGHT)) {
				Preferences.putBoolean("isOpenAppNightKey", false);
				AppUtil.applyBrightness(controller.activity);
			}
			int themeIndex = controller.activity.getSettings().getThemeIndex();
			// Theme indices 0 to 4 read their colours from readerColors. Any other index uses the
			// stored custom text and accent colours and is set to 5. For example, a stored index
			// of 7 uses row 5 for every resource below.
			if (themeIndex < 5) {
				controller.activity.getSettings().setTextColor(
						ThemeConfig.readerColors[themeIndex][1]);
				controller.activity.getSettings().setAccentColor(
						ThemeConfig.readerColors[themeIndex][2]);
			} else {
				controller.activity.getSettings().setTextColor(controller.activity.getSettings().getCustomTextColor());
				controller.activity.getSettings().setAccentColor(controller.activity.getSettings().getCustomAccentColor());
				themeIndex = 5;
			}

			((TextView)dialogView.findViewById(R.id.dialog_brightness_layout_tv_nightmode))
					.setTextColor(ThemeConfig.buttonTextColors[themeIndex][0]);
			// Day mode restores the slider from getBrightness, with the same offset of 5, so 60
			// gives progress 55.
			brightnessBar.setProgress(controller.activity.getSettings().getBrightness() - 5);
			// The repaint repeats the night branch element by element, with row themeIndex in
			// place of 6, so each bar, button, icon and dialog part gets the day resources.
			controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ll_bg).setBackgroundDrawable(
					new BitmapDrawable(controller.createMenuBackground(controller.bottomMenuHeight)));
			controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_0).setBackgroundDrawable(
					AppUtil.createStateDrawable(controller.activity,
							com.tallatix.android.common.util.ThemeConfig.menuButtonIcons[themeIndex][0]));
			controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_1).setBackgroundDrawable(
					AppUtil.createStateDrawable(controller.activity,
							com.tallatix.android.common.util.ThemeConfig.menuButtonIcons[themeIndex][1]));
			controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_2).setBackgroundDrawable(
					AppUtil.createStateDrawable(controller.activity,
							com.tallatix.android.common.util.ThemeConfig.menuButtonIcons[themeIndex][2]));
			controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_3).setBackgroundDrawable(
					AppUtil.createStateDrawable(controller.activity,
							com.tallatix.android.common.util.ThemeConfig.menuButtonIcons[themeIndex][3]));
			controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_4).setBackgroundDrawable(
					AppUtil.createStateDrawable(controller.activity,
							com.tallatix.android.common.util.ThemeConfig.menuButtonIcons[themeIndex][4]));

			// The top bar is rebuilt the same way, with the user name coloured from
			// readerColors[themeIndex][1].
			controller.topMenuView.findViewById(R.id.book_menubar_top_layout_id).setBackgroundDrawable(
					new BitmapDrawable(controller.createMenuBackground(controller.topMenuHeight)));
			((ImageView)controller.topMenuView.findViewById(R.id.book_menubar_top_layout_user_img))
					.setImageResource(ThemeConfig.userIcons[themeIndex]);
			((ImageView)controller.topMenuView.findViewById(R.id.book_menubar_top_layout_mk))
					.setBackgroundDrawable(AppUtil.createStateDrawable(controller.activity,
							ThemeConfig.bookmarkIcons[themeIndex]));
			((TextView)controller.topMenuView.findViewById(R.id.book_menubar_top_layout_user_name))
					.setTextColor(ThemeConfig.readerColors[themeIndex][1]);
			((ImageView)controller.topMenuView.findViewById(R.id.book_menubar_top_layout_music_img))
					.setBackgroundDrawable(AppUtil.createStateDrawable(controller.activity,
							ThemeConfig.musicIcons[themeIndex]));
			controller.handleImage.setBackgroundDrawable(AppUtil.createStateDrawable(controller.activity,
					ThemeConfig.handleIcons[themeIndex]));
			((ImageView)dialogView.findViewById(R.id.dialog_brightness_layout_sb_small))
					.setImageResource(ThemeConfig.brightnessIcons[themeIndex][0]);
			((ImageView)dialogView.findViewById(R.id.dialog_brightness_layout_sb_big))
					.setImageResource(ThemeConfig.brightnessIcons[themeIndex][1]);
			dialogView.findViewById(R.id.dialog_brightness_layout_bg).setBackgroundResource(
					ThemeConfig.dialogBackgrounds[themeIndex][0]);
			((ImageView)dialogView.findViewById(R.id.dialog_brightness_layout_angle))
					.setImageResource(ThemeConfig.dialogBackgrounds[themeIndex][1]);
			dialogView.findViewById(R.id.dialog_brightness_layout_bg_bn).setBackgroundResource(
					ThemeConfig.dialogBackgrounds[themeIndex][2]);
			dialogView.findViewById(R.id.dialog_brightness_layout_bg_sb).setBackgroundResource(
					ThemeConfig.dialogBackgrounds[themeIndex][2]);
		}
		((ImageView)controller.topMenuView.findViewById(R.id.book_menubar_top_layout_mk_h))
				.setImageBitmap(controller.activity.getBookView().bookmarkBitmap);

		// This runs after either branch. Settings are persisted before being applied, and
		// refreshPages is passed false, whereas the line-spacing listeners pass true.
		Preferences.saveSettings(controller.activity.getSettings());
		controller.activity.applySettings();
		controller.activity.refreshPages(false);
	}
}
