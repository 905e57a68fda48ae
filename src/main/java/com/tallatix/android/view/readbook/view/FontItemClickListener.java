/*
 * A tap compares the row's font file name with the font name in the settings. Only a different
 * name is written into the settings, marked as selected in the adapter and flagged in fontChanged.
 * FontDialogDismissListener later saves that change and splits the chapter again.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.AdapterView;

import com.tallatix.android.model.FontInfo;
import com.tallatix.android.view.reader.view.adapter.FontListAdapter;

import java.util.List;

/**
 * Chooses the font of the row; it is kept when the chooser closes.
 */
final class FontItemClickListener implements AdapterView.OnItemClickListener {

	private BookMenuController controller;
	private List fonts;
	private FontListAdapter adapter;

	FontItemClickListener(BookMenuController controller, List fonts, FontListAdapter adapter) {
		this.controller = controller;
		this.fonts = fonts;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		FontInfo font = (FontInfo) fonts.get(position);
		// Tapping the font already in use leaves fontChanged as it was, so closing the chooser
		// then does not repaginate.
		if (!font.getFileName().equals(controller.activity.getSettings().getFontName())) {
			controller.activity.getSettings().setFontName(font.getFileName());
			adapter.setSelectedFont(font.getFileName());
			adapter.notifyDataSetChanged();
			controller.fontChanged = true;
		}
	}
}
