/*
 * Data for submitting a review: order, product and template ids, text, parent id and product type,
 * then one score per dimension and a list of image strings.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class CommentRequestModel implements Serializable {

    public Comment comment;
    public List<Score> score;
    public List<String> image;

    /**
     * Static nested classes, so Comment and Score can be built without an enclosing request.
     */
    public static class Comment implements Serializable{
        public String order_id;
        public String product_id;
        public String order_product_id;
        public String template_id;
        public String content;
        public String parent_id;
        public String product_type;
    }

    /**
     * Pairs a dimension id with its score, both as strings.
     */
    public static class Score implements Serializable{
        public String dimension_id;
        public String score;
    }
}
