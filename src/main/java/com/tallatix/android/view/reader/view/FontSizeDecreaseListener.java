/*
 * Lowers the reader font size by 2 on each click, with 13 as the floor. It then saves the
 * settings, applies them to the activity and redraws the pages. The paired larger and smaller
 * buttons are restyled so that the smaller one is dimmed and disabled once the floor is reached.
 * FontSizeIncreaseListener shares the same two buttons and keeps a ceiling of 32.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.Preferences;

/**
 * 字体大小 缩小2的点击监听器
 */
final class FontSizeDecreaseListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    /**
     * The larger button is re-enabled on every click, since any decrease leaves room to grow
     * again.
     */
    private ImageButton largerButton;
    private ImageButton smallerButton;

    FontSizeDecreaseListener(ReaderMenuController menu, ImageButton largerButton, ImageButton smallerButton) {
        this.menu = menu;
        this.largerButton = largerButton;
        this.smallerButton = smallerButton;
    }

    @Override
    public void onClick(View v) {
        // The new size is tested before it is clamped. For example, 16 gives 14 and takes the
        // first branch, while 15 gives 13 and goes to the clamp branch.
        int newSize = menu.bookActivity.getSettings().getFontSize()
                - 2;
        // The comparison is strict, so landing exactly on 13 also disables the smaller button.
        if (newSize > 13) {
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

            smallerButton.getBackground().setAlpha(255);
            smallerButton.getDrawable().setAlpha(255);
            smallerButton.setEnabled(true);
        } else {
            // 记点
            EventLogger.INSTANCE.logEvent(
                    "[READ-SET-SIZE=13]",
                    false);
            // Any result at or below 13 is pinned to 13, so 14 - 2 = 12 still stores 13.
            menu.bookActivity.getSettings().setFontSize(13);
            Preferences.saveSettings(menu.bookActivity.getSettings());
            menu.bookActivity.applySettings();
            menu.bookActivity.refreshPages(true);
            largerButton.getBackground().setAlpha(255);
            largerButton.getDrawable().setAlpha(255);
            largerButton.setEnabled(true);

            // An alpha of 102 out of 255 is 40 percent opacity, which marks the button as
            // disabled.
            smallerButton.getBackground().setAlpha(102);
            smallerButton.getDrawable().setAlpha(102);
            smallerButton.setEnabled(false);
        }

    }
}
