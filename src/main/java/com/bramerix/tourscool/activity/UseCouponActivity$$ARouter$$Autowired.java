/*
 * When the router injects into a UseCouponActivity, this fetches its SerializationService and then
 * copies the launching Intent's "couponId" string extra into the activity's couponId field.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class UseCouponActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    UseCouponActivity substitute = (UseCouponActivity)target;
    // If the Intent has no "couponId" extra, getStringExtra returns null and couponId is null.
    substitute.couponId = substitute.getIntent().getStringExtra("couponId");
  }
}
