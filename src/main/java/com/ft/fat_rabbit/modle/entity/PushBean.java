/*
 * Read-only pair of two strings, type and id; either is null when unset.
 */
package com.ft.fat_rabbit.modle.entity;

public class PushBean {

    private String type;
    private String id;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
