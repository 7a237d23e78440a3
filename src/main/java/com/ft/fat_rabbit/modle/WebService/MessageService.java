/*
 * Declares Retrofit form POSTs under message/ for listing messages, changing invite, appeal and
 * read state, and fetching a count into UnReadBean. Only seach_member and un_read_num declare a
 * typed body; the others return a raw BaseModleEntity.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.MessageCenterListBean;
import com.ft.fat_rabbit.modle.entity.UnReadBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MessageService {
    /**
     * list_rows and page are Strings here, unlike the int paging in CommentService, so a null
     * value drops the field from the form instead of sending a number.
     */
    @FormUrlEncoded
    @POST("message/messagelist")
    Call<BaseModleEntity<MessageCenterListBean>> seach_member(@Field("access_token") String access_token,
                                                               @Field("list_rows") String list_rows,
                                                               @Field("page") String page,
                                                               @Field("user_token") String user_token);
    /**
     * id, operate_id and read_status are primitive ints and so are always sent; a caller with no
     * value still posts 0 for each.
     */
    @FormUrlEncoded
    @POST("message/editinvite")
    Call<BaseModleEntity> if_invite(@Field("access_token") String access_token,
                                     @Field("id") int id,
                                     @Field("operate_id") int operate_id,
                                     @Field("read_status") int read_status,
                                     @Field("user_token") String user_token);
    /**
     * aid and read_status are ints and always present, while both tokens are Strings and are
     * omitted when null.
     */
    @FormUrlEncoded
    @POST("message/appeal")
    Call<BaseModleEntity> shengsu(@Field("access_token") String access_token,
                                     @Field("user_token") String user_token,
                                     @Field("aid") int aid,
                                     @Field("read_status") int read_status);

    /**
     * oid and wid are ints and always present, while type is a String and is left out when null.
     */
    @FormUrlEncoded
    @POST("message/remorse")
    Call<BaseModleEntity> guzhu_set_destroy(@Field("access_token") String access_token,
                                             @Field("user_token") String user_token,
                                             @Field("oid") int oid,
                                             @Field("wid") int wid,
                                             @Field("type") String type);
    @FormUrlEncoded
    @POST("message/modifyread")
    Call<BaseModleEntity> read_status(@Field("access_token") String access_token,
                                     @Field("id") int id,
                                     @Field("user_token") String user_token);
    @FormUrlEncoded
    @POST("message/totality")
    Call<BaseModleEntity<UnReadBean>> un_read_num(@Field("access_token") String access_token,
                                                    @Field("user_token") String user_token);

}
