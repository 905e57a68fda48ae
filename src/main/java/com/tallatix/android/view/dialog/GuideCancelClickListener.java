package com.tallatix.android.view.dialog;

import android.view.View;

/**
 * Cancels the guide dialog from its cancel button.
 */
final class GuideCancelClickListener implements View.OnClickListener {

    private GuideDialog dialog;

    GuideCancelClickListener(GuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // cancel rather than dismiss, so a cancel listener runs as well as the dismiss listener.
        dialog.cancel();
    }
}
