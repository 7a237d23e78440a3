/*
 * A list of worker entries, each with ids, name, number, age, grade, picture path, pay, creation
 * time, the work types, an int order_status, a team id, and the two strings up_card and down_card.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.List;

public class GetWorkerStatusBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private int uid;
        private String name;
        private String user_sn;
        /**
         * age is a string here, while GuyongMessageBean keeps age as an int.
         */
        private String age;
        private float grade;
        private String path;
        private String pay;
        private String create_time;
        private List<CidBean> cid;
        private int order_status;
        private String team_id;
        private String up_card;
        private String down_card;

        public int getId() {
            return id;
        }

        public int getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getUser_sn() {
            return user_sn;
        }

        public String getAge() {
            return age;
        }

        public float getGrade() {
            return grade;
        }

        public String getPath() {
            return path;
        }

        public String getPay() {
            return pay;
        }

        public String getCreate_time() {
            return create_time;
        }

        public List<CidBean> getCid() {
            return cid;
        }

        public int getOrder_status() {
            return order_status;
        }

        public String getTeam_id() {
            return team_id;
        }

        public String getUp_card() {
            return up_card;
        }

        public String getDown_card() {
            return down_card;
        }

        /**
         * This CidBean holds only a name and no id, unlike the nested CidBean classes in
         * FindWorkDetailBean and GuyongMessageBean.
         */
        public static class CidBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
