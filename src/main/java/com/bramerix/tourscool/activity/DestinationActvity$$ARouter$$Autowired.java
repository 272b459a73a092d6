/*
 * Copies the "tour_city_id" string extra from the activity's launch intent into
 * DestinationActvity.cityId. It first looks up a SerializationService through Router, then casts
 * the target, so any other target type throws ClassCastException.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class DestinationActvity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) 
  {
  	serializationService = Router.getInstance().navigation(SerializationService.class); 
    DestinationActvity substitute = (DestinationActvity)target;
    substitute.cityId = substitute.getIntent().getStringExtra("tour_city_id");
  }
}
