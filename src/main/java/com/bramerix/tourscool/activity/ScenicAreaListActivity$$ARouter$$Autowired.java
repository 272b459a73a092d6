/*
 * Copies the launching Intent's extras into the matching fields of ScenicAreaListActivity, each
 * read under its own string key, after looking up a SerializationService through Router.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class ScenicAreaListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    ScenicAreaListActivity substitute = (ScenicAreaListActivity)target;
    substitute.keyword = substitute.getIntent().getStringExtra("keyword");
    substitute.tourCityId = substitute.getIntent().getStringExtra("tour_city_id");
    substitute.cityId = substitute.getIntent().getStringExtra("city_id");
    substitute.latitude = substitute.getIntent().getStringExtra("latitude");
    substitute.longitude = substitute.getIntent().getStringExtra("longitude");
    // The field's current value serves as the default, so when there is no "isdes" extra isDes
    // stays false.
    substitute.isDes = substitute.getIntent().getBooleanExtra("isdes", substitute.isDes);
  }
}
