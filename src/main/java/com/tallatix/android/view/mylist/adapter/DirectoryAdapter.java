/*
 * Feeds the directory list from a raw List of Chapter objects. The current chapter number is fixed
 * at construction, and getView highlights the row whose chapter number equals it. Unpaid VIP
 * chapters get a lock, and chapters whose file exists get a downloaded mark. setData swaps the
 * chapters but keeps the book id and current chapter, so paging through windows keeps the same
 * highlight.
 */
package com.tallatix.android.view.mylist.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.model.Chapter;
import com.tallatix.android.singlebook.td_1924.R;

import java.util.List;

/**
 * 目录列表: chapter names with the current chapter highlighted, a lock on unpaid VIP chapters
 * and a mark on chapters already downloaded.
 */
public final class DirectoryAdapter extends BaseAdapter {
    private List chapters;
    private String bookId;
    /**
     * Fixed for the adapter's life; setData does not change it.
     */
    private int chapterNum;
    private int themeNum;

    public DirectoryAdapter(List chapters, String bookId, int chapterNum, int themeNum) {
        this.chapters = chapters;
        this.bookId = bookId;
        this.chapterNum = chapterNum;
        this.themeNum = themeNum;
    }

    public void setData(List chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.mylist_directory_item, null);
        }
        Chapter chapter = (Chapter) chapters.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.mylist_directory_item_tv_name);
        nameView.setText(chapter.getChapterName());
        // Compared by chapter number, not row position, so the highlight stays on the right
        // chapter whichever window of chapters is loaded.
        if (chapter.getNumber() == chapterNum) {
            nameView.setTextColor(ThemeConfig.TITLE_TEXT_COLORS[themeNum][1]);
        } else {
            nameView.setTextColor(ThemeConfig.TITLE_TEXT_COLORS[themeNum][0]);
        }
        // Shown only when a chapter is VIP and not paid; non-VIP chapters never show the lock.
        convertView.findViewById(R.id.mylist_directory_item_iv_lock)
                .setVisibility(chapter.isVip() && !chapter.isPaid() ? View.VISIBLE : View.GONE);
        // The reader stores a chapter's file under its chapter number.
        convertView.findViewById(R.id.mylist_directory_item_iv_downloaded)
                .setVisibility(ApiService.hasBookFile(bookId, chapter.getNumber()) ? View.VISIBLE : View.GONE);
        // The file check runs again on every bind, so a chapter downloaded since the last draw
        // gets its mark when its row is next drawn.
        return convertView;
    }
}
