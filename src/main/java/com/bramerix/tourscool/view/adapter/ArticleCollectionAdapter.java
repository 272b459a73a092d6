/*
 * Binds a user's collected articles into list rows showing cover, title, author, read and comment
 * counts, date and location, and runs a multi-select mode for deleting them. The hosting Context
 * must be a MyCollectionActivity, because the click and long-press handlers cast it to call
 * deleteCollection and updateDeleteButton. setEditMode flips the flag that bind reads to show or
 * hide the check icon. selectedIds holds article ids as strings and outlives any one row, so a
 * recycled row's check state is rebuilt from it rather than from the view. Outside select mode a
 * tap opens the article detail route and a long press asks to remove that one article.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.MyCollectionActivity;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.TourGuideBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonDialog;
import unnamed.Router;

public class ArticleCollectionAdapter extends BaseAdapter<ArticleCollectionAdapter.ArticleViewHolder, TourGuideBean> {

    /**
     * Read on every bind and click; setEditMode only stores it, so the caller must refresh the
     * list before visible check icons appear or vanish.
     */
    private boolean selectMode = false;
    /**
     * Article ids of checked rows, stored as String.valueOf(article_id). getSelectedIds hands out
     * this same list, not a copy, so the activity sees every later toggle.
     */
    private List<String> selectedIds;
    /**
     * Tag values put on selectIcon; onItemClick compares the icon's tag with these to learn a
     * row's current state.
     */
    public final String selectedTag = "selected";
    public final String unselectedTag = "unselected";

    /**
     * One dialog is reused for every row's long press; its title and both buttons are set again on
     * each press, so confirm always acts on the row pressed last.
     */
    private CommonDialog confirmDialog;

    public ArticleCollectionAdapter(Context context) {
        super(context);
        selectedIds = new ArrayList<>();
        confirmDialog = new CommonDialog();
    }

    public void setEditMode(boolean mode) {
        this.selectMode = mode;
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public ArticleCollectionAdapter.ArticleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(parent, R.layout.item_article_collection);
    }

    @Override
    public void bindItemViewHolder(ArticleCollectionAdapter.ArticleViewHolder holder, int position) {
        TourGuideBean bean = data.get(position);
        holder.coverView.setImageURI(bean.cover);
        holder.titleView.setText(bean.name);
        // Needs bean.create_user to be non-null; its name here and its face below both read it.
        holder.nameView.setText(bean.create_user.name);
        // guide_read is a format string that takes the read count; the comment count goes through
        // guide_comment the same way.
        holder.readCountView.setText(String.format(context.getString(R.string.guide_read), bean.read_count));
        holder.commentCountView.setText(String.format(context.getString(R.string.guide_comment), bean.comment_count));
        // Keeps the first ten characters of create_at; a shorter string makes substring throw.
        holder.dateView.setText(bean.create_at.substring(0, 10));
        holder.headView.setImageURI(bean.create_user.face);
        holder.locationView.setText(bean.relate_position);

		/* show the check box only in select mode */
        if (selectMode) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

		/* restore the check state from selected ids */
        if (selectedIds.contains(String.valueOf(bean.article_id))) {
            // Tag and icon are always set together, so the icon shown and the tag onItemClick
            // reads cannot disagree.
            holder.selectIcon.setTag(selectedTag);
            holder.selectIcon.setBackgroundResource(R.mipmap.icon_checked_blue);
        } else {
            holder.selectIcon.setTag(unselectedTag);
            holder.selectIcon.setBackgroundResource(R.mipmap.icon_uncheck_blue);
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                confirmDialog.showDialog(context);
                // Confirm asks the activity to delete only this row's article id and then closes
                // the dialog; cancel only closes it.
                confirmDialog.setTitle(context.getString(R.string.dialog_un_collection_title))
                        .setConfirmButton(context.getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((MyCollectionActivity) context).deleteCollection(String.valueOf(bean.article_id));
                                confirmDialog.dismiss();
                            }
                        })
                        .setCancelButton(context.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmDialog.dismiss();
                            }
                        });
                // Returning true consumes the long press so the normal click handling does not run.
                return true;
            }
        });

        // The lambda captures this bind's holder, bean and position; the next bind of the holder
        // replaces it.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, bean, position, view));
    }

    /**
     * In select mode this flips the row's check state, updating tag, icon and selectedIds
     * together, then hands the whole list to the activity for its delete button. Otherwise it
     * routes to "/strategy/detail" with the article id as a string and the list position as
     * guidePosition.
     */
    private void onItemClick(ArticleViewHolder holder, TourGuideBean bean, int position, View view) {
        if (selectMode) {
            // The tag decides the state; bindItemViewHolder sets it from selectedIds on every
            // bind.
            if (holder.selectIcon.getTag().equals(unselectedTag)) {
                holder.selectIcon.setTag(selectedTag);
                holder.selectIcon.setBackgroundResource(R.mipmap.icon_checked_blue);
                selectedIds.add(String.valueOf(bean.article_id));
            } else {
                holder.selectIcon.setTag(unselectedTag);
                holder.selectIcon.setBackgroundResource(R.mipmap.icon_uncheck_blue);
                selectedIds.remove(String.valueOf(bean.article_id));
            }

            ((MyCollectionActivity) context).updateDeleteButton(selectedIds);
        } else {
            Router.getInstance().build("/strategy/detail")
                    .withString("article_id", "" + bean.article_id)
                    .withInt("guidePosition", position)
                    .navigation();
        }
    }

    /**
     * Looks up each child view once per inflated item_article_collection row, so bind only has to
     * set values.
     */
    class ArticleViewHolder extends BaseAdapter.ViewHolder {

        private FrescoImageView coverView;
        private TextView titleView;
        private FrescoImageView headView;
        private TextView nameView;
        private TextView readCountView;
        private TextView commentCountView;
        private TextView dateView;
        private TextView locationView;
        private ImageView selectIcon;

        public ArticleViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            coverView = (FrescoImageView) itemView.findViewById(R.id.fiv_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            headView = (FrescoImageView) itemView.findViewById(R.id.iv_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            readCountView = (TextView) itemView.findViewById(R.id.tv_read_total);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_total);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            locationView = (TextView) itemView.findViewById(R.id.tv_location);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

}
