/*
 * Copies the int extra "pos" from the launching Intent into OrderListActivity.position; when the
 * extra is missing the field keeps its current value, which is 0 for a fresh activity, so the
 * first tab opens.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class OrderListActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().getService(SerializationService.class);
        OrderListActivity substitute = (OrderListActivity)target;
        substitute.position = substitute.getIntent().getIntExtra("pos", substitute.position);
    }
}
