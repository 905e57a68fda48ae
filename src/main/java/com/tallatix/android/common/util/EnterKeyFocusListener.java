package com.tallatix.android.common.util;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Moves the focus to the next input on the enter key.
 */
final class EnterKeyFocusListener implements View.OnKeyListener {
	
	/** The next input. */
	private EditText nextInput;
	
	/**
	 * Instantiates a new enter key focus listener.
	 *
	 * @param nextInput the next input
	 */
	EnterKeyFocusListener(final EditText nextInput) {
		this.nextInput = nextInput;
	}
	
	@Override
	public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
		// Focus moves on both the press and the release of enter.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			nextInput.requestFocus();
		}
		// Returns false so the enter key is still passed on after the focus moves.
		return false;
	}
	
}
