package com.tallatix.android.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * The readers' question on the first switch to night mode: should book night mode follow the
 * app's night mode. Its buttons close it themselves. Both set the setting guide to be shown, so
 * once it is gone the guide follows.
 */
public class BrightnessSyncDialog extends Dialog implements DialogInterface.OnDismissListener
{
    private Activity owner;
    private View view;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public BrightnessSyncDialog(Activity activity) {
        super(activity, R.style.dialog_float_notitle);
        owner = activity;
        // The view is inflated here but only attached in initContent. The init methods look up
        // views in it before that.
        view = View.inflate(activity, R.layout.dialog_brightness_sync_layout, null);
        // The dialog listens to its own dismiss so that it can open the guide afterwards.
        setOnDismissListener(this);
    }

    /**
     * Call this before initPositiveButton, which copies the listener onto the button. A later call
     * has no effect on the button.
     */
    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    /**
     * Call this before initNegativeButton, for the same reason.
     */
    public void setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
    }

    public void initTitle() {
        setTitle(R.string.connect_message);
    }

    public void initMessage() {
        ((TextView) view.findViewById(R.id.dialog_brightness_sync_layout_tv_message))
                .setText("是否让阅读夜间模式与应用夜间模式同步？");
    }

    public void initContent() {
        setContentView(view);
    }

    public void initPositiveButton() {
        Button button = (Button) view.findViewById(R.id.dialog_brightness_sync_layout_btn_positive);
        button.setText("同步");
        button.setOnClickListener(positiveListener);
    }

    public void initNegativeButton() {
        Button button = (Button) view.findViewById(R.id.dialog_brightness_sync_layout_btn_negative);
        button.setText("不同步");
        button.setOnClickListener(negativeListener);
    }

    public void initWindow() {
        // FILL_PARENT width makes the dialog span the screen, while its height follows the
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The dismiss message arrives after the button's click has run, so the guide key the buttons
     * clear is read here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The default is true, so the guide stays away when the key was never written.
        if (!Preferences.getBoolean("isTaduSettingGuideKey", true)) {
            SettingsDialogs.showGuideDialog(owner);
        }
    }
}
