/*
 * One page of posts for the find-work list. Each entry carries the post id and the poster's uid,
 * an int type, pay, the poster's name, company and number, a sale status, a picture path, the work
 * days, and a location split into province, town and district. cid is a plain string here, while
 * FindWorkDetailBean gives the same key as a list of CidBean.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.List;

public class FindWorkBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private int uid;
        private int type;
        private String create_time;
        private String cid;
        private String pay;
        private String user_type;
        private String company;
        private String name;
        private String user_sn;
        /**
         * sold_status and type are int codes whose values are not defined in this class.
         */
        private int sold_status;
        private String path;
        /**
         * One string per work day, kept in the order the reply gives.
         */
        private List<String> work_day;
        /**
         * The location is three separate strings, so a caller that shows an address must join them
         * itself.
         */
        private String province;
        private String town;
        private String district;

        public int getId() {
            return id;
        }

        public int getUid() {
            return uid;
        }

        public int getType() {
            return type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getCid() {
            return cid;
        }

        public String getPay() {
            return pay;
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

        public int getSold_status() {
            return sold_status;
        }

        public String getPath() {
            return path;
        }

        public List<String> getWork_day() {
            return work_day;
        }

        public String getProvince() {
            return province;
        }

        public String getTown() {
            return town;
        }

        public String getDistrict() {
            return district;
        }
    }
}
