/*
 * Full record of one order: ids, status, dates, class times, pay, remark, clock-in values and the
 * two parties, employer and worker, as PersonBean. It and every nested type implement
 * Serializable, so the whole tree can be written with Java serialization, for example into an
 * Intent extra. The lists and person objects are returned as held, so a caller's changes to them
 * show in this object.
 */
package com.ft.fat_rabbit.modle.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean implements Serializable {

    private int id;
    private int gid;
    private int wid;
    private int aid;
    private int team_id;
    private int order_status;
    private int evaluate;
    private String order_sn;
    private String create_time;
    private String hire_date;
    private String user_type;
    private String name;
    private String user_sn;
    private String mobile;
    /**
     * A list of CidBean here, not a String as in the list beans. It may be null or empty, so check
     * before reading the first entry.
     */
    private List<CidBean> cid;
    private String up_class;
    private String down_class;
    private String residential;
    private String remark;
    /**
     * Each HirePathBean wraps one path string.
     */
    private List<HirePathBean> hire_path;
    /**
     * pay and money are both strings; parse them before comparing or summing.
     */
    private String pay;
    private String money;
    private String request_sum;
    private String explain;
    /**
     * up_card and down_card are longs, unlike the string times around them. This class does not
     * fix their unit.
     */
    private long up_card;
    private long down_card;
    private String overtime;
    /**
     * employer and worker share the PersonBean type; either is null when unset.
     */
    private PersonBean employer;
    private PersonBean worker;

    public int getId() {
        return id;
    }

    public int getGid() {
        return gid;
    }

    public int getWid() {
        return wid;
    }

    public int getAid() {
        return aid;
    }

    public int getTeam_id() {
        return team_id;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHire_date() {
        return hire_date;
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

    public String getMobile() {
        return mobile;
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

    public String getResidential() {
        return residential;
    }

    public String getRemark() {
        return remark;
    }

    public List<HirePathBean> getHire_path() {
        return hire_path;
    }

    public String getPay() {
        return pay;
    }

    public String getMoney() {
        return money;
    }

    public String getRequest_sum() {
        return request_sum;
    }

    public String getExplain() {
        return explain;
    }

    public long getUp_card() {
        return up_card;
    }

    public long getDown_card() {
        return down_card;
    }

    public String getOvertime() {
        return overtime;
    }

    public PersonBean getEmployer() {
        return employer;
    }

    public PersonBean getWorker() {
        return worker;
    }

    /**
     * Must stay Serializable. A non-serializable nested type inside this object would make Java
     * serialization of the whole order fail with NotSerializableException.
     */
    public static class CidBean implements Serializable {

        private String name;

        public String getName() {
            return name;
        }
    }

    public static class HirePathBean implements Serializable {

        private String path;

        public String getPath() {
            return path;
        }
    }

    /**
     * grade is a float, so a score like 4.5 is kept whole. age is an int here.
     */
    public static class PersonBean implements Serializable {

        private String nickname;
        private String name;
        private int age;
        private float grade;
        private String path;

        public String getNickname() {
            return nickname;
        }

        public String getName() {
            return name;
        }

        public int getAge() {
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
