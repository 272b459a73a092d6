/*
 * Copies intent extras into the public fields of a TourListActivity passed as the target, with one
 * fixed extra key per field. It looks up a SerializationService through Router first. String
 * fields become null when their extra is absent, while the one boolean keeps its current value
 * instead.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class TourListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if the target is any other type, so inject must only
    // receive a TourListActivity.
    TourListActivity substitute = (TourListActivity)target;
    substitute.itemType = substitute.getIntent().getStringExtra("item_type");
    substitute.type = substitute.getIntent().getStringExtra("type");
    substitute.itemTypeName = substitute.getIntent().getStringExtra("item_type_name");
    substitute.tourCity = substitute.getIntent().getStringExtra("tour_city");
    substitute.subType = substitute.getIntent().getStringExtra("sub_type");
    substitute.keyword = substitute.getIntent().getStringExtra("keyword");
    substitute.productName = substitute.getIntent().getStringExtra("name");
    substitute.category = substitute.getIntent().getStringExtra("category");
    substitute.startCity = substitute.getIntent().getStringExtra("start_city");
    substitute.spanCity = substitute.getIntent().getStringExtra("span_city");
    substitute.productType = substitute.getIntent().getStringExtra("product_type");
    substitute.tag = substitute.getIntent().getStringExtra("tag");
    substitute.showSearch = substitute.getIntent().getStringExtra("show_search");
    substitute.showSelect = substitute.getIntent().getStringExtra("show_select");
    substitute.title = substitute.getIntent().getStringExtra("title");
    // The field's own value is the default, so a missing "isdes" extra leaves showNoProductHint as
    // it was, which is false on a fresh activity.
    substitute.showNoProductHint = substitute.getIntent().getBooleanExtra("isdes", substitute.showNoProductHint);
    substitute.attraction = substitute.getIntent().getStringExtra("attraction");
  }
}
