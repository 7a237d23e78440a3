/*
 * Declares the Retrofit form-post endpoints for teams: creating one, listing the user's teams and
 * their members, cancelling an invite, pushing a message to a member, removing a member and
 * searching for members.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.MemberListBean;
import com.ft.fat_rabbit.modle.entity.SearchMemberListBean;
import com.ft.fat_rabbit.modle.entity.TeamListBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Each call sends access_token and user_token, and a null String field is left out of the body.
 * cacel_invite and send_msg take the same uid, team_id and user_token fields and differ only in
 * their path. delete_member takes uid as an int, so it always sends a number. seach_member passes
 * list_rows and page as Strings.
 */
public interface TeamService {

    /**
     * 创建团队
     */
    @FormUrlEncoded
    @POST("team/teamadd")
    Call<BaseModleEntity> team_add(@Field("access_token") String access_token,
                               @Field("team_name") String team_name,
                               @Field("user_token") String userToken
    );


    /**
     * 我的群列表
     */
    @FormUrlEncoded
    @POST("team/teamlist")
    Call<BaseModleEntity<TeamListBean>> team_list(@Field("access_token") String access_token,
                                                  @Field("user_token") String userToken
    );


    /**
     * 群成员列表
     */
    @FormUrlEncoded
    @POST("team/teammember")
    Call<BaseModleEntity<MemberListBean>> member_list(@Field("access_token") String access_token,
                                                      @Field("team_id") String team_id,
                                                      @Field("user_token") String userToken
    );


    /**
     * 取消邀请
     */

    @FormUrlEncoded
    @POST("team/disinvite")
    Call<BaseModleEntity> cacel_invite(@Field("access_token") String access_token,
                                   @Field("uid") String uid,
                                   @Field("team_id") String team_id,
                                   @Field("user_token") String userToken
    );

    /**
     * 推送短信
     */

    @FormUrlEncoded
    @POST("team/sendmessage")
    Call<BaseModleEntity> send_msg(@Field("access_token") String access_token,
                               @Field("uid") String uid,
                               @Field("team_id") String team_id,
                               @Field("user_token") String userToken
    );


    /**
     * 删除成员
     */

    @FormUrlEncoded
    @POST("team/memberdel")
    Call<BaseModleEntity> delete_member(@Field("access_token") String access_token,
                                        @Field("uid") int uid,
                                        @Field("team_id") String team_id,
                                        @Field("user_token") String userToken
    );


    /**
     * 搜索成员
     */

    @FormUrlEncoded
    @POST("team/member")
    Call<BaseModleEntity<SearchMemberListBean>> seach_member(@Field("access_token") String access_token,
                                      @Field("list_rows") String list_rows,
                                      @Field("page") String page,
                                      @Field("search") String search,
                                      @Field("team_id") String team_id,
                                      @Field("user_token") String userToken
    );

}
