/*
 * Builds the voice-guide home page as sections, each a title over a nested grid of pictures filled
 * by VoiceMainPicAdapter. The section type picks the layout. Type "0" uses a three-column header
 * grid with no "more" link. Other types use a two-column grid that shows the "more" link only when
 * the section has more than four items. A new inner adapter and layout manager are created on
 * every bind.
 */
package com.bramerix.voiceguide.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.voiceguide.model.VoiceMainModel;

import java.util.List;

public class VoiceMainAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VoiceMainModel> models;

    public VoiceMainAdapter(Context context, List<VoiceMainModel> models) {
        this.context = context;
        this.models = models;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_voice_main, parent, false);
        MainViewHolder holder = new MainViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainViewHolder viewHolder = (MainViewHolder) holder;


        VoiceMainModel model = models.get(position);

        viewHolder.titleText.setText(model.title);
        if (model.type.equals("0")) {
            // Style 0 tells the inner adapter to use the header layout and cap at six items, which
            // fill two rows of three.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            viewHolder.itemList.setLayoutManager(layoutManager);

            VoiceMainPicAdapter picAdapter = new VoiceMainPicAdapter(context, model.data, 0);

            viewHolder.itemList.setAdapter(picAdapter);

            viewHolder.moreText.setVisibility(View.GONE);
        } else {
            // Other sections use style 1, which caps at four items, that is two rows of two.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            viewHolder.itemList.setLayoutManager(layoutManager);

            // With empty data the inner adapter is cleared and "more" is hidden, so a recycled
            // holder shows nothing from the previous row.
            if (model.data != null && model.data.size() > 0) {
                VoiceMainPicAdapter picAdapter = new VoiceMainPicAdapter(context, model.data, 1);

                viewHolder.itemList.setAdapter(picAdapter);

                // More than four items means the inner adapter's cap cuts some off, so the "more"
                // link is offered. With exactly four items it stays hidden.
                if (model.data.size() > 4) {
                    viewHolder.moreText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.moreText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.itemList.setAdapter(null);
                viewHolder.moreText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per section. The list given at construction is used directly.
        return models.size();
    }

    class MainViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView moreText;
        RecyclerView itemList;

        private MainViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_item);
            moreText = (TextView) itemView.findViewById(R.id.tv_more);
            itemList = (RecyclerView) itemView.findViewById(R.id.rv_item);
        }
    }
}
