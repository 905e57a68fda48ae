package com.tallatix.android.common.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Logs when text is first typed into a comment input.
 */
final class CommentTextWatcher implements TextWatcher {
	
	/** Whether the input has been logged. */
	private boolean logged;
	
	/**
	 * The before and during hooks stay empty; only the settled text is checked.
	 */
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		// Nothing.
	}
	
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Nothing.
	}
	
	@Override
	public final void afterTextChanged(final Editable s) {
		// Only the first non-empty text is logged, not every key.
		if (!logged && s.length() > 0) {
			// The flag lasts as long as this watcher, so clearing the input and typing again logs
			// nothing.
			logged = true;
			EventLogger.INSTANCE.logEvent("[T3-COMMENT-INPUT]", false);
		}
	}
	
}
