/*
 * Wraps a list of reviews; CommentAdapter reads each entry's nickname, picture path, score, text
 * and creation time.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.List;

public class CommentListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String nickname;
        private String path;
        /**
         * score is a float so it can go straight into RatingBar.setRating; create_time stays a
         * string and is shown exactly as received.
         */
        private float score;
        private String content;
        private String create_time;

        public String getNickname() {
            return nickname;
        }

        public String getPath() {
            return path;
        }

        public float getScore() {
            return score;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
