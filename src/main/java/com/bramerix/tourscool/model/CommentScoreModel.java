/*
 * Review summary for a travel note: overall score, count and display score as strings, integer
 * tallies named good, bad, top, image and append, and a list of named per-dimension scores.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 旅行笔记——评论数量
 */
public class CommentScoreModel implements Serializable {

    public String comment_score;
    public String comment_count;
    public String comment_show_score;
    public int good;
    public int bad;
    public int top;
    public int image;
    public int append;
    public List<ScoreInfo> score_info;


    /**
     * Inner class, so each ScoreInfo needs an enclosing CommentScoreModel.
     */
    public class ScoreInfo implements Serializable {
        public String name;
        public String score;
    }
}
