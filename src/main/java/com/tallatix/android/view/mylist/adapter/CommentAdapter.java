/*
 * Feeds the comment list from a raw List of Comment objects. Theme colours come from the themeNum
 * key in the shared arguments bundle: column 0 for name and text, column 1 for time and reply
 * count. Top and reward icons follow each comment's flags. The reply button shows only for
 * comments with an id. The popup and bundle are passed on to each reply listener, so a written
 * reply reaches back to the same popup.
 */
package com.tallatix.android.view.mylist.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.model.Comment;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.booklist.BookListPopup;

import java.util.List;

/**
 * 评论列表: name, time, text and reply count of each comment, with a reply button for comments
 * that have an id.
 */
public final class CommentAdapter extends BaseAdapter {
    private List comments;
    private Activity activity;
    private Bundle arguments;
    private BookListPopup popup;

    public CommentAdapter(List comments, Activity activity, Bundle arguments, BookListPopup popup) {
        this.comments = comments;
        this.activity = activity;
        this.arguments = arguments;
        this.popup = popup;
    }

    public void setData(List comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.mylist_comment_item, null);
        }
        Comment comment = (Comment) comments.get(position);
        // Read from the bundle on every bind; getInt gives 0 when the key is absent, which selects
        // theme 0.
        int[] colors = ThemeConfig.TITLE_TEXT_COLORS[arguments.getInt("themeNum")];
        TextView nameView = (TextView) convertView.findViewById(R.id.mylist_comment_item_tv_name);
        nameView.setText(comment.getName());
        nameView.setTextColor(colors[0]);
        TextView timeView = (TextView) convertView.findViewById(R.id.mylist_comment_item_tv_time);
        timeView.setText(comment.getTime());
        timeView.setTextColor(colors[1]);
        TextView textView = (TextView) convertView.findViewById(R.id.mylist_comment_item_tv_text);
        textView.setText(comment.getText());
        textView.setTextColor(colors[0]);
        TextView replyCountView = (TextView) convertView.findViewById(R.id.mylist_comment_item_tv_reply_count);
        replyCountView.setText(comment.getChildCommentTotal());
        replyCountView.setTextColor(colors[1]);
        // Visibility is set both ways on every bind, so a reused row never keeps icons from an
        // earlier comment.
        convertView.findViewById(R.id.mylist_comment_item_iv_top)
                .setVisibility(comment.isShowTopIcon() ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.mylist_comment_item_iv_reward)
                .setVisibility(comment.isShowRewardIcon() ? View.VISIBLE : View.GONE);
        Button replyButton = (Button) convertView.findViewById(R.id.mylist_comment_item_btn_reply);
        // Digest comments carry no id and cannot be replied to.
        if (comment.getId() != null && !"".equals(comment.getId())) {
            replyButton.setVisibility(View.VISIBLE);
            // Not focusable, so a tap elsewhere on the row still reaches the list's item click.
            replyButton.setFocusable(false);
            // A new listener on each bind captures this row's comment, so a reused row replies to
            // the right one.
            replyButton.setOnClickListener(new CommentReplyClickListener(activity, arguments, comment, popup));
        } else {
            // Hiding on reuse stops a row from keeping the reply button of an earlier comment that
            // had an id.
            replyButton.setVisibility(View.GONE);
        }
        return convertView;
    }
}
