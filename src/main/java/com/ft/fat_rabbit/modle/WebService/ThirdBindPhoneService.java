/*
 * Declares the Retrofit endpoints for third-party sign-in. They log in with a third-party key and
 * unionid, bind a mobile number to that identity, and then set the account's role and type.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.LoginBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ThirdBindPhoneService {

    /**
     * Sends the third-party key and unionid together with the mobile number, verification code and
     * password. It returns a LoginBean, the same payload as third_login.
     */
    @FormUrlEncoded
    @POST("login/bind")
    Call<BaseModleEntity<LoginBean>> submit(@Field("access_token") String access_token,
                                            @Field("type") String type,
                                            @Field("mobile") String mobile,
                                            @Field("key") String key,
                                            @Field("unionid") String unionid,
                                            @Field("code") String code,
                                            @Field("password") String password,
                                            @Field("nickname") String nickname
                                            );


    /**
     * Identifies the account by user_token rather than by the third-party key, and sets user_role.
     * The reply carries no typed payload.
     */
    @FormUrlEncoded
    @POST("login/bindrole")
    Call<BaseModleEntity> third_bind_role(@Field("access_token") String access_token,
                                                @Field("user_token") String user_token,
                                                @Field("user_role") String user_role
    );


    /**
     * Works like third_bind_role, but sends user_type instead of user_role.
     */
    @FormUrlEncoded
    @POST("login/bindtype")
    Call<BaseModleEntity> third_bind_type(@Field("access_token") String access_token,
                                          @Field("user_token") String user_token,
                                          @Field("user_type") String user_type
    );



    /**
     * Needs only the third-party key, unionid and nickname, with no mobile number or password, and
     * returns LoginBean.
     */
    @FormUrlEncoded
    @POST("login/thirdLogin")
    Call<BaseModleEntity<LoginBean>> third_login(@Field("access_token") String access_token,
                                                 @Field("type") String type,
                                                 @Field("key") String key,
                                                 @Field("unionid") String unionid,
                                                 @Field("nickname") String nickname
    );



}
