/*
 * Holds the reward info given at construction and, on click, closes the book-end dialog and opens
 * the share dialog with that info's content and an empty second argument.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.model.RewardInfo;

/**
 * 章节结束界面分享监听
 * 
 */
final class ChapterEndShareListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    private RewardInfo rewardInfo;

    /**
     * Closes the book-end dialog and shares its text.
     */
    ChapterEndShareListener(ReaderMenuController menu, RewardInfo rewardInfo) {
        this.menu = menu;
        this.rewardInfo = rewardInfo;
    }

    @Override
    public void onClick(View v) {
        menu.dismissChapterEnd();
        menu.showShareDialog(rewardInfo.getContent(), "");
    }
}
