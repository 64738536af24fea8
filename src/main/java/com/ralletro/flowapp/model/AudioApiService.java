/*
 * Fetches a raw, unparsed response body from a full caller-supplied URL.
 */
package com.ralletro.flowapp.model;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface AudioApiService {
    @GET
    Call<ResponseBody> getLrc(@Url String url);
}
