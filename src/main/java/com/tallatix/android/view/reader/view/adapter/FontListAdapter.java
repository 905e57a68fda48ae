/*
 * Feeds the font chooser list. Each row is one FontInfo from the given list, showing its display
 * name. A check mark is shown when the font's file name equals the remembered selected file name.
 * Rows are reused when Android passes a recycled view.
 */
package com.tallatix.android.view.reader.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallatix.android.model.FontInfo;
import com.tallatix.android.singlebook.td_1924.R;

import java.util.List;

/**
 * The rows of the font chooser: the font's name, and a check mark on the font in use. Row 0 is
 * the system font.
 */
public class FontListAdapter extends BaseAdapter
{
    private Context context;
    /**
     * A raw list; getView casts each element to FontInfo, so it must hold only FontInfo objects.
     */
    private List fonts;
    private String selectedFont;

    public FontListAdapter(Context context, List fonts, String selectedFileName) {
        this.context = context;
        this.fonts = fonts;
        this.selectedFont = selectedFileName;
    }

    /**
     * Only the field changes. Rows show the new check mark once the list redraws them, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedFont(String fileName) {
        selectedFont = fileName;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its layout, and both its name and its check visibility are reset
        // below, so no stale mark survives reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.font_list_item, null);
        }
        FontInfo font = (FontInfo) fonts.get(position);
        ((TextView) convertView.findViewById(R.id.font_list_item_tv_name)).setText(font.getDisplayName());
        // The comparison uses equals on the font's file name. If selectedFont is null, no row is
        // checked. INVISIBLE rather than GONE keeps the mark's space, so names line up in every
        // row.
        convertView.findViewById(R.id.font_list_item_iv_check)
                .setVisibility(font.getFileName().equals(selectedFont) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
