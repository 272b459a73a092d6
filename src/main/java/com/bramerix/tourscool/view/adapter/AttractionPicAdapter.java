/*
 * Fills a horizontal strip with picture URLs and opens a full-screen image viewer when one is
 * tapped. A tap records the "PDetailPictureEnlargement" analytics event, then builds a viewer
 * config from the same URL list and starts it at the tapped index. The RecyclerView given to the
 * constructor is the strip itself; it goes into the config together with the picture view id.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.ImageLoadListener;
import unnamed.ProgressLoadingHelper;
import unnamed.ImageViewerBuilder;
import unnamed.ImageViewerConfig;

public class AttractionPicAdapter extends RecyclerView.Adapter {

    private Context context;
    private RecyclerView recyclerView;
    private List<String> pictures;

    public AttractionPicAdapter(Context context, List<String> pictures, RecyclerView recyclerView) {
        this.context = context;
        this.pictures = pictures;
        // The strip that shows these pictures; showImageViewer binds the viewer to it.
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_attraction_pic, parent, false);
        return new PicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PicViewHolder viewHolder = (PicViewHolder) holder;
        viewHolder.pictureView.setImageURI(pictures.get(position));
        // position is captured at bind time; this adapter never changes pictures, so it stays the
        // index of this picture in the list.
        viewHolder.pictureView.setOnClickListener(v -> onPictureClick(position, v));
    }

    private void onPictureClick(int position, View view) {
        MobclickAgent.onEvent(context, "PDetailPictureEnlargement");
        showImageViewer(pictures, position);
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    private void showImageViewer(List<String> list, int position) {
        ImageViewerBuilder imageViewerBuilder = ImageViewerBuilder.create(context);
        // Originals and thumbnails are the same URLs, and both the missing and error placeholders
        // use icon_default_big. The bound id R.id.fv_cover is the id PicViewHolder looks up, so
        // the two must change together.
        ImageViewerConfig imageViewerConfig = ImageViewerConfig.builder().setOriginImages(list).setThumbnailImages(list).setPlaceholderConfig(new ProgressLoadingHelper())
                .setLoadListener(new ImageLoadListener()).setMissPlaceholder(R.mipmap.icon_default_big).setErrorPlaceholder(R.mipmap.icon_default_big).setLoadHitImageOnly(true).bindRecyclerView(recyclerView, R.id.fv_cover);
        // Starts on the tapped picture; tapping the third item opens the viewer at index 2.
        imageViewerConfig.setCurrentIndex(position);
        imageViewerBuilder.apply(imageViewerConfig).show();
    }

    class PicViewHolder extends RecyclerView.ViewHolder {

        FrescoImageView pictureView;

        public PicViewHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.fv_cover);
        }
    }
}
