/*
 * Builds and drives a filter dialog for tour listings: it inflates one layout and binds eight
 * filter groups to grid adapters built from a TourFilterModel. Each item selection is mirrored
 * into a selected-id list, and for some groups it is written straight into the shared
 * TourParamsModel. Every listener that writes params also calls refreshTotal, which rebuilds a
 * query map from params and asks TourApi for a matching count shown on the confirm button. Callers
 * must call setFilterModel, setParams, setParamsCallback and setItemsCallback before show, because
 * binding reads the model, counting reads params, and the confirm paths call both callbacks.
 * Confirm copies the id lists into params, reports through both callbacks and dismisses; reset
 * clears everything and reports without dismissing.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.TApplication;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.TourFilterModel;
import com.bramerix.tourscool.model.TourListTotalBean;
import com.bramerix.tourscool.model.TourParamsModel;
import com.bramerix.tourscool.view.adapter.TourFilterAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog is created once and reused: views, adapters and listeners are bound on the first show
 * only, while the selection state held in the fields below carries over from one show to the next.
 */
public class TourFilterPopup {
    private Context context;
    private PopupDialog popup;
    private TextView confirmButton;
    private TextView resetButton;
    private TourFilterModel filterModel;
    /**
     * Public and shared with the caller: listeners and confirm write into this object, the count
     * query reads from it, and this same instance is passed back through ParamsCallback.
     */
    public TourParamsModel params;
    private ParamsCallback paramsCallback;
    private ItemsCallback itemsCallback;
    /**
     * Each of the eight groups has the same five views: an outer container, a clickable toggle
     * row, a grid list, a toggle label and an arrow icon.
     */
    private LinearLayout startCityContainer;
    private RelativeLayout startCityRow;
    private RecyclerView startCityList;
    private TextView startCityText;
    private ImageView startCityArrow;
    private LinearLayout endCityContainer;
    private RelativeLayout endCityRow;
    private RecyclerView endCityList;
    private TextView endCityText;
    private ImageView endCityArrow;
    private LinearLayout spanCityContainer;
    private RelativeLayout spanCityRow;
    private RecyclerView spanCityList;
    private TextView spanCityText;
    private ImageView spanCityArrow;
    private RecyclerView itineraryList;
    private LinearLayout itineraryContainer;
    private RelativeLayout itineraryRow;
    private TextView itineraryText;
    private ImageView itineraryArrow;
    private RecyclerView durationList;
    private LinearLayout durationContainer;
    private RelativeLayout durationRow;
    private TextView durationText;
    private ImageView durationArrow;
    private RecyclerView budgetList;
    private LinearLayout budgetContainer;
    private RelativeLayout budgetRow;
    private TextView budgetText;
    private ImageView budgetArrow;
    private RecyclerView productTypeList;
    private LinearLayout productTypeContainer;
    private RelativeLayout productTypeRow;
    private TextView productTypeText;
    private ImageView productTypeArrow;
    private LinearLayout brandContainer;
    private RelativeLayout brandRow;
    private RecyclerView brandList;
    private TextView brandText;
    private ImageView brandArrow;
    private TourFilterAdapter startCityAdapter;
    private TourFilterAdapter endCityAdapter;
    private TourFilterAdapter spanCityAdapter;
    private TourFilterAdapter itineraryAdapter;
    private TourFilterAdapter durationAdapter;
    private TourFilterAdapter budgetAdapter;
    private TourFilterAdapter productTypeAdapter;
    private TourFilterAdapter brandAdapter;
    /**
     * The item lists are assigned from filterModel by reference, so the isSelected flags read and
     * written here live on the model's own ItemBean objects and are still set on later shows.
     */
    private List<TourFilterModel.ItemBean> departureCities = new ArrayList<>();
    private List<TourFilterModel.ItemBean> stopCities = new ArrayList<>();
    private List<TourFilterModel.ItemBean> spanCities = new ArrayList<>();
    private List<TourFilterModel.ItemBean> tags = new ArrayList<>();
    private List<TourFilterModel.ItemBean> durations = new ArrayList<>();
    private List<TourFilterModel.ItemBean> prices = new ArrayList<>();
    private List<TourFilterModel.ItemBean> productTypes = new ArrayList<>();
    private List<TourFilterModel.ItemBean> brands = new ArrayList<>();
    /**
     * Each city group also has a list taken from its pinyin field; this is the list handed to
     * FilterPopup on show-more. It may hold different objects from the main list, which is why a
     * popup result is marked on both.
     */
    private List<TourFilterModel.ItemBean> departurePinyin = new ArrayList<>();
    private List<TourFilterModel.ItemBean> stopPinyin = new ArrayList<>();
    private List<TourFilterModel.ItemBean> spanPinyin = new ArrayList<>();
    /**
     * These flags start false and are flipped by the row click handlers in bindExpandListeners.
     * They only drive setExpandable and the arrow and label; they never change which items are
     * selected.
     */
    private boolean itineraryExpanded = false;
    private boolean durationExpanded = false;
    private boolean budgetExpanded = false;
    private boolean productTypeExpanded = false;
    private boolean brandExpanded = false;
    private boolean startCityExpanded = false;
    private boolean endCityExpanded = false;
    private boolean spanCityExpanded = false;
    private String startCityCache = "";
    private String endCityCache = "";
    /**
     * The selected-id lists are what confirm joins into params. After each grid change they are
     * rebuilt in item order from the isSelected flags; a show-more result replaces them wholesale.
     * selectedPrice is a single id because the budget listener keeps only one.
     */
    private List<String> selectedDepartureIds = new ArrayList<>();
    private List<String> selectedStopIds = new ArrayList<>();
    private List<String> selectedSpanIds = new ArrayList<>();
    private List<String> selectedTagIds = new ArrayList<>();
    private List<String> selectedDurationIds = new ArrayList<>();
    private String selectedPrice = "";
    private List<String> selectedProductTypeIds = new ArrayList<>();
    private List<String> selectedBrandIds = new ArrayList<>();
    /**
     * buildQueryParams replaces this with a fresh map before each count request, so a filter
     * cleared in params drops out of the query instead of lingering from the previous request.
     */
    private Map<String, String> queryParams = new HashMap<>();


