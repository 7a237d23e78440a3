/*
 * Read-only holder for one bank card record: id, issuing bank, account number and holder name. The
 * class has getters only, and no code in it writes the fields.
 */
package com.ft.fat_rabbit.modle.entity;

public class BankMessageBean {

    private int id;
    private String deposit_bank;
    private String account;
    private String account_name;

    public int getId() {
        return id;
    }

    public String getDeposit_bank() {
        return deposit_bank;
    }

    public String getAccount() {
        return account;
    }

    public String getAccount_name() {
        return account_name;
    }
}
