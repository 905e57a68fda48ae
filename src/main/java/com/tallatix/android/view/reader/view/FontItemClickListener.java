/*
 * Handles a tap on a row of the font list. When the row's font file differs from the one in the
 * reader settings, it writes the new file name into the settings, marks that row as selected in
 * the adapter, redraws the list and sets the controller's fontChanged flag.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.AdapterView;

import com.tallatix.android.model.FontInfo;
import com.tallatix.android.view.reader.view.adapter.FontListAdapter;

import java.util.List;

/**
 * 字体列表点击监听
 * 
 */
final class FontItemClickListener implements AdapterView.OnItemClickListener
{
    private ReaderMenuController menu;
    /**
     * Indexed by list position; every element is cast to FontInfo.
     */
    private List fonts;
    private FontListAdapter adapter;

    /**
     * Chooses the font of the row; it is kept when the chooser closes.
     */
    FontItemClickListener(ReaderMenuController menu, List fonts, FontListAdapter adapter) {
        this.menu = menu;
        this.fonts = fonts;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        FontInfo font = (FontInfo) fonts.get(position);
        // Tapping the font already set changes nothing, so fontChanged keeps its earlier value.
        if (!font.getFileName().equals(menu.bookActivity.getSettings().getFontName())) {
            menu.bookActivity.getSettings().setFontName(font.getFileName());
            adapter.setSelectedFont(font.getFileName());
            adapter.notifyDataSetChanged();
            menu.fontChanged = true;
        }
    }
}
