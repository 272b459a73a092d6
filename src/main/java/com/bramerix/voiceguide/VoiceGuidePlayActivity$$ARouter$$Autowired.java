/*
 * Copies the Intent extras of the play screen into its @Autowired fields when Router injects it.
 * String extras are overwritten and become null when absent. Int extras fall back to the field's
 * current value.
 */
package com.bramerix.voiceguide;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class VoiceGuidePlayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    VoiceGuidePlayActivity substitute = (VoiceGuidePlayActivity)target;
    substitute.tourCityId = substitute.getIntent().getStringExtra("tourCityId");
    substitute.languageId = substitute.getIntent().getStringExtra("languageId");
    substitute.voiceId = substitute.getIntent().getIntExtra("voiceId", substitute.voiceId);
    // The extra key "MusPosition" differs from the field name musPosition and matches the key that
    // onBackClick puts in its result.
    substitute.musPosition = substitute.getIntent().getIntExtra("MusPosition", substitute.musPosition);
  }
}
