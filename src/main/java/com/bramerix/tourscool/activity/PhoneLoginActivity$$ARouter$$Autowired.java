/*
 * Copies the boolean intent extra "isShowActivity" into PhoneLoginActivity.showActivity when
 * inject is called, and looks up the router's SerializationService first.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class PhoneLoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    PhoneLoginActivity substitute = (PhoneLoginActivity)target;
    // The field's current value is the fallback, so the flag keeps its default of false unless the
    // launching intent carries the extra.
    substitute.showActivity = substitute.getIntent().getBooleanExtra("isShowActivity", substitute.showActivity);
  }
}
