/*
 * Holds a list of id and name pairs. Unlike most beans here, both fields have setters, so callers
 * can build or edit rows themselves.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.ArrayList;

public class WorkSearchBean {

    /**
     * ArrayList type; stays null until assigned.
     */
    private ArrayList<Data1Bean> data1;

    public ArrayList<Data1Bean> getData1() {
        return data1;
    }

    public static class Data1Bean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
