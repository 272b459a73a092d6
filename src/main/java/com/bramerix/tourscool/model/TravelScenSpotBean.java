package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * An empty value or "0" means dinner is not included.
 */
public class TravelScenSpotBean implements Serializable {

    public String dinnerstatus; // 1 是包含晚餐   0 或者空  为不包含

    public List<AttractionsBean> scenSpots; //景点加攻略

    public List<String> hotels; // 酒店例子

    public String content; // 报名重复的 多出来的文字

}
