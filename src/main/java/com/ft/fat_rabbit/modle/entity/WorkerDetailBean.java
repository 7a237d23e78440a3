/*
 * Read-only record of one hiring post and its poster. It holds ids, user and company fields,
 * grade, sold status, crafts, pay, class times, remark, and address parts with longitude and
 * latitude. It also holds three lists: hiring dates with recruit and called counts, picture paths,
 * and per-date work counts. Only WorkDateBean is Serializable, so single work-date rows can be
 * passed with Java serialization but the whole record cannot.
 */
package com.ft.fat_rabbit.modle.entity;

import java.io.Serializable;
import java.util.List;

public class WorkerDetailBean {

    private int id;
    private int uid;
    private String user_type;
    private String company;
    private String nickname;
    private String user_sn;
    private String name;
    private String mobile;
    private String path;
    /**
     * grade is a float, for example 4.5.
     */
    private float grade;
    /**
     * sold_status is an int code that this class does not define.
     */
    private int sold_status;
    private String create_time;
    private List<CidBean> cid;
    /**
     * craft and cid are held separately; nothing here keeps them consistent.
     */
    private String craft;
    private String pay;
    private String up_class;
    private String down_class;
    private String remark;
    private String province;
    private String town;
    private String district;
    private String residential;
    /**
     * Coordinates are doubles that read 0.0 when unset, so a missing location looks like the point
     * 0, 0.
     */
    private double longitude;
    private double latitude;
    /**
     * Each HiringTimeBean gives a date string with recruit_num and called_num. Nothing here limits
     * one by the other.
     */
    private List<HiringTimeBean> hiring_time;
    /**
     * hire_path holds ImageBean objects, each wrapping one path, while OrderDetailBean uses
     * HirePathBean for the same key.
     */
    private List<ImageBean> hire_path;
    private List<WorkDateBean> work_date;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getCompany() {
        return company;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_sn() {
        return user_sn;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPath() {
        return path;
    }

    public float getGrade() {
        return grade;
    }

    public int getSold_status() {
        return sold_status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public List<CidBean> getCid() {
        return cid;
    }

    public String getCraft() {
        return craft;
    }

    public String getPay() {
        return pay;
    }

    public String getUp_class() {
        return up_class;
    }

    public String getDown_class() {
        return down_class;
    }

    public String getRemark() {
        return remark;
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

    public String getResidential() {
        return residential;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public List<HiringTimeBean> getHiring_time() {
        return hiring_time;
    }

    public List<ImageBean> getHire_path() {
        return hire_path;
    }

    public List<WorkDateBean> getWork_date() {
        return work_date;
    }

    /**
     * This CidBean has an id and a name and is not Serializable, unlike OrderDetailBean.CidBean,
     * which has only a name.
     */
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

    public static class HiringTimeBean {

        private String hire_date;
        private int recruit_num;
        private int called_num;

        public String getHire_date() {
            return hire_date;
        }

        public int getRecruit_num() {
            return recruit_num;
        }

        public int getCalled_num() {
            return called_num;
        }
    }

    public static class ImageBean {

        private String path;

        public String getPath() {
            return path;
        }
    }

    /**
     * Serializable on its own, so a single date's counts can go in an Intent extra even though the
     * outer class cannot.
     */
    public static class WorkDateBean implements Serializable {

        private int rid;
        private String hire_date;
        private int bid;
        /**
         * bid, collocation, acceptance, succeed and defeated are separate ints; nothing here makes
         * them add up.
         */
        private int collocation;
        private int acceptance;
        private int succeed;
        private int defeated;

        public int getRid() {
            return rid;
        }

        public String getHire_date() {
            return hire_date;
        }

        public int getBid() {
            return bid;
        }

        public int getCollocation() {
            return collocation;
        }

        public int getAcceptance() {
            return acceptance;
        }

        public int getSucceed() {
            return succeed;
        }

        public int getDefeated() {
            return defeated;
        }
    }
}
