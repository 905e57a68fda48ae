package com.tallatix.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tallatix.android.singlebook.td_1924.R;

/**
 * A floating dialog around a layout its caller inflates.
 */
public class ContentDialog extends Dialog {

    /**
     * @param style only 0 is passed: the floating dialog theme
     */
    public ContentDialog(Context context, byte style) {
        // style is ignored, and every instance gets the floating theme.
        super(context, R.style.dialog_float_notitle);
    }

    public void setCustomView(View view) {
        // The caller's view replaces any content set before.
        setContentView(view);
    }
}
