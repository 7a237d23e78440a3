/*
 * Declares Retrofit calls under personal/ for identity and work checks, payout account binding,
 * third-party keys, payment and login passwords, profile edits, info reads and closing an account.
 * Three methods are multipart: person_check, work_check and update_msg. Each takes every text
 * value as a RequestBody plus a PartMap for extra parts. The rest are URL-encoded forms of plain
 * Strings. personal/useredit is reached two ways: as multipart through update_msg and as a form
 * through update_msg_txt, and both are typed to ChangeHeadNickBean. The typed reads return
 * AliPayMessageBean, BankMessageBean, CompanyMessage, IDCardMessageBean, WorkCheckMessageBean or a
 * String role.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.AliPayMessageBean;
import com.ft.fat_rabbit.modle.entity.BankMessageBean;
import com.ft.fat_rabbit.modle.entity.ChangeHeadNickBean;
import com.ft.fat_rabbit.modle.entity.CompanyMessage;
import com.ft.fat_rabbit.modle.entity.IDCardMessageBean;
import com.ft.fat_rabbit.modle.entity.WorkCheckMessageBean;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface PersonCheckService {
    /**
     * Every named part is a RequestBody that the caller builds with its own media type. A null
     * single part is omitted, but the PartMap must be non-null and hold no null key or value, or
     * Retrofit throws when the request is built.
     */
    @Multipart
    @POST("personal/personalreal")
    Call<BaseModleEntity> person_check(@Part("access_token") RequestBody access_token,
                                               @Part("name") RequestBody name,
                                               @Part("id_number") RequestBody id_number,
                                               @Part("age") RequestBody age,
                                               @Part("sex") RequestBody sex,
                                               @Part("nation") RequestBody nation,
                                               @Part("user_token") RequestBody user_token,
                                               @PartMap Map<String, RequestBody> params);

    /**
     * The PartMap comes last, after ten named parts. Map keys become part names, so a key equal to
     * one of those names, such as cid, sends that name twice.
     */
    @Multipart
    @POST("personal/personalwork")
    Call<BaseModleEntity> work_check(@Part("access_token") RequestBody access_token,
                                     @Part("user_token") RequestBody user_token,
                                     @Part("education") RequestBody education,
                                     @Part("cid") RequestBody cid,
                                     @Part("health_level") RequestBody health_level,
                                     @Part("id") RequestBody id,
                                     @Part("residential") RequestBody residential,
                                     @Part("province") RequestBody province,
                                     @Part("town") RequestBody town,
                                     @Part("district") RequestBody district,
                                     @PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("personal/bindinfo")
    Call<BaseModleEntity<AliPayMessageBean>> alipay_info(@Field("access_token") String access_token,
                                                            @Field("user_token") String user_token);

    /**
     * alipay_bind and bankcard_bind both send an id, which as a String is left out of the form
     * when null.
     */
    @FormUrlEncoded
    @POST("personal/bind")
    Call<BaseModleEntity> alipay_bind(@Field("access_token") String access_token,
                                                     @Field("user_token") String user_token,
                                                     @Field("account") String account,
                                                     @Field("recipient_name") String recipient_name,
                                                     @Field("id") String id);

    @FormUrlEncoded
    @POST("personal/bankinfo")
    Call<BaseModleEntity<BankMessageBean>> bankcard_mes(@Field("access_token") String access_token,
                                                            @Field("user_token") String user_token);

    @FormUrlEncoded
    @POST("personal/personalbank")
    Call<BaseModleEntity> bankcard_bind(@Field("access_token") String access_token,
                                        @Field("user_token") String user_token,
                                        @Field("deposit_bank") String deposit_bank,
                                        @Field("account") String account,
                                        @Field("account_name") String account_name,
                                        @Field("id") String id);

    /**
     * type, key_type, key and unionid are all Strings, so the call can carry any subset of them by
     * passing null for the rest.
     */
    @FormUrlEncoded
    @POST("personal/thirdparty")
    Call<BaseModleEntity> third_operate(@Field("access_token") String access_token,
                                        @Field("user_token") String user_token,
                                        @Field("type") String type,
                                        @Field("key_type") String key_type,
                                        @Field("key") String key,
                                        @Field("unionid") String unionid);

    /**
     * payment_code goes in the body together with mobile and code, all as plain URL-encoded form
     * values.
     */
    @FormUrlEncoded
    @POST("personal/payment")
    Call<BaseModleEntity> pay_secret_set(@Field("access_token") String access_token,
                                        @Field("user_token") String user_token,
                                        @Field("mobile") String mobile,
                                        @Field("code") String code,
                                        @Field("payment_code") String payment_code);

    /**
     * Posts to personal/forget. Unlike CodeService.find_password on code/forgetpwd, it sends the
     * new value under the name password rather than pwd and adds id_number.
     */
    @FormUrlEncoded
    @POST("personal/forget")
    Call<BaseModleEntity> forget_password(@Field("access_token") String access_token,
                                        @Field("mobile") String mobile,
                                        @Field("code") String code,
                                        @Field("password") String password,
                                          @Field("id_number") String id_number);

    /**
     * password and password_confirm are both sent as given; no comparison between them happens on
     * this side.
     */
    @FormUrlEncoded
    @POST("personal/changepwd")
    Call<BaseModleEntity> change_password(@Field("access_token") String access_token,
                                          @Field("password") String password,
                                          @Field("password_confirm") String password_confirm,
                                          @Field("old_password") String old_password,
                                          @Field("user_token") String user_token);

    /**
     * The role comes back as BaseModleEntity<String>, so its data is a String rather than a bean.
     */
    @FormUrlEncoded
    @POST("personal/userrole")
    Call<BaseModleEntity<String>> get_role(@Field("access_token") String access_token,
                                          @Field("user_token") String user_token,
                                          @Field("id") String id);

    /**
     * Because the PartMap must be non-null, a caller with no extra parts passes an empty map or
     * uses update_msg_txt instead.
     */
    @Multipart
    @POST("personal/useredit")
    Call<BaseModleEntity<ChangeHeadNickBean>> update_msg(@Part("access_token") RequestBody access_token,
                                                         @Part("nickname") RequestBody nickname,
                                                         @Part("user_token") RequestBody user_token,
                                                         @PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("personal/useredit")
    Call<BaseModleEntity<ChangeHeadNickBean>> update_msg_txt(@Field("access_token") String access_token,
                                                         @Field("nickname") String nickname,
                                                         @Field("user_token") String user_token);

    @FormUrlEncoded
    @POST("personal/company")
    Call<BaseModleEntity<CompanyMessage>> company_message(@Field("access_token") String access_token,
                                                          @Field("user_token") String user_token);

    @FormUrlEncoded
    @POST("personal/realinfo")
    Call<BaseModleEntity<IDCardMessageBean>> get_id_card(@Field("access_token") String access_token,
                                                         @Field("user_token") String user_token);

    @FormUrlEncoded
    @POST("personal/workinfo")
    Call<BaseModleEntity<WorkCheckMessageBean>> work_check_message(@Field("access_token") String access_token,
                                                                   @Field("user_token") String user_token);

    /**
     * Posts to personal/closeaccount with only the two tokens and no other identifying field.
     */
    @FormUrlEncoded
    @POST("personal/closeaccount")
    Call<BaseModleEntity> reset_account(@Field("access_token") String access_token,
                                        @Field("user_token")String user_token);

}
