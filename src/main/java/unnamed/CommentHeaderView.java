/*
 * Builds the header shown above a comment list. It inflates one layout, keeps references to its
 * score, rating, percentage-list and tag views, and shows either the compact single-score block or
 * the full block with per-level percentages; singleMode makes that choice once. After
 * construction, bindScore fills these views from a CommentScoreModel and builds the row of filter
 * tags, and getView hands the inflated view to the caller to attach. A tag click is passed on only
 * as its position, so a listener registered with setOnTagClickListener must map that index back to
 * the tag order built in bindScore.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.CommentScoreModel;
import com.bramerix.tourscool.view.adapter.CommentPercentAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentHeaderView {
    private Context context;
    private View headerView;
    private ViewGroup parent;
    private boolean singleMode;
    private LinearLayout scoreLayout;
    private RelativeLayout singleScoreLayout;
    private SimpleRatingBar singleRatingBar;
    private TextView scoreText;
    private TextView singleScoreText;
    private SimpleRatingBar ratingBar;
    private RecyclerView percentList;
    private CommentPercentAdapter percentAdapter;
    private TagFlowLayout tagLayout;
    /**
     * Full label to preselect, matched against the formatted tag text including its count; null
     * selects the first tag.
     */
    private String selectedTag;
    private List<String> tagNames = new ArrayList<>();
    private OnTagClickListener tagClickListener;

    public CommentHeaderView(Context context, ViewGroup parent, boolean singleMode, String tagName) {
        this.context = context;
        this.parent = parent;
        this.singleMode = singleMode;
        this.selectedTag = tagName;
        initViews();
    }

    private void initViews() {
        // Inflating against parent with attachToRoot false gives the header layout params from the
        // parent without adding it; the caller attaches it through getView.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_head_comment_detail, parent, false);
        scoreLayout = (LinearLayout) headerView.findViewById(R.id.ll_comment_score);
        singleScoreLayout = (RelativeLayout) headerView.findViewById(R.id.rl_comment_score_single);
        singleRatingBar = (SimpleRatingBar) headerView.findViewById(R.id.singleRatingBar);
        singleScoreText = (TextView) headerView.findViewById(R.id.tv_single_comment_score);
        scoreText = (TextView) headerView.findViewById(R.id.tv_comment_score);
        ratingBar = (SimpleRatingBar) headerView.findViewById(R.id.ratingBar);
        percentList = (RecyclerView) headerView.findViewById(R.id.rv_BarPercentView);
        percentList.setLayoutManager(new LinearLayoutManager(context));
        percentAdapter = new CommentPercentAdapter(context);
        percentList.setAdapter(percentAdapter);
        tagLayout = (TagFlowLayout) headerView.findViewById(R.id.layout_comment_tag);
        // Both blocks are always in the layout and only one is visible; bindScore still fills the
        // hidden block's views.
        if (singleMode) {
            scoreLayout.setVisibility(View.GONE);
            singleScoreLayout.setVisibility(View.VISIBLE);
        } else {
            scoreLayout.setVisibility(View.VISIBLE);
            singleScoreLayout.setVisibility(View.GONE);
        }
    }

    public void bindScore(CommentScoreModel scoreModel) {
        scoreText.setText(scoreModel.comment_score);
        singleScoreText.setText(scoreModel.comment_score);
        // An empty or null show-score leaves both rating bars as they are; a non-numeric string
        // makes Float.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(scoreModel.comment_show_score)) {
            float score = Float.valueOf(scoreModel.comment_show_score);
            ratingBar.setRating(score);
            singleRatingBar.setRating(score);
        }
        // The percentage list is filled only in full mode and only with a non-empty score_info, so
        // in single mode the adapter gets no data.
        if (!singleMode && scoreModel.score_info != null && scoreModel.score_info.size() > 0) {
            percentAdapter.setData(scoreModel.score_info);
            percentAdapter.notifyDataSetChanged();
        }
        // Tag order fixes the indexes reported to the listener: 0 all, 1 top, 2 good, 3 bad, 4
        // with images, 5 appended. Each label after the first is its format string filled with
        // that count.
        tagNames.add(context.getString(R.string.comment_pd_comm_all));
        tagNames.add(String.format(context.getString(R.string.comment_pd_comm_top), scoreModel.top));
        tagNames.add(String.format(context.getString(R.string.comment_pd_comm_good), scoreModel.good));
        tagNames.add(String.format(context.getString(R.string.comment_pd_comm_bad), scoreModel.bad));
        tagNames.add(String.format(context.getString(R.string.comment_pd_comm_image), scoreModel.image));
        tagNames.add(String.format(context.getString(R.string.comment_pd_comm_append), scoreModel.append));
        TagListAdapter<String> adapter = new TagListAdapter<String>(tagNames) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(
                        R.layout.text_tag_comment, tagLayout, false);
                tv.setText(t);
                return tv;
            }
        };
        if (selectedTag != null) {
            // Every index whose label equals selectedTag triggers setSelectedList; if none
            // matches, no selection is set at all, even though a tag name was given.
            for (int index = 0; index < tagNames.size(); index++) {
                if (tagNames.get(index).equals(selectedTag)) {
                    adapter.setSelectedList(new int[]{index});
                }
            }
        } else {
            adapter.setSelectedList(new int[]{0});
        }
        tagLayout.setAdapter(adapter);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(position);
                }
                // The outer listener is told only the position; with no listener registered the
                // click is ignored here.
                return false;
            }
        });
    }

    public View getView() {
        return headerView;
    }

    public interface OnTagClickListener {
        void onTagClick(int index);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }
}
