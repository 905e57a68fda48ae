package com.tallatix.android.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the shortcut question closes it and goes on with the start.
 */
final class ShortcutKeyListener implements DialogInterface.OnKeyListener {

    private LoadingActivity activity;

    ShortcutKeyListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on both down and up; the dialog closes on the release only.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // dismiss, not cancel, so no cancel listener of the dialog runs.
                dialog.dismiss();
                activity.startLogin();
            }
            return true;
        }
        // Other keys fall through to the dialog's own handling.
        return false;
    }
}
