/*
 * Copies the "from", "email", "phone" and "code" string extras of the launch Intent into a
 * PasswordSetActivity, leaving absent ones null. It also fetches the router's
 * SerializationService, which these assignments do not use.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class PasswordSetActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    PasswordSetActivity substitute = (PasswordSetActivity)target;
    substitute.from = substitute.getIntent().getStringExtra("from");
    substitute.email = substitute.getIntent().getStringExtra("email");
    substitute.phone = substitute.getIntent().getStringExtra("phone");
    substitute.code = substitute.getIntent().getStringExtra("code");
  }
}
