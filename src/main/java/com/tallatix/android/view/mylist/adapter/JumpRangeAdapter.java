/*
 * Feeds a list view from a list of label strings, one text row per label, and reuses the row view
 * it is handed when there is one. The row at currentIndex takes the second colour of the theme's
 * title table and every other row takes the first colour of its dialog table, with themeNum
 * choosing the theme row in both tables.
 */
package com.tallatix.android.view.mylist.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.singlebook.td_1924.R;

import java.util.List;

/**
 * 章节跳转范围列表: one row per range of 100 chapters, the current range highlighted.
 */
public final class JumpRangeAdapter extends BaseAdapter {
    private List labels;
    private int currentIndex;
    private int themeNum;

    public JumpRangeAdapter(List labels, int currentIndex, int themeNum) {
        this.labels = labels;
        this.currentIndex = currentIndex;
        this.themeNum = themeNum;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The casts require the inflated layout's root, and any recycled view, to be a TextView.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) View.inflate(parent.getContext(), R.layout.dialog_list_singltext, null);
        }
        textView.setText((String) labels.get(position));
        // The colour is set in both branches because a reused row may still carry the highlight
        // from the position it showed before.
        if (position == currentIndex) {
            textView.setTextColor(ThemeConfig.TITLE_TEXT_COLORS[themeNum][1]);
        } else {
            textView.setTextColor(ThemeConfig.DIALOG_TEXT_COLORS[themeNum][0]);
        }
        return textView;
    }
}
