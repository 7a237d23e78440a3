/*
 * Holds an unread message count and a money amount, each reached through a getter and a setter.
 */
package com.ft.fat_rabbit.modle.entity;

public class UnReadBean {

    /**
     * message_num : 0
     * money : 0.00
     */

    private int message_num;
    /**
     * The amount is kept as text, so a value like 0.00 keeps both decimals exactly, and it is null
     * until set.
     */
    private String money;

    public int getMessage_num() {
        return message_num;
    }

    public void setMessage_num(int message_num) {
        this.message_num = message_num;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
