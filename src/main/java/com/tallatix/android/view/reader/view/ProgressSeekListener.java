/*
 * Drives the jump-to-position seek bar. While the bar is dragged, a tip shows the progress as a
 * percentage, and the first change enables the cancel button. On release, the tip is hidden, the
 * position is logged and DataRequester is asked to move the current book to that percentage.
 * Progress is always read from the controller's jumpSeekBar rather than from the SeekBar argument.
 */
package com.tallatix.android.view.reader.view;

import android.widget.Button;
import android.widget.SeekBar;

import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.preset.EventLogger;

import java.text.DecimalFormat;

/**
 * 跳转章节页进度条监听
 * 
 */
final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener
{
    private ReaderMenuController menu;
    /**
     * Theme row that supplies the cancel button's enabled text colour.
     */
    private int colorIndex;
    private Button cancelButton;
    /**
     * Screen coordinates passed to showTip for the percentage popup.
     */
    private int tipX;
    private int tipY;

    ProgressSeekListener(ReaderMenuController menu, Button cancelButton, int colorIndex, int tipX,
            int tipY) {
        this.menu = menu;
        this.colorIndex = colorIndex;
        this.cancelButton = cancelButton;
        this.tipX = tipX;
        this.tipY = tipY;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

        if (menu.tipText != null) {
            // Progress is in hundredths of a percent, so 1234 is shown as "12.34%". The tip text
            // is only updated while the controller holds a tip view.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            menu.tipText.setText(decimalFormat.format(menu.jumpSeekBar
                    .getProgress() / 100.0f)
                    + "%");
        }
        // The cancel button is enabled once, on the first change, and the flag keeps this from
        // running again.
        if (!cancelButton.isEnabled() && !menu.seekChangedFlag) {
            // The controller is told the user moved the bar, and then the cancel button is
            // restyled with its pressed-state colour and full opacity.
            ReaderMenuController.markJumpedByUser(menu);
            cancelButton.setEnabled(true);
            cancelButton.setTextColor(com.tallatix.android.common.util.ThemeConfig.buttonTextColors[colorIndex][1]);
            cancelButton.getBackground().setAlpha(255);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Uses the same two-decimal percentage format as the drag updates.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Shows the tip at tipX, tipY with the current percentage.
        ReaderMenuController.showTip(menu, decimalFormat.format(menu.jumpSeekBar.getProgress() / 100.0f)
                + "%", tipX, tipY);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The tip is closed before the position is logged and the jump is requested.
        ReaderMenuController.dismissTipPopup(menu);
        // 记点
        float progress = menu.jumpSeekBar.getProgress() / 100.0f;
        // The same percentage goes into the log tag and the jump request. For example, progress
        // 5000 becomes 50.0.
        EventLogger.INSTANCE.logEvent(
                "[READ-MENUON-JUMPCHAPTER-JUMP=" + progress
                        + "]", false);
        if (progress == 100.0f) {
            new DataRequester().jumpToPercent(menu.bookActivity, menu.bookActivity.getBookManager()
                    .getBook(), progress);

        } else {
            new DataRequester().jumpToPercent(menu.bookActivity, menu.bookActivity.getBookManager()
                    .getBook(), progress);
        }
    }
}
