/*
 * Feeds a list of platform single-choice rows from a string array, with one index marked as
 * checked. getView reuses a recycled row or inflates a new one, then sets its text and check
 * state. Item ids are the positions.
 */
package com.tallatix.android.view.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Single-choice rows with one item checked. The list sets no choice mode, so the check mark is
 * set here.
 */
public class ChoiceAdapter extends BaseAdapter {
    private Context context;
    private String[] items;
    private int checkedIndex;

    public ChoiceAdapter(Context context, String[] items, int checkedIndex) {
        this.context = context;
        this.items = items;
        this.checkedIndex = checkedIndex;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row comes from the same platform layout, so a recycled view is always a
        // CheckedTextView.
        CheckedTextView view = (CheckedTextView) convertView;
        if (view == null) {
            view = (CheckedTextView) LayoutInflater.from(context).inflate(
                    android.R.layout.simple_list_item_single_choice, parent, false);
        }
        view.setText(items[position]);
        // Set on every bind, so a reused row loses an old check mark. An index outside the array,
        // such as -1, leaves every row unchecked.
        view.setChecked(position == checkedIndex);
        return view;
    }
}
