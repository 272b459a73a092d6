package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论模板
 */
public class CommentTempModel implements Serializable{
    /**
     * Template whose dimension ids pair with scores sent in a comment request.
     */
    public String template_id;
    public String name;

    public List<Dimension> dimension;

    public class Dimension implements Serializable{
        public String dimension_id;
        public String name;
        /**
         * The score the user chose on the dimension's row, null until one is chosen (5.0).
         */
        public String score;
    }

}
