/*
 * Shows a list of travel guides and opens a guide's detail page on tap. Holder creation and
 * binding from the base adapter are forwarded to guide-specific methods. Binding reads the
 * TourGuideBean at the position from the inherited data list and fills cover, title, author,
 * counts, date and location. It then installs a click listener that routes to the detail path with
 * the guide's id and its list position.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.TourGuideBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import unnamed.Router;

/**
 * 攻略列表适配
 */

public class GuideListAdapter extends BaseAdapter {

    public GuideListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createGuideViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder builds only GuideViewHolder.
        bindGuide((GuideViewHolder) holder, position);
    }

    public GuideViewHolder createGuideViewHolder(ViewGroup parent, int viewType) {
        return new GuideViewHolder(parent, R.layout.item_travel_guide_list);
    }

    public void bindGuide(GuideViewHolder viewHolder, int position) {
        final TourGuideBean bean = (TourGuideBean) this.data.get(position);
        viewHolder.coverImage.setImageURI(bean.cover);
        viewHolder.titleText.setText(bean.name);
        // create_user must be non-null, since both this name and the face set below are read from
        // it.
        viewHolder.nameText.setText(bean.create_user.name);
        // The read and comment counts are inserted into format strings from resources, so the
        // surrounding text comes from guide_read and guide_comment.
        viewHolder.readTotalText.setText(String.format(context.getString(R.string.guide_read), bean.read_count));
        viewHolder.commentTotalText.setText(String.format(context.getString(R.string.guide_comment), bean.comment_count));
        // Only the first ten characters of create_at are shown; a shorter string makes substring
        // throw.
        viewHolder.dateText.setText(bean.create_at.substring(0, 10));
        viewHolder.headImage.setImageURI(bean.create_user.face);
        viewHolder.locationText.setText(bean.relate_position);

        // bean and position are captured when the row is bound, so a tap uses the values from that
        // bind.
        viewHolder.itemView.setOnClickListener(view -> openGuideDetail(bean, position, view));
    }

    /**
     * Concatenating article_id with an empty string passes it as a String, while guidePosition
     * carries the row index as an int.
     */
    private static void openGuideDetail(TourGuideBean bean, int position, View view) {
        Router.getInstance().build("/strategy/detail")
                .withString("article_id", bean.article_id + "")
                .withInt("guidePosition", position)
                .navigation();
    }

    class GuideViewHolder extends ViewHolder {

        private FrescoImageView coverImage;     // 攻略封面
        private TextView titleText;             // 攻略标题
        private FrescoImageView headImage;      // 攻略发布者相关
        private TextView nameText;
        private TextView readTotalText;
        private TextView commentTotalText;
        private TextView dateText;
        private TextView locationText;

        public GuideViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            coverImage = (FrescoImageView) itemView.findViewById(R.id.fiv_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            headImage = (FrescoImageView) itemView.findViewById(R.id.iv_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            readTotalText = (TextView) itemView.findViewById(R.id.tv_read_total);
            commentTotalText = (TextView) itemView.findViewById(R.id.tv_comment_total);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            locationText = (TextView) itemView.findViewById(R.id.tv_location);
        }
    }

}
