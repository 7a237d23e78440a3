/*
 * Declares one Retrofit form POST to code/pwdlogin sending access_token, mobile and password. It
 * expects a LoginBean response, and its Java method shares the name code_login with CodeService.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.LoginBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PasswordLoginService {
    @FormUrlEncoded
    @POST("code/pwdlogin")
    Call<BaseModleEntity<LoginBean>> code_login(@Field("access_token") String access_token,
                                                @Field("mobile") String mobile,
                                                @Field("password") String password);
}
