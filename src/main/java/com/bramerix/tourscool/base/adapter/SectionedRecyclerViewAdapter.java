/*
 * Abstract RecyclerView adapter that flattens sections into one list of positions, each section
 * contributing a header, its items and an optional footer. rebuildIndex counts the positions and
 * fills four parallel arrays that map each adapter position to its section, its item index and its
 * header or footer flag. getItemViewType, the position checks and bindViewHolder all read these
 * arrays. The index is rebuilt when the adapter is attached, on every change notification through
 * DataObserver, and lazily when a lookup finds it unbuilt. Binding also sets a click listener that
 * reports the section for a header or footer, or the section and index for an item.
 */
package com.bramerix.tourscool.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Holders must extend BaseViewHolder, because bindViewHolder casts to it and sets its click
 * listener.
 */
public abstract class SectionedRecyclerViewAdapter<H extends BaseViewHolder, VH extends BaseViewHolder, F extends BaseViewHolder> extends RecyclerView.Adapter {

    protected abstract int getSectionCount();

    protected abstract int getSectionItemCount(int section);

    protected abstract boolean hasFooter(int section);

    protected abstract H createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindHeaderViewHolder(H holder, int section);

    protected abstract F createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindFooterViewHolder(F holder, int section);

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(VH holder, int section, int position);

    /**
     * Header, footer and item types default to -1, -2 and -3. createSectionViewHolder picks the
     * holder kind through isHeaderType and isFooterType, so overriding a type method also needs
     * the matching check changed. Otherwise that type is created as an item holder.
     */
    protected int getHeaderViewType(int section) {
        return -1;
    }

    protected int getSectionItemViewType(int section, int position) {
        return -3;
    }

    protected boolean isHeaderType(int viewType) {
        return viewType == -1;
    }

    protected boolean isFooterType(int viewType) {
        return viewType == -2;
    }

    protected int getFooterViewType(int section) {
        return -2;
    }

    private SectionClickListener sectionListener;
    private SectionItemListener itemListener;

    /**
     * Parallel arrays indexed by adapter position, all null until the first rebuild.
     */
    private int[] sectionIndexes = null;
    private int[] itemIndexes = null;
    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;
    /**
     * Cached count, 0 before the first rebuild. getItemCount returns only this value, so subclass
     * data changes show up only after a notify call makes DataObserver rebuild.
     */
    private int itemCount = 0;

