/*
 * Holds the account data that the third-party login and bind calls return as LoginBean. Fields
 * with an initializer start as "" (or 0 for diyihh). The others start null: id, user_role,
 * user_type, username, money, break_num, company, bind_alipay, create_time and microblog_key. Any
 * code that reads those fields has to allow for null.
 */
package com.ft.fat_rabbit.modle.entity;

/**
 * 登录返回的数据
 */
public class LoginBean {

    public String id;
    public String user_role;
    public String user_type;
    public String username;
    public String nickname = "";
    public String principal = "";
    public String mobile = "";
    public String path = "";
    public String money;
    public String break_num;
    public String company;
    public String real_name = "";
    public String work_certificate = "";
    public String bank_card = "";
    public String wechat_key = "";
    public String unionid = "";
    public String qq_key = "";
    public String user_token = "";
    public String user_sn = "";
    public String audit = "";
    public String bind_alipay;
    public String cloud_token = "";
    public String create_time;
    /**
     * This is an int, so it can never be null and is 0 until set.
     */
    public int diyihh = 0;
    public String password = "";
    public String payment_code = "";
    public String microblog_key;
}
