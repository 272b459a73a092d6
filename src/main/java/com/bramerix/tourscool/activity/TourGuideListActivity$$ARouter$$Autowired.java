/*
 * Copies the launch intent's extras into the activity's @Autowired fields. The four string extras
 * are keyed tour_city_id, city_id, show_search and title, and isdes is a boolean that keeps the
 * field's current value when the extra is absent. The target is cast to TourGuideListActivity, so
 * any other target throws ClassCastException.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class TourGuideListActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().navigation(SerializationService.class);
        TourGuideListActivity substitute = (TourGuideListActivity)target;
        substitute.tourCityId = substitute.getIntent().getStringExtra("tour_city_id");
        substitute.cityId = substitute.getIntent().getStringExtra("city_id");
        substitute.showSearch = substitute.getIntent().getStringExtra("show_search");
        substitute.title = substitute.getIntent().getStringExtra("title");
        substitute.isDes = substitute.getIntent().getBooleanExtra("isdes", substitute.isDes);
    }
}
