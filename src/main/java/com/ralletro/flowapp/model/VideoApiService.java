/*
 * Retrofit endpoints for looking up video info by query parameters and for posting a report.
 */
package com.ralletro.flowapp.model;

import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.VideoInfoBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface VideoApiService {
    @GET("/api/get_video_info")
    Call<ResultBean<VideoInfoBean>> getVideoInfo(@QueryMap Map<String, String> map);

    /**
     * Sends a POST with no body or parameters.
     */
    @POST("/api/report")
    Call<ResultBean<String>> postFeedback();
}
