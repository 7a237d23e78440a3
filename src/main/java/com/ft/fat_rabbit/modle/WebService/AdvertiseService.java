/*
 * Declares one Retrofit call that form-posts access_token and id to login/advertis and expects a
 * BaseModleEntity wrapping an AdvertiseBean; nothing is sent until the Call is executed or
 * enqueued.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.AdvertiseBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AdvertiseService {
    @FormUrlEncoded
    @POST("login/advertis")
    Call<BaseModleEntity<AdvertiseBean>> get_advertise(@Field("access_token") String accessToken,
                                                       @Field("id") String id);
}
