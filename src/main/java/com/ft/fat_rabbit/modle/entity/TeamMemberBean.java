/*
 * Holds a list of team members, each with id, nickname, name, age, grade and picture path.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.List;

public class TeamMemberBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String nickname;
        private String name;
        /**
         * age is a String here but an int in OrderDetailBean.PersonBean, so code shared between
         * them must convert.
         */
        private String age;
        /**
         * grade is a float, for example 4.5.
         */
        private float grade;
        private String path;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getName() {
            return name;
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
    }
}
