/*
 * Retrofit endpoints for listing paid products and creating app payment orders with query-map
 * parameters.
 */
package com.ralletro.flowapp.model;

import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.VipBean;
import com.ralletro.flowapp.model.bean.WechatPayOrderBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ProductApiService {
    /**
     * No leading slash, so this path is resolved relative to the base URL's path, unlike the two
     * order calls.
     */
    @GET("api/v1/product_list")
    Call<ResultBean<List<VipBean>>> getVipList(@QueryMap Map<String, String> map);

    @GET("/api/v1/createWxAppOrder")
    Call<ResultBean<WechatPayOrderBean>> createWxAppOrder(@QueryMap Map<String, Object> map);

    @GET("/api/v1/createZfbAppOrder")
    Call<ResultBean<Object>> createZfbAppOrder(@QueryMap Map<String, Object> map);
}
