/*
 * Renders TagBean chips, one inflated text view per tag, colored by the isProduct flag. Product
 * tags get one text color and background drawable, and the others get a second pair. Both list
 * adapters build one over each row's tags.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.TagBean;

import java.util.ArrayList;
import java.util.List;

public class TourListTagAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TagBean> tags = new ArrayList<>();

    /**
     * A null or empty argument leaves the adapter on its own empty list, so tags is non-null after
     * construction. A non-empty list is kept by reference, not copied.
     */
    public TourListTagAdapter(Context context, List<TagBean> tags) {
        this.context = context;
        if (tags != null && tags.size() > 0) {
            this.tags = tags;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tour_tag, parent, false);
        return new TagHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TagHolder tagHolder = (TagHolder) holder;
        TagBean tag = tags.get(position);
        // Each branch sets both text color and background, so a recycled chip never keeps the
        // other kind's style.
        if(tag.isProduct){
            tagHolder.tagText.setTextColor(context.getResources().getColor(R.color.color_FEC133));
            tagHolder.tagText.setBackground(context.getResources().getDrawable(R.drawable.bg_list_item_image));
        }else{
            tagHolder.tagText.setTextColor(context.getResources().getColor(R.color.color_F15B4A));
            tagHolder.tagText.setBackground(context.getResources().getDrawable(R.drawable.bg_list_item_image_f15b4a));
        }
        tagHolder.tagText.setText(tag.title);
    }

    @Override
    public int getItemCount() {
        if(tags!=null){
            return tags.size();
        }
        return 0;
    }

    class TagHolder extends RecyclerView.ViewHolder {

        TextView tagText;

        public TagHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.textView);
        }
    }
}
