/*
 * Shows a list of comments. The base adapter's holder-creation and binding calls are forwarded to
 * comment-specific methods, which inflate item_travel_guide_comment and fill avatar, name, date
 * and text from the CommentBean at that position of the inherited data list.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.CommentBean;
import com.bramerix.tourscool.widget.FrescoImageView;

/**
 * 评论列表适配
 */

public class GuideCommentAdapter extends BaseAdapter {

    public GuideCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder builds only CommentViewHolder.
        bindComment((CommentViewHolder) holder, position);
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(parent, R.layout.item_travel_guide_comment);
    }

    public void bindComment(CommentViewHolder viewHolder, int position) {
        // Assumes every entry in data is a CommentBean; any other type throws ClassCastException.
        CommentBean bean = (CommentBean) this.data.get(position);
        viewHolder.headImage.setImageURI(bean.face, false);
        viewHolder.nameText.setText(bean.user_name);
        // Keeps only the first ten characters of created. The string must have at least ten, or
        // substring throws StringIndexOutOfBoundsException.
        viewHolder.dateText.setText(bean.created.substring(0, 10));
        viewHolder.commentText.setText(bean.content);
    }

    class CommentViewHolder extends ViewHolder {

        public FrescoImageView headImage;
        public TextView nameText;
        public TextView dateText;
        public TextView commentText;

        public CommentViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            headImage = (FrescoImageView) itemView.findViewById(R.id.iv_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
        }
    }
}
