/*
 * Lets the user rate each comment dimension on a star bar. Each row shows the dimension's name and
 * score, displaying 5.0 when no score is set. Every change is written back into the dimension bean
 * as a string, with ratings kept at 1.0 or above.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.CommentTempModel;

public class CommentRatingbarAdapter extends BaseAdapter {


    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindItem((RatingbarViewHolder) holder, position);
    }

    public CommentRatingbarAdapter(Context context) {
        super(context);
    }

    public RatingbarViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new RatingbarViewHolder(parent, R.layout.item_comment_ratingbar);
    }

    public void bindItem(RatingbarViewHolder holder, int position) {
        final CommentTempModel.Dimension dimension = (CommentTempModel.Dimension) data.get(position);

        final TextView nameView = holder.nameView;
        final TextView scoreView = holder.scoreView;
        final SimpleRatingBar ratingBar = holder.ratingBar;

        nameView.setText(dimension.name);
        // A rebind shows the score chosen for the dimension, so a recycled row keeps it; the
        // recycled row's listener, still that of another dimension, is dropped first.
        ratingBar.setOnRatingBarChangeListener(null);
        // The 5.0 default is only displayed; dimension.score stays null until the user changes the
        // bar.
        scoreView.setText(dimension.score != null ? dimension.score : "5.0");
        ratingBar.setRating(dimension.score != null ? Float.parseFloat(dimension.score) : 5.0f);

        // The captured ratingBar, scoreView and dimension tie this listener to the row's current
        // dimension until the next bind replaces it.
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar bar, float rating, boolean fromUser) {

                // Ratings below 1 are pushed back to 1: dragging to 0.5 resets the bar and stores
                // "1.0".
                if (rating < 1.0f) {
                    ratingBar.setRating(1.0f);
                    rating = 1.0f;
                }

                // The chosen rating is kept on the dimension, which the submit reads.
                dimension.score = String.valueOf(rating);
                // String.valueOf on a float always gives a decimal form, so a rating of 4 is shown
                // and stored as "4.0".
                scoreView.setText(dimension.score);
            }
        });
    }

    class RatingbarViewHolder extends ViewHolder {

        TextView nameView = itemView.findViewById(R.id.tv_ratingbar_name);
        TextView scoreView = itemView.findViewById(R.id.tv_ratingbar_score);
        SimpleRatingBar ratingBar = itemView.findViewById(R.id.ratingBar);

        public RatingbarViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }
    }
}
