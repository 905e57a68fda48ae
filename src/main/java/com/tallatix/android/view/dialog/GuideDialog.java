/*
 * Builds the guide dialog from its layout and finds every part once in the constructor. Only the
 * cancel button is wired here, and it cancels the dialog. The confirm button does nothing until
 * setConfirmListener gives it a listener. The remaining methods only hide or show parts, or only
 * set text. A guide line therefore needs both its show call and its text setter before it appears
 * with content.
 */
package com.tallatix.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.singlebook.td_1924.R;

/**
 * A floating dialog that shows where a setting is: a title, a message, two guide lines and a
 * picture, each shown or hidden by its caller.
 */
public class GuideDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private View divider;
    private TextView firstGuideView;
    private TextView secondGuideView;
    private ImageView guideImage;
    private Button confirmButton;
    private Button cancelButton;

    public GuideDialog(Context context) {
        super(context, R.style.dialog_float_notitle);
        setContentView(R.layout.dialog_guide_layout);
        titleView = (TextView) findViewById(R.id.dialog_guide_layout_tv_title);
        messageView = (TextView) findViewById(R.id.dialog_guide_layout_tv_message);
        divider = findViewById(R.id.dialog_guide_layout_v_divider);
        firstGuideView = (TextView) findViewById(R.id.dialog_guide_layout_tv_guide_1);
        secondGuideView = (TextView) findViewById(R.id.dialog_guide_layout_tv_guide_2);
        guideImage = (ImageView) findViewById(R.id.dialog_guide_layout_iv_guide);
        confirmButton = (Button) findViewById(R.id.dialog_guide_layout_btn_confirm);
        cancelButton = (Button) findViewById(R.id.dialog_guide_layout_btn_cancel);
        // cancel() rather than dismiss(), so a cancel listener on the dialog runs before it
        // closes.
        cancelButton.setOnClickListener(new GuideCancelClickListener(this));
    }

    @Override
    public void setTitle(int titleId) {
        // Sets the layout's title view, not the window title.
        titleView.setText(titleId);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // The dialog does not close on confirm unless the given listener closes it.
        confirmButton.setOnClickListener(listener);
    }

    public void hideMessage() {
        // GONE also removes the view's space from the layout, unlike INVISIBLE.
        messageView.setVisibility(View.GONE);
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void hideDivider() {
        divider.setVisibility(View.GONE);
    }

    public void showFirstGuideLine() {
        firstGuideView.setVisibility(View.VISIBLE);
    }

    public void showSecondGuideLine() {
        secondGuideView.setVisibility(View.VISIBLE);
    }

    public void showGuideImage() {
        guideImage.setVisibility(View.VISIBLE);
    }

    /**
     * Only changes the text; the line stays hidden until showFirstGuideLine is called.
     */
    public void setFirstGuideText(CharSequence text) {
        firstGuideView.setText(text);
    }

    public void setSecondGuideText(CharSequence text) {
        secondGuideView.setText(text);
    }
}
