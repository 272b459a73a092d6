/*
 * A short comment entry with the commenter's name, id and face, plus the text and creation time.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class CommentItemBean implements Serializable {
    public String custom_name;
    public String custom_id;
    public String custom_face;
    public String content;
    public String created;
}
