/*
 * Builds and shows the app's dialogs and system notifications from static methods, and also opens
 * the in-app browser or the reader, syncs account data and restarts the process. Each dialog is
 * built from an inflated layout or from a ConfirmDialog, ContentDialog or GuideDialog, and its
 * buttons get their own listener objects, usually given the dialog or activity they act on. Shared
 * state lives in static Dialog fields. The login, find-password and change-password dialogs are
 * rebuilt only when not already showing. The settings, night, about and feedback dialogs are
 * reused per owner activity until a dismiss method clears them. Several prompts write Preferences
 * flags right after showing.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.model.BindInfo;
import com.tallatix.android.model.Book;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.model.CommentTarget;
import com.tallatix.android.model.PushItem;
import com.tallatix.android.model.PushResponse;
import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.preset.DataCleaner;
import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.preset.PresetHelper;
import com.tallatix.android.common.preset.PresetStore;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.LoadingActivity;
import com.tallatix.android.view.TDGroupActivity;
import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.dialog.ContentDialog;
import com.tallatix.android.view.dialog.GuideDialog;
import com.tallatix.android.view.bookshelf.BookShelfTabActivity;
import com.tallatix.android.view.browser.BrowserLauncher;
import com.tallatix.android.view.browser.MySpaceActivity;
import com.tallatix.android.view.readbook.view.ReaderDuomiHelper;
import com.tallatix.android.view.reader.BookActivity;

import java.util.Map;

/**
 * All members are static, so the dialog fields are shared by every activity in the process and
 * keep their dialog, and the activity it was built on, until replaced or set to null.
 */
public final class SettingsDialogs
{
	/**
	 * Set only by showFindPasswordDialog; while this dialog is showing, further calls to that
	 * method build nothing new.
	 */
	static Dialog findPasswordDialog = null;
	/**
	 * Set only by showLoginDialog, which leaves a showing instance untouched and replaces one that
	 * is not showing.
	 */
	static Dialog loginDialog = null;
	/**
	 * Set only by showChangePasswordDialog, under the same is-it-showing guard as the login and
	 * find-password dialogs.
	 */
	static Dialog changePasswordDialog = null;
	/**
	 * Reused while its owner activity is the one passed to showSettingDialog; a different activity
	 * causes a new Dialog to be built.
	 */
	static Dialog settingDialog = null;
	/**
	 * Replaced on every showGuideDialog call and cleared by dismissGuideDialog, but only when it
	 * is showing at that moment.
	 */
	static GuideDialog guideDialog = null;
	/**
	 * Reused per owner activity by showNightDialog, like the settings dialog.
	 */
	static Dialog nightDialog = null;
	/**
	 * The night dialog's brightness bar, reassigned from the freshly inflated layout on each
	 * showNightDialog call, so it refers to the latest content view.
	 */
	static SeekBar seekBar;
	/**
	 * Reused per owner activity by showAboutDialog.
	 */
	static Dialog aboutDialog = null;
	/**
	 * Reused per owner activity by showFeedbackDialog.
	 */
	static Dialog feedbackDialog = null;

	/**
	 * A guide dialog that is not showing is neither cancelled nor dropped; the reference is kept
	 * and is replaced by the next showGuideDialog call.
	 */
	public static void dismissGuideDialog()
	{
		if (guideDialog != null && guideDialog.isShowing())
		{
			guideDialog.cancel();
			guideDialog = null;
		}
	}

	// The caller has just dismissed the dialog; dropping it lets the next show build it on the
	// current activity.
	public static void dismissSettingDialog()
	{
		settingDialog = null;
	}

	/**
	 * Only drops the reference and does not close the window, so the caller must have closed it
	 * already; the next showNightDialog then builds a new Dialog even for the same activity.
	 */
	public static void dismissNightDialog()
	{
		nightDialog = null;
	}

	/**
	 * Only clears the reference, as dismissNightDialog does; the window itself is not closed here.
	 */
	public static void dismissAboutDialog()
	{
		aboutDialog = null;
	}

	/**
	 * Only clears the reference; the next showFeedbackDialog builds a new Dialog for its activity.
	 */
	public static void dismissFeedbackDialog()
	{
		feedbackDialog = null;
	}

	/**
	 * The isShowRegisterInfo flag is reset to false before anything is built, so the welcome
	 * appears once for each time the flag is raised, even if building the dialog later throws.
	 */
	public static void showWelcomeDialog(final Activity activity)
	{
		if (Preferences.getBoolean("isShowRegisterInfo", false))
		{
			Preferences.putBoolean("isShowRegisterInfo", false);
			// Assumes getAccountInfo returns an account; the username and the password are shown
			// as plain text after their label strings.
			AccountInfo user = SessionManager.INSTANCE.getAccountInfo();
			String name = user.getUsername();
			String password = user.getPassword();
			final ContentDialog dialog = new ContentDialog(activity, (byte) 0);
			View view = View.inflate(activity, R.layout.dialog_welcome_layout, null);
			TextView welcomeTitle = (TextView) view.findViewById(R.id.dialog_welcome_layout_tv_username);
			welcomeTitle.setText(activity.getString(R.string.welcome_username) + name);
			TextView welcomeMsg = (TextView) view.findViewById(R.id.dialog_welcome_layout_tv_password);
			welcomeMsg.setText(activity.getString(R.string.welcome_password) + password);
			Button btn = (Button) view.findViewById(R.id.dialog_welcome_layout_btn_reset_password);
			btn.setText(R.string.change_password_title);
			// The reset-password, close and switch-user handlers are each built with this same
			// ContentDialog.
			btn.setOnClickListener(new ResetPasswordClickListener(dialog, activity));
			Button cancelBtn = (Button) view.findViewById(R.id.dialog_welcome_layout_btn_close);
			cancelBtn.setText(R.string.menu_book_setting_other_close);
			cancelBtn.setOnClickListener(new WelcomeCloseClickListener(dialog));
			TextView switchAccountBtn = (TextView) view.findViewById(R.id.dialog_welcome_layout_tv_switch_user);
			switchAccountBtn.setOnClickListener(new SwitchUserClickListener(dialog, activity));
			dialog.setCustomView(view);
			dialog.show();
		}
	}

