/*
 * Holds a list of rows, each with an id, creation time, name and serial, pay, crafts and hire
 * date. Each row also has up and down class as strings, up_card and down_card as longs, and a
 * picture path.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.List;

public class PlayCardBean {

    /**
     * Stays null until assigned, since nothing in the class creates the list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String create_time;
        private String name;
        private String user_sn;
        private String pay;
        /**
         * cid is one String here, not a list.
         */
        private String cid;
        private String hire_date;
        private String up_class;
        private String down_class;
        /**
         * A long field reads 0 when unset, which callers cannot tell apart from a real zero.
         */
        private long up_card;
        private long down_card;
        private String path;

        public int getId() {
            return id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getName() {
            return name;
        }

        public String getUser_sn() {
            return user_sn;
        }

        public String getPay() {
            return pay;
        }

        public String getCid() {
            return cid;
        }

        public String getHire_date() {
            return hire_date;
        }

        public String getUp_class() {
            return up_class;
        }

        public String getDown_class() {
            return down_class;
        }

        public long getUp_card() {
            return up_card;
        }

        public long getDown_card() {
            return down_card;
        }

        public String getPath() {
            return path;
        }
    }
}
