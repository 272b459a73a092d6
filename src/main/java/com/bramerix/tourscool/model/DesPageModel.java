/*
 * A destination page: a city name and its list of category groups.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class DesPageModel implements Serializable {

    public String cityName;
    public List<DesCategoryModel> dataArray;
}
