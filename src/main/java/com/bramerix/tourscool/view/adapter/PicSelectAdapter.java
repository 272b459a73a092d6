/*
 * Shows picked image paths as tiles plus an add tile, and reports add and delete taps to the
 * screen that owns the list. Each entry in the BaseAdapter data list is a String: ordinary entries
 * are image file paths, and the literal "select" marks the add tile. Binding loads every entry
 * with setImageFile and shows the add layout only for the "select" entry. Both click targets call
 * whichever listener is registered at the moment of the tap.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.widget.FrescoImageView;

public class PicSelectAdapter extends BaseAdapter {
    private RecyclerView recyclerView;
    /**
     * Read only at bind time, so set it before the list is bound, or rebind afterwards for a new
     * label to show.
     */
    private String selectText;
    private OnSelectClickListener onSelectClickListener;
    private OnDeleteClickListener onDeleteClickListener;

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createPicSelectViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder viewHolder, int position) {
        bindPicSelectViewHolder((PicSelectViewHolder) viewHolder, position);
    }

    public PicSelectAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public PicSelectViewHolder createPicSelectViewHolder(ViewGroup parent, int viewType) {
        return new PicSelectViewHolder(parent, R.layout.item_comment_pic_select);
    }

    /**
     * The add layout's visibility is set both ways on every bind, so a recycled holder that once
     * showed the add tile does not keep it.
     */
    public void bindPicSelectViewHolder(PicSelectViewHolder holder, int position) {
        String data = (String) this.data.get(position);
        holder.picView.setImageFile(data);
        if (data.equals("select")) {
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.addText.setText(selectText);
        } else {
            holder.addLayout.setVisibility(View.GONE);
        }
        // The listener field is read when the tap happens, not when the row is bound, so
        // registering one after binding still works; with none registered the tap does nothing.
        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectClickListener != null) {
                    onSelectClickListener.onSelectClick();
                }
            }
        });
        // The delete callback gets the position captured when this row was bound, which matches
        // the current index only until the list changes without a rebind.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onDeleteClick(position);
                }
            }
        });
    }

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    class PicSelectViewHolder extends BaseAdapter.ViewHolder {
        FrescoImageView picView;
        RelativeLayout addLayout;
        TextView addText;
        ImageView deleteIcon;

        /**
         * createPicSelectViewHolder passes the layout resource id through the viewType parameter
         * to BaseAdapter.ViewHolder.
         */
        public PicSelectViewHolder(ViewGroup parent, int viewType) {
            super(parent, viewType);
            picView = itemView.findViewById(R.id.fv_pic);
            addLayout = itemView.findViewById(R.id.rl_add_pic);
            addText = itemView.findViewById(R.id.tv_add_pic);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }

    public interface OnSelectClickListener {
        void onSelectClick();
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }
}
