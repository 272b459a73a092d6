/*
 * Fills a ThirdLoginBindActivity passed as Object from its launching intent: the type extra goes
 * to loginType, and the thirdLoginBean extra is read as a Serializable, cast, and stored in
 * thirdLoginBean.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.bramerix.tourscool.model.ThirdLoginBean;

import unnamed.Router;

public class ThirdLoginBindActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    ThirdLoginBindActivity substitute = (ThirdLoginBindActivity)target;
    substitute.loginType = substitute.getIntent().getStringExtra("type");
    // Yields null when the intent has no thirdLoginBean extra.
    substitute.thirdLoginBean = (ThirdLoginBean) substitute.getIntent().getSerializableExtra("thirdLoginBean");
  }
}
