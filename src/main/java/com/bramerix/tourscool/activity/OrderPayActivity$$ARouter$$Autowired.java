/*
 * Reads the Serializable extra "order" from the launching Intent, casts it to OrderModel and
 * stores it in OrderPayActivity.order; a missing extra leaves order null, and an extra of another
 * type fails with ClassCastException.
 */
package com.bramerix.tourscool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.bramerix.tourscool.model.OrderModel;

import unnamed.Router;

public class OrderPayActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().getService(SerializationService.class);
        OrderPayActivity substitute = (OrderPayActivity)target;
        substitute.order = (OrderModel)substitute.getIntent().getSerializableExtra("order");
    }
}
