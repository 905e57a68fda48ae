package com.tallatix.android.view.reader.view;

import android.view.View;

/**
 * 菜单设置按钮监听
 * 
 */
final class MoreSettingMenuClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Opens the reader settings dialog, which hides the menu itself.
     */
    MoreSettingMenuClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // menuState and switchPanelOnDismiss are left untouched here.
        ReaderMenuController.showMoreSettingDialog(menu);
    }
}