    /**
     * Only stores the context; no inflation or binding happens until show.
     */
    public TourFilterPopup(Context context) {
        this.context = context;
    }

    /**
     * Must be set before the first show, because bindViews reads every group from this model and
     * show reads its departure items again.
     */
    public void setFilterModel(TourFilterModel filterModel) {
        this.filterModel = filterModel;
    }

    /**
     * Must be non-null before show: refreshTotal reads its fields during show, and the listeners
     * and reset write into it directly.
     */
    public void setParams(TourParamsModel params) {
        this.params = params;
    }

    public void show() {
        // A new view is inflated on every call, but it is only used when the dialog does not exist
        // yet; later calls keep the views bound the first time.
        View contentView = View.inflate(context, R.layout.popup_filter_layout, null);
        if (popup == null) {
            popup = PopupDialog.create(context, contentView);
            // bindViews creates every adapter, so it has to run before the check below; that check
            // therefore also passes on the very first show whenever the departure group has items.
            bindViews(contentView);
        }
        if (startCityAdapter != null) {
            // Re-reads the departure items from filterModel and rebuilds selectedDepartureIds from
            // their isSelected flags, so a model replaced through setFilterModel between shows
            // supplies the grid and the id list before display.
            departureCities = filterModel.departure_city.items;
            startCityAdapter.setItems(departureCities);
            selectedDepartureIds.clear();
            selectedDepartureIds.addAll(selectedIds(departureCities));
            startCityAdapter.notifyDataSetChanged();
        }
        // These dialog settings and the confirm listener are applied again on every show, not only
        // when the dialog is created.
        popup.setCancelable(false);
        popup.setAnimStyle(PopupDialog.animStyle);
        popup.setConfirmListener(new PopupDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // This listener reports params as they stand and does not copy the id lists in as
                // confirm() does. Tag and product-type picks, whose listeners don't write params,
                // are therefore reported with whatever values params already held.
                paramsCallback.onParams(params);
                itemsCallback.onItems(departureCities);
            }
        });
        popup.show(PopupDialog.STYLE_FILTER);
        // Fetches a count for the current params so the confirm button label is up to date when
        // the dialog opens.
        refreshTotal();
    }

    private void bindViews(View view) {
        // The reset button is looked up first because updateResetButtonStyle, called a few lines
        // below, restyles it and would throw on a null field.
        resetButton = (TextView) view.findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        confirmButton = (TextView) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        updateResetButtonStyle();
        startCityContainer = (LinearLayout) view.findViewById(R.id.ll_start_city);
        startCityRow = (RelativeLayout) view.findViewById(R.id.rl_start_city);
        startCityList = (RecyclerView) view.findViewById(R.id.rv_start_city);
        // Every group uses a three-column grid. With the six-item threshold used in
        // setupFilterLists, a group of 6 fills exactly two rows and a seventh item starts a third.
        startCityList.setLayoutManager(new GridLayoutManager(context,3));
        startCityText = (TextView) view.findViewById(R.id.tv_start_city);
        startCityArrow = (ImageView) view.findViewById(R.id.arrow_start_city);
        endCityContainer = (LinearLayout) view.findViewById(R.id.ll_end_city);
        endCityRow = (RelativeLayout) view.findViewById(R.id.rl_end_city);
        endCityList = (RecyclerView) view.findViewById(R.id.rv_end_city);
        endCityList.setLayoutManager(new GridLayoutManager(context,3));
        endCityText = (TextView) view.findViewById(R.id.tv_end_city);
        endCityArrow = (ImageView) view.findViewById(R.id.arrow_end_city);
        spanCityContainer = (LinearLayout) view.findViewById(R.id.ll_span_city);
        spanCityRow = (RelativeLayout) view.findViewById(R.id.rl_span_city);
        spanCityList = (RecyclerView) view.findViewById(R.id.rv_span_city);
        spanCityList.setLayoutManager(new GridLayoutManager(context,3));
        spanCityText = (TextView) view.findViewById(R.id.tv_span_city);
        spanCityArrow = (ImageView) view.findViewById(R.id.arrow_span_city);
        itineraryContainer = (LinearLayout) view.findViewById(R.id.ll_itinerary);
        itineraryRow = (RelativeLayout) view.findViewById(R.id.rl_itinerary);
        itineraryList = (RecyclerView) view.findViewById(R.id.rv_itinerary);
        itineraryList.setLayoutManager(new GridLayoutManager(context,3));
        itineraryText = (TextView) view.findViewById(R.id.tv_itinerary);
        itineraryArrow = (ImageView) view.findViewById(R.id.arrow_itinerary);
        durationContainer = (LinearLayout) view.findViewById(R.id.ll_duration);
        durationRow = (RelativeLayout) view.findViewById(R.id.rl_duration);
        durationList = (RecyclerView) view.findViewById(R.id.rv_duration);
        durationList.setLayoutManager(new GridLayoutManager(context,3));
        durationText = (TextView) view.findViewById(R.id.tv_duration);
        durationArrow = (ImageView) view.findViewById(R.id.arrow_duration);
        budgetContainer = (LinearLayout) view.findViewById(R.id.ll_budget);
        budgetRow = (RelativeLayout) view.findViewById(R.id.rl_budget);
        budgetList = (RecyclerView) view.findViewById(R.id.rv_budget);
        budgetList.setLayoutManager(new GridLayoutManager(context,3));
        budgetText = (TextView) view.findViewById(R.id.tv_budget);
        budgetArrow = (ImageView) view.findViewById(R.id.arrow_budget);
        productTypeContainer = (LinearLayout) view.findViewById(R.id.ll_fun_type);
        productTypeRow = (RelativeLayout) view.findViewById(R.id.rl_fun_type);
        productTypeList = (RecyclerView) view.findViewById(R.id.rv_fun_type);
        productTypeList.setLayoutManager(new GridLayoutManager(context,3));
        productTypeText = (TextView) view.findViewById(R.id.tv_fun_type);
        productTypeArrow = (ImageView) view.findViewById(R.id.arrow_fun_type);
        brandContainer = (LinearLayout) view.findViewById(R.id.ll_ship_brand);
        brandRow = (RelativeLayout) view.findViewById(R.id.rl_ship_brand);
        brandList = (RecyclerView) view.findViewById(R.id.rv_ship_brand);
        brandList.setLayoutManager(new GridLayoutManager(context,3));
        brandText = (TextView) view.findViewById(R.id.tv_ship_brand);
        brandArrow = (ImageView) view.findViewById(R.id.arrow_ship_brand);

        // 设置列表内容
        setupFilterLists();
    }

    /**
     * Picks the enabled style when any departure, stop, span, brand or product-type id is selected
     * or a price is set. Tag and duration selections are not counted: with only a tag picked, the
     * button keeps the disabled style.
     */
    private void updateResetButtonStyle() {
        if (selectedDepartureIds.size() > 0 || selectedStopIds.size() > 0 || selectedSpanIds.size() > 0
                || selectedBrandIds.size() > 0 || selectedProductTypeIds.size() > 0 || selectedPrice.length() > 0) {
            setResetEnabled();
        } else {
            setResetDisabled();
        }
    }

    /**
     * Only the look changes; the click listener stays attached, so reset runs in either style.
     */
    private void setResetDisabled() {
        resetButton.setBackgroundResource(R.drawable.rv_travel_day_cleantextview);
        resetButton.setTextColor(context.getResources().getColor(R.color.color_AEAEAE));
    }

    private void setResetEnabled() {
        resetButton.setBackgroundResource(R.drawable.rv_travel_day_textview);
        resetButton.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
    }

    /**
     * Builds each group in the same pattern. The container is shown only when the group, its items
     * and at least one item exist; the list is then taken from the model, an adapter and a change
     * listener are attached, and the item count decides whether the toggle row is usable. An empty
     * or missing group leaves its adapter null, and its container, including the row whose click
     * handler calls that adapter, is hidden.
     */
    private void setupFilterLists() {
        // 出发城市
        if (filterModel.departure_city != null && filterModel.departure_city.items != null && filterModel.departure_city.items.size() > 0) {
            startCityContainer.setVisibility(View.VISIBLE); 
            departureCities = filterModel.departure_city.items;
            departurePinyin = filterModel.departure_city.pinyin;
            startCityAdapter = new TourFilterAdapter(context, departureCities, false);
            startCityAdapter.setExpanded(true);
            startCityList.setAdapter(startCityAdapter);
            startCityAdapter.setOnFilterChangeListener(new TourFilterAdapter.OnFilterChangeListener() {
                @Override
                public void onFilterChanged() {
                    // The id list is rebuilt from the flags on every change rather than patched,
                    // so its order follows the item list. The joined ids go straight into params,
                    // and the count is refreshed at once.
                    selectedDepartureIds.clear();
                    selectedDepartureIds.addAll(selectedIds(departureCities));
                    params.departure_city = ValueJoiner.join(selectedDepartureIds);
                    refreshTotal();
                    MobclickAgent.onEvent(TApplication.getAppContext(), "SelectTheDepartureCity");
                }
            });
            startCityAdapter.setOnShowMoreListener(new TourFilterAdapter.OnShowMoreListener() {
                @Override
                public void onShowMore() {
                    // Copies the current selection onto the pinyin items before opening, so the
                    // popup opens with the same ids ticked as selectedDepartureIds, including
                    // picks made in the grid.
                    for (TourFilterModel.ItemBean item : departurePinyin) {
                        item.isSelected = selectedDepartureIds.contains(item.id);
                    }
                    final FilterPopup filterPopup = new FilterPopup(context, departurePinyin);
                    filterPopup.setTitle(context.getString(R.string.popup_start_city));
                    filterPopup.show();
                    // The callback is attached after show. Its result replaces
                    // selectedDepartureIds and is marked on both lists, but params and the count
                    // are not touched here, so the new choice reaches params only through confirm.
                    filterPopup.setCallback(new FilterPopup.FilterCallback() {
                        @Override
                        public void onSelected(List<String> ids) {
                            selectedDepartureIds.clear();
                            selectedDepartureIds.addAll(ids);
                            markSelected(ids, departureCities);
                            markSelected(ids, departurePinyin);
                            startCityAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            // More than six items makes the toggle row usable: 7 cities show the arrow and label,
            // while 6 or fewer hide both and disable the row. A disabled view does not deliver
            // clicks, so its handler never runs.
            if (departureCities.size() > 6) {
                startCityArrow.setVisibility(View.VISIBLE);
                startCityText.setVisibility(View.VISIBLE);
            } else {
                startCityRow.setEnabled(false);
                startCityArrow.setVisibility(View.GONE);
                startCityText.setVisibility(View.GONE);
            }
        } else {
            startCityContainer.setVisibility(View.GONE);
        }

        // 停靠城市
        if (filterModel.stop_city != null && filterModel.stop_city.items != null && filterModel.stop_city.items.size() > 0) {
            endCityContainer.setVisibility(View.VISIBLE);
            stopCities = filterModel.stop_city.items;
            stopPinyin = filterModel.stop_city.pinyin;
            endCityAdapter = new TourFilterAdapter(context, stopCities, false);
            endCityAdapter.setExpanded(true);
            endCityList.setAdapter(endCityAdapter);
            endCityAdapter.setOnFilterChangeListener(new TourFilterAdapter.OnFilterChangeListener() {
                @Override
                public void onFilterChanged() {
                    selectedStopIds.clear();
                    selectedStopIds.addAll(selectedIds(stopCities));
                    // As with departure, grid picks update params.stop_city and the count
                    // immediately, while popup picks wait for confirm.
                    params.stop_city = ValueJoiner.join(selectedStopIds);
                    refreshTotal();
                    MobclickAgent.onEvent(TApplication.getAppContext(), "SelectEndCity");
                }
            });
            endCityAdapter.setOnShowMoreListener(new TourFilterAdapter.OnShowMoreListener() {
                @Override
                public void onShowMore() {
                    for (TourFilterModel.ItemBean item : stopPinyin) {
                        item.isSelected = selectedStopIds.contains(item.id);
                    }
                    // The popup receives stopPinyin, not stopCities, after the flags have been
                    // synced from selectedStopIds.
                    final FilterPopup filterPopup = new FilterPopup(context, stopPinyin);
                    filterPopup.setTitle(context.getString(R.string.popup_end_city));
                    filterPopup.show();
                    filterPopup.setCallback(new FilterPopup.FilterCallback() {
                        @Override
                        public void onSelected(List<String> ids) {
                            selectedStopIds.clear();
                            selectedStopIds.addAll(ids);
                            markSelected(ids, stopCities);
                            markSelected(ids, stopPinyin);
                            endCityAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            if (stopCities.size() > 6) {
                endCityArrow.setVisibility(View.VISIBLE);
                endCityText.setVisibility(View.VISIBLE);
            } else {
                endCityRow.setEnabled(false);
                endCityText.setVisibility(View.GONE);
                endCityArrow.setVisibility(View.GONE);
            }
        } else {
            endCityContainer.setVisibility(View.GONE);
        }

        // 途径城市
        if (filterModel.span_city != null && filterModel.span_city.items != null && filterModel.span_city.items.size() > 0) {
            spanCityContainer.setVisibility(View.VISIBLE);
            spanCities = filterModel.span_city.items;
            spanPinyin = filterModel.span_city.pinyin;
            spanCityAdapter = new TourFilterAdapter(context, spanCities, false);
            spanCityAdapter.setExpanded(true);

            spanCityList.setAdapter(spanCityAdapter);
            // Only this grid disables nested scrolling; the other seven keep the RecyclerView
            // default.
            spanCityList.setNestedScrollingEnabled(false);
            spanCityAdapter.setOnFilterChangeListener(new TourFilterAdapter.OnFilterChangeListener() {
                @Override
                public void onFilterChanged() {
                    selectedSpanIds.clear();
                    selectedSpanIds.addAll(selectedIds(spanCities));
                    params.span_city = ValueJoiner.join(selectedSpanIds);
                    refreshTotal();
                    MobclickAgent.onEvent(TApplication.getAppContext(), "ChooseMiddleAttractions");
                }
            });
            spanCityAdapter.setOnShowMoreListener(new TourFilterAdapter.OnShowMoreListener() {
                @Override
                public void onShowMore() {
                    for (TourFilterModel.ItemBean item : spanPinyin) {
                        item.isSelected = selectedSpanIds.contains(item.id);
                    }
                    final FilterPopup filterPopup = new FilterPopup(context, spanPinyin);
                    filterPopup.setTitle(context.getString(R.string.popup_span_city));
                    filterPopup.show();
                    filterPopup.setCallback(new FilterPopup.FilterCallback() {
                        @Override
                        public void onSelected(List<String> ids) {
                            selectedSpanIds.clear();
                            selectedSpanIds.addAll(ids);
                            markSelected(ids, spanCities);
                            markSelected(ids, spanPinyin);
                            spanCityAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            if (spanCities.size() > 6) {
                spanCityArrow.setVisibility(View.VISIBLE);
                spanCityText.setVisibility(View.VISIBLE);
            } else {
                spanCityRow.setEnabled(false);
                spanCityArrow.setVisibility(View.GONE);
                spanCityText.setVisibility(View.GONE);
            }
        } else {
            spanCityContainer.setVisibility(View.GONE);
        }

        // 玩法
        if (filterModel.tag != null && filterModel.tag.items != null && filterModel.tag.items.size() > 0) {
            // Both branches set this container to GONE, so the group is never displayed even
            // though its adapter, label and listener are built.
            itineraryContainer.setVisibility(View.GONE);
            tags = filterModel.tag.items;
            itineraryAdapter = new TourFilterAdapter(context, tags, false);
            itineraryList.setAdapter(itineraryAdapter);
            // The label shows the selected names joined by commas. Tag ids go only to
            // selectedTagIds and reach params through confirm, without a count refresh.
            itineraryText.setText(joinNames(tags));
            itineraryAdapter.setOnFilterChangeListener(new TourFilterAdapter.OnFilterChangeListener() {
                @Override
                public void onFilterChanged() {
                    itineraryText.setText(joinNames(tags));
                    selectedTagIds.clear();
                    selectedTagIds.addAll(selectedIds(tags));
                }
            });
            if (tags.size() > 6) {
                itineraryArrow.setVisibility(View.VISIBLE);
            } else {
                itineraryRow.setEnabled(false);
            }
        } else {
            itineraryContainer.setVisibility(View.GONE);
        }

        // 天数
        if (filterModel.duration != null && filterModel.duration.items != null && filterModel.duration.items.size() > 0) {
            // As with the tag group, this container is hidden in both branches. Duration ids
            // collect in selectedDurationIds, which neither confirm nor reset copies into params.
            durationContainer.setVisibility(View.GONE);
            durations = filterModel.duration.items;
            durationAdapter = new TourFilterAdapter(context, durations, false);
            durationList.setAdapter(durationAdapter);
            durationText.setText(joinNames(durations));
            durationAdapter.setOnFilterChangeListener(new TourFilterAdapter.OnFilterChangeListener() {
                @Override
                public void onFilterChanged() {
                    durationText.setText(joinNames(durations));
                    selectedDurationIds.clear();
                    selectedDurationIds.addAll(selectedIds(durations));
                }
            });
            if (durations.size() > 6) {
                durationArrow.setVisibility(View.VISIBLE);
            } else {
                durationRow.setEnabled(false);
            }
        } else {
            durationContainer.setVisibility(View.GONE);
        }

        // 预算
        if (filterModel.price != null && filterModel.price.items != null && filterModel.price.items.size() > 0) {
            budgetContainer.setVisibility(View.VISIBLE);
            prices = filterModel.price.items;
            // Budget is the only group built with the third constructor argument set to true. Its
            // listener stores a single id through firstSelectedId rather than a list, then writes
            // params.price and refreshes the count.
            budgetAdapter = new TourFilterAdapter(context, prices, true);
            budgetList.setAdapter(budgetAdapter);
            budgetText.setText(joinNames(prices));
            budgetAdapter.setOnFilterChangeListener(new TourFilterAdapter.OnFilterChangeListener() {
                @Override
                public void onFilterChanged() {
                    budgetText.setText(joinNames(prices));
                    selectedPrice = firstSelectedId(prices);
                    params.price = selectedPrice;
                    refreshTotal();
                }
            });
            if (prices.size() > 6) {
                budgetArrow.setVisibility(View.VISIBLE);
            } else {
                budgetRow.setEnabled(false);
            }
        } else {
            budgetContainer.setVisibility(View.GONE);
        }

        // 产品类型
        if (filterModel.product_type != null && filterModel.product_type.items != null && filterModel.product_type.items.size() > 0) {
            productTypeContainer.setVisibility(View.VISIBLE);
            productTypes = filterModel.product_type.items;
            // Product type works like the tag group: ids are kept in selectedProductTypeIds and
            // written to params only by confirm. Because this listener does not call refreshTotal,
            // a pick changes the reset styling only at the next refresh.
            productTypeAdapter = new TourFilterAdapter(context, productTypes, false);
            productTypeList.setAdapter(productTypeAdapter);
            productTypeText.setText(joinNames(productTypes));
            productTypeAdapter.setOnFilterChangeListener(new TourFilterAdapter.OnFilterChangeListener() {
                @Override
                public void onFilterChanged() {
                    productTypeText.setText(joinNames(productTypes));
                    selectedProductTypeIds.clear();
                    selectedProductTypeIds.addAll(selectedIds(productTypes));
                }
            });
            if (productTypes.size() > 6) {
                productTypeArrow.setVisibility(View.VISIBLE);
            } else  {
                productTypeRow.setEnabled(false);
            }
        } else {
            productTypeContainer.setVisibility(View.GONE);
        }

        // 品牌
        if (filterModel.brand != null && filterModel.brand.items != null && filterModel.brand.items.size() > 0) {
            brandContainer.setVisibility(View.VISIBLE);
            brands = filterModel.brand.items;
            brandAdapter = new TourFilterAdapter(context, brands, false);
            brandList.setAdapter(brandAdapter);
            // Brand picks go straight into params.cruise_brand_id and refresh the count, like the
            // city groups.
            brandAdapter.setOnFilterChangeListener(new TourFilterAdapter.OnFilterChangeListener() {
                @Override
                public void onFilterChanged() {
                    selectedBrandIds.clear();
                    selectedBrandIds.addAll(selectedIds(brands));
                    params.cruise_brand_id = ValueJoiner.join(selectedBrandIds);
                    refreshTotal();
                }
            });
            // The brand group registers an empty show-more handler, so unlike the city groups no
            // popup opens.
            brandAdapter.setOnShowMoreListener(new TourFilterAdapter.OnShowMoreListener() {
                @Override
                public void onShowMore() {
                }
            });
            if (brands.size() > 6) {
                brandArrow.setVisibility(View.VISIBLE);
                brandText.setVisibility(View.VISIBLE);
            } else {
                brandRow.setEnabled(false);
                brandArrow.setVisibility(View.GONE);
                brandText.setVisibility(View.GONE);
            }
        } else {
            brandContainer.setVisibility(View.GONE);
        }
        bindExpandListeners();
    }

    /**
     * Each row handler toggles its flag, passes it to the adapter's setExpandable and redraws the
     * grid. The city, tag and brand rows also swap their label between popup_shouqi and
     * popup_zhankai; the duration, budget and product-type rows only swap between the up and down
     * filter arrows.
     */
    private void bindExpandListeners() {
        startCityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCityExpanded = !startCityExpanded;
                // notifyDataSetChanged is needed after setExpandable so the grid rebinds with the
                // new setting.
                startCityAdapter.setExpandable(startCityExpanded);
                startCityAdapter.notifyDataSetChanged();
                if (startCityExpanded) {
                    startCityArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_catalog_default_down_blue));
                    startCityText.setText(context.getString(R.string.popup_shouqi));
                } else {
                    startCityArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_list_down_blue));
                    startCityText.setText(context.getString(R.string.popup_zhankai));
                }
            }
        });
        endCityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCityExpanded = !endCityExpanded;
                endCityAdapter.setExpandable(endCityExpanded);
                endCityAdapter.notifyDataSetChanged();
                if (endCityExpanded) {
                    endCityArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_catalog_default_down_blue));
                    endCityText.setText(context.getString(R.string.popup_shouqi));
                } else {
                    endCityArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_list_down_blue));
                    endCityText.setText(context.getString(R.string.popup_zhankai));
                }
            }
        });
        spanCityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spanCityExpanded = !spanCityExpanded;
                spanCityAdapter.setExpandable(spanCityExpanded);
                spanCityAdapter.notifyDataSetChanged();
                if (spanCityExpanded) {
                    spanCityArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_catalog_default_down_blue));
                    spanCityText.setText(context.getString(R.string.popup_shouqi));
                } else {
                    spanCityArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_list_down_blue));
                    spanCityText.setText(context.getString(R.string.popup_zhankai));
                }
            }
        });
        itineraryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itineraryExpanded = !itineraryExpanded;
                itineraryAdapter.setExpandable(itineraryExpanded);
                itineraryAdapter.notifyDataSetChanged();
                if (endCityExpanded) {
                    itineraryArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_catalog_default_down_blue));
                    itineraryText.setText(context.getString(R.string.popup_shouqi));
                } else {
                    itineraryArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_list_down_blue));
                    itineraryText.setText(context.getString(R.string.popup_zhankai));
                }
            }
        });
        durationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                durationExpanded = !durationExpanded;
                // The duration row has no label, so only the arrow drawable changes.
                durationAdapter.setExpandable(durationExpanded);
                durationAdapter.notifyDataSetChanged();
                if (durationExpanded) {
                    durationArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_arrow_up_filter));
                } else {
                    durationArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_arrow_down_filter));
                }
            }
        });
        budgetRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                budgetExpanded = !budgetExpanded;
                budgetAdapter.setExpandable(budgetExpanded);
                budgetAdapter.notifyDataSetChanged();
                if (budgetExpanded) {
                    budgetArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_arrow_up_filter));
                } else {
                    budgetArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_arrow_down_filter));
                }
            }
        });
        productTypeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productTypeExpanded = !productTypeExpanded;
                productTypeAdapter.setExpandable(productTypeExpanded);
                productTypeAdapter.notifyDataSetChanged();
                if (productTypeExpanded) {
                    productTypeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_arrow_up_filter));
                } else {
                    productTypeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_arrow_down_filter));
                }
            }
        });
        brandRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandExpanded = !brandExpanded;
                brandAdapter.setExpandable(brandExpanded);
                brandAdapter.notifyDataSetChanged();
                if (brandExpanded) {
                    brandArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_catalog_default_down_blue));
                    brandText.setText(context.getString(R.string.popup_shouqi));
                } else {
                    brandArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_list_down_blue));
                    brandText.setText(context.getString(R.string.popup_zhankai));
                }
            }
        });
    }

    /**
     * Joins the names of the selected items in list order, adding a comma after each one and then
     * cutting the last. For example, with A and C selected out of A, B, C the result is "A,C";
     * with none selected it is the empty string.
     */
    private String joinNames(List<TourFilterModel.ItemBean> tags) {
        String text = "";
        for (TourFilterModel.ItemBean item : tags) {
            if (item.isSelected) {
                text = text + item.name +",";
            }
        }
        if (!TextUtils.isEmpty(text)){
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Each match overwrites text, so the result is the id of the last selected item in list order.
     * For items x, y, z with x and z selected, this returns z's id; with no selection it returns
     * the empty string.
     */
    private String firstSelectedId(List<TourFilterModel.ItemBean> tags) {
        String text = "";
        for (TourFilterModel.ItemBean item : tags) {
            if (item.isSelected) {
                text = item.id;
            }
        }
        return text;
    }

    /**
     * Returns a new list on each call, in item order, so callers can clear their own id list and
     * addAll into it without sharing the item list.
     */
    private List<String> selectedIds(List<TourFilterModel.ItemBean> items) {
        List<String> ids = new ArrayList<>();
        for (TourFilterModel.ItemBean item : items) {
            if (item.isSelected) {
                ids.add(item.id);
            }
        }
        return ids;
    }

    /**
     * Sets every flag, not only the matching ones: an item whose id is absent from ids is cleared,
     * so the flags mirror ids exactly. List.contains makes this one comparison per item and id
     * pair.
     */
    private void markSelected(List<String> ids, List<TourFilterModel.ItemBean> tags) {
        for (TourFilterModel.ItemBean item : tags) {
            if (ids.contains(item.id)) {
                item.isSelected = true;
            } else {
                item.isSelected = false;
            }
        }
    }

    /**
     * Only clears flags; the list itself is unchanged, and the matching adapter must still be
     * notified, as reset does right after.
     */
    private void clearSelection(List<TourFilterModel.ItemBean> list) {
        for (TourFilterModel.ItemBean item : list) {
            item.isSelected = false;
        }
    }

    /**
     * Used only by reset, on the four groups whose label holds the joined names.
     */
    private void clearText(TextView textView) {
        textView.setText("");
    }

    /**
     * params must be non-null here; unlike confirm, this path does not create one. params.duration
     * and the fields this dialog never edits, such as type and keyword, are left as they are.
     */
    private void reset() {
        // 先清空本地/UI缓存与可见状态
        startCityCache = "";
        endCityCache = "";
        selectedDepartureIds.clear();
        selectedStopIds.clear();
        selectedSpanIds.clear();
        selectedTagIds.clear();
        selectedDurationIds.clear();
        selectedPrice = "";
        selectedProductTypeIds.clear();
        selectedBrandIds.clear();

        // The pinyin lists are cleared too, so the next show-more popup starts with nothing
        // ticked.
        clearSelection(departureCities);
        clearSelection(stopCities);
        clearSelection(spanCities);
        clearSelection(tags);
        clearSelection(durations);
        clearSelection(prices);
        clearSelection(productTypes);
        clearSelection(departurePinyin);
        clearSelection(stopPinyin);
        clearSelection(spanPinyin);
        clearSelection(brands);

        // Adapters of groups that had no items were never built, hence the null checks.
        if (startCityAdapter != null) startCityAdapter.notifyDataSetChanged();
        if (endCityAdapter != null) endCityAdapter.notifyDataSetChanged();
        if (spanCityAdapter != null) spanCityAdapter.notifyDataSetChanged();
        if (itineraryAdapter != null) itineraryAdapter.notifyDataSetChanged();
        if (durationAdapter != null) durationAdapter.notifyDataSetChanged();
        if (budgetAdapter != null) budgetAdapter.notifyDataSetChanged();
        if (productTypeAdapter != null) productTypeAdapter.notifyDataSetChanged();
        if (brandAdapter != null) brandAdapter.notifyDataSetChanged();

        // Only the four name labels are cleared. The city and brand texts hold the toggle label
        // set by the row handlers and keep it.
        clearText(itineraryText);
        clearText(durationText);
        clearText(budgetText);
        clearText(productTypeText);

        // Blanks the seven params fields the listeners and confirm write, so the count query built
        // next omits them.
        params.departure_city = "";
        params.stop_city = "";
        params.span_city = "";
        params.tag = "";
        params.price = "";
        params.product_type = "";
        params.cruise_brand_id = "";

        // 刷新总数并回调当前参数
        refreshTotal();
        // Both callbacks fire with the dialog still open, in items-then-params order, which is the
        // reverse of confirm. The preceding refresh also switches the reset button to its disabled
        // style, because every list it counts is now empty.
        itemsCallback.onItems(departureCities);
        paramsCallback.onParams(params);
    }

    /**
     * Creates params if none was supplied, then writes each group's joined ids or the empty
     * string. Because TextUtils.isEmpty treats null as empty, a null join result is stored as the
     * empty string. This path includes the ids chosen in the show-more popups, since those live
     * only in the id lists until now.
     */
    private void confirm() {
        if (params == null) {
            params = new TourParamsModel();
        }
        if (!TextUtils.isEmpty(ValueJoiner.join(selectedDepartureIds))){
            params.departure_city = ValueJoiner.join(selectedDepartureIds);
        } else {
            params.departure_city = "";
        }
        if (!TextUtils.isEmpty(ValueJoiner.join(selectedStopIds))){
            params.stop_city = ValueJoiner.join(selectedStopIds);
        } else {
            params.stop_city = "";
        }
        if(!TextUtils.isEmpty(ValueJoiner.join(selectedSpanIds))){
            params.span_city = ValueJoiner.join(selectedSpanIds);
        }else {
            params.span_city = "";
        }
        if(!TextUtils.isEmpty(ValueJoiner.join(selectedTagIds))){
            params.tag = ValueJoiner.join(selectedTagIds);
        }else {
            params.tag = "";
        }
        // The price is a single id, not a joined list, so it is copied as is.
        if (!TextUtils.isEmpty(selectedPrice)) {
            params.price = selectedPrice;
        } else {
            params.price = "";
        }
        if (!TextUtils.isEmpty(ValueJoiner.join(selectedProductTypeIds))) {
            params.product_type = ValueJoiner.join(selectedProductTypeIds);
        } else {
            params.product_type = "";
        }
        if (!TextUtils.isEmpty(ValueJoiner.join(selectedBrandIds))) {
            params.cruise_brand_id = ValueJoiner.join(selectedBrandIds);
        } else {
            params.cruise_brand_id = "";
        }
        // Params are reported before items here, and the dialog is dismissed only after both
        // callbacks have returned.
        paramsCallback.onParams(params);
        itemsCallback.onItems(departureCities);
        popup.dismiss();
    }

    /**
     * Receives the shared params instance itself after confirm, reset or the dialog's own confirm
     * listener.
     */
    public interface ParamsCallback {
        void onParams(TourParamsModel params);
    }

    /**
     * Receives the departure item list itself, with its isSelected flags, on the same three paths.
     */
    public interface ItemsCallback {
        void onItems(List<TourFilterModel.ItemBean> departureCities);
    }

    /**
     * Both callbacks are called without null checks, so they must be set before the user can
     * confirm or reset.
     */
    public void setParamsCallback(ParamsCallback paramsCallback) {
        this.paramsCallback = paramsCallback;
    }

    public void setItemsCallback(ItemsCallback itemsCallback) {
        this.itemsCallback = itemsCallback;
    }

    private void refreshTotal() {
        // The query map is rebuilt from params before the request, and the reset styling is
        // refreshed from the id lists on the same call.
        buildQueryParams();
        updateResetButtonStyle();
        TourApi.getTourListTotal(queryParams, new ApiCallback<TourListTotalBean>() {
            @Override
            public void onSuccess(TourListTotalBean data) {
                super.onSuccess(data);
                // Labels the confirm button with the returned total; for example, a total of 42
                // gives 查看42条产品.
                confirmButton.setText("查看" + data.total + "条产品");
            }

            @Override
            public void onError(HttpException e) {
                // On error the request is only logged, and the button keeps its previous label.
                Log.e("----------", "onError: ", e);
            }
        });
    }

    /**
     * Copies only non-empty params fields into a new map under the same key names, fifteen keys in
     * all. Fields this dialog never edits, such as type, keyword and order, pass through from the
     * caller. For example, with only departure_city set, the map has one entry.
     */
    private void buildQueryParams() {
        queryParams = new HashMap<>();
        if (!TextUtils.isEmpty(params.type)) {
            queryParams.put("type", params.type);
        }
        if (!TextUtils.isEmpty(params.keyword)) {
            queryParams.put("keyword", params.keyword);
        }
        if (!TextUtils.isEmpty(params.start_city)) {
            queryParams.put("start_city", params.start_city);
        }
        if (!TextUtils.isEmpty(params.departure_city)) {
            queryParams.put("departure_city", params.departure_city);
        }
        if (!TextUtils.isEmpty(params.stop_city)) {
            queryParams.put("stop_city", params.stop_city);
        }
        if (!TextUtils.isEmpty(params.span_city)) {
            queryParams.put("span_city", params.span_city);
        }
        if (!TextUtils.isEmpty(params.tag)) {
            queryParams.put("tag", params.tag);
        }
        if (!TextUtils.isEmpty(params.duration)) {
            queryParams.put("duration", params.duration);
        }
        if (!TextUtils.isEmpty(params.price)) {
            queryParams.put("price", params.price);
        }
        if (!TextUtils.isEmpty(params.product_type)) {
            queryParams.put("product_type", params.product_type);
        }
        if (!TextUtils.isEmpty(params.category)) {
            queryParams.put("category", params.category);
        }
        if (!TextUtils.isEmpty(params.order_by)) {
            queryParams.put("order_by", params.order_by);
        }
        if (!TextUtils.isEmpty(params.order)) {
            queryParams.put("order", params.order);
        }
        if (!TextUtils.isEmpty(params.cruise_id)) {
            queryParams.put("cruise_id", params.cruise_id);
        }
        if (!TextUtils.isEmpty(params.cruise_brand_id)) {
            queryParams.put("cruise_brand_id", params.cruise_brand_id);
        }
    }
}
