/*
 * Wraps a pay_status string that starts empty. The public field and its getter and setter all
 * reach the same value.
 */
package com.ft.fat_rabbit.modle.entity;

public class PayCheckBean {
    public String pay_status = "";

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }
}
