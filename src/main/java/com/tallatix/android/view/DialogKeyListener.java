package com.tallatix.android.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows Back on the retry/exit dialog, so one of its buttons must be chosen.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {

    DialogKeyListener() {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // True for both press and release of Back, so the dialog never closes on it. Other keys
        // return false and reach the dialog.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
