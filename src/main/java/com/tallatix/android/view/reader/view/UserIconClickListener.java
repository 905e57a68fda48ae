package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.preset.SessionManager;

/**
 * 用户头像点击监听
 * 
 */
final class UserIconClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Hides the menu and opens the user's account page in the in-app browser.
     */
    UserIconClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // Does the same as UserNameClickListener. The URL comes from the current session's account
        // info.
        menu.hideMenu();
        menu.openBrowser(SessionManager.INSTANCE.getAccountInfo().getAccountUrl(), true);
    }
}
