/*
 * Sets OrderDetailActivity's orderId field from the "orderId" string extra of the Intent that
 * started it, after fetching a SerializationService from Router; orderId stays null when that
 * extra is absent.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class OrderDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().getService(SerializationService.class);
        OrderDetailActivity substitute = (OrderDetailActivity)target;
        substitute.orderId = substitute.getIntent().getStringExtra("orderId");
    }
}
