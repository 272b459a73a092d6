/*
 * A named module that lists destination groups.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class HomeHotModel implements Serializable{
    public String module_name;
    public List<DestinationModel> data;
}
