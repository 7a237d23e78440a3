/*
 * Declares a Retrofit interface with two methods that build form-encoded POST calls: one creates a
 * record on look/addlook and one updates a record on look/editLook. Retrofit generates the
 * implementation. Each method returns a Call that sends nothing until the caller runs execute() or
 * enqueue(), and a given Call object can run only once. Both calls carry the same core fields.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AddFindWorkService {
    /**
     * A null String argument is left out of the form rather than sent empty. Longitude and
     * Latitude are primitive doubles, so they are always sent; they are converted with toString by
     * default, so 0 becomes "0.0".
     */
    @FormUrlEncoded
    @POST("look/addlook")
    Call<BaseModleEntity> findWork(@Field("access_token") String access_token,
                                   @Field("user_token") String user_token,
                                   @Field("cid") String cid,
                                   @Field("hire_date") String hire_date,
                                   @Field("pay") String pay,
                                   @Field("up_class") String up_class,
                                   @Field("down_class") String down_class,
                                   @Field("province") String province,
                                   @Field("town") String town,
                                   @Field("district") String district,
                                   @Field("residential") String residential,
                                   @Field("craft") String craft,
                                   @Field("Longitude") double Longitude,
                                   @Field("Latitude") double Latitude);

    /**
     * Takes every findWork argument plus id and type, with type placed between residential and
     * craft, so callers cannot reuse findWork's argument list positionally.
     */
    @FormUrlEncoded
    @POST("look/editLook")
    Call<BaseModleEntity> edit_findwork(@Field("access_token") String access_token,
                                                        @Field("user_token") String user_token,
                                                        @Field("id") String id,
                                                        @Field("cid") String cid,
                                                        @Field("hire_date") String hire_date,
                                                        @Field("pay") String pay,
                                                        @Field("up_class") String up_class,
                                                        @Field("down_class") String down_class,
                                                        @Field("province") String province,
                                                        @Field("town") String town,
                                                        @Field("district") String district,
                                                        @Field("residential") String residential,
                                                        @Field("type") String type,
                                                        @Field("craft") String craft,
                                                        @Field("Longitude") double Longitude,
                                                        @Field("Latitude") double Latitude);


}
