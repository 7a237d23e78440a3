/*
 * Declares one GET endpoint that fetches version information wrapped in VersionData.
 */
package com.ft.fat_rabbit.modle.WebService;

import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.VersionData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 版本更新接口
 */
public interface VersionUpdateService {

    /**
     * The access_token goes in the query string instead of a form body. A null value leaves it
     * out.
     */
    @GET("version/version")
    Call<BaseModleEntity<VersionData>> update(@Query("access_token") String access_token);
}
