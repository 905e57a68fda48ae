package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.SettingsDialogs;

/**
 * 多米按钮监听
 * 
 */
final class DuomiClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Asks once whether to open the Duomi client, then opens it directly.
     */
    DuomiClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // The dialog sets the first-click key itself.
        if (!Preferences.getBoolean("isFirstClickDuoMiIconKey", false)) {
            // Until the key is true, every click shows the dialog. Once it is true, the client
            // opens with no prompt.
            SettingsDialogs.showReaderDuomiOpenDialog(menu.bookActivity, menu.bookActivity.musicPlayer);
        } else {
            menu.bookActivity.musicPlayer.openDuomi();
        }
    }
}
