/*
 * Video variant of the shared album screen, routed at "/album/video". It gives the base class its
 * card type. On play-all it builds a play URL from the current album's id and hands it to the
 * router. Page start and end go to analytics under one label.
 */
package com.evtetor.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.RouterUtils;

/**
 * 视频专辑页
 */
@Route(path = "/album/video")
public class AlbumVideoActivity extends AlbumBaseActivity {

    @Override
    protected int getCardType() {
        return 22;
    }

    @Override
    protected void onPlayAll() {

        // Play-all does nothing until mAlbumBean is set. Once it is, the album id becomes the
        // album_id query parameter of the route.
        if (mAlbumBean != null) {
            String target = "http://k.evtetor.example/play/video?album_id=" + mAlbumBean.albumId;
            RouterUtils.navigation(target);

        }
    }

    //##########统计##########
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.resumeAndPageStart(this, "视频专辑页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "视频专辑页");
    }
}
