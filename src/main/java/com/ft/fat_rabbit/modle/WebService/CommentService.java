/*
 * Declares one Retrofit form POST to recruit/hireevaluate that reads a page into a
 * CommentListBean. list_rows and page are primitive ints and are always sent, so list_rows 10 and
 * page 1 post "list_rows=10&page=1" ahead of the tokens and id.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.CommentListBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommentService {
    @FormUrlEncoded
    @POST("recruit/hireevaluate")
    Call<BaseModleEntity<CommentListBean>> comment_list(@Field("list_rows") int list_rows,
                                                        @Field("page") int page,
                                                        @Field("access_token") String accessToken,
                                                        @Field("user_token") String userToken,
                                                        @Field("id") String id);
}
