package com.tallatix.android.view.reader.view;

import android.view.View;

/**
 * 菜单跳转按钮监听
 * 
 */
final class JumpMenuClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Opens panel 4, or closes the panel showing; another panel then opens panel 4 once it is gone.
     */
    JumpMenuClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // While a panel shows, tapping for that same panel only closes it. Any other panel sets
        // panel 4 to open from the dismiss listener.
        if (menu.musicPopup != null && menu.musicPopup.isShowing()) {
            if (menu.menuState == 4) {
                menu.switchPanelOnDismiss = false;
            } else {
                menu.switchPanelOnDismiss = true;
                menu.menuState = 4;
            }
            menu.musicPopup.dismiss();
        } else {
            menu.menuState = 4;
            ReaderMenuController.showJumpDialog(menu);
        }
    }
}
