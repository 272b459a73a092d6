/*
 * Fills a TourDetailActivity passed as Object from its launching intent, copying the product_id,
 * productId and product_type string extras into productIdParam, productId and sourceType; each
 * missing extra yields null.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class TourDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    TourDetailActivity substitute = (TourDetailActivity)target;
    substitute.productIdParam = substitute.getIntent().getStringExtra("product_id");
    substitute.productId = substitute.getIntent().getStringExtra("productId");
    substitute.sourceType = substitute.getIntent().getStringExtra("product_type");
  }
}
