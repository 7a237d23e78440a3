/*
 * Holds a list of message entries, each with ids, status codes, font style, title, body and
 * creation time as a string. Only read_status can change after the object exists, so a row can be
 * marked read on the held copy.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.ArrayList;

public class MessageCenterListBean {

    /**
     * Declared as ArrayList rather than List, so callers get the concrete type. Stays null until
     * assigned.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private int operate_id;
        private int aid;
        private int ope_status;
        private int read_status;
        private int font_style;
        private String title;
        private String message;
        private String create_time;

        public int getId() {
            return id;
        }

        public int getOperate_id() {
            return operate_id;
        }

        public int getAid() {
            return aid;
        }

        public int getOpe_status() {
            return ope_status;
        }

        public int getRead_status() {
            return read_status;
        }

        /**
         * Changes only this in-memory row; nothing here passes the change on.
         */
        public void setRead_status(int read_status) {
            this.read_status = read_status;
        }

        public int getFont_style() {
            return font_style;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
