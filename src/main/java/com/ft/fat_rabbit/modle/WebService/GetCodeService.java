/*
 * Declares one Retrofit form POST to code/getsms carrying access_token, mobile and purpose; the
 * returned Call sends nothing until executed or enqueued.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetCodeService {
    @FormUrlEncoded
    @POST("code/getsms")
    Call<BaseModleEntity> submit(@Field("access_token") String access_token,
                                 @Field("mobile") String mobile,
                                 @Field("purpose") String purpose);
}
