/*
 * Carries two SpecialBean lists: the general special-offer products and the new-user ones.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class HomeSpecialBean implements Serializable {
    public List<SpecialBean> special_products;

    public List<SpecialBean> new_user_special_products;
}
