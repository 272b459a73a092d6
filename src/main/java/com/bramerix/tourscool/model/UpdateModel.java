/*
 * App update info: a force-update flag, the version string, a URL and the content text.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class UpdateModel implements Serializable {

    public boolean is_force_update;
    public String version;
    public String url;
    public String content;
}
