/*
 * Runs each time the menu's popup closes. It first removes the tip popup. Only when a click
 * listener set switchPanelOnDismiss before dismissing does it clear the flag and act on menuState:
 * 0 hides the whole menu, and 1 to 5 open the brightness, font, theme, jump or music panel.
 */
package com.tallatix.android.view.reader.view;

import android.widget.PopupWindow;

/**
 * 菜单面板关闭监听
 * 
 */
final class MenuDismissListener implements PopupWindow.OnDismissListener
{
    private ReaderMenuController menu;

    /**
     * Removes the tip and, when a panel was closed to make way for another, opens the one
     * menuState names.
     */
    MenuDismissListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onDismiss() {
        ReaderMenuController.dismissTipPopup(menu);
        if (menu.switchPanelOnDismiss) {
            // Cleared before the next panel opens, so closing that panel later reopens nothing
            // unless a listener sets the flag again.
            menu.switchPanelOnDismiss = false;
            switch (menu.menuState) {
                case 0:
                    menu.hideMenu();
                    break;
                case 1:
                    ReaderMenuController.showBrightnessDialog(menu);
                    break;
                case 2:
                    ReaderMenuController.showFontDialog(menu);
                    break;
                case 3:
                    ReaderMenuController.showThemeDialog(menu);
                    break;
                case 4:
                    ReaderMenuController.showJumpDialog(menu);
                    break;
                case 5:
                    menu.showMusicDialog();
                    break;
                // Any other state opens no panel.
                default:
                    break;
            }
        }
    }
}
