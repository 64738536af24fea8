/*
 * All calls share one OkHttpClient; execute() enqueues the request from RequestCall and posts
 * onResponse or onError to the main looper through a Handler.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.HeadBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/** Stand-in for okhttputils 2.6 OkHttpUtils (not served): runs requests on OkHttp, parses on OkHttp's thread and reports to the Callback on the main thread. */
public class OkHttpUtils {
    private static OkHttpClient sOkHttpClient = new OkHttpClient();

    public static HeadBuilder head() {
        return new HeadBuilder();
    }

    public static void execute(RequestCall requestCall, final Callback callback) {
        // Always 0 here; okhttputils passes the id set on the request.
        final int id = 0;
        sOkHttpClient.newCall(requestCall.getRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFailResultCallback(call, new IOException("request failed , reponse's code is : " + response.code()), callback, id);
                        return;
                    }
                    final Object o = callback.parseNetworkResponse(response, id);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(o, id);
                        }
                    });
                } catch (Exception e) {
                    sendFailResultCallback(call, e, callback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
