/*
 * Carries a single success string, which stays null until something sets it.
 */
package com.ft.fat_rabbit.modle.entity;

public class CheckNameBean {

    public String success;
}
