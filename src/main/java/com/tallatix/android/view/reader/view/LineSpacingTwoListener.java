/*
 * Selects the middle line-spacing option. It logs the choice, gives the second button the chosen
 * background and the outer two the unchosen one, stores spacing value 1, and then saves, applies
 * and redraws like the One and Three listeners.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.Button;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.Preferences;

/**
 * 行间距2点击监听
 * 
 * 
 */
final class LineSpacingTwoListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    /**
     * Theme row used to pick this button set's backgrounds from ThemeConfig.lineSpaceBackgrounds.
     */
    private int colorIndex;
    private Button buttonOne;
    private Button buttonTwo;
    private Button buttonThree;

    LineSpacingTwoListener(ReaderMenuController menu, Button buttonOne, int colorIndex, Button buttonTwo,
            Button buttonThree) {
        this.menu = menu;
        this.buttonOne = buttonOne;
        this.colorIndex = colorIndex;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
    }

    @Override
    public void onClick(View v) {
        // 记点
        EventLogger.INSTANCE.logEvent("[READ-SET-SPACE=2]", false);
        buttonOne.setBackgroundResource(com.tallatix.android.common.util.ThemeConfig.lineSpaceBackgrounds[colorIndex][0][0]);
        // State index 1 goes only to button two. Buttons one and three get state 0, whichever of
        // them was chosen before.
        buttonTwo.setBackgroundResource(com.tallatix.android.common.util.ThemeConfig.lineSpaceBackgrounds[colorIndex][1][1]);
        buttonThree.setBackgroundResource(com.tallatix.android.common.util.ThemeConfig.lineSpaceBackgrounds[colorIndex][2][0]);
        // The middle option stores 1, between option one's 0 and option three's 2.
        menu.bookActivity.getSettings().setLineSpacing(1);
        // As in the sibling listeners, the settings are persisted before they are applied and the
        // pages are refreshed.
        Preferences.saveSettings(menu.bookActivity.getSettings());
        menu.bookActivity.applySettings();
        menu.bookActivity.refreshPages(true);
    }
}
