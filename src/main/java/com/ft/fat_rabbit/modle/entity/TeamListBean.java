/*
 * Holds a list of teams, each with id, name and size.
 */
package com.ft.fat_rabbit.modle.entity;

import java.io.Serializable;
import java.util.List;

public class TeamListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so one team row can go into an Intent extra or Bundle; the wrapper cannot.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String team_name;
        private int team_size;

        public int getId() {
            return id;
        }

        public String getTeam_name() {
            return team_name;
        }

        public int getTeam_size() {
            return team_size;
        }
    }
}
