/*
 * Copies extras from the launch Intent into TourGuideDetailsActivity's public fields when the
 * router calls inject with that activity as the target.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class TourGuideDetailsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    TourGuideDetailsActivity substitute = (TourGuideDetailsActivity)target;
    substitute.articleId = substitute.getIntent().getStringExtra("article_id");
    // If the extra is absent, guidePosition keeps its current value, which is 0 unless set
    // earlier, while articleId becomes null.
    substitute.guidePosition = substitute.getIntent().getIntExtra("guidePosition", substitute.guidePosition);
  }
}
