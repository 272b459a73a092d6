/*
 * Shows the user's saved products, each with a cover, name and price, in two modes. Outside edit
 * mode a tap opens the product detail page through the router, and a long press asks in a shared
 * dialog whether to remove the product. In edit mode a tap toggles the row's check icon and its
 * product id in selectedIds, and the host activity is told the new selection. The context must be
 * a MyCollectionActivity, because deletion and selection updates are cast to it.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.MyCollectionActivity;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.TourProductBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonDialog;
import unnamed.Router;

public class CollectionListAdapter extends BaseAdapter {

    /**
     * Read during binding and on each tap. setEditMode does not refresh the list, so rows already
     * on screen switch mode only when they are rebound.
     */
    private boolean editMode = false;
    /**
     * Stored as the check icon's view tag, which the click handler reads to decide whether a tap
     * selects or clears the row.
     */
    public final String selectedTag = "selected", unselectedTag = "unselected";
    /**
     * Product ids of the checked rows, in the order they were checked.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * A single dialog instance serves every row's long press.
     */
    private CommonDialog confirmDialog = new CommonDialog();


    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindItem((CollectionViewHolder) holder, position);
    }

    public CollectionListAdapter(Context context) {
        super(context);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public List<String> getSelectedIds() {
        // Returns the adapter's own list field, so later toggles and clears show through to the
        // caller.
        return selectedIds;
    }

    public CollectionViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new CollectionViewHolder(parent, R.layout.item_collection);
    }

    public void bindItem(CollectionViewHolder holder, int position) {
        final TourProductBean product = (TourProductBean) data.get(position);

        holder.coverView.setImageURI(product.image);
        holder.nameView.setText(product.name);

        // The special price is shown whenever it is non-empty; otherwise the default price is
        // shown.
        if (!TextUtils.isEmpty(product.special_price)) {
            holder.priceView.setText(product.special_price);
        } else {
            holder.priceView.setText(product.default_price);
        }

        if (editMode) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        // Outside edit mode a bind empties the selection; in edit mode this row's icon follows
        // whether its id is already selected.
        if (!editMode) {
            selectedIds.clear();
        }
        // Checking the selection at bind time stops a recycled row from showing a stale check: a
        // row is checked only if its own product id is selected.
        if (selectedIds.contains(product.product_id)) {
            holder.selectIcon.setTag(selectedTag);
            holder.selectIcon.setBackgroundResource(R.mipmap.icon_checked_blue);
        } else {
            holder.selectIcon.setTag(unselectedTag);
            holder.selectIcon.setBackgroundResource(R.mipmap.icon_uncheck_blue);
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                confirmDialog.showDialog(context);
                confirmDialog.setTitle(context.getString(R.string.dialog_un_collection_title))
                        .setConfirmButton(context.getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MyCollectionActivity) context).deleteCollection(product.product_id);
                                // Deletion itself is left to the activity; the dialog closes as
                                // soon as the request is handed over.
                                confirmDialog.dismiss();
                            }
                        })
                        .setCancelButton(context.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                // Returning true consumes the long click, so the normal click does not fire after
                // it.
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (editMode) {
                    // The tag, not selectedIds, decides the toggle: an unselected tag adds the id,
                    // and any other tag removes it.
                    if (holder.selectIcon.getTag().equals(unselectedTag)) {
                        holder.selectIcon.setTag(selectedTag);
                        holder.selectIcon.setBackgroundResource(R.mipmap.icon_checked_blue);

                        selectedIds.add(product.product_id);
                    } else {
                        holder.selectIcon.setTag(unselectedTag);
                        holder.selectIcon.setBackgroundResource(R.mipmap.icon_uncheck_blue);

                        selectedIds.remove(product.product_id);
                    }

                    ((MyCollectionActivity) context).updateDeleteButton(selectedIds);

                } else {
                    // Outside edit mode the tap navigates to the detail route, passing the
                    // product's id and type as string extras.
                    Router.getInstance()
                            .build("/product/detail")
                            .withString("productId", product.product_id)
                            .withString("product_type", product.product_type)
                            .navigation();
                }
            }
        });
    }


    class CollectionViewHolder extends ViewHolder {

        /**
         * These lookups are field initializers, which run after the ViewHolder super constructor
         * has set itemView.
         */
        FrescoImageView coverView = itemView.findViewById(R.id.fv_cover);
        ImageView selectIcon = itemView.findViewById(R.id.iv_select);
        TextView nameView = itemView.findViewById(R.id.tv_product_name);
        TextView priceView = itemView.findViewById(R.id.tv_product_price);

        public CollectionViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }
    }
}
