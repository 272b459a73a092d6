/*
 * Copies the area activity's intent string extras into its public fields: the title, plus the
 * country, region, zone and city ids read under snake_case keys. An extra the intent lacks leaves
 * its field null, and all four ids are later passed to the area query.
 */
package com.bramerix.voiceguide;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class VoiceGuideAreaActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    VoiceGuideAreaActivity substitute = (VoiceGuideAreaActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.countryId = substitute.getIntent().getStringExtra("country_id");
    substitute.regionId = substitute.getIntent().getStringExtra("region_id");
    substitute.zoneId = substitute.getIntent().getStringExtra("zone_id");
    substitute.cityId = substitute.getIntent().getStringExtra("city_id");
  }
}
