/*
 * Each click flips the stored turn mode, updates the label from the menu's name array, saves the
 * settings and applies them to the reader.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.TextView;

import com.tallatix.android.common.util.Preferences;

/**
 * 翻页方式切换监听
 * 
 */
final class FlipModeClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    private TextView flipText;

    /**
     * Switches between the curl (0) and slide (1) page turn.
     */
    FlipModeClickListener(ReaderMenuController menu, TextView flipText) {
        this.menu = menu;
        this.flipText = flipText;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than 0 becomes 0, so after a click the value is always 0 or 1; e.g. 1
        // gives 0 and 0 gives 1.
        int mode = menu.bookActivity.getSettings().getFlipMode() == 0 ? 1 : 0;
        menu.bookActivity.getSettings().setFlipMode(mode);
        flipText.setText(menu.flipModeNames[mode]);
        Preferences.saveSettings(menu.bookActivity.getSettings());
        menu.bookActivity.applySettings();
    }
}
