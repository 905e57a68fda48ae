package com.tallatix.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tallatix.android.singlebook.td_1924.R;

/**
 * The book list's floating container for the chapter ranges.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.dialog_float_notitle);
    }

    public void setView(View view) {
        // This replaces any content, so only the last view set is shown.
        setContentView(view);
    }
}
