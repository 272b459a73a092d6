/*
 * Fills VoiceErrorCorrectActivity's voiceId from the intent's "voiceId" string extra when inject
 * is called with that activity; voiceId stays null if the intent lacks that extra.
 */
package com.bramerix.voiceguide;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class VoiceErrorCorrectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    VoiceErrorCorrectActivity substitute = (VoiceErrorCorrectActivity)target;
    substitute.voiceId = substitute.getIntent().getStringExtra("voiceId");
  }
}
