/*
 * On click, either closes the reader menu or, when the music popup is open, dismisses only that
 * popup and records in the controller whether a panel switch should follow the dismissal.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

/**
 * 切换阅读器菜单状态监听
 * 
 */
final class MenuToggleListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    MenuToggleListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (menu.musicPopup != null && menu.musicPopup.isShowing()) {
            // menuState ends at 0 on both paths. The flag records whether it was nonzero before
            // the popup was dismissed.
            if (menu.menuState == 0) {
                menu.switchPanelOnDismiss = false;
            } else {
                menu.switchPanelOnDismiss = true;
                menu.menuState = 0;
            }

            menu.musicPopup.dismiss();
        } else {
            menu.menuState = 0;
            // Without the popup, the state is reset to 0 before hideMenu is called.
            menu.hideMenu();
        }
    }
}
