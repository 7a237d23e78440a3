/*
 * Holds a list of published hiring posts, each with id, time, user type, company, name, serial,
 * crafts, pay, hiring times and a sold status. Only the row type is Serializable, so single rows
 * can be passed with Java serialization but the wrapper cannot.
 */
package com.ft.fat_rabbit.modle.entity;

import java.io.Serializable;
import java.util.List;

public class PublishGetWorkerBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int id;
        private String create_time;
        private String user_type;
        private String company;
        private String name;
        private String user_sn;
        private String cid;
        private String pay;
        /**
         * hiring_time is a list of strings; it may be null or empty.
         */
        private List<String> hiring_time;
        /**
         * sold_status is an int code whose values this class does not define.
         */
        private int sold_status;
        private String path;

        public int getId() {
            return id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getCompany() {
            return company;
        }

        public String getName() {
            return name;
        }

        public String getUser_sn() {
            return user_sn;
        }

        public String getCid() {
            return cid;
        }

        public String getPay() {
            return pay;
        }

        public List<String> getHiring_time() {
            return hiring_time;
        }

        public int getSold_status() {
            return sold_status;
        }

        public String getPath() {
            return path;
        }
    }
}
