/*
 * Fills IndexedAdapter's hooks like CountryAdapter does, but the selection state lives on each
 * ItemBean. Binding reads isSelected every time, so a change shows only after the row is bound
 * again.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.TourFilterModel;

/**
 * The rows of FilterPopup's indexed city list: each filter item by its name, with a tick when it
 * is selected. Items are indexed by the first letter of their name.
 */
public class FilterAdapter extends IndexedAdapter<TourFilterModel.ItemBean> {
    private final LayoutInflater inflater;

    public FilterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public String getIndexName(TourFilterModel.ItemBean item) {
        return item.name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // An empty anonymous holder, so the views are looked up again on every bind.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_filter_select, parent, false)) {
        };
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, TourFilterModel.ItemBean item) {
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        ImageView tick = holder.itemView.findViewById(R.id.iv_selected);
        name.setText(item.name);
        // setSelected drives any selected-state colours or drawables of the text view.
        name.setSelected(item.isSelected);
        // INVISIBLE keeps the tick's space, so names line up whether ticked or not.
        tick.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
    }
}
