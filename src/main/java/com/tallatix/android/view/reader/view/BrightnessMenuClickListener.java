package com.tallatix.android.view.reader.view;

import android.view.View;

/**
 * 菜单亮度按钮监听
 * 
 */
final class BrightnessMenuClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Opens panel 1, or closes the panel showing; another panel then opens panel 1 once it is gone.
     */
    BrightnessMenuClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (menu.musicPopup != null && menu.musicPopup.isShowing()) {
            if (menu.menuState == 1) {
                // Panel 1 is already showing, so the click only closes it.
                menu.switchPanelOnDismiss = false;
            } else {
                // Another panel is showing. The state becomes 1 before the dismiss so panel 1 can
                // follow.
                menu.switchPanelOnDismiss = true;
                menu.menuState = 1;
            }
            menu.musicPopup.dismiss();
        } else {
            menu.menuState = 1;
            ReaderMenuController.showBrightnessDialog(menu);
        }
    }
}
