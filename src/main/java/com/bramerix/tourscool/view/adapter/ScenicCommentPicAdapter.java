/*
 * Shows one comment's picture URLs as thumbnails and opens a preview when one is tapped. It keeps
 * the RecyclerView that hosts it and hands that to ImageViewer, together with the full URL list,
 * the tapped index and the thumbnail view id fv_pic.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.widget.FrescoImageView;

import unnamed.ImageViewer;

public class ScenicCommentPicAdapter extends BaseAdapter {
    private RecyclerView recyclerView;

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createPicViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder viewHolder, int position) {
        bindPicViewHolder((ScenicCommentPicAdapter.ScenicPicViewHolder) viewHolder, position);
    }

    public ScenicCommentPicAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    public ScenicCommentPicAdapter.ScenicPicViewHolder createPicViewHolder(ViewGroup parent, int viewType) {
        return new ScenicCommentPicAdapter.ScenicPicViewHolder(parent, R.layout.item_scenic_comment_pic);
    }

    public void bindPicViewHolder(ScenicCommentPicAdapter.ScenicPicViewHolder holder, int position) {
        // Entries must be Strings, and each is used directly as the image URI.
        String pic = (String) this.data.get(position);
        holder.picView.setImageURI(pic);
        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole data list and the tapped index are passed, so the preview receives
                // every picture of the comment, starting from the one tapped.
                ImageViewer.previewImages(data, position, context, recyclerView, R.id.fv_pic);
            }
        });
    }

    class ScenicPicViewHolder extends BaseAdapter.ViewHolder {
        FrescoImageView picView;

        public ScenicPicViewHolder(ViewGroup parent, int viewType) {
            super(parent, viewType);
            picView = itemView.findViewById(R.id.fv_pic);
        }
    }
}
