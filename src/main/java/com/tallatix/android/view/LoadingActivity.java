/*
 * Splash screen shown at launch. It picks one of two layouts and may swap the background for a
 * downloaded logo during a stored time window. It also makes sure the push alarm is scheduled and
 * may offer a home-screen shortcut before continuing to startLogin. From there it registers when
 * the app version changed, or syncs the stored account and session and continues after one second,
 * or goes straight to TDGroupActivity. The callback, handler and listener objects created here are
 * each given this activity.
 */
package com.tallatix.android.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.service.Server;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.browser.customControls.TDWebView;
import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.dialog.ContentDialog;

import java.io.File;
import java.util.ArrayList;

public class LoadingActivity extends Activity{
    /**
     * When false, onKeyDown reports every key, including back, as handled without acting on it.
     */
    boolean keyBackEnabled = true;

    private ImageView sunImage, bottomImage, logoImage;
    private RelativeLayout bgLayout;
    private TextView versionText = null;
    /**
     * Copied from the launching intent in onCreate; startLogin and goToMain use action and data to
     * decide where to go next.
     */
    private String action = null;

    private ImageView topLeftImage;
    private RelativeLayout centerBgLayout;
    private LinearLayout rotateLayout;
    private Uri data = null;
    TextView messageText = null;
    private String currentVersion = "";
    /**
     * Compared with currentVersion in onCreate to set needsRegister.
     */
    private String savedVersion = "";
    String recommendedBooks = "";
    String recommendedBooksTmp = "";
    /**
     * True on first run or after a version change; goToMain then stores currentVersion so the next
     * launch skips registration.
     */
    private boolean needsRegister = false;
    /**
     * Stamped in startLogin right before RegisterTask starts.
     */
    long startTime = 0;
    long splashDuration = 4000;


    /**
     * Schedules the push alarm with no delay, but only when none of the at most 40 running
     * services the system reports has Server's class name.
     */
    private void checkPushService() {
        if (!AppUtil.isPushAvailable())
            return;

        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runlist = (ArrayList<ActivityManager.RunningServiceInfo>) manager.getRunningServices(40);
        boolean isExist = false;
        for (int i = 0; i < runlist.size(); i++) {
            if (runlist.get(i).service.getClassName().toString().equals(Server.class.getName())) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            Server.startAlarm(this, 0, Preferences.getLong("pushTimeSpace", 60 * 60 * 1000L).longValue());
        }
    }

    final void login(String userName, String password) {
        messageText.setText(R.string.loading_login_text);
        new DataRequester().login(this, userName, password, new LoginCallback(this));
    }

