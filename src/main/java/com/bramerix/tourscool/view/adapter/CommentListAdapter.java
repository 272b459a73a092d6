/*
 * Renders product comments: author, date, score, text, attached pictures, an optional follow-up
 * comment with its own pictures, a reply, and a praise control. Pictures are shown according to
 * their count. One picture goes into a single image view that opens ImageViewer on tap; two or
 * more go into a nested grid driven by a new CommentPicAdapter; none hides both views. Tapping
 * praise sends the user to phone login when no one is logged in. Otherwise it calls
 * TourApi.praiseComment and, on success, marks the comment praised, increments its count and
 * redraws the whole list.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.extextview.ExpandTextView;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CommentBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import unnamed.ApiCallback;
import unnamed.GridLayoutFactory;
import unnamed.ImageViewer;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.UserSessionStore;

public class CommentListAdapter extends BaseAdapter {

    /**
     * Each bind of a comment with two or more pictures replaces these fields with the newest
     * CommentPicAdapter. They therefore refer to the most recently bound grid, not to any one row.
     */
    private CommentPicAdapter picAdapter, appendPicAdapter;

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindItem((CommentViewHolder) holder, position);
    }

    public CommentListAdapter(Context context) {
        super(context);
    }

    public CommentViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(parent, R.layout.item_comment_list);
    }

    public void bindItem(CommentViewHolder holder, int position) {
        final CommentBean comment = (CommentBean) data.get(position);

        // A null entry is skipped without touching the holder's views.
        if (comment == null) return;

        holder.faceView.setImageURI(comment.face, false);
        holder.userNameView.setText(comment.user_name);
        holder.dateView.setText(comment.created);
        holder.scoreView.setText(comment.score);
        holder.contentView.setText(comment.content);

        // Only is_top comments show the score tag; hiding it for every other comment also resets
        // recycled rows.
        if (comment.is_top) {
            holder.scoreTagView.setVisibility(View.VISIBLE);
        } else {
            holder.scoreTagView.setVisibility(View.GONE);
        }

        // Every branch sets both picture views, one visible and one gone or both gone, so a
        // recycled row never shows pictures from an earlier comment.
        if (comment.image != null && comment.image.size() > 0) {
            if (comment.image.size() == 1) {
                holder.singleImageView.setVisibility(View.VISIBLE);
                holder.picList.setVisibility(View.GONE);

                holder.singleImageView.setImageURI(comment.image.get(0));

                // Copied to a final local so the click listener can hand this view to ImageViewer
                // together with the picture URL.
                final ImageView singleImage = holder.singleImageView;
                holder.singleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewer.showImage(context, singleImage, comment.image.get(0));
                    }
                });
            } else {
                holder.singleImageView.setVisibility(View.GONE);
                holder.picList.setVisibility(View.VISIBLE);

                // A new adapter on each bind gives the nested grid exactly this comment's
                // pictures; four URLs, for example, make four cells.
                picAdapter = new CommentPicAdapter(context, holder.picList);
                picAdapter.setData(comment.image);
                holder.picList.setAdapter(picAdapter);
            }
        } else {
            holder.singleImageView.setVisibility(View.GONE);
            holder.picList.setVisibility(View.GONE);
        }

        // The follow-up block is shown only when append_comment exists. It repeats the same
        // one-picture, many-pictures or no-picture choice using its own views.
        if (comment.append_comment != null) {
            holder.appendLayout.setVisibility(View.VISIBLE);

            final CommentBean.AppendCommentBean append_comment = comment.append_comment;

            holder.appendDateView.setText(append_comment.created);
            holder.appendContentView.setText(append_comment.content);

            if (append_comment.image != null && append_comment.image.size() > 0) {
                if (append_comment.image.size() == 1) {
                    holder.appendSingleImageView.setVisibility(View.VISIBLE);
                    holder.appendPicList.setVisibility(View.GONE);

                    holder.appendSingleImageView.setImageURI(append_comment.image.get(0));

                    final ImageView singleImage = holder.appendSingleImageView;
                    holder.appendSingleImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageViewer.showImage(context, singleImage, append_comment.image.get(0));
                        }
                    });
                } else {
                    holder.appendSingleImageView.setVisibility(View.GONE);
                    holder.appendPicList.setVisibility(View.VISIBLE);

                    appendPicAdapter = new CommentPicAdapter(context, holder.appendPicList);
                    appendPicAdapter.setData(append_comment.image);
                    holder.appendPicList.setAdapter(appendPicAdapter);
                }
            } else {
                holder.appendSingleImageView.setVisibility(View.GONE);
                holder.appendPicList.setVisibility(View.GONE);
            }
        } else {
            holder.appendLayout.setVisibility(View.GONE);
        }

        // The praised state sets both the icon and the count colour; the colours are read from
        // resources on each bind.
        if (comment.is_praise) {
            holder.praiseIcon.setImageResource(R.mipmap.icon_comment_praised);
            holder.praiseCountView.setTextColor(context.getResources().getColor(R.color.color_EF9A1A));
        } else {
            holder.praiseIcon.setImageResource(R.mipmap.icon_comment_praise);
            holder.praiseCountView.setTextColor(context.getResources().getColor(R.color.color_B5B5B5));
        }

        // The count is appended only when it is positive. With praise 3 the text is the useful
        // label, a space and 3; with 0 it is the label alone.
        if (comment.praise > 0) {
            holder.praiseCountView.setText(context.getString(R.string.comment_pd_item_useful)
                    + " " + comment.praise);
        } else {
            holder.praiseCountView.setText(context.getString(R.string.comment_pd_item_useful));
        }

        // A null or empty reply hides the whole reply block.
        if (!TextUtils.isEmpty(comment.reply)) {
            holder.replyLayout.setVisibility(View.VISIBLE);

            holder.replyContentView.setText(comment.reply);
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }

        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a comment already marked praised do nothing.
                if (comment.is_praise) return;

                if (!UserSessionStore.isLoggedIn()) {
                    Router.getInstance().build("/user/phonelogin").navigation();
                } else {
                    TourApi.praiseComment(comment.comment_id, new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);

                            // The bean in data is changed in place, and notifyDataSetChanged
                            // rebinds every row. This row is then redrawn with the praised icon
                            // and the new count, for example praise 3 becoming 4.
                            comment.is_praise = true;
                            comment.praise++;
                            CommentListAdapter.this.notifyDataSetChanged();
                        }

                        // A failed request changes nothing, so the row stays unpraised and can be
                        // tapped again.
                        @Override
                        public void onFailure(HttpException e) {
                        }
                    });
                }
            }
        });
    }

    class CommentViewHolder extends ViewHolder {

        /**
         * These field initializers run after the super constructor has set itemView; the remaining
         * views are found in the constructor body.
         */
        FrescoImageView faceView = itemView.findViewById(R.id.fv_protrait);
        TextView userNameView = itemView.findViewById(R.id.tv_user_name);
        TextView dateView = itemView.findViewById(R.id.tv_date);
        TextView scoreView = itemView.findViewById(R.id.tv_score);
        ExpandTextView contentView = itemView.findViewById(R.id.tv_comment_cotent);
        TextView scoreTagView = itemView.findViewById(R.id.tv_score_tag);
        FrescoImageView singleImageView = itemView.findViewById(R.id.fv_single_pic);
        RecyclerView picList = itemView.findViewById(R.id.rv_pic);

        /**
         * 追評
         */
        LinearLayout appendLayout;
        TextView appendDateView;
        ExpandTextView appendContentView;
        FrescoImageView appendSingleImageView;
        RecyclerView appendPicList;

        LinearLayout praiseLayout;
        ImageView praiseIcon;
        TextView praiseCountView;
        RelativeLayout replyLayout;
        ExpandTextView replyContentView;

        public CommentViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);

            // Each nested grid gets its layout manager once per holder, with 3 as the span
            // argument, while its adapter is attached on each bind. The picAdapter field is passed
            // as it stands when the holder is created.
            picList.setLayoutManager(GridLayoutFactory.createGridLayoutManager(context, 3, picAdapter));

            appendLayout = itemView.findViewById(R.id.ll_comment_append);
            appendDateView = itemView.findViewById(R.id.tv_comment_append_date);
            appendContentView = itemView.findViewById(R.id.tv_comment_append_cotent);
            appendSingleImageView = itemView.findViewById(R.id.fv_append_single_pic);
            appendPicList = itemView.findViewById(R.id.rv_append_pic);

            // Receives the same shared picAdapter field as the main picture grid.
            appendPicList.setLayoutManager(GridLayoutFactory.createGridLayoutManager(context, 3, picAdapter));

            praiseLayout = itemView.findViewById(R.id.ll_praise);
            praiseIcon = itemView.findViewById(R.id.iv_praise);
            praiseCountView = itemView.findViewById(R.id.tv_praise);
            replyLayout = itemView.findViewById(R.id.rl_reply);
            replyContentView = itemView.findViewById(R.id.tv_reply_cotent);
        }
    }
}
