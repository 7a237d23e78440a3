/*
 * Read-only holder for one payout account: its id, the recipient's name and the account string,
 * read through getters.
 */
package com.ft.fat_rabbit.modle.entity;

public class AliPayMessageBean {

    private int id;
    private String recipient_name;
    private String account;

    public int getId() {
        return id;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public String getAccount() {
        return account;
    }
}
