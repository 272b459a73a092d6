/*
 * Binds DesCategoryData destinations into cards with cover, title and subtitle, and turns a tap
 * into an analytics event followed by a Router navigation. A scenic-mode flag, true by default,
 * decides whether the subtitle is shown and which event name is logged. On a tap, entries marked
 * dest_home open the destination home for their start city. Other entries open the product list,
 * with the query keys chosen by the entry's type code.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.DesCategoryData;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.Router;

public class PopAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DesCategoryData> destinations;
    /**
     * Changing this does not notify the adapter: subtitle visibility follows the value at the last
     * bind, while the event name follows the value at tap time.
     */
    private boolean scenicMode = true;

    public PopAdapter(Context context, List<DesCategoryData> destinations) {
        this.context = context;
        this.destinations = destinations;
    }

    public void setScenicMode(boolean scenicMode) {
        this.scenicMode = scenicMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pop_view, parent, false);
        return new PopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PopViewHolder viewHolder = (PopViewHolder) holder;
        DesCategoryData data = destinations.get(position);
        viewHolder.coverImage.setImageURI(data.image);
        viewHolder.titleText.setText(data.content);
        viewHolder.descText.setText(data.subTitle);
        // Visibility is set in both modes so a recycled row never keeps the previous setting.
        viewHolder.descText.setVisibility(scenicMode ? View.VISIBLE : View.GONE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scenicMode) {
                    MobclickAgent.onEvent(context, "ClickDestinationHotScenic");
                } else {
                    MobclickAgent.onEvent(context, "ClickDestinationHot");
                }
                // dest_home takes priority over type, and start_city is sent under the key
                // tour_city_id.
                if (data.dest_home) {
                    Router.getInstance().build("/destination/home")
                            .withString("tour_city_id", data.start_city).navigation();
                } else {
                    // A null or empty type logs the event but navigates nowhere.
                    if (data.type == null || data.type.equals("")) {
                        return;
                    } else {
                        // Only the codes "j" and "c" navigate. Both send the same keys, except
                        // that here span_city goes under attraction. Any other code falls through
                        // both checks and nothing opens.
                        if (data.type.equals("j"))
                            Router.getInstance().build("/product/list")
                                    .withString("name", data.content)
                                    .withString("tour_city", data.start_city)
                                    .withString("item_type", "0")
                                    .withString("category", data.category)
                                    .withString("start_city", data.start_city)
                                    .withString("attraction", data.span_city)
                                    .navigation();
                        // Same request as the "j" case, but span_city keeps its own key.
                        if (data.type.equals("c"))
                            Router.getInstance().build("/product/list")
                                    .withString("name", data.content)
                                    .withString("tour_city", data.start_city)
                                    .withString("item_type", "0")
                                    .withString("category", data.category)
                                    .withString("start_city", data.start_city)
                                    .withString("span_city", data.span_city)
                                    .navigation();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        if (destinations != null) {
            return destinations.size();
        }
        return 0;
    }

    class PopViewHolder extends RecyclerView.ViewHolder {
        FrescoImageView coverImage;
        TextView titleText;
        TextView descText;

        private PopViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            titleText = itemView.findViewById(R.id.tv_title);
            descText = itemView.findViewById(R.id.tv_desc);
        }
    }
}
