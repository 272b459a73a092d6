/*
 * Shows album images and videos in a grid whose cells keep each item's proportions. Each bind
 * passes the bean's stored width and height to the ScaleImageView, loads the image, and shows a
 * play icon for non-zero types. A click either opens ImageViewer over every image in the album at
 * the tapped index, or starts video playback. Data entries are cast to AlbumItemBean throughout.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.TApplication;
import com.bramerix.tourscool.activity.PhotoAlbumActivity;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.AlbumItemBean;
import com.bramerix.tourscool.view.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CachePolicy;
import unnamed.ImageLoader;
import unnamed.ImageViewer;
import unnamed.VideoLauncher;

public class AlbumListAdapter extends BaseAdapter {

    /**
     * Passed on to ImageViewer together with the cell's image view id.
     */
    private RecyclerView recyclerView;

    public AlbumListAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createAlbumHolder(parent,viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindAlbum((AlbumViewHolder)holder,position);
    }

    class AlbumViewHolder extends ViewHolder{
        ScaleImageView imageView = (ScaleImageView)itemView.findViewById(R.id.imageView);
        ImageView playIcon = (ImageView)itemView.findViewById(R.id.iv_play);
        public AlbumViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }
    }

    public AlbumViewHolder createAlbumHolder(ViewGroup parent, int viewType){
        return new AlbumViewHolder(parent,R.layout.item_album_layout);
    }

    public void bindAlbum(AlbumViewHolder holder, int position) {

        final AlbumItemBean item = (AlbumItemBean) data.get(position);

        // The sizes arrive as strings; a non-numeric value throws NumberFormatException here.
        int width = Integer.parseInt(item.image_width);
        int height = Integer.parseInt(item.image_height);
        // A zero dimension is replaced independently: width "0" and height "0" give 600 by 500, so
        // the cell height is five sixths of its width.
        width = (width == 0 ? 600 : width);
        height = (height == 0 ? 500 : height);

        holder.imageView.setInitSize(width,height);

        ImageLoader
                .with(TApplication.getAppContext()).load(item.image).placeholder(R.mipmap.icon_default_big)
                .cachePolicy(CachePolicy.DEFAULT).error(R.mipmap.icon_default_big).into(holder.imageView);

        // Type 0 hides the play icon; any other value shows it, and a click then launches the
        // video.
        if(item.type == 0){
            holder.playIcon.setVisibility(View.GONE);
        }else{
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        // Both lists are rebuilt on every bind from the whole data list, so index i of each
        // matches data item i and the layout position can serve as the viewer's start index.
        List<String> albms = new ArrayList<>();
        List<String> albmcomments = new ArrayList<>();

        for (AlbumItemBean albumItem : (List<AlbumItemBean>) data) {
            albms.add(albumItem.image);
            albmcomments.add(albumItem.comment);
        }

        holder.imageView.setOnClickListener((v)-> onAlbumClicked(item,albms,albmcomments,holder,v));
    }

    private void onAlbumClicked(AlbumItemBean album,
                                List<String> albms, List<String> albmcomments,
                                AlbumViewHolder holder,View v) {

        if(album.type == 0) {
            // The layout position is read at click time, so it reflects the row's position when
            // tapped.
            ImageViewer.show(albms, albmcomments, holder.getLayoutPosition(), context, recyclerView, R.id.imageView);
        }else{
            // The context is cast to PhotoAlbumActivity, so video clicks require the adapter to be
            // built with that activity.
            VideoLauncher.startVideoActivity((PhotoAlbumActivity)context, holder.imageView,album.image, album.video);
        }
    }

}
