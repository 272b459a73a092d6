/*
 * Handles search input for tours. On start it loads hot searches, built from destination city
 * titles, into a three-column grid. Each text change either shows the hot list (when the trimmed
 * text is empty) or requests suggestions, and a reply is shown only if it still matches the box.
 * The search button, the keyboard's search action and a tap on a hot item all go to openTourList,
 * which opens the "/product/list" route.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.DesCityModel;
import com.bramerix.tourscool.model.SearchAssModel;
import com.bramerix.tourscool.view.adapter.SearchAssAdapter;
import com.bramerix.tourscool.view.adapter.SearchItemAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.Router;
import unnamed.TabLayoutHelper;
import unnamed.TourApi;

/**
 * The search screen of the "/product/search" route: the hot searches while the box is empty,
 * suggestions (categories and tours) for the typed keyword, and a search or a hot choice that opens
 * the tour list for the keyword.
 */
@Route(path = "/product/search")
public class SearchActivity extends BaseActivity {

    private EditText searchEdit;
    private LinearLayout hotLayout;
    private RecyclerView associateList;
    private SearchItemAdapter hotAdapter;
    private SearchAssAdapter associateAdapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_search);
        ImageView backButton = findViewById(R.id.back);
        TextView searchButton = findViewById(R.id.btn_search);
        searchEdit = findViewById(R.id.et_search);
        hotLayout = findViewById(R.id.ll_hot);
        associateList = findViewById(R.id.rv_associate);

        RecyclerView hotList = findViewById(R.id.rv_hot);
        // Hot searches are laid out three per row.
        hotList.setLayoutManager(new GridLayoutManager(this, 3));
        hotAdapter = new SearchItemAdapter(this);
        hotAdapter.setOnItemClickListener(new SearchItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                openTourList(item);
            }
        });
        hotList.setAdapter(hotAdapter);

        associateList.setLayoutManager(new LinearLayoutManager(this));
        associateAdapter = new SearchAssAdapter(this);
        associateList.setAdapter(associateAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding spaces are dropped, so a box holding only spaces opens nothing.
                openTourList(searchEdit.getText().toString().trim());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false lets other
                // actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    openTourList(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // Emptying the box switches back to hot searches at once, with no request.
                if (TextUtils.isEmpty(keyword)) {
                    hotLayout.setVisibility(View.VISIBLE);
                    associateList.setVisibility(View.GONE);
                } else {
                    // Every non-empty change sends its own request; replies that are out of date
                    // are filtered in loadSuggestions.
                    loadSuggestions(keyword);
                }
            }
        });
        loadHotSearches();
    }

    private void loadHotSearches() {
        // The hot terms are the titles of the destination cities returned here.
        TourApi.getDesCity(new ApiCallback<DesCityModel>() {
            @Override
            public void onSuccess(List<DesCityModel> data) {
                List<String> titles = new ArrayList<>();
                for (DesCityModel city : data) {
                    titles.add(city.title);
                }
                hotAdapter.setData(titles, SearchItemAdapter.SearchType.HOT);
                hotAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(HttpException e) {
            }
        });
    }

    /**
     * A reply for a keyword the box no longer holds is dropped, so the list follows the latest text.
     */
    private void loadSuggestions(final String keyword) {
        TourApi.searchAssociate(keyword, new ApiCallback<SearchAssModel>() {
            @Override
            public void onSuccess(SearchAssModel data) {
                // Example: after typing "par" and then "pari", a late reply for "par" does not
                // match "pari" and is dropped. A reply that arrives after the box was cleared is
                // dropped too, so the hot list stays shown.
                if (!keyword.equals(searchEdit.getText().toString().trim())) {
                    return;
                }
                associateAdapter.updateSearchData(data, keyword);
                associateAdapter.notifyDataSetChanged();
                // The view switches only when a matching reply arrives; until then the previous
                // view stays up.
                hotLayout.setVisibility(View.GONE);
                associateList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(HttpException e) {
            }
        });
    }

    /**
     * Opens the list of all tour types for the keyword, as the suggested categories open theirs for
     * one type. An empty keyword opens nothing.
     */
    private void openTourList(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The keyboard is hidden before leaving, so it does not stay open over the next screen.
        TabLayoutHelper.hideKeyboard(this);
        // The keyword is sent both as the list's name and as its search keyword.
        Router.getInstance().build("/product/list")
                .withString("item_type", "0")
                .withString("name", keyword)
                .withString("keyword", keyword)
                .navigation();
    }
}
