/*
 * Copies the launch Intent's "tour_city_id" and "title" string extras into the matching public
 * fields of the map activity when the router calls inject. The target must be that activity, or
 * the cast fails.
 */
package com.bramerix.voiceguide;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class VoiceGuideMapActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    VoiceGuideMapActivity substitute = (VoiceGuideMapActivity) target;
    substitute.tourCityId = substitute.getIntent().getStringExtra("tour_city_id");
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
