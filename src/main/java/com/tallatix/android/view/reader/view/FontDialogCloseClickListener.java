package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.view.View;

/**
 * 更换字体界面返回监听
 * 
 */
public final class FontDialogCloseClickListener implements View.OnClickListener
{
    private Dialog dialog;

    /**
     * Closes the font chooser; both readers use it.
     */
    public FontDialogCloseClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissal runs the dialog's dismiss listener, which is where this reader saves a chosen
        // font.
        dialog.dismiss();
    }
}
