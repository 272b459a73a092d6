/*
 * A named module that holds NewModel entries.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class HomeNewModel implements Serializable{
    public String module_name;
    public List<NewModel> data;
}
