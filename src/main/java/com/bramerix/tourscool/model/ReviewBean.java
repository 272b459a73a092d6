package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class ReviewBean implements Serializable {

    public Product product; // 产品
    public Comment comment; // 评论


    /**
     * Counters are ints and default to 0; the score fields are strings.
     */
    public class Product implements Serializable {
        public int append; // 评论总数
        public int top; // 推荐度
        public int bad; // 不足
        public int good; // 优点
        public int image; // 晒图评论
        public String comment_count; // 评论数
        public String comment_score; // 评分
        public String comment_show_score; // 展示评分

        public List<ScoreInfo> score_info; // 评分信息

        public class ScoreInfo implements Serializable {
            public String name; // 评分属性
            /**
             * Raw score on a 10.0 scale; show_score is the value meant for display.
             */
            public String score; // 原始评分，满分：10.0
            public String show_score; // 展示评分
        }
    }

    public class Comment implements Serializable {
        public String review_id; // 评论id
        public String content; // 评论内容
        public String user_name; // 用户名
        public String face; // 头像
        public String score; // 评分
        public String customer_id; // 用户id
        public String praise; // 点赞数
        public String created; // 创建时间
        public String reply; // 管理员回复
        public String product_id; // 产品id
        public String comment_id; // 评论id
    }


}
