/*
 * Binds attraction beans from the inherited data list into rows showing an image, a name, an
 * audio-guide label and HTML content. Tapping a row hands that row's bean to one detail dialog
 * that all rows share; the dialog is closed if open, given the new attraction, then shown.
 * createItemViewHolder and bindItemViewHolder only route to the spot-specific holder methods.
 */
package com.bramerix.tourscool.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.AttractionsBean;
import com.bumptech.glide.Glide;

import java.util.List;

import unnamed.AttractionDetailDialog;
import unnamed.HtmlImageLoader;
import unnamed.ImageLoader;

public class ScenSpotAdapter extends BaseAdapter{

    /**
     * Created once in the constructor and reused for every row, so only one attraction's details
     * are on screen at a time.
     */
    private AttractionDetailDialog detailDialog ;

    public ScenSpotAdapter(Context context) {
        super(context);
        detailDialog = new AttractionDetailDialog(context);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createSpotHolder(parent,viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindSpot((SpotViewHolder)holder,position);
    }

    class SpotViewHolder extends ViewHolder{
        /**
         * These lookups run as field initializers, after the superclass constructor has finished,
         * so each holder finds its views once rather than on every bind.
         */
        ImageView image = (ImageView)itemView.findViewById(R.id.iv_travel_distance_scen_spot);
        TextView name = (TextView)itemView.findViewById(R.id.tv_travel_distance_scen_name);
        TextView score = (TextView)itemView.findViewById(R.id.tv_travel_distance_scen_score);
        TextView content= (TextView)itemView.findViewById(R.id.tv_travel_distance_scen_content);
        protected SpotViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }
    }

    public SpotViewHolder createSpotHolder(ViewGroup parent, int viewType){
        return new SpotViewHolder(parent,R.layout.item_travel_distance_scenic_spot);
    }

    public void bindSpot(SpotViewHolder holder, int position){
        // The cast requires the data list to hold AttractionsBean entries; any other type throws
        // ClassCastException here.
        final AttractionsBean spot = (AttractionsBean) data.get(position);

        // With no images the image load is skipped and the placeholder is shown instead.
        if(spot.images != null && spot.images.size() != 0) {
            // Only the first image is shown, with the small default icon both while loading and on
            // failure.
            ImageLoader.with(context).load(spot.images.get(0))
                    .placeholder(R.mipmap.icon_default_small).error(R.mipmap.icon_default_small)
                    .into(holder.image);
        } else {
            // Clearing cancels the previous row's load, which would otherwise still land here.
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.mipmap.icon_default_small);
        }

        holder.name.setText(spot.name);
        // Despite the field name, this view shows whether the attraction has an audio guide, not a
        // score.
        holder.score.setText(spot.has_guide_voice?
                context.getResources().getString(R.string.has_scenic_area_audio_guide):
                context.getResources().getString(R.string.no_scenic_area_audio_guide));
        // The content is HTML, so it goes through the HTML loader rather than setText, which also
        // loads any images it contains.
        HtmlImageLoader.loadImageIntoText(context,holder.content, spot.content);

        // The listener is reset on each bind and captures this position's bean, so a recycled row
        // opens the attraction it now shows.
        holder.itemView.setOnClickListener(v -> onSpotClicked(spot,v));
    }

    private void onSpotClicked(AttractionsBean spot, View v) {

        if(detailDialog == null) return;

        // An open dialog is dismissed first so it is shown again with the newly clicked
        // attraction.
        if(detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
        detailDialog.setAttraction(spot);
        detailDialog.show();
    }

    @Override
    public void setData(List list) {
        // Only delegates; it adds nothing to the base class's handling.
        super.setData(list);
    }

}
