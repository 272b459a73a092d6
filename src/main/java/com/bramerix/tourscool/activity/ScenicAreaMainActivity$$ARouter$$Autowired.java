/*
 * Fills the activity's cityId from the "tour_city_id" string extra of its launching intent, after
 * first looking up a SerializationService through Router and keeping it in a field.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class ScenicAreaMainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    ScenicAreaMainActivity substitute = (ScenicAreaMainActivity)target;
    substitute.cityId = substitute.getIntent().getStringExtra("tour_city_id");
  }
}
