/*
 * Logs an event whenever the first feedback input gains focus; losing focus is ignored, and the
 * second input logs a different tag.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Logs when the first feedback input gains focus.
 */
final class FeedbackContactFocusListener implements View.OnFocusChangeListener {
	
	@Override
	public final void onFocusChange(final View view, final boolean hasFocus) {
		if (hasFocus) {
			EventLogger.INSTANCE.logEvent("[T3-H1-FEEDBACK-INPUT1]", false);
		}
	}
	
}
