/*
 * Wraps a list of account entries, each with a time, a description, an amount, a type, a name and
 * queen, all kept as strings.
 */
package com.ft.fat_rabbit.modle.entity;

import java.io.Serializable;
import java.util.List;

public class CountMessageBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * DataBean is Serializable while the wrapper is not, so a single entry can be written out, for
     * example into a Bundle, but the whole reply object cannot.
     */
    public static class DataBean implements Serializable {

        private String create_time;
        private String description;
        /**
         * The amount is a string here, unlike CountBean's float money, so it must be parsed before
         * it is added up.
         */
        private String money;
        private String type;
        private String name;
        private String queen;

        public String getCreate_time() {
            return create_time;
        }

        public String getDescription() {
            return description;
        }

        public String getMoney() {
            return money;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getQueen() {
            return queen;
        }
    }
}
