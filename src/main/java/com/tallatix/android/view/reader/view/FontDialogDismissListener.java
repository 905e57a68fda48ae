package com.tallatix.android.view.reader.view;

import android.content.DialogInterface;

import com.tallatix.android.common.util.Preferences;

/**
 * 更换字体界面关闭监听
 * 
 */
final class FontDialogDismissListener implements DialogInterface.OnDismissListener
{
    private ReaderMenuController menu;

    /**
     * When another font was chosen, keeps it and splits the chapter again in it.
     */
    FontDialogDismissListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing with the same font does nothing.
        if (menu.fontChanged) {
            Preferences.saveSettings(menu.bookActivity.getSettings());
            menu.bookActivity.applySettings();
            // Passes true, unlike the colour change, because a new font changes how the text
            // breaks.
            menu.bookActivity.refreshPages(true);
            // Cleared last, so a later close without a new choice does nothing.
            menu.fontChanged = false;
        }
    }
}
