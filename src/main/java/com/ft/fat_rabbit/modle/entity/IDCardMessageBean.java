/*
 * Read-only holder for one person's identity data: name, ID number, sex, age, nation and path.
 */
package com.ft.fat_rabbit.modle.entity;

public class IDCardMessageBean {

    private String name;
    private String id_number;
    /**
     * sex is an int code, not text.
     */
    private int sex;
    private int age;
    private String nation;
    private String path;

    public String getName() {
        return name;
    }

    public String getId_number() {
        return id_number;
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

    public String getPath() {
        return path;
    }
}
