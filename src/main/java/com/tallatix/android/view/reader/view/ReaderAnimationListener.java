/*
 * Sets the activity's bookmarkAnimating flag when an animation starts and clears it when the
 * animation ends, so other code can check whether that animation is running.
 */
package com.tallatix.android.view.reader.view;

import android.view.animation.Animation;

/**
 * 阅读器菜单动画监听
 * 
 */
final class ReaderAnimationListener implements
        android.view.animation.Animation.AnimationListener
{
    /**
     * Controller through which the activity's flag is reached.
     */
    private ReaderMenuController menu;

    ReaderAnimationListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 动画结束，取消锁
        menu.bookActivity.bookmarkAnimating = false;
    }

    /**
     * Repeats leave the flag unchanged.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 动画开始，上锁
        menu.bookActivity.bookmarkAnimating = true;

    }
}
