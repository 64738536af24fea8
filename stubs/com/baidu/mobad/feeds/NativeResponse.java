package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

/** Stand-in for the Baidu Mobads SDK NativeResponse (not served): one native ad (never filled by the stand-in). */
public interface NativeResponse {

    List<String> getMultiPicUrls();

    String getImageUrl();

    String getDesc();

    String getTitle();

    void recordImpression(View view);

    void handleClick(View view);
}
