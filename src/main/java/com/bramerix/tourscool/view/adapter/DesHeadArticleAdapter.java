/*
 * Shows up to two strategy articles on the destination header. Each row has a cover, a name, and a
 * summary of trip days and scenic-spot count. A tap opens the strategy detail page with that
 * article's id. The list is kept as passed in, and only its first two entries are ever bound.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.DesHeadModel;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.Router;

public class DesHeadArticleAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<DesHeadModel.ActicleData> articles;

    public DesHeadArticleAdapter(Context context, List<DesHeadModel.ActicleData> articles) {
        this.context = context;
        this.articles = articles;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_des_head_article, parent, false);
        ArticleViewHolder cityViewHolder = new ArticleViewHolder(view);
        return cityViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;

        articleViewHolder.coverView.setImageURI(articles.get(position).image);
        articleViewHolder.nameView.setText(articles.get(position).name);

        String day = articles.get(position).days;
        String tourNum = articles.get(position).tour_num;
        String days = "";
        String tourNums = "";

        // Empty or "0" values are dropped from the summary. For example, days "3" with tour_num
        // "0" gives "3天行程 " with a trailing space, because the two parts are always joined by one
        // space.
        if (!TextUtils.isEmpty(day) && !day.equals("0")) {
            days = day + "天行程";
        }

        if (!TextUtils.isEmpty(tourNum) && !tourNum.equals("0")) {
            tourNums = tourNum + "个景区";
        }

        articleViewHolder.infoView.setText(days + " " + tourNums);

        // The listener captures the bound position and reads the article id from the list only
        // when tapped.
        articleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/strategy/detail")
                        .withString("article_id", articles.get(position).article_id)
                        .navigation();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the row count at two: five articles give 2 rows, one article gives 1.
        if (articles.size() > 2) {
            return 2;
        } else {
            return articles.size();
        }
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {

        FrescoImageView coverView;
        TextView nameView;
        TextView infoView;


        public ArticleViewHolder(View itemView) {
            super(itemView);
            coverView = (FrescoImageView) itemView.findViewById(R.id.fv_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_strategy_name);
            infoView = (TextView) itemView.findViewById(R.id.tv_strategy_info);
        }
    }
}
