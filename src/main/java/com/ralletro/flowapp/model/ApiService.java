/*
 * Retrofit declarations for the app's content, ad, config, analytics and search requests. Most
 * calls take their full address through @Url, so the base URL only matters for relative strings,
 * and request parameters go through a query map, each entry becoming one query pair. Responses are
 * decoded into a ResultBean wrapper, except two calls with their own response types; feedback is
 * the one form POST with a fixed address.
 */
package com.ralletro.flowapp.model;

import com.ralletro.flowapp.model.bean.ActivityEventBean;
import com.ralletro.flowapp.model.bean.AdBean;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.ArticleListBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.DouyinBean;
import com.ralletro.flowapp.model.bean.DouyinConfigBean;
import com.ralletro.flowapp.model.bean.HotWordBean;
import com.ralletro.flowapp.model.bean.RedPacketEventBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UpgradeBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 请求数据的接口
 */
public interface ApiService {
    @GET
    Call<ResultBean<List<AdBean>>> getAdList(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<ResultBean<ActivityEventBean>> getActivityEvent(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<ResultBean<RedPacketEventBean>> activeTask(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<ResultBean<Object>> getAppConfig(@Url String url, @QueryMap Map<String, String> map);

    /**
     * Object-valued map: Retrofit turns each value into text through its string conversion, so a
     * number such as 20 is sent as "20".
     */
    @GET
    Call<ResultBean<List<CardBean>>> getRecommendData(@Url String url, @QueryMap Map<String, Object> map);

    @GET
    Call<ResultBean<List<HotWordBean>>> getHotWordList(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<ResultBean<List<CardBean>>> getSearchList(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<ResultBean<ArticleListBean>> getArticleList(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<ResultBean<UpgradeBean>> getUpgradeInfo(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<ResultBean<AlbumBean>> getAlbum(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<ResultBean<ArticleBean>> getArticle(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<DouyinBean<ArticleBean>> getDouYinArticleList(@Url String url, @QueryMap Map<String, String> map);

    /**
     * Takes no query map; any parameters must already be in the URL string.
     */
    @GET
    Call<DouyinConfigBean> getDouYinConfig(@Url String url);

    @GET
    Call<ResultBean<Object>> postDeviceToken(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<ResultBean<Object>> adAnalytics(@Url String url, @QueryMap Map<String, Object> map);

    @GET
    Call<ResultBean<Object>> reportAnalytics(@Url String url, @QueryMap Map<String, Object> map);

    @GET
    Call<ResultBean<Object>> statisticalTime(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<ResultBean<List<CardBean>>> getCardList(@Url String url, @QueryMap Map<String, String> map);

    /**
     * Sends the three fields as a form-encoded body to a fixed absolute address that ignores the
     * base URL.
     */
    @FormUrlEncoded
    @POST("http://feedback.example/api/v1/feedback")
    Call<ResultBean<Object>> sendFeedBack(@Field("app_id") String appId,
                                          @Field("content") String content,
                                          @Field("contacts") String contacts);
}
