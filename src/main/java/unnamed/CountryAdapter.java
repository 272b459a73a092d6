/*
 * Fills IndexedAdapter's hooks for CountryEntity: the name to index by, a holder that finds its
 * two text views once, and the binding of a country into them.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.CountryEntity;

/**
 * The countries of the country picker, indexed by the first letter of their name: each row shows
 * the name and the phone code as "+" + telcode.
 */
public class CountryAdapter extends IndexedAdapter<CountryEntity> {
    private final LayoutInflater inflater;

    public CountryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public String getIndexName(CountryEntity item) {
        return item.getName();
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new CountryHolder(inflater.inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CountryEntity item) {
        CountryHolder countryHolder = (CountryHolder) holder;
        countryHolder.nameView.setText(item.getName());
        // The plus is added here: a telcode of "86" reads "+86", and a null telcode reads "+null".
        countryHolder.telcodeView.setText("+" + item.getTelcode());
    }

    /**
     * Keeps the views found once for each row, so binding needs no findViewById.
     */
    private static class CountryHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView telcodeView;

        CountryHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            telcodeView = itemView.findViewById(R.id.tv_telcode);
        }
    }
}
