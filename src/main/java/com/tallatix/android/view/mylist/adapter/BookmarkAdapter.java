/*
 * Feeds the bookmark list from a raw List whose elements must be Bookmark objects. setData swaps
 * the list and asks the list view to redraw. getView reuses or inflates a row, fills the chapter
 * name and line text in the theme's first colour, and binds the delete button. Every row's delete
 * button shares one listener and carries its own bookmark as the view tag.
 */
package com.tallatix.android.view.mylist.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.model.Bookmark;
import com.tallatix.android.singlebook.td_1924.R;

import java.util.List;

/**
 * 书签列表: the chapter name and the page excerpt of each bookmark, with a delete button.
 */
public final class BookmarkAdapter extends BaseAdapter {
    /**
     * Elements are cast to Bookmark in getView, so any other type fails on binding.
     */
    private List bookmarks;
    private View.OnClickListener deleteListener;
    private int themeNum;

    /**
     * orderFlag is not used: the list is shown in its own order.
     */
    public BookmarkAdapter(List bookmarks, boolean orderFlag, View.OnClickListener deleteListener, int themeNum) {
        this.bookmarks = bookmarks;
        this.deleteListener = deleteListener;
        this.themeNum = themeNum;
    }

    public void setData(List bookmarks, boolean orderFlag) {
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null; setData replaces it without any check.
        return bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.mylist_bookmark_item, null);
        }
        Bookmark bookmark = (Bookmark) bookmarks.get(position);
        TextView chapterView = (TextView) convertView.findViewById(R.id.mylist_bookmark_item_tv_chapter);
        chapterView.setText(bookmark.getChapterName());
        // Both texts take column 0 of the theme's colour row; DirectoryAdapter uses column 1 for
        // its highlight.
        chapterView.setTextColor(ThemeConfig.TITLE_TEXT_COLORS[themeNum][0]);
        TextView textView = (TextView) convertView.findViewById(R.id.mylist_bookmark_item_tv_text);
        textView.setText(bookmark.getLineText());
        textView.setTextColor(ThemeConfig.TITLE_TEXT_COLORS[themeNum][0]);
        Button deleteButton = (Button) convertView.findViewById(R.id.mylist_bookmark_item_btn_delete);
        // Not focusable, so a click on the row still reaches the list's item click.
        deleteButton.setFocusable(false);
        // The tag is set on every bind, because a reused row may still carry the previous
        // bookmark.
        deleteButton.setTag(bookmark);
        deleteButton.setOnClickListener(deleteListener);
        return convertView;
    }
}
