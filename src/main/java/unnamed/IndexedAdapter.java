/*
 * Leaves the caller's list unsorted and shows it through order, a list of indices into it sorted
 * by index letter. Every position the RecyclerView sees is mapped through order to an item.
 * setItems and setCompareMode take effect only on the next refresh, which rebuilds order and
 * redraws. getIndex and getPositionOfIndex let a caller find the letter at a position and the
 * first position of a letter.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items of an IndexableLayout, shown sorted by their index letter: the first letter of
 * getIndexName in upper case, "#" (after Z) for anything else. Compare mode 0 keeps the given
 * order within a letter; another mode sorts by the whole index name. A tap on an item tells the
 * OnContentClickListener its position in the given list, its position on screen, and the item.
 */
public abstract class IndexedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    /**
     * Held by reference, not copied, so changes to it reach order only on refresh.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Maps shown position to position in items. For example, items [Bob, alice, 3d] give letters
     * B, A and #, so order is [1, 0, 2].
     */
    private final List<Integer> order = new ArrayList<>();
    private int compareMode;
    private OnContentClickListener<T> listener;

    public abstract String getIndexName(T item);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T item);

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Sorts the items again and shows them.
     */
    public void refresh() {
        order.clear();
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, (a, b) -> {
            String x = index(a), y = index(b);
            // # sorts after every letter; other letters compare as single upper-case characters.
            int byLetter = x.equals(y) ? 0 : "#".equals(x) ? 1 : "#".equals(y) ? -1 : x.compareTo(y);
            // Mode 0 keeps the given order of equal letters because Collections.sort is stable.
            if (byLetter != 0 || compareMode == 0) {
                return byLetter;
            }
            String p = getIndexName(items.get(a)), q = getIndexName(items.get(b));
            // Compares case-sensitively, with null treated as empty, so "Avocado" comes before
            // "apple" under A.
            return (p == null ? "" : p).compareTo(q == null ? "" : q);
        });
        notifyDataSetChanged();
    }

    public void setOnItemContentClickListener(OnContentClickListener<T> listener) {
        this.listener = listener;
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    /**
     * The index letter of an item of the given list.
     */
    private String index(int originalPosition) {
        String name = getIndexName(items.get(originalPosition));
        // Null or empty names, digits and letters outside A–Z go under #; for example 'é'
        // upper-cases to 'É', which is outside A–Z.
        char first = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    /**
     * The index letter of the item shown at this position.
     */
    public String getIndex(int position) {
        // Valid only for 0 ≤ position < getItemCount(); order stays empty until the first refresh.
        return index(order.get(position));
    }

    /**
     * The first position shown under this index letter, or -1.
     */
    public int getPositionOfIndex(String index) {
        // order groups each letter together, so the first match is the top of that letter's
        // section.
        for (int position = 0; position < order.size(); position++) {
            if (getIndex(position).equals(index)) {
                return position;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateContentViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Captured at bind time and reported on click, while the current position is read at click
        // time.
        final int originalPosition = order.get(position);
        final T item = items.get(originalPosition);
        onBindContentViewHolder(holder, item);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while the holder is being removed.
                listener.onItemClick(v, originalPosition, holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return order.size();
    }
}
