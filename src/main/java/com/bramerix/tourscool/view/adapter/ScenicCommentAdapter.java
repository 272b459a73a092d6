/*
 * Renders scenic-area comments, each with avatar, name, date, text and an optional horizontal
 * strip of attached pictures. Rows come from the BaseAdapter data list as CommentBean objects.
 * When a comment has pictures, its row gets a nested horizontal list. That list uses a
 * ScenicCommentPicAdapter, which holds the nested RecyclerView so a tap can open a preview.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.CommentBean;
import com.bramerix.tourscool.widget.FrescoImageView;

public class ScenicCommentAdapter extends BaseAdapter {

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder viewHolder, int position) {
        bindCommentViewHolder((CommentViewHolder) viewHolder, position);
    }

    public ScenicCommentAdapter(Context context) {
        super(context);
    }

    public ScenicCommentAdapter.CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(parent, R.layout.item_scenic_comment);
    }

    public void bindCommentViewHolder(ScenicCommentAdapter.CommentViewHolder holder, int position) {
        // Each data entry must be a CommentBean; any other type throws ClassCastException here.
        CommentBean data = (CommentBean) this.data.get(position);
        holder.avatarImage.setImageURI(data.face,false);
        holder.nameText.setText(data.user_name);
        // Only the first ten characters of created are shown, so created must be at least ten
        // characters long or substring throws StringIndexOutOfBoundsException.
        holder.dateText.setText(data.created.substring(0, 10));
        holder.contentText.setText(data.content);
        // The line shows on the first row only.
        if (position == 0) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        // The image group is shown when there are images and hidden otherwise.
        if (data.image != null && data.image.size() > 0) {
            holder.imageGroup.setVisibility(View.VISIBLE);
            // The picture count is formatted into the scenic_area_total_piece string resource.
            holder.imageCountText.setText(String.format(context.getString(R.string.scenic_area_total_piece), data.image.size()));
            // A new layout manager and picture adapter are created on every bind, so a recycled
            // row never shows a previous comment's pictures.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.imageList.setLayoutManager(layoutManager);
            ScenicCommentPicAdapter adapter = new ScenicCommentPicAdapter(context, holder.imageList);
            adapter.setData(data.image);
            holder.imageList.setAdapter(adapter);
        } else {
            holder.imageGroup.setVisibility(View.GONE);
        }
    }

    class CommentViewHolder extends BaseAdapter.ViewHolder {
        FrescoImageView avatarImage;
        TextView nameText;
        TextView dateText;
        TextView contentText;
        TextView imageCountText;
        RecyclerView imageList;
        Group imageGroup;
        RelativeLayout lineView;

        /**
         * The layout resource id arrives in the viewType parameter from createCommentViewHolder.
         */
        private CommentViewHolder(ViewGroup parent, int viewType) {
            super(parent, viewType);
            avatarImage = itemView.findViewById(R.id.iv_head);
            nameText = itemView.findViewById(R.id.tv_name);
            dateText = itemView.findViewById(R.id.tv_date);
            contentText = itemView.findViewById(R.id.tv_content);
            imageCountText = itemView.findViewById(R.id.tv_image_count);
            imageList = itemView.findViewById(R.id.rv_image);
            imageGroup = itemView.findViewById(R.id.group_images);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }
}
