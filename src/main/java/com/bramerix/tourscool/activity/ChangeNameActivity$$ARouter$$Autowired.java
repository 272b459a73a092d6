/*
 * Copies the "firstName", "lastName" and "chineseName" string extras from ChangeNameActivity's
 * launching Intent into the matching fields when inject is called. An absent extra leaves its
 * field null.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class ChangeNameActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChangeNameActivity substitute = (ChangeNameActivity)target;
    substitute.firstName = substitute.getIntent().getStringExtra("firstName");
    substitute.lastName = substitute.getIntent().getStringExtra("lastName");
    substitute.chineseName = substitute.getIntent().getStringExtra("chineseName");
  }
}
