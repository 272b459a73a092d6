/*
 * When the router injects into NewcomerOfferActivity, fills its url and imageUrl fields from the
 * launching intent's string extras of the same names. An absent extra leaves the field null.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class NewcomerOfferActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    // target must be a NewcomerOfferActivity, or the cast throws ClassCastException.
    NewcomerOfferActivity substitute = (NewcomerOfferActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.imageUrl = substitute.getIntent().getStringExtra("imageUrl");
  }
}
