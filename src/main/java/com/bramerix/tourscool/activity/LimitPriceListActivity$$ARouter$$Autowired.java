/*
 * Restores LimitPriceListActivity's specialModel and title from the intent during router
 * injection. specialModel is read as a Serializable extra and cast to SpecialModel, so a value of
 * another type fails the cast. Missing extras leave the fields null.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.bramerix.tourscool.model.SpecialModel;

import unnamed.Router;

public class LimitPriceListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    LimitPriceListActivity substitute = (LimitPriceListActivity)target;
    substitute.specialModel = (SpecialModel)substitute.getIntent().getSerializableExtra("specialModel");
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
