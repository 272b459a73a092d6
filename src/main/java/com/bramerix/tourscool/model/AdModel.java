/*
 * Advertisement module with a location, a module name and a list of link and image URL pairs.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class AdModel implements Serializable{
    public int location;
    public String module_name;
    public List<AdBean> data;


    /**
     * AdBean is an inner class, so each instance needs an enclosing AdModel to be created.
     */
    public class AdBean implements Serializable {
        public String link_url;
        public String image_url;
    }

}
