/*
 * Copies the launching intent's extras into the public autowired fields of BaseWebViewActivity:
 * title, url and url_path as strings, and isShowShare as a boolean.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class BaseWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    BaseWebViewActivity substitute = (BaseWebViewActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.urlPath = substitute.getIntent().getStringExtra("url_path");
    // A missing isShowShare extra keeps the field's current value, which starts as false.
    substitute.showShare = substitute.getIntent().getBooleanExtra("isShowShare", substitute.showShare);
  }
}
