/*
 * Declares Retrofit form POSTs under order/, plus one under wechat/. They cover hiring, detail and
 * list reads, batch and single status changes, checkout, punch cards and trading records. Several
 * paths back more than one method: order/batchmanaged, order/competitive and order/orderstatus
 * each appear two or three times with different field sets or response types. The method chosen
 * therefore decides which fields go out and how the response data is typed. Methods declared with
 * BaseModleEntity<WxPayBean> bind a payment payload, while their raw-typed twins on the same path
 * leave the data untyped.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.OrderAllListBean;
import com.ft.fat_rabbit.modle.entity.OrderDetailBean;
import com.ft.fat_rabbit.modle.entity.OrderRecord;
import com.ft.fat_rabbit.modle.entity.PlayCardBean;
import com.ft.fat_rabbit.modle.entity.TeamMemberBean;
import com.ft.fat_rabbit.modle.entity.WxPayBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OrderService {
    /**
     * Longitude and Latitude are capitalised field names and primitive doubles that are always
     * sent, so 121.47 posts "Longitude=121.47". play_card uses lat and lng instead, so the two
     * calls' location fields are not interchangeable.
     */
    @FormUrlEncoded
    @POST("order/hireorder")
    Call<BaseModleEntity> order_get_worker(@Field("access_token") String access_token,
                                           @Field("user_token") String user_token,
                                           @Field("cid") String cid,
                                           @Field("wid") String wid,
                                           @Field("rid") String rid,
                                           @Field("pay") String pay,
                                           @Field("remark") String remark,
                                           @Field("up_class") String up_class,
                                           @Field("down_class") String down_class,
                                           @Field("residential") String residential,
                                           @Field("hire_date") String hire_date,
                                           @Field("name") String name,
                                           @Field("mobile") String mobile,
                                           @Field("Longitude") double Longitude,
                                           @Field("Latitude") double Latitude);

    @FormUrlEncoded
    @POST("order/hireorderdetails")
    Call<BaseModleEntity<OrderDetailBean>> order_detail(@Field("access_token") String access_token,
                                          @Field("user_token") String user_token,
                                          @Field("id") String id);
    /**
     * list_rows and page are ints here, so both are always sent with id; page 2 with list_rows 20
     * posts page=2 and list_rows=20.
     */
    @FormUrlEncoded
    @POST("order/detailorder")
    Call<BaseModleEntity<OrderAllListBean>> order_all(@Field("access_token") String access_token,
                                                      @Field("list_rows") int list_rows,
                                                      @Field("page") int page,
                                                      @Field("user_token") String user_token,
                                                      @Field("id") String id);

    /**
     * Posts the same fields to the same path as piliang_tuoguan but declares a raw
     * BaseModleEntity, so any returned data is not bound to WxPayBean. Callers that need the
     * payment payload must use piliang_tuoguan.
     */
    @FormUrlEncoded
    @POST("order/batchmanaged")
    Call<BaseModleEntity> piliang_count_tuoguan(@Field("access_token") String access_token,
                                                @Field("user_token") String user_token,
                                                @Field("id") String id,
                                                @Field("money") String money,
                                                @Field("channel") String channel);
    /**
     * Posts id and money to order/batchfinish without the channel field the batchmanaged calls
     * send.
     */
    @FormUrlEncoded
    @POST("order/batchfinish")
    Call<BaseModleEntity> piliang_yanshou(@Field("access_token") String access_token,
                                                @Field("user_token") String user_token,
                                                @Field("id") String id,
                                                @Field("money") String money);

    /**
     * Builds the same request as piliang_count_tuoguan; the only difference is the declared
     * response, BaseModleEntity<WxPayBean>.
     */
    @FormUrlEncoded
    @POST("order/batchmanaged")
    Call<BaseModleEntity<WxPayBean>> piliang_tuoguan(@Field("access_token") String access_token,
                                                @Field("user_token") String user_token,
                                                @Field("id") String id,
                                                @Field("money") String money,
                                                @Field("channel") String channel);

    /**
     * order_competitive and team_order_competitive share order/competitive. The team variant adds
     * team_id and team_member_id. Because null Strings are omitted, passing null for both makes
     * its request body match order_competitive's.
     */
    @FormUrlEncoded
    @POST("order/competitive")
    Call<BaseModleEntity> order_competitive(@Field("access_token") String access_token,
                                         @Field("user_token") String user_token,
                                         @Field("gid") String gid,
                                         @Field("rid") String rid,
                                         @Field("hire_date") String hire_date);

    @FormUrlEncoded
    @POST("order/competitive")
    Call<BaseModleEntity> team_order_competitive(@Field("access_token") String access_token,
                                                 @Field("user_token") String user_token,
                                                 @Field("gid") String gid,
                                                 @Field("rid") String rid,
                                                 @Field("hire_date") String hire_date,
                                                 @Field("team_id") String team_id,
                                                 @Field("team_member_id") String team_member_id);
    @FormUrlEncoded
    @POST("order/orderteam")
    Call<BaseModleEntity<TeamMemberBean>> team_list(@Field("access_token") String access_token,
                                                     @Field("user_token") String user_token,
                                                     @Field("id") String id);

    /**
     * Three methods post to order/orderstatus. This one sends money, request_sum, order_type and
     * request, while tuoguan_status and count_tuoguan_status send type and money. All values are
     * Strings passed through unchanged, and any null one is left out.
     */
    @FormUrlEncoded
    @POST("order/orderstatus")
    Call<BaseModleEntity> orderstatus(@Field("access_token") String access_token,
                                      @Field("user_token") String user_token,
                                      @Field("id") String id,
                                      @Field("order_status") String order_status,
                                      @Field("money") String money,
                                      @Field("request_sum") String request_sum,
                                      @Field("order_type") String order_type,
                                      @Field("request") String request);

    /**
     * Builds the same request as count_tuoguan_status; only this one types the response as
     * WxPayBean.
     */
    @FormUrlEncoded
    @POST("order/orderstatus")
    Call<BaseModleEntity<WxPayBean>> tuoguan_status(@Field("access_token") String access_token,
                                            @Field("user_token") String user_token,
                                            @Field("id") String id,
                                            @Field("order_status") String order_status,
                                            @Field("type") String type,
                                            @Field("money") String money);
    @FormUrlEncoded
    @POST("order/orderstatus")
    Call<BaseModleEntity> count_tuoguan_status(@Field("access_token") String access_token,
                                                    @Field("user_token") String user_token,
                                                    @Field("id") String id,
                                                    @Field("order_status") String order_status,
                                                    @Field("type") String type,
                                                    @Field("money") String money);
    /**
     * The only call here outside order/; it sends just access_token and openid, with no
     * user_token.
     */
    @FormUrlEncoded
    @POST("wechat/subscibe")
    Call<BaseModleEntity> send_subscribe(@Field("access_token") String access_token,
                                         @Field("openid") String openid);

    @FormUrlEncoded
    @POST("order/checkout")
    Call<BaseModleEntity> order_check(@Field("access_token") String access_token,
                                      @Field("user_token") String user_token,
                                      @Field("id") String id);
    /**
     * The response data is declared as a plain String. lat and lng are primitive doubles and are
     * always sent, so a caller passing 0 posts lat=0.0 and lng=0.0.
     */
    @FormUrlEncoded
    @POST("order/punchCard")
    Call<BaseModleEntity<String>> play_card(@Field("access_token") String access_token,
                                                      @Field("user_token") String user_token,
                                                      @Field("id") String id,
                                                      @Field("lat") double lat,
                                                      @Field("lng") double lng,
                                                      @Field("type") String type);
    @FormUrlEncoded
    @POST("order/cardlist")
    Call<BaseModleEntity<PlayCardBean>> play_card_list(@Field("access_token") String access_token,
                                                       @Field("page") int page,
                                                       @Field("user_token") String user_token,
                                                       @Field("order_id") String order_id,
                                                       @Field("role") String role);
    /**
     * The filters hire_date, order_status, name and create_time are Strings, so any left null is
     * dropped from the form instead of being sent empty, while page is always sent.
     */
    @FormUrlEncoded
    @POST("order/tradingrecord")
    Call<BaseModleEntity<OrderRecord>> order_record(@Field("access_token") String access_token,
                                                    @Field("page") int page,
                                                    @Field("user_token") String user_token,
                                                    @Field("role") String role,
                                                    @Field("hire_date") String hire_date,
                                                    @Field("order_status") String order_status,
                                                    @Field("name") String name,
                                                    @Field("create_time") String create_time);


}
