/*
 * The view holds the pending text and accent colours: init seeds them from the settings' custom
 * colours and builds the children, swatch taps change only these fields, and only OK passes them
 * to the listener. init must run before any tap, since the swatch arrays, the button and the
 * listener are filled there. Each change redraws every swatch.
 */
package com.tallatix.android.view.reader.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallatix.android.model.NightModeSettings;

/**
 * The custom theme's colour chooser, built in code: a row of swatches for the text colour, one
 * for the accent colour, and an OK button that hands both to the listener.
 */
public class ColorPickerView extends LinearLayout implements View.OnClickListener
{
    /**
     * Both rows offer the same ten colours; a colour's index here is its swatch's index in each
     * swatch array.
     */
    private static final int[] COLORS = {0xFF000000, 0xFF333333, 0xFF666666, 0xFF999999, 0xFFFFFFFF,
            0xFF5B3A1E, 0xFF1E3A5F, 0xFF2E7D32, 0xFF8B1A1A, 0xFFFF9800};

    /** Receives the chosen text and accent colours. */
    public interface OnColorPickedListener
    {
        void onColorPicked(int textColor, int accentColor);
    }

    private OnColorPickedListener listener;
    /**
     * Filled by createRow during init; the entries are null until then.
     */
    private View[] textSwatches = new View[COLORS.length];
    private View[] accentSwatches = new View[COLORS.length];
    private Button okButton;
    /**
     * The pending choice may be a colour outside COLORS if the settings hold one; then no swatch
     * in that row shows as selected.
     */
    private int textColor;
    private int accentColor;

    public ColorPickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF2EEE4);
        // 8 dp in pixels, e.g. density 2.0 gives 16 px padding.
        int padding = (int) (8.0F * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Builds the rows, preselecting the settings' custom colours.
     */
    public void init(NightModeSettings settings, OnColorPickedListener listener) {
        this.listener = listener;
        textColor = settings.getCustomTextColor();
        accentColor = settings.getCustomAccentColor();
        // Clearing first lets init run again without duplicating rows; the swatch arrays are
        // refilled with new views.
        removeAllViews();
        addView(createLabel("文字颜色"));
        addView(createRow(textSwatches));
        addView(createLabel("强调颜色"));
        addView(createRow(accentSwatches));
        okButton = new Button(getContext());
        okButton.setText("确定");
        okButton.setOnClickListener(this);
        addView(okButton);
        updateSwatches();
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            listener.onColorPicked(textColor, accentColor);
            return;
        }
        // Each swatch sits in only one row, so at most one field changes; any other view changes
        // nothing but still redraws.
        for (int i = 0; i < COLORS.length; i++) {
            if (v == textSwatches[i]) {
                textColor = COLORS[i];
            } else if (v == accentSwatches[i]) {
                accentColor = COLORS[i];
            }
        }
        updateSwatches();
    }

    private TextView createLabel(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(0xFF333333);
        return label;
    }

    private LinearLayout createRow(View[] swatches) {
        LinearLayout row = new LinearLayout(getContext());
        // Swatches are 28 dp squares with margins of an eighth of that, e.g. density 2.0 gives 56
        // px squares and 7 px margins.
        int size = (int) (28.0F * getResources().getDisplayMetrics().density);
        for (int i = 0; i < COLORS.length; i++) {
            swatches[i] = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatches[i].setLayoutParams(params);
            swatches[i].setOnClickListener(this);
            row.addView(swatches[i]);
        }
        return row;
    }

    /** The chosen swatch of each row gets an orange frame. */
    private void updateSwatches() {
        // The frame is 3 dp on every swatch; only its colour marks the choice, so selecting does
        // not change any swatch's size.
        int stroke = (int) (3.0F * getResources().getDisplayMetrics().density);
        for (int i = 0; i < COLORS.length; i++) {
            textSwatches[i].setBackgroundDrawable(createSwatch(COLORS[i], COLORS[i] == textColor, stroke));
            accentSwatches[i].setBackgroundDrawable(createSwatch(COLORS[i], COLORS[i] == accentColor, stroke));
        }
    }

    private GradientDrawable createSwatch(int color, boolean selected, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setStroke(stroke, selected ? 0xFFFF9800 : 0xFFA0A0A0);
        return drawable;
    }
}
