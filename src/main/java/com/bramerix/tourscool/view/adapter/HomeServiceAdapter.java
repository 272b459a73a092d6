/*
 * Shows a list of service entries, each an icon beside one paragraph in which the title runs
 * directly into the body text. Spans color the title part dark and make it bold, so a single
 * TextView shows both styles.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.HomeSafeBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

public class HomeServiceAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<HomeSafeBean> items;

    public HomeServiceAdapter(Context context, List<HomeSafeBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_home_service_view, viewGroup, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,final int position) {
        ServiceViewHolder holder = (ServiceViewHolder) viewHolder;
        if (items == null || items.size() == 0) {
            return;
        }
        // 标题部分加深颜色并加粗
        String title = items.get(position).title;
        // No separator is inserted between title and text. For example, title "Safe" and text "
        // pay" give "Safe pay", and both spans cover indices 0 to 4, which is just "Safe".
        String content = title + items.get(position).text;
        SpannableString spannable = new SpannableString(content);
        // The color span uses INCLUSIVE_EXCLUSIVE and the bold span EXCLUSIVE_EXCLUSIVE; these
        // flags only affect text inserted at the span edges, and a SpannableString's characters
        // cannot change.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#2D2D2D")),
                0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentText.setText(spannable);
        // The icon is loaded from the item's image string through FrescoImageView.setImageURI.
        holder.iconImage.setImageURI(items.get(position).image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        private FrescoImageView iconImage;
        private TextView contentText;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_icon);
            contentText = itemView.findViewById(R.id.tv_text);
        }
    }
}
