/*
 * Shows a vertical run of feature images loaded from URLs, each stretched to the screen width with
 * its height taken from the bitmap's aspect ratio. Binding starts an asynchronous bitmap load. Its
 * callback resizes the captured holder's ImageView and then sets the bitmap.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerix.tourscool.R;

import java.util.List;

import unnamed.CacheStrategy;
import unnamed.ImageLoader;
import unnamed.ImageTarget;
import unnamed.ImageTransition;
import unnamed.ScreenUtils;

public class FeatureAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> imageUrls;

    public FeatureAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tour_detail_feature, viewGroup, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final ImageHolder imageHolder = (ImageHolder) viewHolder;
        // The image is requested as a Bitmap so that its pixel size is known in the callback; the
        // target writes into the holder captured when this bind ran.
        ImageLoader.with(context).asBitmap().load(imageUrls.get(i)).cacheStrategy(CacheStrategy.DEFAULT).applyOptions().into(new ImageTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable ImageTransition<? super Bitmap> transition) {

                int width = resource.getWidth();
                int height = resource.getHeight();

                // Logs the decoded dimensions at error level.
                Log.e("milo", "这张图片的宽度为：" + width);
                Log.e("milo", "这张图片的高度为：" + height);

                // scale the image to the screen width, keeping its aspect ratio
                int screenWidth = ScreenUtils.getAppScreenWidth();
                ViewGroup.LayoutParams params = imageHolder.featureView.getLayoutParams();
                params.width = screenWidth;
                // Uses integer math with the multiplication first: an 800×600 bitmap on a
                // 1080-pixel-wide screen gives 1080*600/800 = 810.
                params.height = (screenWidth * height) / width;

                Log.e("milo", "这张图片的实际显示高度为：" + params.height);

                imageHolder.featureView.setLayoutParams(params);
                imageHolder.featureView.setImageBitmap(resource);
            }

            // Nothing is restored when the load is cleared, so the view keeps its last bitmap and
            // size.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        ImageView featureView;

        public ImageHolder(View itemView) {
            super(itemView);
            featureView = itemView.findViewById(R.id.iv_feature);
        }
    }
}
