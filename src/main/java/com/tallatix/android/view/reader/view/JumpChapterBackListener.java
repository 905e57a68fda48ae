/*
 * Reopens the controller's current chapter of the activity's current book and then logs a
 * jump-back event with that chapter's number. Any exception from either step is printed and not
 * rethrown.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;

/**
 * 跳转章节界面跳转到现阅读点
 * 
 */
final class JumpChapterBackListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    JumpChapterBackListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // The log call follows openChapter inside the same try block, so a failure while opening
        // also skips the log event.
        try {
            // 跳转到当前章节
            menu.bookActivity.openChapter(false,
                    menu.bookActivity.getBookManager().getBook(), menu.currentChapter);
            // 记点
            EventLogger.INSTANCE.logEvent(
                    "[READ-MENUON-JUMPCHAPTER-JBACK="
                            + menu.currentChapter.getChapterNum() + "]", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
