package com.tallatix.android.view.reader.view;

import android.view.View;

/**
 * 菜单主题按钮监听
 * 
 */
final class ThemeMenuClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Opens panel 3, or closes the panel showing; another panel then opens panel 3 once it is gone.
     */
    ThemeMenuClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // When a panel is showing it is dismissed. switchPanelOnDismiss tells the dismiss handling
        // whether to open panel 3 afterwards.
        if (menu.musicPopup != null && menu.musicPopup.isShowing()) {
            // Panel 3 is already showing, so this click only closes it.
            if (menu.menuState == 3) {
                menu.switchPanelOnDismiss = false;
            } else {
                menu.switchPanelOnDismiss = true;
                menu.menuState = 3;
            }
            menu.musicPopup.dismiss();
        } else {
            menu.menuState = 3;
            ReaderMenuController.showThemeDialog(menu);
        }
    }
}
