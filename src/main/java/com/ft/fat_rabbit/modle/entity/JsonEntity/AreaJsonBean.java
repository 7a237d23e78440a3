/*
 * A three-level serializable tree of districts: each top-level district holds a list of CityBean,
 * and each city holds a list of AreaBean, with every level carrying an id, a short name and a
 * parent id. AreaBean adds a mutable clicked flag. Every setter stores the value or list reference
 * it is given, and every getter returns that same reference.
 */
package com.ft.fat_rabbit.modle.entity.JsonEntity;

import java.io.Serializable;
import java.util.List;

public class AreaJsonBean implements Serializable{

    /**
     * Field names keep their underscores as they stand, so renaming one changes the property name
     * that any reflection-based binding sees.
     */
    private int district_id;
    private String district_shortname;
    private int parentid;
    /**
     * Stays null until setCity is called, and getCity then returns that same list rather than a
     * copy.
     */
    private List<CityBean> city;

    public int getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(int district_id) {
        this.district_id = district_id;
    }

    public String getDistrict_shortname() {
        return district_shortname;
    }

    public void setDistrict_shortname(String district_shortname) {
        this.district_shortname = district_shortname;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    /**
     * Static nested, so a city can be created and deserialized without an enclosing AreaJsonBean
     * instance.
     */
    public static class CityBean implements Serializable{

        private int district_id;
        private String district_shortname;
        private int parentid;
        /**
         * Stays null until setArea is called, so callers walking the tree must handle a city with
         * no area list.
         */
        private List<AreaBean> area;

        public int getDistrict_id() {
            return district_id;
        }

        public void setDistrict_id(int district_id) {
            this.district_id = district_id;
        }

        public String getDistrict_shortname() {
            return district_shortname;
        }

        public void setDistrict_shortname(String district_shortname) {
            this.district_shortname = district_shortname;
        }

        public int getParentid() {
            return parentid;
        }

        public void setParentid(int parentid) {
            this.parentid = parentid;
        }

        public List<AreaBean> getArea() {
            return area;
        }

        public void setArea(List<AreaBean> area) {
            this.area = area;
        }

        public static class AreaBean implements Serializable{
            /**
             * A primitive that defaults to false for every new or deserialized area, unless a
             * value is explicitly set.
             */
            private boolean clicked;
            private int district_id;
            private String district_shortname;
            private int parentid;

            /**
             * Named getClicked rather than isClicked, so bean tools that look for an is-prefix on
             * booleans will not pair it with setClicked.
             */
            public boolean getClicked() {
                return clicked;
            }

            public void setClicked(boolean clicked) {
                this.clicked = clicked;
            }

            public String getDistrict_shortname() {
                return district_shortname;
            }

            public void setDistrict_shortname(String district_shortname) {
                this.district_shortname = district_shortname;
            }

            public int getDistrict_id() {
                return district_id;
            }

            public void setDistrict_id(int district_id) {
                this.district_id = district_id;
            }

            public int getParentid() {
                return parentid;
            }

            public void setParentid(int parentid) {
                this.parentid = parentid;
            }
        }
    }
}
