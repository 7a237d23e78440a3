/*
 * Declares Retrofit form POSTs under money/: reading a CountBean summary, paging a list into
 * CountMessageBean, transfer, withdraw, and recharge that returns a WxPayBean. Every amount is
 * passed as a String, so the client sends the text exactly as given, URL-encoded, with no numeric
 * formatting or checking.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.CountBean;
import com.ft.fat_rabbit.modle.entity.CountMessageBean;
import com.ft.fat_rabbit.modle.entity.WxPayBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MoneyService {
    @FormUrlEncoded
    @POST("money/money")
    Call<BaseModleEntity<CountBean>> get_message(@Field("access_token") String access_token,
                                                  @Field("user_token") String user_token);
    /**
     * page is an int and always sent. There is no list_rows field, unlike comment_list and
     * order_all, so the page size is not set from this call.
     */
    @FormUrlEncoded
    @POST("money/moneylist")
    Call<BaseModleEntity<CountMessageBean>> get_list(@Field("access_token") String access_token,
                                                      @Field("page") int page,
                                                      @Field("user_token") String user_token);
    /**
     * password travels as a plain form field in the body; Retrofit URL-encodes it but applies no
     * other transformation.
     */
    @FormUrlEncoded
    @POST("money/transfer")
    Call<BaseModleEntity> transfer_count(@Field("access_token") String access_token,
                                                       @Field("user_token") String user_token,
                                                       @Field("name") String name,
                                                       @Field("money") String money,
                                                       @Field("mobile") String mobile,
                                                       @Field("password") String password);
    /**
     * rechange_pay posts to money/withdraw, and its field order differs from transfer_count, with
     * user_token placed last.
     */
    @FormUrlEncoded
    @POST("money/withdraw")
    Call<BaseModleEntity> rechange_pay(@Field("access_token") String access_token,
                                                          @Field("type") String type,
                                                          @Field("money") String money,
                                                          @Field("password") String password,
                                                          @Field("user_token") String user_token);

    /**
     * Only recharge declares a WxPayBean body here; channel is a String, and a null channel omits
     * the field.
     */
    @FormUrlEncoded
    @POST("money/recharge")
    Call<BaseModleEntity<WxPayBean>> pull_money(@Field("access_token") String access_token,
                                          @Field("money") String money,
                                          @Field("user_token") String user_token,
                                          @Field("channel") String channel);

}
