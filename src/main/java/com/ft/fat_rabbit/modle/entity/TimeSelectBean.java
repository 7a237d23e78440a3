/*
 * Holds a time string, a worker count kept as text and two flags, which start as "" and false. It
 * is Serializable without a serialVersionUID, so changing its fields changes the computed
 * serialization id.
 */
package com.ft.fat_rabbit.modle.entity;

import java.io.Serializable;

public class TimeSelectBean implements Serializable{

    public String time = "";
    public String worker_num = "";
    public boolean is_check = false;
    public boolean is_last = false;

}
