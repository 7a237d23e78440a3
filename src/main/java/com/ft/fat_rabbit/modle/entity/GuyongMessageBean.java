/*
 * Read-only profile of one person: ids, picture path, nickname, number, grade, age, work types,
 * the shift bounds up_class and down_class, the hire dates and pay.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.List;

public class GuyongMessageBean {

    private int id;
    private int uid;
    private String path;
    private String nickname;
    private String user_sn;
    private float grade;
    /**
     * age is an int, so if it is never set it reads as 0 rather than null.
     */
    private int age;
    private List<CidBean> cid;
    private String up_class;
    private String down_class;
    /**
     * One string per hire date, in whatever format the reply sends.
     */
    private List<String> hire_date;
    private String pay;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getPath() {
        return path;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_sn() {
        return user_sn;
    }

    public float getGrade() {
        return grade;
    }

    public int getAge() {
        return age;
    }

    public List<CidBean> getCid() {
        return cid;
    }

    public String getUp_class() {
        return up_class;
    }

    public String getDown_class() {
        return down_class;
    }

    public List<String> getHire_date() {
        return hire_date;
    }

    public String getPay() {
        return pay;
    }

    public static class CidBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
