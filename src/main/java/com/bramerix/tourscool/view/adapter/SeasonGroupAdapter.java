/*
 * Binds product group cards, each with a cover image, an optional coloured tag, a name and a
 * price, and opens the product detail route when a card is tapped. The tag's background is chosen
 * by comparing its first label with four localized string resources. The last card in a list of
 * two or more gets an extra end margin. Because rows are recycled, every visual choice is set
 * explicitly in both branches. The click listener is read on every tap, so setOnItemClickListener
 * must be called before the list can be clicked.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.HomeGroupModel;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.DimenUtil;
import unnamed.Router;

public class SeasonGroupAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HomeGroupModel.GroupBean> groups;
    private SeasonItemClickListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_season_group, viewGroup, false);
        return new SeasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SeasonViewHolder holder = (SeasonViewHolder) viewHolder;
        // Entries are used without a null check.
        final HomeGroupModel.GroupBean bean = groups.get(position);
        holder.coverImage.setImageURI(bean.image);

        // A null or empty icon list hides the tag. Otherwise only the first label is shown, and
        // any further labels are ignored.
        if (bean.icons_show != null) {
            if (bean.icons_show.size() > 0) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(bean.icons_show.get(0));

                // The labels are compared with string resources, so a match depends on the server
                // text being in the same language as the device's current resources.
                String limit = context.getString(R.string.home_pro_label_limite);
                String sale = context.getString(R.string.home_pro_label_sale);
                String hot = context.getString(R.string.home_pro_label_hot);
                String recommend = context.getString(R.string.home_pro_label_recommend);
                // A first label that matches none of the four strings keeps whatever background
                // the recycled view had before.
                if (bean.icons_show.get(0).equals(limit)) {
                    holder.tagView.setBackgroundResource(R.drawable.rect_radius_4_ff0000);
                } else if (bean.icons_show.get(0).equals(sale)) {
                    holder.tagView.setBackgroundResource(R.drawable.rect_radius_4_009dff);
                } else if (bean.icons_show.get(0).equals(hot)) {
                    holder.tagView.setBackgroundResource(R.drawable.rect_radius_4_ff4500);
                } else if (bean.icons_show.get(0).equals(recommend)) {
                    holder.tagView.setBackgroundResource(R.drawable.rect_radius_4_004eff);
                }
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        holder.titleView.setText(bean.name);
        holder.priceView.setText(bean.default_price);

        // Only the final card of two or more gets a 16dp end margin. With 3 items, position 2 gets
        // the margin and positions 0 and 1 get none. A single card gets no margin.
        if (getItemCount() > 1 && position == getItemCount() - 1) {
            LinearLayout layout = holder.rootLayout;
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            // Builds new margin params from the current width and height. The else branch resets
            // the margin to zero, so a view that was once the last card does not carry its extra
            // margin to another position.
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(params);
            marginParams.setMargins(0, 0, DimenUtil.dp2px(context, 16.0F), 0);

            layout.setLayoutParams(marginParams);
        } else {
            LinearLayout layout = holder.rootLayout;
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(params);
            marginParams.setMargins(0, 0, 0, 0);

            layout.setLayoutParams(marginParams);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before navigation. If it is null, the tap throws and no
                // navigation happens.
                listener.onItemClick();
                Router.getInstance().build("/product/detail").withString("productId", bean.product_id).navigation();
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    class SeasonViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        FrescoImageView coverImage;
        TextView tagView;
        TextView titleView;
        TextView priceView;
        TextView originPriceView;

        public SeasonViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.ll_root);
            coverImage = itemView.findViewById(R.id.iv_cover);
            tagView = itemView.findViewById(R.id.tv_tag);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            originPriceView = itemView.findViewById(R.id.tv_price_origin);
            // The strike-through is set once when the holder is created, because the paint stays
            // with the view across rebinds.
            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Takes no arguments and is called just before each navigation to a product detail.
     */
    public interface SeasonItemClickListener {
        void onItemClick();
    }

    public void setOnItemClickListener(SeasonItemClickListener listener) {
        this.listener = listener;
    }
}
