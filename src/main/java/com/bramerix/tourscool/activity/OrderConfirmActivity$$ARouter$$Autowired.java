/*
 * Copies the routed extras from the launching Intent into the public fields of an
 * OrderConfirmActivity when the router injects it. Each field is read by its own extra key, except
 * travelName, which is read from the key "name".
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.bramerix.tourscool.model.CalculatePriceModel;
import com.bramerix.tourscool.model.CalculatePriceRequestModel;
import com.bramerix.tourscool.model.DateBean;
import com.bramerix.tourscool.model.ProductBean;

import unnamed.Router;

public class OrderConfirmActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    OrderConfirmActivity substitute = (OrderConfirmActivity)target;
    substitute.product = (ProductBean) substitute.getIntent().getSerializableExtra("product");
    substitute.date = (DateBean) substitute.getIntent().getSerializableExtra("date");
    substitute.travelName = substitute.getIntent().getStringExtra("name");
    // Passing the field's current value as the default means a missing extra leaves the count
    // unchanged, which is 0 on a fresh instance.
    substitute.adultNum = substitute.getIntent().getIntExtra("adultNum", substitute.adultNum);
    substitute.childNum = substitute.getIntent().getIntExtra("childNum", substitute.childNum);
    substitute.calculateRequest = (CalculatePriceRequestModel) substitute.getIntent().getSerializableExtra("calculateRequest");
    substitute.priceModel = (CalculatePriceModel) substitute.getIntent().getSerializableExtra("priceModel");
  }
}