    final void startLogin() {
        try {
            if (!needsRegister) {
                // Only a plain launcher start (ACTION_MAIN with no data) takes the sync path
                // below; any other intent, including a null action, goes straight to goToMain.
                if (!(action != null && action.equals(Intent.ACTION_MAIN) && data == null)) {
                    goToMain();
                    return;
                }
                messageText.setText(R.string.loading);
                try {
                    AccountInfo account = SessionManager.INSTANCE.getAccountInfo();
                    AccountInfo backupAccount = SessionManager.INSTANCE.getBackupAccount();
                    // Both usernames and both passwords must be non-empty and differ before the
                    // current account is saved again; in every other case nothing is written.
                    if (account != null && backupAccount != null && account.getUsername() != null && account.getUsername().length() != 0 && backupAccount.getUsername() != null && backupAccount.getUsername().length() != 0 && !account.getUsername().equals(backupAccount.getUsername())) {
                        if (account.getPassword() != null && account.getPassword().length() != 0 && backupAccount.getPassword() != null && backupAccount.getPassword().length() != 0 && !account.getPassword().equals(backupAccount.getPassword())) {
                            SessionManager.INSTANCE.saveAccountInfo(account);
                        }
                    }

                    String session = SessionManager.INSTANCE.getValue("session.base");
                    String sessionCopy = Preferences.getString("sessionKey", "");
                    // Likewise the session is saved again only when it and the sessionKey
                    // preference are both non-empty and differ.
                    if (session != null && session.length() != 0 && sessionCopy != null && sessionCopy.length() != 0 && !session.equals(sessionCopy)) {
                        SessionManager.INSTANCE.saveSession(session);
                    }
                    TDWebView.clearCookies();
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
                // DelayHandler receives this activity and gets its message 1000 ms later.
                new DelayHandler(this).sendEmptyMessageDelayed(0, 1000L);
                return;
            }
            startTime = System.currentTimeMillis();
            new RegisterTask(this, this).start();
            return;
        } catch (Exception localException) {
            showRegisterError();
        }
    }

    final void showRegisterError() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.connect_message);
        dialog.setMessage(R.string.loading_register_error);
        // Retry and Exit are wired to listener objects holding this activity and the dialog.
        dialog.setPositiveButton(R.string.retry, new RetryListener(this,  dialog));
        dialog.setNegativeButton(R.string.exit, new ExitListener(dialog));
        dialog.setOnKeyListener(new DialogKeyListener());
        dialog.show();
    }

    final void goToMain() {
        // Writing versionName only after a registration pass makes the onCreate version check pass
        // on the next launch.
        if (needsRegister) {
            Preferences.putString("versionName", currentVersion);
        }
        Intent intent = new Intent();
        // Only the open-bookshelf and open-browser actions are forwarded, along with the launch
        // data when present; every other action starts TDGroupActivity plainly.
        if ((this.action != null) && (this.action.length() > 0)
                && ((this.action.equals("com.tallatix.android.OPEN_BOOKSHELF")) || (this.action.equals("com.tallatix.android.OPEN_BROWSER")))) {
            intent.setAction(this.action);
            if (this.data != null)
                intent.setData(this.data);
        }
        intent.setClass(this, TDGroupActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, and the transition override after it
        // animates the switch.
        finish();
        overridePendingTransition(R.anim.anim_guide_popup_enter, R.anim.anim_guide_popup_exit);
    }

    final void register() {
        messageText.setText(R.string.loading_register_text);
        // RegisterCallback receives this activity to handle the result.
        new DataRequester().register(this, new RegisterCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        ApplicationData.exitFlag = false;
        SettingsDialogs.showLauncherNotification();
        AppUtil.trackActivity(this);

        this.savedVersion = Preferences.getString("versionName");
        this.currentVersion = AppUtil.getAppVersion();
        // For example, a saved 2.1.0 against a current 2.2.0 sets needsRegister; a null or empty
        // saved value also sets it.
        if (this.savedVersion == null || this.savedVersion.length() == 0 || !this.currentVersion.equals(this.savedVersion)) {
            this.needsRegister = true;
        } else {
            this.needsRegister = false;
        }

        try {
            this.action = getIntent().getAction();
            this.data = getIntent().getData();
        } catch (Exception localException) {
            localException.printStackTrace();
        }

        setContentView(R.layout.loading_layout);

        if (Boolean.valueOf(AppUtil.isSingleBook())) {
            this.bgLayout = (RelativeLayout) findViewById(R.id.loading_layout_rl_bg);
            this.bgLayout.setBackgroundResource(R.drawable.loading_bg);
            this.messageText = (TextView) findViewById(R.id.loading_layout_single_tv_loading);
            if (this.needsRegister)
                this.messageText.setText(R.string.loading);
            else
                this.messageText.setText(R.string.register);

            this.logoImage = (ImageView) findViewById(R.id.loading_layout_single_bg_logo);
            this.logoImage.setVisibility(View.VISIBLE);

            this.versionText = (TextView) findViewById(R.id.loading_layout_single_tv_version);
            this.versionText.setVisibility(View.VISIBLE);

            this.topLeftImage = (ImageView) findViewById(R.id.loading_layout_single_iv_top_left);
            this.topLeftImage.setVisibility(View.VISIBLE);

            this.centerBgLayout = (RelativeLayout) findViewById(R.id.loading_layout_single_rl_center_bg);
            this.centerBgLayout.setVisibility(View.VISIBLE);

            this.rotateLayout = (LinearLayout) findViewById(R.id.loading_layout_ll_rotate);
            // The single-book layout hides the rotating and bottom views and shows its own logo,
            // version and center views instead.
            this.rotateLayout.setVisibility(View.GONE);

            this.bottomImage = (ImageView) findViewById(R.id.loading_layout_iv_bottom);
            this.bottomImage.setVisibility(View.GONE);
        } else {
            this.bgLayout = (RelativeLayout) findViewById(R.id.loading_layout_rl_bg);
            this.bgLayout.setBackgroundResource(R.drawable.bg_loading);

            this.messageText = (TextView) findViewById(R.id.loading_layout_tv_loading);
            this.versionText = (TextView) findViewById(R.id.loading_layout_tv_version);
            this.sunImage = (ImageView) findViewById(R.id.loading_layout_iv_sun);
            this.bottomImage = (ImageView) findViewById(R.id.loading_layout_iv_bottom);
            this.logoImage = (ImageView) findViewById(R.id.loading_layout_bg_logo);

            if (this.needsRegister) {
                this.messageText.setText(R.string.loading);
            } else
                this.messageText.setText(R.string.register);

            try {
                int start = this.currentVersion.indexOf('.') + 1;
                int index = this.currentVersion.indexOf('.', start);
                index = this.currentVersion.indexOf('.', index + 1);
                String shortVersion = this.currentVersion.substring(start, index);
                this.versionText.setText("v" + shortVersion + " for android");
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }

        // 显示LOGO
        if (!Boolean.valueOf(AppUtil.isSingleBook())) {
            try {
                long now = AppUtil.getCurrentTime();
                // Both bounds default to a fresh current-time reading, so when no values are
                // stored the strict comparisons normally reject the window.
                long starttime = Preferences.getLong("loadingLogoStartTime", AppUtil.getCurrentTime());
                long stoptime = Preferences.getLong("loadingLogoStopTime", AppUtil.getCurrentTime());
                if ((starttime < now) && (stoptime > now)) {
                    File f = new File(AppUtil.getStoragePath()
                            + "/reader/logo/" + AppPaths.LOADING_LOGO_FILE);
                    // The logo file must exist and be under 512000 bytes before it is decoded into
                    // the background.
                    if (f.exists() && (f.length() < 512000)) {
                        this.bgLayout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(AppUtil.getStoragePath() + "/reader/logo/" + AppPaths.LOADING_LOGO_FILE)));

                        // With the custom logo shown, every overlay view that was found is hidden
                        // so only the logo image remains; views the chosen layout never assigned
                        // stay null and are skipped.
                        if (this.versionText != null)
                            this.versionText.setVisibility(View.INVISIBLE);
                        this.versionText.setVisibility(View.INVISIBLE);
                        if (this.messageText != null)
                            this.messageText.setVisibility(View.INVISIBLE);
                        this.messageText.setVisibility(View.INVISIBLE);
                        if (this.sunImage != null)
                            this.sunImage.setVisibility(View.INVISIBLE);
                        if (this.bottomImage != null)
                            this.bottomImage.setVisibility(View.INVISIBLE);
                        if (this.topLeftImage != null)
                            this.topLeftImage.setVisibility(View.INVISIBLE);
                        if (this.logoImage != null)
                            this.logoImage.setVisibility(View.INVISIBLE);
                        if (this.rotateLayout != null)
                            this.rotateLayout.setVisibility(View.INVISIBLE);
                        if (this.centerBgLayout != null)
                            this.centerBgLayout.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }

        // Push scheduling runs when push is on. It also runs when push is off but the close-time
        // option is set, the close option is off, and the current time falls within the push close
        // period.
        if (Preferences.getBoolean("isPushOpenKey", Preferences.defaultPushOpen)) {
            checkPushService();
        } else if (Preferences.getBoolean("isPushCloseTimeKey", Preferences.defaultPushCloseTime) && !Preferences.getBoolean("isPushOpenKey", Preferences.defaultPushOpen) && !Preferences.getBoolean("isPushCloseKey", Preferences.defaultPushClose) && AppUtil.isInPushCloseTime()) {
            checkPushService();
        }

        // The shortcut step happens at most once, because isShortcut is set true on either branch.
        // The dialog branch does not call startLogin here and leaves the next step to its listener
        // objects. The silent branch creates the shortcut and starts login at once.
        if (!Preferences.getBoolean("isShortcut", false)) {
            if (AppUtil.shouldShowShortcutDialog()) {
                ContentDialog cutShortDialog = new ContentDialog(this, (byte) 0);
                View view = View.inflate(this, R.layout.dialog_cutshort_layout, null);
                Button skipButton = (Button) view.findViewById(R.id.dialog_cutshort_layout_btn_1);
                skipButton.setOnClickListener(new ShortcutSkipListener(this, cutShortDialog));

                Button createButton = (Button) view.findViewById(R.id.dialog_cutshort_layout_btn_2);
                createButton.setOnClickListener(new ShortcutCreateListener(this, cutShortDialog));
                cutShortDialog.setOnKeyListener(new ShortcutKeyListener(this));
                // Stored before the dialog is shown, so the dialog is not offered again even if
                // the app is closed while it is open.
                Preferences.putBoolean("isShortcut", true);
                cutShortDialog.setCanceledOnTouchOutside(false);
                cutShortDialog.setCustomView(view);
                cutShortDialog.show();
            } else {
                AppUtil.createShortcut(this, this);
                startLogin();
                Preferences.putBoolean("isShortcut", true);
            }
        } else {
            startLogin();
        }
        // On every creation, writes isExit as the string "false" into the private "test"
        // preferences.
        SharedPreferences pref = getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit(); //获取编辑器
        editor.putString("isExit", "false");
        editor.commit();//提交修改
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back restarts the app through SettingsDialogs and reports the key as handled; other keys
        // get default handling.
        if (keyBackEnabled) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                SettingsDialogs.restartApp();
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        }
        return flag;
    }

    /**
     * Each lifecycle callback reports the activity to AppUtil.trackActivity after the superclass
     * call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackActivity(this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtil.trackActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.trackActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppUtil.trackActivity(this);
    }
}
