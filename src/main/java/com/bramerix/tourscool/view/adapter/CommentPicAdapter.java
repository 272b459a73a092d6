/*
 * Fills one comment's picture grid, one image per URL in data, and opens the full gallery when a
 * picture is tapped. The RecyclerView given at construction is passed to ImageViewer together with
 * the tapped index and the fv_pic image view id.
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

public class CommentPicAdapter extends BaseAdapter {

    /**
     * Used only for the gallery call when a picture is tapped.
     */
    private RecyclerView recyclerView;


    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindItem((PicViewHolder) holder, position);
    }

    public CommentPicAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    public PicViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new PicViewHolder(parent, R.layout.item_comment_pic);
    }

    public void bindItem(PicViewHolder holder, int position) {
        final String picUrl = (String) data.get(position);
        holder.picView.setImageURI(picUrl);

        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole URL list goes to the viewer along with the tapped index; tapping the
                // third of five pictures, for example, opens at index 2.
                ImageViewer.showImages(data, position, context, recyclerView, R.id.fv_pic);
            }
        });
    }

    class PicViewHolder extends ViewHolder {

        FrescoImageView picView = itemView.findViewById(R.id.fv_pic);

        public PicViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }
    }
}
