/*
 * Declares the Retrofit endpoints for recruitment posts, covering creating, editing, pausing and
 * resuming them, and for finding work, order status, employer lists, personal details and reviews.
 * Each method only builds a Call, and the server replies with a BaseModleEntity envelope whose
 * type argument names the payload bean. Most calls are form posts, while posting and editing a
 * recruitment are multipart posts that can carry images. The plain find-work list and its search
 * variant post to the same recruit/recruitlist path with the same FindWorkBean result, and the
 * search variant only adds filter fields.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.FindWorkBean;
import com.ft.fat_rabbit.modle.entity.FindWorkDetailBean;
import com.ft.fat_rabbit.modle.entity.GetWorkerStatusBean;
import com.ft.fat_rabbit.modle.entity.GuyongMessageBean;
import com.ft.fat_rabbit.modle.entity.PersonalMessageBean;
import com.ft.fat_rabbit.modle.entity.PublishGetWorkerBean;
import com.ft.fat_rabbit.modle.entity.WorkerDetailBean;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface RecruitService {

    /**
     * 找活详情
     */
    @FormUrlEncoded
    @POST("look/lookdetails")
    Call<BaseModleEntity<FindWorkDetailBean>> get_find_work_detail(@Field("access_token") String access_token,
                                                                   @Field("user_token") String user_token,
                                                                   @Field("type") String type,
                                                                   @Field("id") String id);



    @Multipart
    @POST("recruit/recruitAdd")
    Call<BaseModleEntity> getWorker(@Part("access_token") RequestBody access_token,
                                    @Part("user_token") RequestBody userToken,
                                    @Part("cid") RequestBody cid,
                                    @Part("hire_date") RequestBody hire_date,
                                    @Part("pay") RequestBody pay,
                                    @Part("up_class") RequestBody up_class,
                                    @Part("down_class") RequestBody down_class,
                                    @Part("province") RequestBody province,
                                    @Part("town") RequestBody town,
                                    @Part("district") RequestBody district,
                                    @Part("residential") RequestBody residential,
                                    @Part("Longitude") RequestBody Longitude,
                                    @Part("Latitude") RequestBody atitude,
                                    @Part("remark") RequestBody remark,
                                    @Part("recruit_num") RequestBody recruit_num,
                                    @Part("name") RequestBody name,
                                    @Part("mobile") RequestBody mobile,
                                    @Part("craft") RequestBody craft,
                                    @PartMap Map<String, RequestBody> image);


    //编辑
    @Multipart
    @POST("recruit/editrecruit")
    Call<BaseModleEntity> edit_getWorker(@Part("access_token") RequestBody access_token,
                                         @Part("user_token") RequestBody userToken,
                                         @Part("id") RequestBody id,
                                         @Part("cid") RequestBody cid,
                                         @Part("hire_date") RequestBody hire_date,
                                         @Part("pay") RequestBody pay,
                                         @Part("up_class") RequestBody up_class,
                                         @Part("down_class") RequestBody down_class,
                                         @Part("province") RequestBody province,
                                         @Part("town") RequestBody town,
                                         @Part("district") RequestBody district,
                                         @Part("residential") RequestBody residential,
                                         @Part("Longitude") RequestBody Longitude,
                                         @Part("Latitude") RequestBody atitude,
                                         @Part("remark") RequestBody remark,
                                         @Part("recruit_num") RequestBody recruit_num,
                                         @Part("name") RequestBody name,
                                         @Part("mobile") RequestBody mobile,
                                         @Part("craft") RequestBody craft,
                                         @Part("type") RequestBody type,
                                         @PartMap Map<String, RequestBody> image);

    /**
     * 招工详情
     */
    @FormUrlEncoded
    @POST("recruit/details")
    Call<BaseModleEntity<WorkerDetailBean>> getWorkerDetail(@Field("access_token") String access_token,
                                                            @Field("user_token") String userToken,
                                                            @Field("type") String type,
                                                            @Field("id") String id);

    /**
     * 发布的招工
     *
     * @param list_rows 条数
     * @param page      页码
     */
    @FormUrlEncoded
    @POST("recruit/release")
    Call<BaseModleEntity<PublishGetWorkerBean>> getPublishWorker(@Field("access_token") String access_token,
                                                                 @Field("list_rows") int list_rows,
                                                                 @Field("page") int page,
                                                                 @Field("uid") String uid,
                                                                 @Field("user_token") String userToken,
                                                                 @Field("type") String type,
                                                                 @Field("sold_status") String sold_status,
                                                                 @Field("air_time") String air_time,
                                                                 @Field("stop_time") String stop_time);

    /**
     * 工人端
     *
     * @param list_rows    条数
     * @param page         页码
     * @param userToken    token
     * @param rid          id
     * @param hire_date    时间
     * @param order_status 订单状态
     */
    @FormUrlEncoded
    @POST("recruit/orderlist")
    Call<BaseModleEntity<GetWorkerStatusBean>> getWorkerStatus(@Field("access_token") String access_token,
                                                               @Field("list_rows") int list_rows,
                                                               @Field("page") int page,
                                                               @Field("user_token") String userToken,
                                                               @Field("rid") String rid,
                                                               @Field("hire_date") String hire_date,
                                                               @Field("order_status") String order_status);


    /**
     * The payload here is a bare list of strings inside the envelope, with no bean around it. The
     * role is sent as plain text in user_role.
     */
    @FormUrlEncoded
    @POST("recruit/datepicker")
    Call<BaseModleEntity<ArrayList<String>>> get_date(@Field("access_token") String access_token,
                                                      @Field("user_token") String userToken,
                                                      @Field("user_role") String user_role);


    /**
     * Looks up a single record by id and returns PersonalMessageBean. It does not page and does
     * not filter.
     */
    @FormUrlEncoded
    @POST("recruit/getpersonal")
    Call<BaseModleEntity<PersonalMessageBean>> get_Message(@Field("access_token") String access_token,
                                                           @Field("user_token") String userToken,
                                                           @Field("id") String id);

    /**
     * Here list_rows and page are Strings, while the other list calls take ints. On the wire they
     * look the same: page 2 as an int and "2" as a String both send page=2. Only the String form
     * can be dropped, by passing null.
     */
    @FormUrlEncoded
    @POST("recruit/nomrecruit")
    Call<BaseModleEntity<FindWorkBean>> getEmployerGetList(@Field("access_token") String access_token,
                                                           @Field("list_rows") String list_rows,
                                                           @Field("page") String page,
                                                           @Field("user_token") String userToken,
                                                           @Field("uid") String uid
    );

    /**
     * The id is an int, so it is always sent. An unset value goes out as id=0 rather than being
     * left out. Like get_find_work_detail, this call posts under the look/ prefix.
     */
    @FormUrlEncoded
    @POST("look/hiredata")
    Call<BaseModleEntity<GuyongMessageBean>> hiredata(@Field("access_token") String access_token,
                                                      @Field("user_token") String userToken,
                                                      @Field("id") int id);


    /**
     * 找活
     *
     * @param list_rows    条数
     * @param page         页码
     * @param user_token   token
     * @param type         工种ID
     * @param town         县ID
     */
    @FormUrlEncoded
    @POST("recruit/recruitlist")
    Call<BaseModleEntity<FindWorkBean>> get_find_work_list(@Field("access_token") String access_token,
                                                           @Field("list_rows") int list_rows,
                                                           @Field("page") int page,
                                                           @Field("user_token") String user_token,
                                                           @Field("type") String type,
                                                           @Field("town") String town);

    /**
     * 找活(搜索)
     *
     * @param list_rows    条数
     * @param page         页码
     * @param user_token   token
     * @param search       标题
     * @param type         工种ID
     * @param cid          分类ID
     * @param radius       半径
     * @param lng          经度
     * @param lat          纬度
     * @param start_time   开始时间
     * @param end_time     结束时间
     * @param town         市区县ID
     */
    @FormUrlEncoded
    @POST("recruit/recruitlist")
    Call<BaseModleEntity<FindWorkBean>> get_find_work_list_search(@Field("access_token") String access_token,
                                                                  @Field("list_rows") int list_rows,
                                                                  @Field("page") int page,
                                                                  @Field("user_token") String user_token,
                                                                  @Field("type") String type,
                                                                  @Field("search") String search,
                                                                  @Field("cid") String cid,
                                                                  @Field("radius") String radius,
                                                                  @Field("lng") String lng,
                                                                  @Field("lat") String lat,
                                                                  @Field("start_time") String start_time,
                                                                  @Field("end_time") String end_time,
                                                                  @Field("town") String town);


    /**
     * 发布招工/暂停工作
     */
    @FormUrlEncoded
    @POST("recruit/setstatus")
    Call<BaseModleEntity> on_or_down_line(@Field("access_token") String access_token,
                                          @Field("user_token") String user_token,
                                          @Field("id") int recruit_id,
                                          @Field("sold_status") int status);

    /**
     * 评价
     */
    @FormUrlEncoded
    @POST("recruit/evaluate")
    Call<BaseModleEntity> write_comments(@Field("access_token") String access_token,
                                         @Field("user_token") String user_token,
                                         @Field("oid") String oid, // 订单id
                                         @Field("role") String role,
                                         @Field("fid") String fid,
                                         @Field("bid") String bid,
                                         @Field("anonymity") String anonymity, // 是否匿名
                                         @Field("score") float score,
                                         @Field("content") String content);
}
