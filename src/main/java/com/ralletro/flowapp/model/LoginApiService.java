/*
 * Retrofit endpoints for account login, phone verification, score lookup and baby profile storage.
 * Paths start with a slash, so Retrofit resolves them from the root of the base URL's host and
 * drops any path the base URL carries.
 */
package com.ralletro.flowapp.model;

import com.ralletro.flowapp.model.bean.BabyInfoBean;
import com.ralletro.flowapp.model.bean.RegisterBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.ScoreInfo;
import com.ralletro.flowapp.model.bean.UserBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface LoginApiService {

    /**
     * Login and binding calls decode the user into a ResultBean of UserBean; parameters come only
     * from the query map.
     */
    @GET("/api/v1/loginByWx")
    Call<ResultBean<UserBean>> loginByWx(@QueryMap Map<String, String> map);

    @GET("/api/v1/loginByQQ")
    Call<ResultBean<UserBean>> loginByQQ(@QueryMap Map<String, String> map);

    @GET("/api/v1/bind/wx")
    Call<ResultBean<UserBean>> bindWx(@QueryMap Map<String, String> map);

    @GET("/api/v1/getPhoneCode")
    Call<ResultBean<Object>> getPhoneCode(@QueryMap Map<String, String> map);

    @GET("/api/v1/checkPhone")
    Call<ResultBean<RegisterBean>> checkPhoneIsRegister(@QueryMap Map<String, String> map);

    @GET("/api/v1/loginByPhone")
    Call<ResultBean<UserBean>> loginByPhone(@QueryMap Map<String, String> map);

    @GET("/api/v1/scoreinfo")
    Call<ResultBean<ScoreInfo>> getScoreInfo(@QueryMap Map<String, String> map);

    /**
     * 添加宝宝信息
     */
    @POST("/api/kid/baby_file/add")
    Call<ResultBean<BabyInfoBean>> addBabyInfo(@Body BabyInfoBean babyInfoBean);

    /**
     * 更新宝宝信息
     */
    @POST("/api/kid/baby_file/update")
    Call<ResultBean<BabyInfoBean>> updateBabyInfo(@Body BabyInfoBean babyInfoBean);

    /**
     * 获取宝宝信息
     */
    @GET("/api/kid/baby_file/get")
    Call<ResultBean<BabyInfoBean>> queryBabyInfo(@QueryMap Map<String, String> map);
}
