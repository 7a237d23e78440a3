/*
 * Holds an advertisement's id, image path and link as strings, and all three start out empty
 * rather than null.
 */
package com.ft.fat_rabbit.modle.entity;

public class AdvertiseBean {

    public String id="";
    public String path="";
    public String link;
    public AdvertiseBean() {
        link = "";
    }
}
