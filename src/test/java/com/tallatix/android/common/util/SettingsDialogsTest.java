/*
 * Drives the main screen, TDGroupActivity, through Robolectric as a user would: key events open
 * the menu, and taps on view ids move through the settings dialog and the dialogs it opens.
 * Results are read back from Preferences, SessionManager, toasts and started intents. The helpers
 * find the shown dialog holding a given view id and wait for it with waitFor, so a step can follow
 * one whose dialog appears later. SettingsDialogs keeps its dialogs in static fields and
 * UpgradeDialogManager holds one in its singleton, so @Before clears them and @After dismisses
 * every dialog still shown. main() stores an account, builds the activity and closes the update
 * dialog shown at its start.
 */
package com.tallatix.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.android.AppTestBase;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.upgrade.UpgradeDialogManager;
import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.TDGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The dialogs of the main screen: settings and its rows, the account dialogs, exit. */
public class SettingsDialogsTest extends AppTestBase {

    /**
     * Set by main(); a test that calls main() twice points it at the second activity.
     */
    private TDGroupActivity main;

    /** The dialogs are kept between calls; each test starts without them. */
    @Before
    public void forgetDialogs() {
        // Without this, the static fields would still hold dialogs built for a previous test's
        // activity.
        SettingsDialogs.settingDialog = SettingsDialogs.nightDialog = SettingsDialogs.aboutDialog = null;
        SettingsDialogs.feedbackDialog = SettingsDialogs.loginDialog = null;
        SettingsDialogs.changePasswordDialog = SettingsDialogs.findPasswordDialog = null;
        // The manager's field is not reachable from the test, so it is cleared through reflection.
        ReflectionHelpers.setField(UpgradeDialogManager.getInstance(), "dialog", null);
    }

    @After
    public void closeDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    /** The main screen of a user with a stored account, after its silent update check's dialog. */
    private void main(String user, String password) {
        saveAccount(user, password);
        main = Robolectric.buildActivity(TDGroupActivity.class).setup().get();
        // tap waits until the confirm dialog shows, so main() returns only after it has appeared
        // and been dismissed.
        tap(R.id.dialog_confirm_layout_btn_negative);
    }

    private void key(int code) {
        // Both the down and the up event must be consumed by the activity.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code)));
    }

    /** Menu on the main screen, then a row of the settings dialog. */
    private Dialog settings(int row, int shows) {
        key(KeyEvent.KEYCODE_MENU);
        tap(row);
        return shown(shows);
    }

