package com.tallatix.android.view.reader.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 书签删除动画监听
 * 
 */
final class BookmarkRemoveAnimationListener implements Animation.AnimationListener
{
    private ReaderMenuController menu;
    private View ribbon;

    /**
     * Locks the bookmark toggle while the ribbon slides out, and hides the ribbon at the end.
     */
    BookmarkRemoveAnimationListener(ReaderMenuController menu, View ribbon) {
        this.menu = menu;
        this.ribbon = ribbon;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the ribbon's space in the layout.
        ribbon.setVisibility(View.INVISIBLE);
        menu.bookActivity.bookmarkAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The flag stays set from start to end so a second toggle cannot begin mid-slide.
        menu.bookActivity.bookmarkAnimating = true;
    }
}
