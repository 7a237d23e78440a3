/*
 * Pairs a success string with a nested BindBean of user fields, and both start null.
 */
package com.ft.fat_rabbit.modle.entity;

public class ThirdBindBean {


    public String success;
    public BindBean user_info;


    /**
     * BindBean is an inner class rather than a static one, so every instance needs an enclosing
     * ThirdBindBean, for example outer.new BindBean().
     */
    public class BindBean {

        public String id;
        public String user_role;
        public String user_type;
        public String username;
        public String nickname;
        public String mobile;
        public String money;
        public String break_num;
        public String company;
        public String create_time;
        public String user_token;
        public String photo;
    }
}
