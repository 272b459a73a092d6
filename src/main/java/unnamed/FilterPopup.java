/*
 * Shows a popup list of filter items in which taps toggle each item's selection and a summary line
 * lists the chosen names. show inflates the layout, bindViews wires the back, title and complete
 * views, and setupList fills an indexed list. Selections are written straight into the item
 * objects passed to the constructor, so the caller's list reflects them even when the popup is
 * closed with the back view. The complete button reports only the ids.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.TourFilterModel;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

/**
 * @ClassName: FilterPopup
 *
 */

public class FilterPopup {
    private Context context;
    private TextView completeView;
    private TextView selectTitleView;
    private ImageView backView;
    private TextView titleView;
    private IndexableLayout indexableLayout;
    private PopupDialog popup;
    private String title;
    private List<TourFilterModel.ItemBean> items;
    private FilterAdapter adapter;
    public interface FilterCallback {
        void onSelected(List<String> ids);
    }

    private FilterCallback callback;

    /**
     * The list is kept by reference and must not be null, because the summary and id loops walk it
     * directly.
     */
    public FilterPopup(Context context, List<TourFilterModel.ItemBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * setTitle must be called before this, since the title is read only once, during binding.
     */
    public void show() {
        final View serviceView = View.inflate(context, R.layout.popup_filter_select_layout, null);
        popup = PopupDialog.create(context, serviceView);

        bindViews(serviceView);

        popup.setCancelable(false);
        popup.show(PopupDialog.STYLE_FILTER);
    }

    public void setTitle(String title) {
        this.title = title;
    }
    private void bindViews(View root) {
        backView = (ImageView) root.findViewById(R.id.back);
        // The title view's id comes from the popup library's resources rather than this app's.
        titleView = (TextView) root.findViewById(com.lxj.xpopup.R.id.title);
        completeView = (TextView) root.findViewById(R.id.complete);
        completeView.setVisibility(View.VISIBLE);
        selectTitleView = (TextView) root.findViewById(R.id.tv_select_title);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        titleView.setText(title);

        // Runs before the list is built, so items that are already selected are summarised from
        // the start.
        updateSelectedText(items);

        indexableLayout = root.findViewById(R.id.indexableLayout);
        indexableLayout.setLayoutManager(new LinearLayoutManager(context));
        setupList();

        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 触发选择完成事件
                if (callback != null) {
                    // Without a callback this block is skipped, so complete does nothing and the
                    // popup stays open. With a callback, the popup closes before the ids are
                    // reported.
                    popup.dismiss();
                    callback.onSelected(collectSelectedIds(items));
                }
            }
        });
    }

    private void setupList() {
        adapter = new FilterAdapter(context);
        indexableLayout.setAdapter(adapter);
        indexableLayout.setOverlayStyle_Center();
        indexableLayout.setCompareMode(0);

        adapter.setOnItemContentClickListener(new IndexedAdapter.OnContentClickListener<TourFilterModel.ItemBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, TourFilterModel.ItemBean entity) {
                // Toggles the tapped entity in place, then rebuilds the summary and redraws the
                // list so the check marks and the text stay in step.
                entity.isSelected = !entity.isSelected;
                updateSelectedText(items);
                adapter.refresh();
            }
        });
        adapter.setItems(items);
        adapter.refresh();
    }

    /**
     * Joins the selected names with commas and trims the trailing one. For example, selecting A
     * and C out of A, B and C builds "A,C," and then "A,C". With nothing selected, the summary
     * view is hidden instead of showing the bare prefix.
     */
    private void updateSelectedText(List<TourFilterModel.ItemBean> items) {
        String selectSource = "";
        for (TourFilterModel.ItemBean item: items) {
            if (item.isSelected) {
                selectSource += item.name + ",";
            }
        }

        if (!TextUtils.isEmpty(selectSource)) {
            selectSource = selectSource.substring(0, selectSource.length() - 1);
        }

        if (TextUtils.isEmpty(selectSource)) {
            selectTitleView.setVisibility(View.GONE);
        } else {
            selectTitleView.setVisibility(View.VISIBLE);
            selectTitleView.setText(context.getString(R.string.current_select) + selectSource);
        }
    }

    /**
     * Returns ids in list order, or an empty list when nothing is selected.
     */
    private List<String> collectSelectedIds(List<TourFilterModel.ItemBean> items) {
        List<String> ids = new ArrayList<>();
        for (TourFilterModel.ItemBean item: items) {
            if(item.isSelected) {
                ids.add(item.id);
            }
        }
        return ids;
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }
}
