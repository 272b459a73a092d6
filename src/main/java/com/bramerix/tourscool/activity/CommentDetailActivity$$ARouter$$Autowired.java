/*
 * Copies the route's extras into CommentDetailActivity's @Autowired fields when that activity
 * calls ARouter's inject.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Fills the review screen's fields from the extras TourDetailActivity puts on its route; an
 * absent isSingle keeps the field's value.
 */
public class CommentDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CommentDetailActivity substitute = (CommentDetailActivity)target;
    // A missing productId or selectedCommentType extra becomes null.
    substitute.productId = substitute.getIntent().getStringExtra("productId");
    substitute.isSingle = substitute.getIntent().getBooleanExtra("isSingle", substitute.isSingle);
    substitute.selectedCommentType = substitute.getIntent().getStringExtra("selectedCommentType");
  }
}
