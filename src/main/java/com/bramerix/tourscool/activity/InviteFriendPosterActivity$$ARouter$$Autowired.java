/*
 * Fills InviteFriendPosterActivity's url field from the intent's "url" string extra during router
 * injection. An absent extra leaves the field null, which the activity treats as nothing to load.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class InviteFriendPosterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    InviteFriendPosterActivity substitute = (InviteFriendPosterActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
