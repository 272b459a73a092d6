/*
 * Copies the "type" string extra of the target ResetPhoneMailActivity's launching intent into its
 * verifyType field when inject is called with that activity.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class ResetPhoneMailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    ResetPhoneMailActivity substitute = (ResetPhoneMailActivity)target;
    substitute.verifyType = substitute.getIntent().getStringExtra("type");
  }
}
