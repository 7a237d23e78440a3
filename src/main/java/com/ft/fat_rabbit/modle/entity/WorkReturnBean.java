/*
 * A Serializable pair of an int id, which starts at 0, and a name, which starts null.
 */
package com.ft.fat_rabbit.modle.entity;

import java.io.Serializable;

public class WorkReturnBean implements Serializable{
    public int id;
    public String name;
}
