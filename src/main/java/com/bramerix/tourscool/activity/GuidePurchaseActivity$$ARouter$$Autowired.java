/*
 * Copies the "showBack" boolean extra into GuidePurchaseActivity.showBack, keeping the field's
 * current value when the intent lacks the extra. It looks up a SerializationService through Router
 * first.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class GuidePurchaseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) 
  {
  	serializationService = Router.getInstance().navigation(SerializationService.class); 
    GuidePurchaseActivity substitute = (GuidePurchaseActivity)target;
    substitute.showBack = substitute.getIntent().getBooleanExtra("showBack", substitute.showBack);
  }
}
