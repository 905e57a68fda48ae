package com.tallatix.android.model;

import com.tallatix.android.common.util.AppUtil;

/**
 * Receives the outcome of a payment, a comment or an update check. Subclasses override what they
 * need.
 */
public abstract class CommentTarget {

    /**
     * Override to report messages other than by toast.
     */
    public void showMessage(String message) {
        AppUtil.showToast(message, false);
    }

    /**
     * A null info shows nothing; a null description is passed on as it is.
     */
    public void onUpdateInfo(UpdateInfo info) {
        if (info != null) {
            showMessage(info.getDescription());
        }
    }

}
