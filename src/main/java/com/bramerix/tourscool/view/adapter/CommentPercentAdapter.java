/*
 * Draws one bar per rating dimension, with its name and score, and animates the bar from empty to
 * the score's share of a five-point scale. The score string is parsed for the bar only when it is
 * non-empty; otherwise the bar is left untouched.
 */
package com.bramerix.tourscool.view.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.CommentScoreModel;
import com.bramerix.tourscool.view.BarPercentView;

public class CommentPercentAdapter extends BaseAdapter {


    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindItem((PercentViewHolder) holder, position);
    }

    public CommentPercentAdapter(Context context) {
        super(context);
    }

    public PercentViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new PercentViewHolder(parent, R.layout.item_comment_percent);
    }

    public void bindItem(PercentViewHolder holder, int position) {
        final CommentScoreModel.ScoreInfo scoreInfo = (CommentScoreModel.ScoreInfo) data.get(position);

        // A null entry is skipped without touching the row.
        if (scoreInfo == null) return;

        holder.nameView.setText(scoreInfo.name);
        holder.scoreView.setText(scoreInfo.score);

        if (!TextUtils.isEmpty(scoreInfo.score)) {
            // Scores are out of 5, so a score of "4.5" drives the bar to 90.
            animateBar(holder.barView, 5, Float.valueOf(scoreInfo.score));
        }
    }

    private void animateBar(BarPercentView bar, int totalScore, float score) {
        // ObjectAnimator drives a "percentage" property on the bar, so BarPercentView needs a
        // matching float setter. Every bind restarts the animation from 0 over one second.
        final ObjectAnimator percentAnimator = ObjectAnimator.ofFloat(bar, "percentage", 0, (score * 100) / totalScore);
        percentAnimator.setDuration(1000);
        percentAnimator.start();
    }

    class PercentViewHolder extends ViewHolder {

        TextView nameView = itemView.findViewById(R.id.tv_percent_name);
        TextView scoreView = itemView.findViewById(R.id.tv_percent_score);
        BarPercentView barView = itemView.findViewById(R.id.bar_percent);

        public PercentViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }
    }
}
