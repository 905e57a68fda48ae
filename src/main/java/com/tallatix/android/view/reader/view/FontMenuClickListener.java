package com.tallatix.android.view.reader.view;

import android.view.View;

/**
 * 菜单字体按钮监听
 * 
 */
final class FontMenuClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Opens panel 2, or closes the panel showing; another panel then opens panel 2 once it is gone.
     */
    FontMenuClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // While a panel shows, tapping for that same panel only closes it. Any other panel sets
        // panel 2 to open from the dismiss listener.
        if (menu.musicPopup != null && menu.musicPopup.isShowing()) {
            if (menu.menuState == 2) {
                menu.switchPanelOnDismiss = false;
            } else {
                menu.switchPanelOnDismiss = true;
                menu.menuState = 2;
            }
            menu.musicPopup.dismiss();
        } else {
            menu.menuState = 2;
            ReaderMenuController.showFontDialog(menu);
        }
    }
}
