/*
 * Fills CalenderPriceRoomActivity's @Autowired fields from the Intent that started it: inject
 * casts the target and reads the Serializable extras "product" and "date" into product and date.
 * The keys must match the extras the sender set, and a missing extra leaves its field null.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.bramerix.tourscool.model.DateBean;
import com.bramerix.tourscool.model.ProductBean;

import com.alibaba.android.arouter.launcher.ARouter;

public class CalenderPriceRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CalenderPriceRoomActivity substitute = (CalenderPriceRoomActivity)target;
    substitute.product = (com.bramerix.tourscool.model.ProductBean)substitute.getIntent().getSerializableExtra("product");
    substitute.date = (com.bramerix.tourscool.model.DateBean)substitute.getIntent().getSerializableExtra("date");
  }
}