    public SectionedRecyclerViewAdapter() {
        // The observer rebuilds the index on notifyDataSetChanged and on every range notification.
        registerAdapterDataObserver(new DataObserver());
    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.rebuildIndex();
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    private void rebuildIndex() {
        // Order matters here: the arrays are sized from countItems before fillIndex writes into
        // them.
        this.itemCount = this.countItems();
        this.allocateIndex(this.itemCount);
        this.fillIndex();
    }

    private int countItems() {
        int count = 0;
        int sectionCount = this.getSectionCount();

        for (int sectionIndex = 0; sectionIndex < sectionCount; ++sectionIndex) {
            // Example: a section with 2 items and a footer counts 4, and a section with no items
            // and no footer counts 1.
            count += 1 + this.getSectionItemCount(sectionIndex) + (this.hasFooter(sectionIndex) ? 1 : 0);
        }

        return count;
    }

    private void fillIndex() {
        // Continuing the example, positions 0 to 4 become header s0, items s0/0 and s0/1, footer
        // s0, then header s1. getSectionItemCount and hasFooter must return the same values they
        // gave during countItems. Otherwise the writes run past the arrays or leave trailing
        // entries unset.
        int index = 0;
        int sectionCount = this.getSectionCount();

        for (int sectionIndex = 0; sectionIndex < sectionCount; ++sectionIndex) {
            // Headers and footers store item index 0, so itemIndexes is meaningful only for items.
            this.setItemMeta(index++, true, false, sectionIndex, 0);

            int itemCount;
            for (itemCount = 0; itemCount < this.getSectionItemCount(sectionIndex); ++itemCount) {
                this.setItemMeta(index++, false, false, sectionIndex, itemCount);
            }

            if (this.hasFooter(sectionIndex)) {
                this.setItemMeta(index++, false, true, sectionIndex, 0);
            }
        }

    }

    private void allocateIndex(int count) {
        this.sectionIndexes = new int[count];
        this.itemIndexes = new int[count];
        this.headerFlags = new boolean[count];
        this.footerFlags = new boolean[count];
    }

    private void setItemMeta(int index, boolean header, boolean footer, int sectionIndex, int itemIndex) {
        this.headerFlags[index] = header;
        this.footerFlags[index] = footer;
        this.sectionIndexes[index] = sectionIndex;
        this.itemIndexes[index] = itemIndex;
    }

    @SuppressWarnings("unchecked")
    public BaseViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        return this.isHeaderType(viewType) ? this.createHeaderViewHolder(parent, viewType) : (this.isFooterType(viewType) ? this.createFooterViewHolder(parent, viewType) : this.createItemViewHolder(parent, viewType));
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // section and item are captured by the listeners below. A click therefore reports the
        // values from the last bind and ignores the position passed to onItemClick.
        int section = this.sectionIndexes[position];
        int item = this.itemIndexes[position];
        if (this.isHeaderPosition(position)) {
            this.bindHeaderViewHolder((H) holder, section);
            // Each bind sets a new listener, replacing the one from the holder's previous
            // position. Header and footer clicks both go to sectionListener.
            holder.setClickListener(new BaseViewHolder.ItemClickListener() {
                public void onItemClick(int position) {
                    if (sectionListener != null) {
                        sectionListener.onSectionClick(section);
                    }

                }
            });
        } else if (this.isFooterPosition(position)) {
            this.bindFooterViewHolder((F) holder, section);
            holder.setClickListener(new BaseViewHolder.ItemClickListener() {
                public void onItemClick(int position) {
                    if (sectionListener != null) {
                        sectionListener.onSectionClick(section);
                    }

                }
            });
        } else {
            this.bindItemViewHolder((VH) holder, section, item);
            holder.setClickListener(new BaseViewHolder.ItemClickListener() {
                public void onItemClick(int position) {
                    if (itemListener != null) {
                        itemListener.onItemClick(section, item);
                    }

                }
            });
        }

    }

    public int getItemViewType(int position) {
        // The lazy rebuild covers calls made before attach or before any notification.
        if (this.sectionIndexes == null) {
            this.rebuildIndex();
        }

        int section = this.sectionIndexes[position];
        int item = this.itemIndexes[position];
        if (this.isHeaderPosition(position)) {
            return this.getHeaderViewType(section);
        } else {
            return this.isFooterPosition(position) ? this.getFooterViewType(section) : this.getSectionItemViewType(section, item);
        }
    }

    public boolean isHeaderPosition(int position) {
        if (this.headerFlags == null) {
            this.rebuildIndex();
        }

        return this.headerFlags[position];
    }

    public boolean isFooterPosition(int position) {
        if (this.footerFlags == null) {
            this.rebuildIndex();
        }

        return this.footerFlags[position];
    }


    class DataObserver extends RecyclerView.AdapterDataObserver {
        DataObserver() {
        }

        /**
         * Every notification, whatever its range, rebuilds the whole index; the range arguments
         * are not used.
         */
        public void onChanged() {
            SectionedRecyclerViewAdapter.this.rebuildIndex();
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            SectionedRecyclerViewAdapter.this.rebuildIndex();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            SectionedRecyclerViewAdapter.this.rebuildIndex();
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            SectionedRecyclerViewAdapter.this.rebuildIndex();
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            SectionedRecyclerViewAdapter.this.rebuildIndex();
        }
    }

    public interface SectionClickListener {
        void onSectionClick(int section);
    }

    public interface SectionItemListener {
        void onItemClick(int section, int position);
    }
}
