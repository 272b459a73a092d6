/*
 * Lists tour routes with one highlighted choice, showing each route's name, content and a summary
 * of its voice count and play duration. Selection works as in the language list: selectedPosition
 * starts at 0, and a tap stores the new index, redraws all rows and passes the index to the
 * listener. setSelectedPosition lets the owner preset the index without redrawing. The first route
 * always carries an extra default-route mark after its name.
 */
package com.bramerix.voiceguide.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.voiceguide.model.VoiceRouteBean;

import java.util.List;

public class RouteAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VoiceRouteBean> routes;
    OnRouteItemClickListener listener;

    /**
     * Index of the highlighted row, 0 by default. Taps and setSelectedPosition change it.
     */
    private int selectedPosition = 0;

    public RouteAdapter(Context context, List<VoiceRouteBean> routes) {
        this.context = context;
        this.routes = routes;
    }

    public void setOnItemClickListener(OnRouteItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_route, parent, false);
        RouteViewHolder holder = new RouteViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RouteViewHolder viewHolder = (RouteViewHolder) holder;
        if (routes == null || routes.size() == 0)
            return;

        // The selected row gets both the selected icon state and the highlight text colour. The
        // other branch restores the normal colour so recycled rows do not keep the highlight.
        if (position == selectedPosition) {
            viewHolder.imageButton.setSelected(true);
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_00ABF9));
        } else {
            viewHolder.imageButton.setSelected(false);
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_1D1D1D));
        }

        // Position 0 is shown as the default route, with the localized mark appended to its name.
        if (position == 0) {
            String mark = context.getString(R.string.voice_map_pop_route_default);
            viewHolder.nameText.setText(routes.get(position).route_name + mark);
        } else {
            viewHolder.nameText.setText(routes.get(position).route_name);
        }

        viewHolder.contentText.setText(routes.get(position).route_content);

        int voiceCount = routes.get(position).voice_count;
        int days = routes.get(position).play_days;
        int hours = routes.get(position).play_hours;
        int minutes = routes.get(position).play_minute;

        // Every duration phrase is formatted here, each resource string taking the arguments
        // passed to it, for example day-minute takes days and then minutes. The chain below picks
        // one by which of days, hours and minutes are non-zero.
        String voiceCountStr = String.format(context.getString(R.string.voice_map_voice_count), voiceCount);

        String playDayMinuteStr = String.format(context.getString(R.string.voice_map_play_day_minute), days, minutes);
        String playDayHourStr = String.format(context.getString(R.string.voice_map_play_day_hour), days, hours);
        String playHourMinuteStr = String.format(context.getString(R.string.voice_map_play_hour_minute), hours, minutes);

        String playDayStr = String.format(context.getString(R.string.voice_map_play_day), days);
        String playHourStr = String.format(context.getString(R.string.voice_map_play_hour), hours);
        String playMinuteStr = String.format(context.getString(R.string.voice_map_play_minute), minutes);

        String playDayHourMinuteStr = String.format(context.getString(R.string.voice_map_play_day_hour_minute), days, hours, minutes);


        // The phrase leaves out the zero parts. With 0 days, 2 hours and 30 minutes the
        // hour-minute branch is taken, and 1 day, 0 hours, 0 minutes gives only the day phrase.
        // The final branch is reached only when all three are non-zero. When all three are zero,
        // only the voice count is shown.
        if (days == 0 && minutes == 0 && hours == 0) {
            viewHolder.descText.setText(voiceCountStr);
        } else if (days != 0 && hours == 0 && minutes == 0) {
            viewHolder.descText.setText(voiceCountStr + playDayStr);
        } else if (days != 0 && hours == 0 && minutes != 0) {
            viewHolder.descText.setText(voiceCountStr + playDayMinuteStr);
        } else if (days != 0 && hours != 0 && minutes == 0) {
            viewHolder.descText.setText(voiceCountStr + playDayHourStr);
        } else if (days == 0 && hours != 0 && minutes != 0) {
            viewHolder.descText.setText(voiceCountStr + playHourMinuteStr);
        } else if (days == 0 && hours != 0 && minutes == 0) {
            viewHolder.descText.setText(voiceCountStr + playHourStr);
        } else if (days == 0 && hours == 0 && minutes != 0) {
            viewHolder.descText.setText(voiceCountStr + playMinuteStr);
        } else {
            viewHolder.descText.setText(voiceCountStr + playDayHourMinuteStr);
        }


        viewHolder.itemView.setOnClickListener(v -> {
            handleItemClick(position, v);
        });
    }

    /**
     * Redrawing every row moves the highlight. The listener is told afterwards, with the tapped
     * index.
     */
    private void handleItemClick(int position, View v) {
        selectedPosition = position;
        notifyDataSetChanged();
        listener.onItemClick(position);
    }

    @Override
    public int getItemCount() {
        if (routes == null || routes.size() <= 0) {
            return 0;
        }
        return routes.size();
    }

    /**
     * Only the index is stored. Rows show it after the next bind or data refresh.
     */
    public void setSelectedPosition(int index) {
        selectedPosition = index;
    }

    class RouteViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView contentText;
        TextView descText;

        ImageButton imageButton;

        /**
         * The icon and content views are looked up with ids from a library's resource class rather
         * than the app's, so item_route has to define views under those ids.
         */
        public RouteViewHolder(View itemView) {
            super(itemView);
            imageButton = (ImageButton) itemView.findViewById(com.lxj.xpopup.R.id.image);
            nameText = (TextView) itemView.findViewById(R.id.name);
            contentText = (TextView) itemView.findViewById(com.lxj.xpopup.R.id.content);
            descText = (TextView) itemView.findViewById(R.id.desc);
        }
    }

    public interface OnRouteItemClickListener {

        void onItemClick(int position);
    }
}
