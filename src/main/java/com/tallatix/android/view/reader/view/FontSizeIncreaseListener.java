/*
 * Raises the reader font size by 2 on each click, up to a ceiling of 32. Each time it saves the
 * settings, applies them to the activity and redraws the pages. The larger button is dimmed and
 * disabled at the ceiling, and the smaller one is always re-enabled. FontSizeDecreaseListener
 * mirrors this with a floor of 13.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.Preferences;

/**
 * 字体等级加2的点击监听
 * 
 * 
 */
final class FontSizeIncreaseListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    private ImageButton largerButton;
    private ImageButton smallerButton;

    FontSizeIncreaseListener(ReaderMenuController menu, ImageButton largerButton, ImageButton smallerButton) {
        this.menu = menu;
        this.largerButton = largerButton;
        this.smallerButton = smallerButton;
    }

    @Override
    public void onClick(View v) {

        // For example, 28 + 2 = 30 passes the test below, while 30 + 2 = 32 goes to the clamp
        // branch.
        int newSize = menu.bookActivity.getSettings().getFontSize()
                + 2;
        // The comparison is strict, so reaching exactly 32 also disables the larger button.
        if (newSize < 32) {
            // 记点
            EventLogger.INSTANCE.logEvent("[READ-SET-SIZE=" + newSize
                    + "]", false);
            menu.bookActivity.getSettings().setFontSize(newSize);
            Preferences.saveSettings(menu.bookActivity.getSettings());
            menu.bookActivity.applySettings();
            menu.bookActivity.refreshPages(true);
            largerButton.getBackground().setAlpha(255);
            largerButton.getDrawable().setAlpha(255);
            largerButton.setEnabled(true);
            // The smaller button is restored, since a step down is possible after any increase.
            smallerButton.getBackground().setAlpha(255);
            smallerButton.getDrawable().setAlpha(255);
            smallerButton.setEnabled(true);
        } else {
            // 记点
            EventLogger.INSTANCE.logEvent(
                    "[READ-SET-SIZE=32]",
                    false);
            // Results above 32, such as 31 + 2 = 33, are pinned to 32.
            menu.bookActivity.getSettings().setFontSize(32);
            Preferences.saveSettings(menu.bookActivity.getSettings());
            menu.bookActivity.applySettings();
            menu.bookActivity.refreshPages(true);
            // This uses the same 102-of-255 dimming that the decrease listener applies at its
            // floor.
            largerButton.getBackground().setAlpha(102);
            largerButton.getDrawable().setAlpha(102);
            largerButton.setEnabled(false);
            smallerButton.getBackground().setAlpha(255);
            smallerButton.getDrawable().setAlpha(255);
            smallerButton.setEnabled(true);
        }

    }
}
