/*
 * Carries a single msg string, which starts out null.
 */
package com.ft.fat_rabbit.modle.entity;

public class CodeBean {

    public String msg;
}