	public static void showResetPasswordSuccessDialog(final Activity activity, final BindInfo info)
	{
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitle(R.string.reset_password_success_title);
		dialog.setMessage(R.string.reset_password_success_msg);
		dialog.getMessageView().setGravity(Gravity.LEFT);
		
		// The positive button's listener gets the BindInfo together with the activity and dialog;
		// the negative button gets a CancelClickListener built with the dialog.
		dialog.setPositiveButton(R.string.reset_password_success_bunding, 
				new ResetPasswordBindingClickListener(info, activity, dialog));
		dialog.setNegativeButton(R.string.reset_password_success_exit,
				new CancelClickListener(dialog));
		
		dialog.show();
	}
	
	/**
	 * Any exception while building or showing is printed and swallowed. Because the
	 * isFirstClickDuoMiIconKey write comes after show() inside the same try, a failure leaves that
	 * flag unwritten.
	 */
	public static void showDuomiOpenDialog(final Activity activity,
			final DataCleaner cleaner) {
		try {
			final ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setTitle(R.string.connect_message);
			dialog.setMessage(R.string.duomi_open_duomi);
			// The DataCleaner is used only here, passed to the open button's listener together
			// with the dialog.
			dialog.setPositiveButton(R.string.open,
					new ResetAndCancelClickListener(cleaner, dialog));

			dialog.setNegativeButton(R.string.cancel, new CancelClickListener(dialog));
			dialog.setOnKeyListener(new CancelKeyListener(dialog));
			dialog.show();
			// 将是否为第一次点击时的状态改为true，及已经不是第一次点击了
			Preferences.putBoolean("isFirstClickDuoMiIconKey", true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 多米初始化失败时触发窗体
	 * 
	 * @param activity
	 */
	public static void showDuomiInitFailedDialog(final Activity activity,
			final DataCleaner cleaner, final String duomiID,
			final boolean isOnly) {
		// Same shape as the open prompt, but the retry listener is given duomiID, cleaner and
		// isOnly as well as the dialog. After show(), isShowPlayInWifiKey is the flag set true,
		// not the icon-click flag.
		try {
			final ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setTitle(R.string.connect_message);
			dialog.setMessage(R.string.duomi_api_init_failed);

			dialog.setPositiveButton(R.string.retry, new DuomiRetryClickListener(duomiID,
					cleaner, isOnly, dialog));
			dialog.setNegativeButton(R.string.cancel, new CancelClickListener(dialog));

			dialog.setOnKeyListener(new CancelKeyListener(dialog));
			dialog.show();
			// 将是否为第一次播放音乐的状态改为true，及已经不是第一次播放音乐了
			Preferences.putBoolean("isShowPlayInWifiKey", true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reader-side twin of showDuomiOpenDialog with a ReaderDuomiHelper instead of a DataCleaner;
	 * both write the same isFirstClickDuoMiIconKey flag, so showing either prompt sets it.
	 */
	public static void showReaderDuomiOpenDialog(final Activity activity,
			final ReaderDuomiHelper duomi) {
		try {
			final ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setTitle(R.string.connect_message);
			dialog.setMessage(R.string.duomi_open_duomi);

			dialog.setPositiveButton(R.string.open, new ReaderDuomiOpenClickListener(duomi,
					dialog));
			dialog.setNegativeButton(R.string.cancel, new CancelClickListener(
					dialog));
			dialog.setOnKeyListener(new CancelKeyListener(dialog));
			dialog.show();
			// 将是否为第一次点击时的状态改为true，及已经不是第一次点击了
			Preferences.putBoolean("isFirstClickDuoMiIconKey", true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 多米初始化失败时触发窗体
	 * 
	 * @param activity
	 */
	public static void showReaderDuomiInitFailedDialog(final Activity activity,
			final ReaderDuomiHelper duomi, final String duomiID,
			final boolean isOnly) {
		// Mirrors showDuomiInitFailedDialog with a ReaderDuomiHelper, including setting the shared
		// isShowPlayInWifiKey flag after show().
		try {
			final ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setTitle(R.string.connect_message);
			dialog.setMessage(R.string.duomi_api_init_failed);

			dialog.setPositiveButton(R.string.retry, new ReaderDuomiInitRetryClickListener(
					duomiID, duomi, isOnly, dialog));
			dialog.setNegativeButton(R.string.cancel, new CancelClickListener(
					dialog));

			dialog.setOnKeyListener(new CancelKeyListener(dialog));
			dialog.show();
			// 将是否为第一次播放音乐的状态改为true，及已经不是第一次播放音乐了
			Preferences.putBoolean("isShowPlayInWifiKey", true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * bind is a boxed Boolean unboxed by the if, so a null value throws NullPointerException
	 * before anything is shown. True gives the bound-phone message with a repeat-login button;
	 * false gives the not-bound message with a rediscover button. Both cases get the same cancel
	 * button and key listener.
	 */
	public static void showFindPasswordResultDialog(final Activity activity,
			Boolean bind) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitle(R.string.connect_message);
		if (bind) {
			dialog.setMessage(R.string.find_password_tel_msg_isbunding);
			dialog.setPositiveButton(R.string.find_password_repeat_login,
					new FindPasswordRepeatLoginClickListener(activity, dialog));
		} else {
			dialog.setMessage(R.string.find_password_tel_msg_notbunding);
			dialog.setPositiveButton(R.string.find_password_rediscover,
					new FindPasswordRediscoverClickListener(dialog, activity));
		}
		dialog.setNegativeButton(R.string.cancel, new CancelClickListener(dialog));
		// Unlike the other confirm prompts, this key listener is built without a dialog reference.
		dialog.setOnKeyListener(new FindPasswordCheckKeyListener());
		dialog.show();
	}
	
	/**
	 * The loop exits in one of two ways. Without a session it sends a login request to
	 * MySpaceActivity.loginUrl, with a BrowserLoginCallback built from activity and url, and
	 * returns without opening anything here. Otherwise it ends once hasSession reports true.
	 */
	public static void openBrowser(final Activity activity, final String url)
	{
		while (!SessionManager.INSTANCE.hasSession())
		{
			if (!SessionManager.INSTANCE.hasSession())
			{
				new DataRequester().request(MySpaceActivity.loginUrl, true,
						new BrowserLoginCallback(activity, url));
				return;
			}
		}
		// With a session, BrowserLauncher is constructed with a bundle holding the url and an
		// empty string under the tilte key; any exception it throws is printed and ignored.
		try {
			Bundle b = new Bundle();
			b.putString("url", url);
			b.putString("tilte", "");
			new BrowserLauncher(activity, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Refuses to open a book whose download has started but not finished, and shows a toast
	 * instead. Otherwise a book still in ApplicationData.pendingBooks takes its chapter total from
	 * that entry, overriding chapterTotalSize. It is then removed from the pending map with its
	 * download state set to false. Example: chapterTotalSize 0 with a pending Book reporting 120
	 * chapters sends 120.
	 */
	public static void openBookActivity(final Activity activity,
			final String id, final int num, final String chapterID,
			final String musicID, final int offset,
			final int chapterTotalSize, final boolean isReadWithMusic) {
		int total = chapterTotalSize;
		new BookshelfDataStore();
		// A null result means the book is not in the shelf store, which skips the download check
		// and goes on to the pending-books step.
		BookDetail book = BookshelfDataStore.getBook(id);
		if (book != null && book.isDownloadStarted() && !book.isDownloadFinished()) {
			AppUtil.showToast(AppUtil
					.getString(R.string.download_progressing), false);
			return;
		} else {
			// The raw Map value is cast to Book, so an entry of another type would throw
			// ClassCastException here.
			Map books = ApplicationData.getInstance().pendingBooks;
			if (books != null && books.containsKey(id)) {
				total = ((Book) books.get(id)).getChapterTotalSize();
				ApplicationData.getInstance().downloadStates.put(id, false);
				ApplicationData.getInstance().pendingBooks.remove(id);
			}
		}
		Bundle b = new Bundle();
		b.putString("bookId", id);
		b.putInt("chapterNum", num);
		b.putString("chapterID", chapterID);
		b.putInt("offset", offset);
		b.putString("musicID", musicID);
		b.putInt("chapterTotalSize", total);
		b.putBoolean("isReadWithMusic", isReadWithMusic);
		// A caller that is already a BookActivity reloads in place through openWithBundle instead
		// of starting another reader. Any other caller starts BookActivity with the bundle nested
		// under the BookActivity extra.
		if (activity instanceof BookActivity) {
			((BookActivity) activity).openWithBundle(b);
		} else {
			Intent i = new Intent();
			i.putExtra("BookActivity", b);
			i.setClass(activity, BookActivity.class);
			activity.startActivity(i);
		}
	}
	
	/**
	 * A new Dialog is built on each call and no static reference is kept, so nothing stops two
	 * from showing at once. The noTitleBar flag picks the full-screen style with or without a
	 * title. The send listener gets the text field, activity, dialog, id and commentTarget; the
	 * close listener gets the activity and dialog.
	 */
	public static void showCommentDialog(final Activity activity,
			final String id, final CommentTarget commentTarget) {
		View layout = LayoutInflater.from(activity).inflate(
				R.layout.dialog_comment_layout, null);
		final Dialog dialog;
		if (ApplicationData.noTitleBar) {
			dialog = new Dialog(activity, R.style.dialog_full_notitle);
		} else {
			dialog = new Dialog(activity, R.style.dialog_full_title);
		}
		EditText etComment = (EditText) layout
				.findViewById(R.id.dialog_comment_layout_et_mycomt);
		etComment.addTextChangedListener(new CommentTextWatcher());
		Button btnSend = (Button) layout
				.findViewById(R.id.dialog_comment_layout_btn_down);
		btnSend.setText(R.string.menu_book_comment_send);
		btnSend.setOnClickListener(new CommentSendClickListener(etComment,
				activity, dialog, id, commentTarget));
		Button btnBack = (Button) layout
				.findViewById(R.id.dialog_comment_layout_btn_close);
		btnBack.setOnClickListener(new CommentCloseClickListener(activity,
				dialog));
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.PopuAnimationDown);
		dialog.show();
	}
	
	/**
	 * Logs the failure event, then shows a fresh login form prefilled with the username and
	 * password that failed. Nothing is stored statically, unlike showLoginDialog, so this form has
	 * no guard against being shown twice.
	 */
	public static void showLoginFailedDialog(final Activity activity,
			String username, String password) {
		EventLogger.INSTANCE.logEvent("[LOGIN-FAILURE]", false);
		View view = View.inflate(activity, R.layout.dialog_login_failed_layout,
				null);
		final Dialog dialog;
		if (ApplicationData.noTitleBar) {
			dialog = new Dialog(activity, R.style.dialog_full_notitle);
		} else {
			dialog = new Dialog(activity, R.style.dialog_full_title);
		}
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.PopuAnimationDown);
		dialog.setContentView(view);
		View v = dialog.getCurrentFocus();
		dialog.setOnKeyListener(new LoginCancelKeyListener());
		EditText etuser = (EditText) view
				.findViewById(R.id.dialog_login_failed_layout_et_username);
		etuser.setText(username);
		final EditText etpass = (EditText) view
				.findViewById(R.id.dialog_login_failed_layout_et_password);
		etpass.setText(password);
		CheckBox checkboxchange = (CheckBox) view
				.findViewById(R.id.dialog_login_failed_layout_cb_change_password);
		// The check box listener is built with the password field, and the username field's key
		// listener also holds the password field.
		checkboxchange
				.setOnCheckedChangeListener(new PasswordVisibilityListener(
						etpass));
		etuser.setOnKeyListener(new EnterKeyFocusListener(etpass));
		etuser.setOnFocusChangeListener(new UsernameFocusListener());
		etpass.setOnFocusChangeListener(new PasswordFocusListener());
		final TextView forgetpass = (TextView) view
				.findViewById(R.id.dialog_login_failed_layout_tv_forget_password);
		// The forget-password text and the first button each get their own
		// ForgetPasswordClickListener with the same dialog and activity.
		forgetpass.setOnClickListener(new ForgetPasswordClickListener(dialog, activity));
		Button forgetbtn = (Button) view
				.findViewById(R.id.dialog_login_failed_layout_btn_1);
		forgetbtn.setOnClickListener(new ForgetPasswordClickListener(dialog, activity));
		Button loginbtn = (Button) view
				.findViewById(R.id.dialog_login_failed_layout_btn_2);
		loginbtn.setText(R.string.login);
		// The login listener is handed the two EditText objects themselves, not their current
		// text, along with the activity and this dialog.
		loginbtn.setOnClickListener(new LoginClickListener(etuser, etpass,
				activity, dialog));
		Button button = (Button) view
				.findViewById(R.id.dialog_login_failed_layout_btn_close);
		button.setOnClickListener(new LoginFailedCloseClickListener(dialog));
		dialog.show();
	}
	
	/**
	 * Reply form for a comment, built like showCommentDialog but from its own layout. Its send
	 * listener is also given mainID, commentID and targetType; no static reference is kept.
	 */
	public static void showChildCommentDialog(final Activity activity,
			final String mainID, final String commentID,
			final CommentTarget targetType) {
		View layout = LayoutInflater.from(activity).inflate(
				R.layout.dialog_child_comment_layout, null);
		final Dialog dialog;
		if (ApplicationData.noTitleBar) {
			dialog = new Dialog(activity, R.style.dialog_full_notitle);
		} else {
			dialog = new Dialog(activity, R.style.dialog_full_title);
		}
		EditText etComment = (EditText) layout
				.findViewById(R.id.dialog_comment_layout_et_mycomment);
		etComment.addTextChangedListener(new CommentTextWatcher());
		Button btnSend = (Button) layout
				.findViewById(R.id.dialog_comment_layout_btn_down);
		btnSend.setText(R.string.menu_book_comment_send);
		btnSend.setOnClickListener(new ChildCommentSendClickListener(
				etComment, activity, dialog, mainID, commentID, targetType));
		Button btnBack = (Button) layout
				.findViewById(R.id.dialog_comment_layout_btn_close);
		btnBack.setOnClickListener(new ReplyCancelClickListener(
				activity, dialog));
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.PopuAnimationDown);
		dialog.show();
	}
	
	/**
	 * Posts one notification for each PushItem with a non-empty key. The id is 1001010 plus the
	 * item's index, so item 2 posts id 1001012 and replaces any notification a previous response
	 * left under that id. A null item list returns without posting.
	 */
	public static void showNotifications(Context context,
			PushResponse response) {
		if (response.getItems() == null) {
			return;
		}
		for (int i = 0; i < response.getItems().size(); ++i) {
			PushItem item = response.getItems().get(i);
			// Items with a null or empty key are skipped, but the index still advances, so their id
			// slot stays unused.
			if (item.getKey() == null || item.getKey().length() <= 0) {
				continue;
			}
			// The manager and a new Notification are obtained per posted item. Sound is the only
			// default, and FLAG_AUTO_CANCEL removes the notification once it is tapped.
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Activity.NOTIFICATION_SERVICE);
			Notification notif = new Notification(R.drawable.bg_ic_small,
					context.getString(R.string.app_name),
					System.currentTimeMillis());
			notif.defaults = Notification.DEFAULT_SOUND;
			notif.flags = Notification.FLAG_AUTO_CANCEL;
			Intent intent;
			// Tapping opens TDGroupActivity if the session is initialized, or LoadingActivity
			// otherwise. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and removes
			// the activities above it.
			if (SessionManager.INSTANCE.isInitialized()) {
				intent = new Intent(context, TDGroupActivity.class);
			} else {
				intent = new Intent(context, LoadingActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle b = new Bundle();
			String url = item.getUrl();
			// Only a non-empty url gives the intent the OPEN_BROWSER action and the url as its
			// data; an item without a url opens the chosen activity with neither.
			if (url != null && url.length() > 0) {
				intent.setAction("com.tallatix.android.OPEN_BROWSER");
				intent.setData(Uri.parse(url));
			}
			intent.putExtra("ServiceBundle", b);
			// The request code is 0 for every item, so items whose intents match on action, data
			// and target class share one PendingIntent. FLAG_UPDATE_CURRENT refreshes that
			// intent's extras instead of creating another.
			PendingIntent pt = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notif.setLatestEventInfo(context, item.getTitle(), item.getInfo(), pt);
			manager.notify(1001010 + i, notif);
		}
	}
	
	/**
	 * Takes a BookActivity because both button listeners are built with one. After show(), the
	 * isFirstClickMyMusicKey flag is set true; an exception is printed and swallowed, which also
	 * skips that write.
	 */
	public static void showScanLocalMusicDialog(final BookActivity activity) {
		try {
			final ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setTitle(R.string.connect_message);
			dialog.setMessage(R.string.duomi_scan_local_music);
			dialog.setPositiveButton(R.string.certain, new ScanLocalMusicClickListener(
					activity, dialog));
			dialog.setNegativeButton(R.string.cancel, new ScanLocalMusicCancelClickListener(
					activity, dialog));
			dialog.setOnKeyListener(new CancelKeyListener(dialog));
			dialog.show();
			// 将是否为第一次点击我的音乐时的状态改为true，及已经不是第一次点击了
			Preferences.putBoolean("isFirstClickMyMusicKey", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showPlayInWifiDialog(final BookActivity activity,
			final PopupWindow popup, final String name, final String channel,
			final int index, final boolean isOnly, final TextView channelView,
			final int themeIndex) {
		try {
			final ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setTitle(R.string.connect_message);
			dialog.setMessage(R.string.duomi_play_in_wifi);

			// The play listener receives name, index, isOnly, activity, channel and the dialog.
			// The cancel listener instead receives the popup, channelView and themeIndex with the
			// activity and dialog.
			dialog.setPositiveButton(R.string.duomi_play_btn,
					new PlayInWifiClickListener(name, index, isOnly, activity,
							channel, dialog));
			dialog.setNegativeButton(R.string.cancel, new PlayInWifiCancelClickListener(popup,
					activity, channelView, themeIndex, dialog));
			dialog.setOnKeyListener(new CancelKeyListener(dialog));
			dialog.show();
			// This is the same flag the two init-failed prompts set, so showing any one of the
			// three marks it.
			Preferences.putBoolean("isShowPlayInWifiKey",
					true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cleanup runs in a fixed order: the in-memory preset stores are cleared, all of this app's
	 * notifications are cancelled (including the ongoing launcher one), and app data is cleared.
	 * Only then is the package restart requested and the current process killed. Nothing placed
	 * after killProcess runs, so any extra cleanup has to go before it.
	 */
	public static void restartApp() {
		PresetStore.getInstance().clear();
		PresetHelper.getInstance().clear();

		// Uses the application context kept in ApplicationData, so no activity has to be passed
		// in.
		Context ctx = ApplicationData.instance;
		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		AppUtil.clearAppData(ctx);

		ActivityManager ma = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		ma.restartPackage(ctx.getPackageName());
		Process.killProcess(Process.myPid());
	}
	
	/**
	 * The event is logged and the layout inflated on every call, but a Dialog is built only when
	 * none exists or the existing one is not showing. While it is showing, the call changes
	 * nothing on screen, and an old instance that is not showing is dropped and replaced.
	 */
	public static void showFindPasswordDialog(final Activity activity) {
		EventLogger.INSTANCE.logEvent("[T3-CHANGEID-FORGETKEY]", false);
		View view = View.inflate(activity, R.layout.dialog_find_password_layout,
				null);
		if (findPasswordDialog == null || !findPasswordDialog.isShowing()) {
			findPasswordDialog = null;
			if (ApplicationData.noTitleBar) {
				findPasswordDialog = new Dialog(activity, R.style.dialog_full_notitle);
			} else {
				findPasswordDialog = new Dialog(activity, R.style.dialog_full_title);
			}
			Window window = findPasswordDialog.getWindow();
			window.setWindowAnimations(R.style.PopuAnimationDown);
			findPasswordDialog.setContentView(view);
			findPasswordDialog.setOnKeyListener(new FindPasswordKeyListener());
			final EditText etTel = (EditText) view
					.findViewById(R.id.dialog_find_password_layout_et_tel);
			// The phone field is shared by its focus listener and the sure button's listener,
			// which also gets the activity; the close and key listeners are built with no
			// arguments.
			etTel.setOnFocusChangeListener(new FindPasswordTelFocusListener());
			Button surebtn = (Button) view
					.findViewById(R.id.dialog_find_password_layout_btn_sure);
			surebtn.setOnClickListener(new FindPasswordSureClickListener(
					etTel, activity));
			Button button = (Button) view
					.findViewById(R.id.dialog_find_password_layout_btn_close);
			button.setOnClickListener(new FindPasswordCloseClickListener());
			findPasswordDialog.show();
		}
	}
	
	/**
	 * Reuses the plain comment layout with a new title and hint, and gives the field a focus
	 * listener instead of the text watcher. It sets no window animation, so unlike the other
	 * comment dialogs it opens without PopuAnimationDown.
	 */
	public static void showDigestCommentDialog(final Activity activity,
			final String id, final CommentTarget commentTarget) {
		View layout = LayoutInflater.from(activity).inflate(
				R.layout.dialog_comment_layout, null);
		final Dialog dialog;
		if (ApplicationData.noTitleBar) {
			dialog = new Dialog(activity, R.style.dialog_full_notitle);
		} else {
			dialog = new Dialog(activity, R.style.dialog_full_title);
		}
		TextView tvTital = (TextView) layout
				.findViewById(R.id.dialog_comment_layout_title);
		tvTital.setText(R.string.menu_book_digestcomment);
		EditText etComment = (EditText) layout
				.findViewById(R.id.dialog_comment_layout_et_mycomt);
		etComment.setHint(R.string.menu_book_digestcomment_tip);
		etComment.setOnFocusChangeListener(new DigestCommentFocusListener());
		Button btnSend = (Button) layout
				.findViewById(R.id.dialog_comment_layout_btn_down);
		btnSend.setText(R.string.menu_book_comment_send);
		btnSend.setOnClickListener(new DigestCommentDoneClickListener(
				etComment, activity, dialog, id, commentTarget));
		Button btnBack = (Button) layout
				.findViewById(R.id.dialog_comment_layout_btn_close);
		btnBack.setOnClickListener(new DigestCommentBackClickListener(
				activity, dialog));
		dialog.setContentView(layout);
		dialog.show();
	}
	
	/**
	 * A null button is ignored, so a view that findViewById did not find causes no exception here.
	 */
	static void setToggleImage(ImageButton button, boolean isToggleImageOn) {
		if (button != null) {
			if (isToggleImageOn) {
				button.setImageResource(R.drawable.btn_toggle_on);
			} else {
				button.setImageResource(R.drawable.btn_toggle_off);
			}
		}
	}
	
	/**
	 * Posts an ongoing notification under the fixed id 100100100, so repeated calls replace it
	 * instead of adding more. FLAG_ONGOING_EVENT stops the user from clearing it, so it stays
	 * until cancelled by that id or by cancelAll, as restartApp does.
	 */
	public static void showLauncherNotification() {
		String title = AppUtil.getString(R.string.app_name);
		String text = AppUtil.getString(R.string.back) + title;
		NotificationManager notificationManager = (NotificationManager) ApplicationData.instance
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The intent has the launcher's action and category, but setClass pins it to
		// LoadingActivity. NEW_TASK is needed to start an activity from the application context,
		// and RESET_TASK_IF_NEEDED applies when an existing task is brought forward.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setData(Uri.parse("http://www.bookstore.example"));
		i.setClass(ApplicationData.instance, LoadingActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Notification n = new Notification(R.drawable.bg_ic_small, title,
				System.currentTimeMillis());
		// With request code 0 and flags 0, an existing matching PendingIntent is returned as it
		// is, without its extras being updated.
		PendingIntent pt = PendingIntent.getActivity(
				ApplicationData.instance, 0, i, 0);
		n.setLatestEventInfo(ApplicationData.instance, title, text, pt);
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(100100100, n);
	}
	
	/**
	 * Guarded like showFindPasswordDialog: the event is logged and the layout inflated on every
	 * call, but nothing else happens while loginDialog is showing.
	 */
	public static void showLoginDialog(final Activity activity) {
		EventLogger.INSTANCE.logEvent("[T3-CHANGEID]", false);
		View view = View.inflate(activity, R.layout.dialog_login_layout, null);
		if (loginDialog == null || !loginDialog.isShowing()) {
			loginDialog = null;
			if (ApplicationData.noTitleBar) {
				loginDialog = new Dialog(activity, R.style.dialog_full_notitle);
			} else {
				loginDialog = new Dialog(activity, R.style.dialog_full_title);
			}
			Window window = loginDialog.getWindow();
			window.setWindowAnimations(R.style.PopuAnimationDown);
			loginDialog.setContentView(view);

			loginDialog.setOnKeyListener(new LoginCancelKeyListener());

			final EditText etuser = (EditText) view
					.findViewById(R.id.dialog_login_layout_et_username);
			final EditText etpass = (EditText) view
					.findViewById(R.id.dialog_login_layout_et_password);
			CheckBox checkboxchange = (CheckBox) view
					.findViewById(R.id.dialog_login_layout_cb_change_password);
			checkboxchange
					.setOnCheckedChangeListener(new PasswordVisibilityListener(
							etpass));
			etuser.setOnKeyListener(new EnterKeyFocusListener(etpass));
			etuser.setOnFocusChangeListener(new UsernameFocusListener());
			etpass.setOnFocusChangeListener(new PasswordFocusListener());
			final TextView forgetpass = (TextView) view
					.findViewById(R.id.dialog_login_layout_tv_find_password);
			forgetpass
					.setOnClickListener(new ForgetPasswordClickListener(loginDialog, activity));
			Button loginbtn = (Button) view
					.findViewById(R.id.dialog_login_layout_btn_1);
			loginbtn.setText(R.string.login);
			loginbtn.setOnClickListener(new LoginClickListener(etuser, etpass, activity, loginDialog));
			// Only this login form has a register button, and its listener holds just the
			// activity.
			Button registbtn = (Button) view
					.findViewById(R.id.dialog_login_register_new_btn_1);
			registbtn
					.setOnClickListener(new RegisterNewClickListener(activity));
			Button button = (Button) view
					.findViewById(R.id.dialog_login_layout_btn_close);
			button.setOnClickListener(new LoginCloseClickListener());
			loginDialog.show();
		}
	}
	
	/**
	 * Three steps run in order. A logged-out user gets the shelf refreshed through
	 * BookShelfTabActivity.instance; the bookshelf is synced only when AppUtil.needsSync() returns
	 * true; user info is refreshed on every call. All three sit in one try, so an exception in an
	 * early step, such as a null BookShelfTabActivity.instance, is printed and skips the later
	 * ones.
	 */
	public static void syncAccountData() {
		try {
			if (!SessionManager.INSTANCE.isLoggedIn()) {
				BookShelfTabActivity.instance.refreshShelf(true);
			}
			if (AppUtil.needsSync()) {
				new DataRequester().syncBookshelf();
			}
			new DataRequester().refreshUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The account is read before the guard, so it is fetched even when the dialog is already
	 * showing and nothing else happens. The form is prefilled with the current username and stored
	 * password. The check box listener holds all three password fields, and the submit listener
	 * gets every field plus the activity.
	 */
	public static void showChangePasswordDialog(final Activity activity) {
		EventLogger.INSTANCE.logEvent("[T3-KEY]", false);
		AccountInfo user = SessionManager.INSTANCE.getAccountInfo();
		View view = View.inflate(activity,
				R.layout.dialog_change_password_layout, null);
		if (changePasswordDialog == null || !changePasswordDialog.isShowing()) {
			changePasswordDialog = null;
			if (ApplicationData.noTitleBar) {
				changePasswordDialog = new Dialog(activity, R.style.dialog_full_notitle);
			} else {
				changePasswordDialog = new Dialog(activity, R.style.dialog_full_title);
			}
			Window window = changePasswordDialog.getWindow();
			window.setWindowAnimations(R.style.PopuAnimationDown);
			changePasswordDialog.setContentView(view);
			changePasswordDialog
					.setOnKeyListener(new ChangePasswordKeyListener());
			final EditText etuser = (EditText) view
					.findViewById(R.id.dialog_change_password_layout_et_username);
			etuser.setText(user.getUsername());
			final EditText etpass_old = (EditText) view
					.findViewById(R.id.dialog_change_password_layout_et_password);
			etpass_old.setText(user.getPassword());
			final EditText etpass_new = (EditText) view
					.findViewById(R.id.dialog_change_password_layout_et_password_new);
			final EditText etpass_certain = (EditText) view
					.findViewById(R.id.dialog_change_password_layout_et_password_certain);
			CheckBox checkboxchange = (CheckBox) view
					.findViewById(R.id.dialog_change_password_layout_cb_mybox);
			etpass_new
					.setOnFocusChangeListener(new ChangePasswordNewFocusListener());
			etpass_certain
					.setOnFocusChangeListener(new ChangePasswordCertainFocusListener());
			checkboxchange
					.setOnCheckedChangeListener(new ChangePasswordCheckListener(
							etpass_old, etpass_new, etpass_certain));
			final Button changebtn = (Button) view
					.findViewById(R.id.dialog_change_password_layout_btn_1);
			changebtn.setText(R.string.certain);
			changebtn.setOnClickListener(new ChangePasswordSubmitClickListener(
					etuser, etpass_old, etpass_new, etpass_certain, activity));
			Button button = (Button) view
					.findViewById(R.id.dialog_change_password_layout_btn_close);
			button.setOnClickListener(new ChangePasswordCloseClickListener());
			changePasswordDialog.show();
		}
	}
	
	/**
	 * When app night mode is on, the stored appLightKey brightness is applied to the activity
	 * before the dialog is built. The Dialog is then reused or built for this activity and a fresh
	 * layout is inflated and wired. It is shown only if it is not already showing, so a call while
	 * it is open swaps the content in place.
	 */
	public static void showSettingDialog(final Activity activity) {
		boolean isNight = Preferences.getBoolean("isOpenAppNightKey",
				Preferences.DEFAULT_APP_NIGHT.booleanValue());
		if (isNight) {
			int bright = Preferences.getInt("appLightKey");
			AppUtil.setBrightness(activity, bright);
		}

		// The Dialog is built once for each activity passed in. Later calls from that activity reuse
		// it and only swap in a fresh content view.
		if (settingDialog == null || settingDialog.getOwnerActivity() != activity) {
			settingDialog = new Dialog(activity, R.style.dialog_full_title);
			settingDialog.setOwnerActivity(activity);
		}

		View view = View
				.inflate(activity, R.layout.dialog_tadu_setting_layout, null);
		Button finishBtn = (Button) view
				.findViewById(R.id.dialog_tadu_setting_layout_btn_finish);
		finishBtn.setOnClickListener(new DismissDialogClickListener());

		FrameLayout ll = (FrameLayout) view
				.findViewById(R.id.dialog_tadu_setting_layout_ll_night);
		ll.setOnClickListener(new ActivityDelegateClickListener(
				activity));

		/* 推送设置 */
		String[] pushOptions = new String[] {
				activity.getString(R.string.menu_push_long_click_open),
				activity.getString(R.string.menu_push_long_click_time_open_or_close),
				activity.getString(R.string.menu_push_long_click_close), };

		FrameLayout fmLayout = (FrameLayout) view.findViewById(R.id.dialog_tadu_setting_layout_fm_push);
		// When push is unavailable the row is hidden, but its click listener is still attached.
		if (!AppUtil.isPushAvailable()) {
			fmLayout.setVisibility(View.GONE);
		}
		fmLayout.setOnClickListener(new PushSettingDialogClickListener(activity, pushOptions));

		FrameLayout ll_friends = (FrameLayout) view
				.findViewById(R.id.dialog_tadu_setting_layout_fm_friends);
		ll_friends.setOnClickListener(new RecommendClickListener(activity));

		FrameLayout fmfeedback = (FrameLayout) view
				.findViewById(R.id.dialog_tadu_setting_layout_fm_feedback);
		fmfeedback.setOnClickListener(new FeedbackClickListener(activity));

		FrameLayout fmabout = (FrameLayout) view
				.findViewById(R.id.dialog_tadu_setting_layout_fm_about);
		fmabout.setOnClickListener(new ActivityHelperClickListener(activity));

		FrameLayout fmswitch = (FrameLayout) view
				.findViewById(R.id.dialog_tadu_setting_layout_fm_swictchUser);
		fmswitch.setOnClickListener(new ChangeIdClickListener(activity));

		// The key listener, animation and content view are set on every call because the layout
		// and its listeners are new each time, even when the Dialog is reused.
		settingDialog.setOnKeyListener(new DialogBackKeyListener());
		settingDialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
		settingDialog.setContentView(view);
		if (!settingDialog.isShowing()) {
			settingDialog.show();
		}
	}
	
	/**
	 * Builds a new GuideDialog on each call and stores it in guideDialog, overwriting any earlier
	 * reference so dismissGuideDialog can no longer reach the earlier one. Each of the two guide
	 * lines is coloured in three ranges.
	 */
	public static void showGuideDialog(final Activity activity) {
		guideDialog = new GuideDialog(activity);
		guideDialog.setTitle(R.string.connect_message);
		guideDialog.setConfirmListener(new SettingGuideClickListener());
		guideDialog.hideMessage();
		guideDialog.hideCancelButton();
		guideDialog.showFirstGuideLine();
		guideDialog.showSecondGuideLine();
		// The first text is split at characters 4 and 10: [0,4) and [10,end) get one colour,
		// [4,10) another. The string must be at least 10 characters long, or setSpan throws
		// IndexOutOfBoundsException.
		SpannableString s1 = new SpannableString(activity
				.getString(R.string.menu_tadu_guide_locate_1));
		s1.setSpan(new ForegroundColorSpan(-8227474), 0,
				4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s1.setSpan(new ForegroundColorSpan(-15756910), 4, 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s1.setSpan(new ForegroundColorSpan(-8227474), 10,
				activity.getString(R.string.menu_tadu_guide_locate_1).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		guideDialog.setFirstGuideText(s1);

		// The second text is split at 6 and 10 instead: [0,6) and [10,end) share the first colour
		// and [6,10) takes the second, with the same minimum length.
		SpannableString s2 = new SpannableString(activity
				.getString(R.string.menu_tadu_guide_locate_2));
		s2.setSpan(new ForegroundColorSpan(-8227474), 0,
				6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s2.setSpan(new ForegroundColorSpan(-15756910), 6, 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s2.setSpan(new ForegroundColorSpan(-8227474), 10,
				activity.getString(R.string.menu_tadu_guide_locate_2).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		guideDialog.setSecondGuideText(s2);

		guideDialog.showGuideImage();
		guideDialog.hideDivider();
		guideDialog.show();
	}
	
	public static void showNightDialog(final Activity activity) {
		EventLogger.INSTANCE.logEvent("[T3-H1-NIGHTSETTING]", false);

		// Like the settings dialog, this one is created once for each activity. The content is
		// rebuilt on every call.
		if (nightDialog == null || nightDialog.getOwnerActivity() != activity) {
			nightDialog = new Dialog(activity, R.style.dialog_full_title);
			nightDialog.setOwnerActivity(activity);
		}
		View view = View.inflate(activity, R.layout.dialog_night_layout, null);
		Button finishBtn = (Button) view
				.findViewById(R.id.dialog_night_layout_btn_finish);
		finishBtn.setOnClickListener(new DismissNightDialogClickListener());
		final ImageButton syncNight = (ImageButton) view
				.findViewById(R.id.dialog_night_layout_btn_app_synchronization);
		// The sync toggle reflects the isOpenBookNightKey preference, while the app-night toggle
		// further down reflects isOpenAppNightKey.
		setToggleImage(syncNight, Preferences.getBoolean(
				"isOpenBookNightKey",
				Preferences.DEFAULT_OPEN_BOOK_NIGHT.booleanValue()));
		// 同步夜间设置
		View.OnClickListener listener = new NightModeToggleClickListener(syncNight);
		syncNight.setOnClickListener(listener);

		final TextView tv_night = (TextView) view
				.findViewById(R.id.dialog_night_layout_tv_night);
		final LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.dialog_night_layout_ll_sb);
		seekBar = (SeekBar) view.findViewById(R.id.dialog_night_layout_sb);
		boolean isNight = Preferences.getBoolean(
				"isOpenAppNightKey",
				Preferences.DEFAULT_APP_NIGHT.booleanValue());
		// INVISIBLE rather than GONE keeps the space of the brightness row, bar and label in the
		// layout while they are hidden.
		if (isNight) {
			linearLayout.setVisibility(android.view.View.VISIBLE);
			seekBar.setVisibility(android.view.View.VISIBLE);
			tv_night.setVisibility(android.view.View.VISIBLE);
		} else {
			linearLayout.setVisibility(android.view.View.INVISIBLE);
			seekBar.setVisibility(android.view.View.INVISIBLE);
			tv_night.setVisibility(android.view.View.INVISIBLE);
		}
		// The bar shows appLightKey minus 5 on a 0 to 95 scale: a stored 60 starts the bar at 55.
		// A stored value under 5 gives a negative progress, which SeekBar clamps to 0.
		seekBar.setMax(95);
		int progress = Preferences.getInt("appLightKey");
		seekBar.setProgress(progress - 5);
		seekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(
				activity));
		final ImageButton night = (ImageButton) view
				.findViewById(R.id.dialog_night_layout_btn_app_night);
		setToggleImage(night, Preferences.getBoolean(
				"isOpenAppNightKey",
				Preferences.DEFAULT_APP_NIGHT.booleanValue()));
		// The app-night listener is handed its toggle, the brightness row, the label and the
		// activity.
		night.setOnClickListener(new AppNightModeClickListener(night,
				linearLayout, tv_night, activity));
		Window window = nightDialog.getWindow();
		window.setWindowAnimations(R.style.PopuAnimationDown);
		nightDialog.setContentView(view);
		if (!nightDialog.isShowing()) {
			nightDialog.show();
		}
	}
	
	public static void showAboutDialog(final Activity activity) {
		EventLogger.INSTANCE.logEvent("[T3-H1-ABOUT]", false);
		// The dialog is created once for each activity and reused, with a fresh content view on
		// each call.
		if (aboutDialog == null || aboutDialog.getOwnerActivity() != activity) {
			aboutDialog = new Dialog(activity, R.style.dialog_full_title);
			aboutDialog.setOwnerActivity(activity);
		}
		View view = View.inflate(activity, R.layout.dialog_about_layout, null);

		Button back_bt = (Button) view
				.findViewById(R.id.dialog_about_layout_btn_close);
		back_bt.setOnClickListener(new ServiceClickListener());

		Button to_bt = (Button) view
				.findViewById(R.id.dialog_about_layout_btn_phonenum);
		to_bt.setOnClickListener(new AboutServiceClickListener(activity));

		Button go_bt = (Button) view
				.findViewById(R.id.dialog_about_layout_btn_web);
		go_bt.setOnClickListener(new AboutAddressClickListener(activity));
		TextView tv_version = (TextView) view
				.findViewById(R.id.dialog_about_layout_tv_version);

		// Shows the version name without its first segment and anything after the third
		String version = AppUtil.getAppVersion();
		int versionStart = version.indexOf('.') + 1;
		version = version.substring(versionStart,
				version.indexOf('.', version.indexOf('.', versionStart) + 1));
		tv_version.setText("版本号：" + version);

		Button btn_update = (Button) view
				.findViewById(R.id.dialog_about_layout_btn_update);
		btn_update.setOnClickListener(new AboutUpdateClickListener());

		Window window = aboutDialog.getWindow();
		window.setWindowAnimations(R.style.PopuAnimationDown);
		aboutDialog.setContentView(view);
		if (!aboutDialog.isShowing()) {
			aboutDialog.show();
		}
	}
	
	public static void showFeedbackDialog(final Activity activity) {
		View view = View.inflate(activity, R.layout.dialog_feedback, null);
		// The dialog is created once for each activity and reused. The inputs are new on each call,
		// so earlier text is not kept.
		if (feedbackDialog == null || feedbackDialog.getOwnerActivity() != activity) {
			feedbackDialog = new Dialog(activity, R.style.dialog_full_title);
			feedbackDialog.setOwnerActivity(activity);
		}
		final EditText etcontact = (EditText) view
				.findViewById(R.id.dialog_feedback_layout_et_contact);
		etcontact.setOnFocusChangeListener(new FeedbackContactFocusListener());
		final EditText etcontent = (EditText) view
				.findViewById(R.id.dialog_feedback_layout_et_content);
		etcontent.setOnFocusChangeListener(new FeedbackContentFocusListener());
		Button backbtn = (Button) view.findViewById(R.id.userfeedback_close_button);
		backbtn.setOnClickListener(new FeedbackBackClickListener());
		Button surebtn = (Button) view.findViewById(R.id.dialog_feedback_layout_btn_sure);
		// The done listener is handed the content field, the activity and the contact field, in
		// that order; the back listener is built with no arguments.
		surebtn.setOnClickListener(new FeedbackDoneClickListener(etcontent, activity, etcontact));
		Window window = feedbackDialog.getWindow();
		window.setWindowAnimations(R.style.PopuAnimationDown);
		feedbackDialog.setContentView(view);
		if (!feedbackDialog.isShowing()) {
			feedbackDialog.show();
		}
	}
	
	/**
	 * A new ContentDialog is built on each call. Touches outside do not close it, and each of the
	 * two buttons' listeners holds the dialog.
	 */
	public static void showExitDialog(final Activity activity) {
		final ContentDialog dialog = new ContentDialog(activity, (byte) 0);
		View view = View.inflate(activity, R.layout.dialog_exit_layout, null);
		Button btn1 = (Button) view.findViewById(R.id.dialog_exit_layout_btn_1);
		btn1.setOnClickListener(new ExitConfirmClickListener(activity, dialog));
		Button btn2 = (Button) view.findViewById(R.id.dialog_exit_layout_btn_2);
		btn2.setOnClickListener(new ExitBackClickListener(dialog));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCustomView(view);
		dialog.show();
	}
	
	/**
	 * The size comes from the duoMiPackageSizeKey preference: it is parsed as an int and shifted
	 * left by 10, a multiply by 1024 in int arithmetic, then widened to long through a string. For
	 * 2048 that gives 2097152; stored values of 2097152 or more overflow the int first. A missing
	 * or non-numeric value throws NumberFormatException, which the catch prints, and no dialog is
	 * shown.
	 */
	public static void showDuomiUpdateDialog(final Activity activity) {
		try {
			String size = FileUtil.formatFileSize(Long.parseLong(String.valueOf(
					Integer
							.parseInt(Preferences
									.getString("duoMiPackageSizeKey"))
							<< 10)));
			final ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setTitle(R.string.connect_message);
			dialog.setMessageText("您当前多米音乐版本过低，需要下载并安装新版(" + size + ")");

			dialog.setPositiveButton(R.string.duomi_installed_immediately,
					new DuoMiSetupClickListener(dialog, activity));
			dialog.setNegativeButton(R.string.duomi_talk_later, new DuoMiLaterClickListener(
					dialog));
			dialog.setOnKeyListener(new DuoMiDialogCancelKeyListener(dialog));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Computes the size exactly as showDuomiUpdateDialog does and fails the same way. This prompt
	 * asks for the client download and uses the menu variants of the install, later and key
	 * listeners.
	 */
	public static void showDuomiMusicDialog(final Activity activity) {
		try {
			String size = FileUtil.formatFileSize(Long.parseLong(String.valueOf(
					Integer
							.parseInt(Preferences
									.getString("duoMiPackageSizeKey"))
							<< 10)));
			final ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setTitle(R.string.connect_message);
			dialog.setMessageText("启用音乐播放功能，需要下载多米客户端(" + size
					+ ")，手动安装后就能正常使用了。");

			dialog.setPositiveButton(R.string.duomi_installed_immediately,
					new DuoMiSetupMenuClickListener(dialog, activity));
			dialog.setNegativeButton(R.string.duomi_talk_later, new DuoMiLaterMenuClickListener(
					dialog));
			dialog.setOnKeyListener(new DuoMiLaterKeyListener(dialog));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the music prompts, this one has no try/catch and sets no key listener, so the back
	 * key gets the dialog's default handling.
	 */
	public static void showQihooPayInstallDialog(final Activity activity) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitle(R.string.connect_message);
		dialog.setMessage(R.string.please_install_qihoopay_message);
		dialog.setPositiveButton(R.string.certain, new QihooPayCertainClickListener(activity, dialog));
		dialog.setNegativeButton(R.string.cancel, new CancelClickListener(dialog));
		dialog.show();
	}
}
