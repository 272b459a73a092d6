/*
 * Copies the launching intent's "url" and "imageUrl" string extras into InviteFriendActivity's
 * public fields when the router injects a target. The target must be an InviteFriendActivity or
 * the cast fails, and a missing extra leaves its field null.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class InviteFriendActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    InviteFriendActivity substitute = (InviteFriendActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.imageUrl = substitute.getIntent().getStringExtra("imageUrl");
  }
}
