/*
 * One review with its author, avatar, text, score, reply, images, videos, like count and two
 * flags. It also holds an optional appended follow-up that has its own text, time, id, images and
 * videos.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {
    public String created;
    public String comment_id;
    public String user_name;
    public String face;
    public String content;
    /**
     * score and created are strings, so numeric or date use needs parsing.
     */
    public String score;
    public String reply;
    public AppendCommentBean append_comment;

    public boolean is_top;//是否是置顶评论，是，则不点赞
    public boolean is_praise;//是否已经点赞，是，则高亮心心

    public List<String> image;
    public List<VideoBean> video;
    public int praise;//点赞数量

    /**
     * Used by both the main review and the appended one to hold a video URL and its cover.
     */
    public class VideoBean implements Serializable {
        public String url;
        public String cover_url;
    }

    public class AppendCommentBean implements Serializable {
        public String content;
        public String created;
        public String comment_id;
        public List<String> image;
        public List<VideoBean> video;
    }

}
