/*
 * Shows a single-choice list of languages and highlights the row at selectedPosition. The caller
 * supplies the list through setLanguages and registers a click listener. Tapping a row moves the
 * selection and redraws every row so only the new one is highlighted. The tapped position is then
 * passed to the listener.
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
import com.bramerix.tourscool.model.LanguageBean;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter {

    private Context context;
    OnItemClickListener listener;

    /**
     * Index of the highlighted row. It starts at 0, so the first language is selected before any
     * tap.
     */
    private int selectedPosition = 0;
    private List<LanguageBean> languages;

    public LanguageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the reference is stored and no change notice is sent, so the rows update on the next
     * refresh the caller triggers.
     */
    public void setLanguages(List<LanguageBean> languages) {
        this.languages = languages;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        LanguageViewHolder holder = new LanguageViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
        if (languages == null || languages.size() == 0)
            return;

        // Both branches set the state explicitly, because a recycled holder keeps the selected
        // flag from the row it showed before.
        if (position == selectedPosition) {
            viewHolder.imageButton.setSelected(true);
        } else {
            viewHolder.imageButton.setSelected(false);
        }


        viewHolder.nameText.setText(languages.get(position).name);

        viewHolder.itemView.setOnClickListener(v -> {
            handleItemClick(position, v);
        });
    }

    private void handleItemClick(int position, View v) {
        // The whole list is redrawn rather than two rows, so the previously highlighted row loses
        // its highlight without its old index being tracked.
        selectedPosition = position;
        notifyDataSetChanged();
        listener.onItemClick(position);
    }

    @Override
    public int getItemCount() {
        // An absent or empty list gives zero rows, so no bind is requested when there is nothing
        // to show.
        if (languages == null || languages.size() <= 0) {
            return 0;
        }
        return languages.size();
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageButton imageButton;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            imageButton = (ImageButton) itemView.findViewById(com.lxj.xpopup.R.id.image);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
