/*
 * Holds one user's work-check details: education, health level, address parts, crafts and a list
 * of picture paths. It and its CidBean are Serializable, so the record can be passed with Java
 * serialization.
 */
package com.ft.fat_rabbit.modle.entity;

import java.io.Serializable;
import java.util.List;

public class WorkCheckMessageBean implements Serializable {

    private int id;
    private String education;
    private String health_level;
    private String province;
    private String town;
    private String district;
    private String residential;
    /**
     * This CidBean carries an id as well as the name, unlike PersonalMessageBean.CidBean.
     */
    private List<CidBean> cid;
    /**
     * path is a list of strings here, not one string as in most beans in this package.
     */
    private List<String> path;

    public int getId() {
        return id;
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

    public List<String> getPath() {
        return path;
    }

    public static class CidBean implements Serializable {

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
