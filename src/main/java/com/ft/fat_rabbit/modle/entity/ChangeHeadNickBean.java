/*
 * Holds a nickname and a picture path, read only through getters.
 */
package com.ft.fat_rabbit.modle.entity;

public class ChangeHeadNickBean {

    private String nickname;
    private String path;

    public String getNickname() {
        return nickname;
    }

    public String getPath() {
        return path;
    }
}
