/*
 * Builds the header of a destination page. The constructor inflates one layout and caches its
 * child views, and bindModel then fills them from a DesHeadModel in a fixed order: cover and
 * title, two menu grids, nearby or hot cities, strategy articles and limited-price products. A
 * null model leaves every view as inflated. Each section hides its whole container when its list
 * is missing, empty or holds only one blank entry, and its click listeners open screens through
 * Router path strings with extras. Most listeners read the model field when clicked, so they act
 * on the model passed to the latest bindModel.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.DesHeadModel;
import com.bramerix.tourscool.model.SpecialBean;
import com.bramerix.tourscool.model.SpecialModel;
import com.bramerix.tourscool.view.adapter.DesHeadArticleAdapter;
import com.bramerix.tourscool.view.adapter.DesHeadCityAdapter;
import com.bramerix.tourscool.view.adapter.DesHeadLimitAdapter;
import com.bramerix.tourscool.view.adapter.DesHeadMenu2Adapter;
import com.bramerix.tourscool.view.adapter.DesHeadMenuAdapter;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

public class DestinationHeaderView {
    private Context context;
    private ViewGroup parent;
    private View headerView;
    private FrescoImageView coverImage;
    private TextView titleText;
    private TextView cityText;
    private LinearLayout picLayout;
    private LinearLayout videoLayout;
    private TextView picCountText;
    private TextView videoCountText;
    private RelativeLayout localView;
    private RelativeLayout popView;
    private RelativeLayout parentView;
    private RelativeLayout foodView;
    private ImageView localIcon;
    private ImageView popIcon;
    private ImageView parentIcon;
    private ImageView foodIcon;
    private RecyclerView menuList;
    private RecyclerView menu2List;
    private LinearLayout nearbyLayout;
    private RecyclerView nearbyList;
    private TextView nearbyMoreText;
    private LinearLayout hotLayout;
    private RecyclerView hotList;
    private TextView hotMoreText;
    /**
     * Latest model passed to bindModel; the header, nearby and strategy click listeners read it
     * again at click time rather than capturing it.
     */
    private DesHeadModel model;
    private LinearLayout strategyLayout;
    private RecyclerView strategyList;
    private TextView strategyMoreText;
    private LinearLayout limitLayout;
    private RecyclerView limitList;
    private TextView limitMoreText;

    public DestinationHeaderView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        initViews();
    }

    private void initViews() {
        // With attachToRoot false the view gets the parent's layout params but stays unattached
        // until the caller adds getView's result.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_desination_head, parent, false);
        coverImage = (FrescoImageView) headerView.findViewById(R.id.fv_cover);
        cityText = (TextView) headerView.findViewById(R.id.tv_desination_city);
        picLayout = (LinearLayout) headerView.findViewById(R.id.ll_pic);
        videoLayout = (LinearLayout) headerView.findViewById(R.id.ll_video);
        picCountText = (TextView) headerView.findViewById(R.id.tv_pic_count);
        videoCountText = (TextView) headerView.findViewById(R.id.tv_video_count);
        localView = (RelativeLayout) headerView.findViewById(R.id.rl_local_view);
        popView = (RelativeLayout) headerView.findViewById(R.id.rl_pop_view);
        parentView = (RelativeLayout) headerView.findViewById(R.id.rl_parent_view);
        foodView = (RelativeLayout) headerView.findViewById(R.id.rl_food_view);
        localIcon = (ImageView) headerView.findViewById(R.id.iv_local);
        popIcon = (ImageView) headerView.findViewById(R.id.iv_pop);
        parentIcon = (ImageView) headerView.findViewById(R.id.iv_parent);
        foodIcon = (ImageView) headerView.findViewById(R.id.iv_food);
        menuList = (RecyclerView) headerView.findViewById(R.id.rv_menu);
        menu2List = (RecyclerView) headerView.findViewById(R.id.rv_menu2);
        nearbyLayout = (LinearLayout) headerView.findViewById(R.id.ll_destination_nearby);
        nearbyList = (RecyclerView) headerView.findViewById(R.id.rv_nearby);
        nearbyMoreText = (TextView) headerView.findViewById(R.id.tv_nearby_find_more);
        hotLayout = (LinearLayout) headerView.findViewById(R.id.ll_destination_hot);
        hotList = (RecyclerView) headerView.findViewById(R.id.rv_hot);
        hotMoreText = (TextView) headerView.findViewById(R.id.tv_hot_find_more);
        strategyLayout = (LinearLayout) headerView.findViewById(R.id.ll_destination_strategy);
        strategyList = (RecyclerView) headerView.findViewById(R.id.rv_strategy);
        strategyMoreText = (TextView) headerView.findViewById(R.id.tv_strategy_find_more);
        limitLayout = (LinearLayout) headerView.findViewById(R.id.ll_destination_limit);
        limitList = (RecyclerView) headerView.findViewById(R.id.rv_limit);
        limitMoreText = (TextView) headerView.findViewById(R.id.tv_limit_find_more);
        titleText = (TextView) headerView.findViewById(R.id.tv_desination_title);
    }

    public void bindModel(DesHeadModel model) {
        // The field is set before the null check, so a null argument still replaces the previous
        // model.
        this.model = model;
        // Each bind step only reads the model and sets its own views, so their order does not
        // change the result; all of them assume a non-null model.
        if (this.model != null) {
            bindHeader();
            bindMenus();
            bindNearby();
            bindStrategy();
            bindLimit();
        }
    }

    public View getView() {
        return headerView;
    }

    private void bindHeader() {
        // Counts are shown as plain decimal text; for example, an image_total of 12 shows "12".
        coverImage.setImageURI(model.image);
        cityText.setText(model.name);
        // The title is the des_home_fun_play format string with the city name filled in.
        titleText.setText(String.format(context.getString(R.string.des_home_fun_play), model.name));
        picCountText.setText(String.valueOf(model.image_total));
        videoCountText.setText(String.valueOf(model.video_total));
        // A hot badge shows only when its tag exists and is_hot is true, and a missing tag hides
        // the badge as well; the same rule repeats for the popular, parent and food tiles.
        if (model.local_product_tag != null && model.local_product_tag.is_hot) {
            localIcon.setVisibility(View.VISIBLE);
        } else {
            localIcon.setVisibility(View.GONE);
        }
        if (model.popular_product_tag != null && model.popular_product_tag.is_hot) {
            popIcon.setVisibility(View.VISIBLE);
        } else {
            popIcon.setVisibility(View.GONE);
        }
        if (model.parentity_product_tag != null && model.parentity_product_tag.is_hot) {
            parentIcon.setVisibility(View.VISIBLE);
        } else {
            parentIcon.setVisibility(View.GONE);
        }
        if (model.food_product_tag != null && model.food_product_tag.is_hot) {
            foodIcon.setVisibility(View.VISIBLE);
        } else {
            foodIcon.setVisibility(View.GONE);
        }
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // If a tag is missing, the click on its tile does nothing.
        localView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model.local_product_tag == null) return;
                // Opens the product list filtered by this tag in the current city. It passes
                // item_type "0", start_city from tour_city_id, the tag's tag_id and a localized
                // title, with show_select and show_search both "0".
                Router.getInstance().build("/product/list").withString("item_type", "0").withString("start_city", model.tour_city_id)
                        .withString("tag", model.local_product_tag.tag_id).withString("title", context.getString(R.string.des_home_tag_local))
                        .withString("show_select", "0").withString("show_search", "0").navigation();
            }
        });
        // Same route and extras as the local tile, differing only in the tag and the title string;
        // the parent and food tiles below follow the same pattern.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model.popular_product_tag == null) return;
                Router.getInstance().build("/product/list").withString("item_type", "0").withString("start_city", model.tour_city_id)
                        .withString("tag", model.popular_product_tag.tag_id).withString("title", context.getString(R.string.des_home_tag_pop))
                        .withString("show_select", "0").withString("show_search", "0").navigation();
            }
        });
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model.parentity_product_tag == null) return;
                Router.getInstance().build("/product/list").withString("item_type", "0").withString("start_city", model.tour_city_id)
                        .withString("tag", model.parentity_product_tag.tag_id).withString("title", context.getString(R.string.des_home_tag_parent))
                        .withString("show_select", "0").withString("show_search", "0").navigation();
            }
        });
        foodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model.food_product_tag == null) return;
                Router.getInstance().build("/product/list").withString("item_type", "0").withString("start_city", model.tour_city_id)
                        .withString("tag", model.food_product_tag.tag_id).withString("title", context.getString(R.string.des_home_tag_food))
                        .withString("show_select", "0").withString("show_search", "0").navigation();
            }
        });
        picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the album screen for this city, passing the picture and video counts as
                // strings and the city name as title.
                Router.getInstance().build("/product/scenicareaalbum")
                        .withString("scenicId", model.tour_city_id)
                        .withString("picCount", String.valueOf(model.image_total))
                        .withString("videoCount", String.valueOf(model.video_total))
                        .withString("title", model.name)
                        .navigation();
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture and video tiles open the same album route with identical extras, so
                // both land on one screen.
                Router.getInstance().build("/product/scenicareaalbum").withString("scenicId", model.tour_city_id).withString("picCount", String.valueOf(model.image_total))
                        .withString("videoCount", String.valueOf(model.video_total)).withString("title", model.name).navigation();
            }
        });
    }

    private void bindMenus() {
        // Both menu grids use five columns; for example, seven entries fill one row of five and a
        // second row of two.
        menuList.setLayoutManager(new GridLayoutManager(context, 5));
        menu2List.setLayoutManager(new GridLayoutManager(context, 5));
        List<DesHeadModel.NavBean> menuItems = model.menu_navigation;
        List<DesHeadModel.NavBean> menu2Items = model.menu_product_types;
        // An empty or null list sets the adapter to null, which clears any items shown by an
        // earlier bind.
        if (menuItems != null && menuItems.size() > 0) {
            DesHeadMenuAdapter menuAdapter = new DesHeadMenuAdapter(context, menuItems);
            menuList.setAdapter(menuAdapter);
        } else {
            menuList.setAdapter(null);
        }
        if (menu2Items != null && menu2Items.size() > 0) {
            DesHeadMenu2Adapter menuAdapter = new DesHeadMenu2Adapter(context, menu2Items);
            menu2List.setAdapter(menuAdapter);
        } else {
            menu2List.setAdapter(null);
        }
    }

    private void bindNearby() {
        // These flags only switch the more links on: a false flag leaves the view at whatever
        // visibility it already has.
        if (model.nearby_citys_more) nearbyMoreText.setVisibility(View.VISIBLE);
        if (model.hot_tour_citys_more) hotMoreText.setVisibility(View.VISIBLE);
        // Three-column grids: four cities take two rows, three cities take one.
        nearbyList.setLayoutManager(new GridLayoutManager(context, 3));
        hotList.setLayoutManager(new GridLayoutManager(context, 3));
        List<DesHeadModel.CityBean> nearbys = model.nearby_citys;
        List<DesHeadModel.CityBean> hots = model.hot_tour_citys;
        // A single entry with all fields empty counts as no nearby cities.
        if (nearbys == null || nearbys.size() == 0 ||
                (nearbys.size() == 1 && nearbys.get(0).distance == null
                        && nearbys.get(0).image == null && nearbys.get(0).name == null
                        && nearbys.get(0).tour_city_id == null)) {
            // Nearby and hot sections never show together. Hot is used only when nearby has
            // nothing, and when both lists are empty both sections are hidden.
            nearbyLayout.setVisibility(View.GONE);
            if (hots == null || hots.size() <= 0) {
                hotLayout.setVisibility(View.GONE);
            } else {
                hotLayout.setVisibility(View.VISIBLE);
                DesHeadCityAdapter cityAdapter = new DesHeadCityAdapter(context, hots);
                hotList.setAdapter(cityAdapter);
            }
        } else {
            nearbyLayout.setVisibility(View.VISIBLE);
            // With real nearby data the hot section is hidden and its adapter is not set.
            hotLayout.setVisibility(View.GONE);
            DesHeadCityAdapter cityAdapter = new DesHeadCityAdapter(context, nearbys);
            nearbyList.setAdapter(cityAdapter);
        }
        nearbyMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nearby more link passes the city's latitude and longitude along with its id;
                // the hot more link below passes only the id.
                Router.getInstance().build("/scenic/list").withString("city_id", model.tour_city_id).withString("latitude", model.latitude)
                        .withString("longitude", model.longitude).navigation();
            }
        });
        hotMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.getInstance().build("/scenic/list").withString("city_id", model.tour_city_id).navigation();
            }
        });
    }

    private void bindStrategy() {
        if (model.attack_articles_more) strategyMoreText.setVisibility(View.VISIBLE);
        // Two-column grid; for example, five articles take three rows.
        strategyList.setLayoutManager(new GridLayoutManager(context, 2));
        List<DesHeadModel.ActicleData> actions = model.attack_articles;
        // A single entry with all fields empty counts as no articles.
        if (actions == null || actions.size() == 0 ||
                (actions.size() == 1 && actions.get(0).article_id == null
                        && actions.get(0).days == null && actions.get(0).image == null
                        && actions.get(0).name == null && actions.get(0).tour_num == null)) {
            strategyLayout.setVisibility(View.GONE);
        } else {
            strategyLayout.setVisibility(View.VISIBLE);
            DesHeadArticleAdapter adapter = new DesHeadArticleAdapter(context, actions);
            strategyList.setAdapter(adapter);
        }
        strategyMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the strategy list for this city with show_search "0" and the city name as
                // title.
                Router.getInstance().build("/strategy/list").withString("city_id", model.tour_city_id).withString("show_search", "0")
                        .withString("title", model.name).navigation();
            }
        });
    }

    private void bindLimit() {
        if (model.special_products_more) limitMoreText.setVisibility(View.VISIBLE);
        limitList.setLayoutManager(new GridLayoutManager(context, 2));
        // Declared final so the more-link listener captures this exact list instead of reading the
        // model again later.
        final List<SpecialBean> specials = model.special_products;
        if (specials == null || specials.size() <= 0) {
            limitLayout.setVisibility(View.GONE);
        } else if (specials.size() == 1 && specials.get(0).default_price == null
                && specials.get(0).image == null && specials.get(0).name == null
                && specials.get(0).product_id == null && specials.get(0).reduced_price == null
                && specials.get(0).special_end_date == null && specials.get(0).special_price == null) {
            limitLayout.setVisibility(View.GONE);
        } else {
            limitLayout.setVisibility(View.VISIBLE);
            DesHeadLimitAdapter adapter = new DesHeadLimitAdapter(context, specials);
            limitList.setAdapter(adapter);
        }
        limitMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps the captured list in a SpecialModel and passes it whole as a Serializable
                // extra; the title string also travels through withSerializable.
                SpecialModel modelData = new SpecialModel();
                modelData.data = specials;
                Router.getInstance().build("/product/limitprice").withSerializable("specialModel", modelData)
                        .withSerializable("title", context.getString(R.string.limit_price)).navigation();
            }
        });
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden title frees its space in the layout.
     */
    public void setTitleVisible(boolean visible) {
        if (visible) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }
}
