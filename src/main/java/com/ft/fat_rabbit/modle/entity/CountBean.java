/*
 * A pair of balances: money is a float while frost_money is a string, so the two need different
 * handling before any arithmetic.
 */
package com.ft.fat_rabbit.modle.entity;

import java.io.Serializable;

public class CountBean implements Serializable {

    private float money;
    private String frost_money;

    public float getMoney() {
        return money;
    }

    public String getFrost_money() {
        return frost_money;
    }
}
