/*
 * Read-only version notice: version string, force flag, url, headline and message.
 */
package com.ft.fat_rabbit.modle.entity;

public class VersionData {

    private String version_num;
    /**
     * force is an int, not a boolean; this class does not set its accepted values.
     */
    private int force;
    private String url;
    private String headline;
    private String message;

    public String getVersion_num() {
        return version_num;
    }

    public int getForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }

    public String getHeadline() {
        return headline;
    }

    public String getMessage() {
        return message;
    }
}
