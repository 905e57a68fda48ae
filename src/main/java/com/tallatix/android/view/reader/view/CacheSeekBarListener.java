/*
 * While the bar moves only the label follows it; on release the count goes into the settings, the
 * secondary progress marks the saved value, and the settings are persisted.
 */
package com.tallatix.android.view.reader.view;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.android.common.util.Preferences;

/**
 * 缓存章节数进度条监听
 * 
 */
final class CacheSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    private ReaderMenuController menu;
    private SeekBar cacheBar;
    private TextView cacheText;

    /**
     * Sets how many chapters are fetched ahead; progress 0-9 is 1-10 chapters.
     */
    CacheSeekBarListener(ReaderMenuController menu, SeekBar cacheBar, TextView cacheText) {
        this.menu = menu;
        this.cacheBar = cacheBar;
        this.cacheText = cacheText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is one more than the progress, e.g. progress 4 shows 5.
        cacheText.setText("" + (progress + 1));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        menu.bookActivity.getSettings().setCacheCount(cacheBar.getProgress() + 1);
        // The secondary progress takes the raw progress, not the count, so it lines up with the
        // thumb at the saved spot.
        cacheBar.setSecondaryProgress(cacheBar.getProgress());
        Preferences.saveSettings(menu.bookActivity.getSettings());
    }
}