    /** The shown dialog holding the view, once it shows. */
    private static Dialog shown(int id) {
        // A one-element array, because the lambda can only capture effectively final locals.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also lists dialogs shown earlier and since dismissed, so only
                // those still showing count. If several hold the id, the last one in the list is
                // taken.
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void tap(int id) {
        shown(id).findViewById(id).performClick();
    }

    private static void type(int id, String text) {
        ((TextView) shown(id).findViewById(id)).setText(text);
    }

    private static String text(int id) {
        return ((TextView) shown(id).findViewById(id)).getText().toString();
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nightModeAndBrightness() {
        main("reader", "reader123");
        Dialog night = settings(R.id.dialog_tadu_setting_layout_ll_night, R.id.dialog_night_layout_sb);
        SeekBar bar = night.findViewById(R.id.dialog_night_layout_sb);
        // The brightness bar stays hidden until the app's night mode is on.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        tap(R.id.dialog_night_layout_btn_app_night);
        assertTrue(Preferences.getBoolean("isOpenAppNightKey", false));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // setProgress does not call onStopTrackingTouch, so the listener is called directly. With
        // progress 45, the window brightness becomes 0.5 and the stored value 50.
        bar.setProgress(45);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0.5f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(50, Preferences.getInt("appLightKey"));
        // With the sync on, the book's night mode follows the app's.
        tap(R.id.dialog_night_layout_btn_app_synchronization);
        assertTrue(Preferences.getBoolean("isOpenBookNightKey", false));
        assertTrue(Preferences.getNightModeSettings().isNightMode());
        // With the sync on, turning the app's night mode off also turns the book's off and hides
        // the bar again.
        tap(R.id.dialog_night_layout_btn_app_night);
        assertFalse(Preferences.getNightModeSettings().isNightMode());
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void aMainScreenMadeAgainGetsItsOwnDialogs() {
        main("reader", "reader123");
        settings(R.id.dialog_tadu_setting_layout_ll_night, R.id.dialog_night_layout_btn_finish);
        // Closed without their finish buttons, as back closes the night dialog; then a new main screen.
        closeDialogs();
        main("reader", "reader123");
        Dialog night = settings(R.id.dialog_tadu_setting_layout_ll_night, R.id.dialog_night_layout_btn_finish);
        Dialog setting = shown(R.id.dialog_tadu_setting_layout_btn_finish);
        // Each dialog's context wraps the new activity, not the one built first.
        assertEquals(main, ((ContextWrapper) night.getContext()).getBaseContext());
        assertEquals(main, ((ContextWrapper) setting.getContext()).getBaseContext());
        // A second tap on a finish button, after the first closed its dialog, does nothing.
        for (int id : new int[] {R.id.dialog_night_layout_btn_finish, R.id.dialog_tadu_setting_layout_btn_finish}) {
            View done = shown(id).findViewById(id);
            done.performClick();
            done.performClick();
        }
        assertFalse(night.isShowing() || setting.isShowing());
    }

    @Test
    public void pushChoiceIsStored() {
        main("reader", "reader123");
        Dialog d = settings(R.id.dialog_tadu_setting_layout_fm_push, R.id.dialog_listview_layout_lv_custom);
        ListView list = d.findViewById(R.id.dialog_listview_layout_lv_custom);
        // Row 0 is checked before any choice is made.
        assertTrue(((CheckedTextView) list.getAdapter().getView(0, null, list)).isChecked());
        // Choosing row 2 closes the dialog and stores push as closed. Reopening the dialog then
        // shows row 2 checked.
        list.performItemClick(null, 2, 2);
        assertFalse(d.isShowing());
        assertFalse(Preferences.getBoolean("isPushOpenKey", true));
        assertTrue(Preferences.getBoolean("isPushCloseKey", false));
        d = settings(R.id.dialog_tadu_setting_layout_fm_push, R.id.dialog_listview_layout_lv_custom);
        list = d.findViewById(R.id.dialog_listview_layout_lv_custom);
        assertTrue(((CheckedTextView) list.getAdapter().getView(2, null, list)).isChecked());
    }

    @Test
    public void recommendSharesTheText() {
        main("reader", "reader123");
        settings(R.id.dialog_tadu_setting_layout_fm_friends, R.id.dialog_tadu_setting_layout_fm_friends);
        // The started intent carries the send intent in its EXTRA_INTENT extra.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("我正在用手机看一本好书，推荐你也来看看，下载地址：http://www.bookstore.example",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackNeedsTextThenIsSent() {
        main("reader", "reader123");
        Dialog d = settings(R.id.dialog_tadu_setting_layout_fm_feedback, R.id.dialog_feedback_layout_btn_sure);
        // Empty content is refused with a toast, and the dialog stays open.
        tap(R.id.dialog_feedback_layout_btn_sure);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // Text with spaces around it is accepted, and sending closes the dialog.
        type(R.id.dialog_feedback_layout_et_content, " 希望能调字号 ");
        tap(R.id.dialog_feedback_layout_btn_sure);
        assertFalse(d.isShowing());
        // The thank-you toast can come later, so it is waited for.
        toast("感谢您的反馈");
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() {
        main("reader", "reader123");
        settings(R.id.dialog_tadu_setting_layout_fm_about, R.id.dialog_about_layout_tv_version);
        assertEquals("版本号：2.0", text(R.id.dialog_about_layout_tv_version));
        // The update button opens the confirm dialog with the update message.
        tap(R.id.dialog_about_layout_btn_update);
        assertEquals("1.2.1.0 修复若干问题，阅读更流畅。", text(R.id.dialog_confirm_layout_tv_message));
    }

    @Test
    public void switchUserLogsInAfterARefusedPassword() {
        main("guest", "guest123");
        settings(R.id.dialog_tadu_setting_layout_fm_swictchUser, R.id.dialog_login_layout_btn_1);
        type(R.id.dialog_login_layout_et_username, "reader");
        type(R.id.dialog_login_layout_et_password, "wrong");
        // A refused password opens the login-failed dialog filled with what was typed, and the
        // stored account stays "guest".
        tap(R.id.dialog_login_layout_btn_1);
        assertEquals("reader", text(R.id.dialog_login_failed_layout_et_username));
        assertEquals("wrong", text(R.id.dialog_login_failed_layout_et_password));
        assertEquals("guest", SessionManager.INSTANCE.getAccountInfo().getUsername());
        type(R.id.dialog_login_failed_layout_et_password, "reader123");
        tap(R.id.dialog_login_failed_layout_btn_2);
        // The login completes later, so the test waits for the account to change.
        waitFor(() -> "reader".equals(SessionManager.INSTANCE.getAccountInfo().getUsername()));
        assertEquals("reader123", SessionManager.INSTANCE.getAccountInfo().getPassword());
    }

    @Test
    public void registerNewWelcomesTheNewAccount() {
        main("guest", "guest123");
        settings(R.id.dialog_tadu_setting_layout_fm_swictchUser, R.id.dialog_login_register_new_btn_1);
        // Registering creates an account other than "guest", and the welcome dialog shows its name
        // and password.
        tap(R.id.dialog_login_register_new_btn_1);
        String name = text(R.id.dialog_welcome_layout_tv_username);
        AccountInfo a = SessionManager.INSTANCE.getAccountInfo();
        assertNotEquals("guest", a.getUsername());
        assertEquals("用户名：" + a.getUsername(), name);
        assertEquals("密码：" + a.getPassword(), text(R.id.dialog_welcome_layout_tv_password));
    }

    @Test
    public void changePasswordFromTheWelcome() {
        // This flag makes the welcome dialog show when the screen starts, so its reset button is
        // reachable without the menu.
        Preferences.putBoolean("isShowRegisterInfo", true);
        main("guest", "guest123");
        tap(R.id.dialog_welcome_layout_btn_reset_password);
        // The current password is filled in already.
        assertEquals("guest123", text(R.id.dialog_change_password_layout_et_password));
        type(R.id.dialog_change_password_layout_et_password_new, "new456");
        type(R.id.dialog_change_password_layout_et_password_certain, "new457");
        // Two different new passwords are refused with a toast; matching ones are accepted on the
        // next tap.
        tap(R.id.dialog_change_password_layout_btn_1);
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(R.id.dialog_change_password_layout_et_password_certain, "new456");
        tap(R.id.dialog_change_password_layout_btn_1);
        // guest has no phone bound: the bind prompt follows, its button opens the bind page.
        assertEquals("密码修改成功！为了帐号安全，建议您绑定手机。", text(R.id.dialog_confirm_layout_tv_message));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new456", SessionManager.INSTANCE.getAccountInfo().getPassword());
        tap(R.id.dialog_confirm_layout_btn_positive);
        WebView web = shown(R.id.dialog_browser_layout_webview).findViewById(R.id.dialog_browser_layout_webview);
        // The bind page is loaded from the base URL with "/bind?sid=" followed by the session.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(AppUtil.getBaseUrl() + "/bind?sid="));
    }

    @Test
    public void findPasswordAnswersBoundAndUnbound() {
        main("guest", "guest123");
        settings(R.id.dialog_tadu_setting_layout_fm_swictchUser, R.id.dialog_login_layout_tv_find_password);
        tap(R.id.dialog_login_layout_tv_find_password);
        type(R.id.dialog_find_password_layout_et_tel, "13900000000");
        // An unbound number and a bound one get different messages, and after the second one is
        // confirmed the login dialog shows again.
        tap(R.id.dialog_find_password_layout_btn_sure);
        assertEquals("该帐号未绑定手机，无法通过手机找回密码。", text(R.id.dialog_confirm_layout_tv_message));
        tap(R.id.dialog_confirm_layout_btn_positive);
        type(R.id.dialog_find_password_layout_et_tel, "13800000000");
        tap(R.id.dialog_find_password_layout_btn_sure);
        assertEquals("新密码已发送到您绑定的手机，请查收后重新登录。", text(R.id.dialog_confirm_layout_tv_message));
        tap(R.id.dialog_confirm_layout_btn_positive);
        shown(R.id.dialog_login_layout_btn_1);
    }

    @Test
    public void exitDialog() {
        main("reader", "reader123");
        // A session is saved so the test can check that choosing to stay keeps it.
        SessionManager.INSTANCE.saveSession("s1");
        key(KeyEvent.KEYCODE_BACK);
        Dialog d = shown(R.id.dialog_exit_layout_btn_2);
        // This button only closes the exit dialog: the session stays and the activity is not
        // finishing.
        tap(R.id.dialog_exit_layout_btn_2);
        assertFalse(d.isShowing());
        assertTrue(SessionManager.INSTANCE.hasSession());
        assertFalse(main.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        // The other button writes isExit "true" to the "test" preferences and kills the process,
        // which ShadowProcess records.
        tap(R.id.dialog_exit_layout_btn_1);
        assertEquals("true", main.getSharedPreferences("test", Context.MODE_PRIVATE).getString("isExit", ""));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
