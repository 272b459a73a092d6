/*
 * Fills CreditCardActivity's order and payType fields from its launching Intent; an absent
 * "payType" extra leaves the field's current value, which is 0 unless set earlier.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.bramerix.tourscool.model.OrderModel;

import unnamed.Router;

public class CreditCardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    CreditCardActivity substitute = (CreditCardActivity)target;
    substitute.order = (OrderModel) substitute.getIntent().getSerializableExtra("order");
    substitute.payType = substitute.getIntent().getIntExtra("payType", substitute.payType);
  }
}
