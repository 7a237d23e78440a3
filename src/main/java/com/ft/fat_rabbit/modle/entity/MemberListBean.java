/*
 * Wraps a list of member rows, each with an id, nickname, serial string and path. Each row also
 * has an is_selected flag that callers flip to track picks.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.List;

public class MemberListBean {

    /**
     * Stays null until assigned, since the class never creates the list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int uid;
        private String nickname;
        private String user_sn;
        private String path;
        /**
         * Starts false and changes only through setIs_selected.
         */
        private boolean is_selected;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_sn() {
            return user_sn;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isIs_selected() {
            return is_selected;
        }

        public void setIs_selected(boolean is_selected) {
            this.is_selected = is_selected;
        }
    }
}
