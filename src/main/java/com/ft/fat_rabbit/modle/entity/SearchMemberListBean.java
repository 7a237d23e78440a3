/*
 * Holds a list of search hits, each with id, nickname, mobile and a read status.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.List;

public class SearchMemberListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String nickname;
        private String mobile;
        /**
         * read_status is a String here, while MessageCenterListBean keeps it as an int. Compare it
         * with equals, not ==.
         */
        private String read_status;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRead_status() {
            return read_status;
        }

        /**
         * Changes only this row.
         */
        public void setRead_status(String read_status) {
            this.read_status = read_status;
        }
    }
}
