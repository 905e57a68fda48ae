/*
 * Finds its title, message and button views once in the constructor, right after the layout is
 * set. Every setter therefore works at once and may be called before the dialog is shown.
 */
package com.tallatix.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallatix.android.singlebook.td_1924.R;

/**
 * A floating dialog with a title, a message and up to two buttons. A button shows only once its
 * setter is called, and its listener closes the dialog itself.
 */
public class ConfirmDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog_float_notitle);
        // The layout must be set first, because findViewById searches the content view and would
        // otherwise find nothing.
        setContentView(R.layout.dialog_confirm_layout);
        titleView = (TextView) findViewById(R.id.dialog_confirm_layout_tv_title);
        messageView = (TextView) findViewById(R.id.dialog_confirm_layout_tv_message);
        positiveButton = (Button) findViewById(R.id.dialog_confirm_layout_btn_positive);
        negativeButton = (Button) findViewById(R.id.dialog_confirm_layout_btn_negative);
    }

    @Override
    public void setTitle(int titleId) {
        // Overridden so a resource title goes to the layout's own title view rather than the
        // window title, which this theme does not show.
        titleView.setText(titleId);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    /**
     * Exposes the message view so callers can style it beyond setting its text.
     */
    public TextView getMessageView() {
        return messageView;
    }

    /**
     * A second call replaces the earlier text and listener. A button stays visible once set.
     */
    public void setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }
}
