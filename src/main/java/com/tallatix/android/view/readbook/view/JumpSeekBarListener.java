/*
 * Connects the jump slider to the reader. While the finger is down, a floating tip shows the
 * position as a percentage, and any tip text view is kept in step on each change. On release, the
 * position is logged and the activity jumps there. Progress is always read from
 * controller.jumpSeekBar, not from the callback's SeekBar argument.
 */
package com.tallatix.android.view.readbook.view;

import android.widget.Button;
import android.widget.SeekBar;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.ThemeConfig;

import java.text.DecimalFormat;

/**
 * Tracks the jump slider, whose progress is a percentage times 100, and jumps there when it is
 * let go. The first move by the user enables the cancel button.
 */
final class JumpSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private BookMenuController controller;
	private Button cancelButton;
	private int themeIndex;
	/**
	 * tipX and tipY are the position handed to showTip for the floating percentage tip.
	 */
	private int tipX;
	private int tipY;

	JumpSeekBarListener(BookMenuController controller, Button cancelButton, int themeIndex, int tipX,
			int tipY) {
		this.controller = controller;
		this.cancelButton = cancelButton;
		this.themeIndex = themeIndex;
		this.tipX = tipX;
		this.tipY = tipY;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This is skipped when there is no tip text view. The slider value is divided by 100 and
		// shown with two decimals, so progress 4250 reads 42.50%.
		if (controller.tipTextView != null) {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			controller.tipTextView.setText(decimalFormat.format(controller.jumpSeekBar
					.getProgress() / 100.0f)
					+ "%");
		}
		// Only user drags enable the cancel button. The setProgress call in
		// JumpCancelClickListener passes fromUser false and leaves it disabled. The isEnabled test
		// makes the colour change and alpha 255 (undoing the cancel listener's 102) happen once
		// per enable.
		if (fromUser && !cancelButton.isEnabled()) {
			cancelButton.setEnabled(true);
			cancelButton.setTextColor(ThemeConfig.buttonTextColors[themeIndex][1]);
			cancelButton.getBackground().setAlpha(255);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		BookMenuController.showTip(controller, decimalFormat.format(controller.jumpSeekBar.getProgress() / 100.0f)
				+ "%", tipX, tipY);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// The tip is removed first. The same float, for example 4250 becoming 42.5, is then logged
		// and passed to jumpToPercent.
		BookMenuController.dismissTip(controller);
		float progress = controller.jumpSeekBar.getProgress() / 100.0f;
		// 记点
		EventLogger.INSTANCE.logEvent("[READ-MENUON-JUMPCHAPTER-JUMP=" + progress + "]", false);
		controller.activity.jumpToPercent(progress);
	}
}
