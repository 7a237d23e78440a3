/*
 * Joins status lines built from LoginBean fields with a closing message, for a dialog's text.
 */
package com.ft.fat_rabbit.utils;

import com.ft.fat_rabbit.modle.entity.LoginBean;

/**
 * Builds the text of the "what is still missing" dialogs: the user's account status, then the
 * question.
 */
public class TextUtil {

    /**
     * Mobile, real-name and WeChat status, then msg.
     */
    public static String getStatus(LoginBean bean, String msg) {
        // Mobile and WeChat count as bound when their field isn't the empty string, and real name
        // counts as verified only when real_name is exactly "1"; the lines are joined with "\n".
        return "手机号：" + (bean.mobile.equals("") ? "未绑定" : "已绑定") + "\n"
                + "实名认证：" + ("1".equals(bean.real_name) ? "已认证" : "未认证") + "\n"
                + "微信：" + (bean.wechat_key.equals("") ? "未绑定" : "已绑定") + "\n"
                + msg;
    }

    /**
     * As getStatus, with the employer check (personal employer or audited company) first.
     */
    public static String getStatus_guzhu(LoginBean bean, String msg) {
        // The check passes when either user_type or audit equals "1".
        return "雇主审核：" + ("1".equals(bean.user_type) || "1".equals(bean.audit) ? "已通过" : "未通过") + "\n"
                + getStatus(bean, msg);
    }
}
