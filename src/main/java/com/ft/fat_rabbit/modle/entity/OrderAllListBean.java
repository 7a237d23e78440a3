/*
 * Holds a list of order summaries, each with ids, the party's name and serial, crafts, money, hire
 * date, picture path and an order status code. Nothing in the class assigns a field.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.List;

public class OrderAllListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String create_time;
        private String user_type;
        private String name;
        private String user_sn;
        /**
         * cid is a single String here, while OrderDetailBean keeps cid as a list of CidBean.
         */
        private String cid;
        /**
         * money is text, not a number; parse it before any arithmetic.
         */
        private String money;
        private String hire_date;
        private String path;
        private int order_status;

        public int getId() {
            return id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getUser_type() {
            return user_type;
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

        public String getMoney() {
            return money;
        }

        public String getHire_date() {
            return hire_date;
        }

        public String getPath() {
            return path;
        }

        public int getOrder_status() {
            return order_status;
        }
    }
}
