/*
 * Read-only profile of one user. It holds account fields (id, type, nickname, mobile, serial),
 * identity fields (name, sex, age, nation, ID number), qualification fields, and address parts
 * from province down to residential. It also holds crafts as a CidBean list and four count fields.
 * Nothing in the class assigns a field.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.List;

public class PersonalMessageBean {

    /**
     * id is a String here, while other beans in this package keep ids as int.
     */
    private String id;
    private String user_type;
    private String nickname;
    private String path;
    private String mobile;
    private String user_sn;
    private String name;
    private int sex;
    private int age;
    private String nation;
    private String id_number;
    /**
     * work_certificate is an int code; this class does not define its values.
     */
    private int work_certificate;
    private String education;
    private String health_level;
    private String province;
    private String town;
    private String district;
    private String residential;
    private List<CidBean> cid;
    /**
     * The four counts (bid, tender, honour, break) are Strings, so parse them before arithmetic.
     */
    private String bid_num;
    private String tender_num;
    private String honour_num;
    private String break_num;

    public String getId() {
        return id;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPath() {
        return path;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUser_sn() {
        return user_sn;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getNation() {
        return nation;
    }

    public String getId_number() {
        return id_number;
    }

    public int getWork_certificate() {
        return work_certificate;
    }

    public String getEducation() {
        return education;
    }

    public String getHealth_level() {
        return health_level;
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

    public List<CidBean> getCid() {
        return cid;
    }

    public String getBid_num() {
        return bid_num;
    }

    public String getTender_num() {
        return tender_num;
    }

    public String getHonour_num() {
        return honour_num;
    }

    public String getBreak_num() {
        return break_num;
    }

    /**
     * This is separate from OrderDetailBean.CidBean and is not Serializable, so one cannot be used
     * in place of the other.
     */
    public static class CidBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
