/*
 * Declares the form-post endpoints for the craft list, a name search over crafts and the help
 * list.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.HelpBean;
import com.ft.fat_rabbit.modle.entity.WorkCraftListBean;
import com.ft.fat_rabbit.modle.entity.WorkSearchBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Both submit and search post to craft/craftlist, and search only adds a name field. They decode
 * the reply into different beans (WorkCraftListBean and WorkSearchBean), so the two payloads must
 * stay compatible with the shape the server returns.
 */
public interface WorkCraftService {

    /**
     * 工种列表
     */
    @FormUrlEncoded
    @POST("craft/craftlist")
    Call<BaseModleEntity<WorkCraftListBean>> submit(@Field("access_token") String access_token, @Field("user_token") String userToken);


    /**
     * Uses the same access_token and user_token pair to fetch HelpBean content.
     */
    @FormUrlEncoded
    @POST("help/list")
    Call<BaseModleEntity<HelpBean>> help_list(@Field("access_token") String access_token, @Field("user_token") String userToken);


    /**
     * 工种查询
     */
    @FormUrlEncoded
    @POST("craft/craftlist")
    Call<BaseModleEntity<WorkSearchBean>> search(@Field("access_token") String access_token,
                                                 @Field("user_token") String userToken,
                                                 @Field("name") String name);

}
