/*
 * Full detail of one availability post. Beyond what a FindWorkBean row holds, it adds craft, the
 * start and end of the shift as up_class and down_class, a residential area, coordinates, the
 * poster's nickname and a grade. Unlike the list row, cid here is a list of id and name pairs, and
 * the hiring times are a list of strings.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.List;

public class FindWorkDetailBean {

    private int id;
    private int uid;
    private List<CidBean> cid;
    private String craft;
    private List<String> hiring_time;
    private String up_class;
    private String down_class;
    private String pay;
    private String province;
    private String town;
    private String district;
    private String residential;
    /**
     * Longitude comes first here while a map LatLng takes latitude first, so the two must be
     * swapped when one is built: new LatLng(getLatitude(), getLongitude()).
     */
    private double longitude;
    private double latitude;
    private String path;
    private String nickname;
    private String user_sn;
    private String create_time;
    private int sold_status;
    /**
     * grade is a float, suited to a RatingBar the same way CommentAdapter uses a review score.
     */
    private float grade;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public List<CidBean> getCid() {
        return cid;
    }

    public String getCraft() {
        return craft;
    }

    public List<String> getHiring_time() {
        return hiring_time;
    }

    public String getUp_class() {
        return up_class;
    }

    public String getDown_class() {
        return down_class;
    }

    public String getPay() {
        return pay;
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

    public String getPath() {
        return path;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_sn() {
        return user_sn;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getSold_status() {
        return sold_status;
    }

    public float getGrade() {
        return grade;
    }

    /**
     * Pairs a numeric id with a display name; GuyongMessageBean declares its own class of the same
     * shape, and the two cannot be used in place of each other.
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
}
