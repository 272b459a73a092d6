/*
 * Copies the "areaId", "dayId" and "typeId" string extras from the launch intent into the matching
 * fields of ExclusiveCouponActivity. It looks up a SerializationService through Router first, and
 * the cast throws ClassCastException for any other target.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class ExclusiveCouponActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) 
  {
  	serializationService = Router.getInstance().navigation(SerializationService.class); 
    ExclusiveCouponActivity substitute = (ExclusiveCouponActivity)target;
    substitute.areaId = substitute.getIntent().getStringExtra("areaId");
    substitute.dayId = substitute.getIntent().getStringExtra("dayId");
    substitute.typeId = substitute.getIntent().getStringExtra("typeId");
  }
}
