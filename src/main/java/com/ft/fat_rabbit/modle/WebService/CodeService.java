/*
 * Declares Retrofit calls for the SMS-code flows under code/: logging in with a code, registering
 * and resetting a password. Two methods post to code/smsregister in different encodings.
 * code_register sends multipart parts, and personal_code_register sends a URL-encoded form. The
 * server therefore sees the same field names with a different content type. Only code_login
 * declares a typed body, LoginBean.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.LoginBean;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface CodeService {

    @FormUrlEncoded
    @POST("code/smslogin")
    Call<BaseModleEntity<LoginBean>> code_login(@Field("access_token") String access_token,
                                                @Field("mobile") String mobile,
                                                @Field("code") String code);

    @Multipart
    @POST("code/smsregister")
    Call<BaseModleEntity> code_register(@PartMap Map<String, RequestBody> params,
                                    @Part("access_token") RequestBody access_token,
                                    @Part("mobile") RequestBody mobile,
                                    @Part("code") RequestBody code,
                                    @Part("user_type") RequestBody user_type,
                                    @Part("user_role") RequestBody user_role,
                                    @Part("password") RequestBody password,
                                    @Part("company") RequestBody company,
                                    @Part("principal") RequestBody principal,
                                    @Part("account") RequestBody account,
                                    @Part("id") RequestBody id);

    @FormUrlEncoded
    @POST("code/forgetpwd")
    Call<BaseModleEntity> find_password(@Field("access_token") String access_token,
                                        @Field("mobile") String mobile,
                                        @Field("code") String code,
                                        @Field("pwd") String pwd);

    /**
     * Sends only the plain-String subset of code_register's fields, without company, principal or
     * account, and with no map for extra parts.
     */
    @FormUrlEncoded
    @POST("code/smsregister")
    Call<BaseModleEntity> personal_code_register(@Field("access_token") String access_token,
                                    @Field("mobile") String mobile,
                                    @Field("code") String code,
                                    @Field("user_type") String user_type,
                                    @Field("user_role") String user_role,
                                    @Field("password") String password,
                                    @Field("id") String id);

}
