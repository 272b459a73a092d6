/*
 * Fills an OrderResultActivity from its launch Intent: the serializable "order" extra, the int
 * "payType" extra and the string "payToken" extra. It also fetches the router's
 * SerializationService, which the assignments below do not use.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.bramerix.tourscool.model.OrderModel;

import unnamed.Router;

public class OrderResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    OrderResultActivity substitute = (OrderResultActivity)target;
    substitute.order = (com.bramerix.tourscool.model.OrderModel) substitute.getIntent().getSerializableExtra("order");
    // A missing "payType" extra leaves the field at its current value, which is 0 unless something
    // set it earlier.
    substitute.payType = substitute.getIntent().getIntExtra("payType", substitute.payType);
    substitute.payToken = substitute.getIntent().getStringExtra("payToken");
  }
}
