/*
 * Album screen for audio content, built on the base album activity. Its play-all action loads the
 * album's articles into the shared AudioPlayer and then routes to the audio player page. The
 * control bar opens PlayAudioActivity on a bar tap and shows the play queue on a playlist tap.
 * Analytics open and close the page under one name on resume and pause.
 */
package com.evtetor.ui.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evtetor.media.music.AudioControlView;
import com.evtetor.media.music.AudioPlayer;
import com.evtetor.ui.fragment.PlayQueueFragment;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.RouterUtils;

@Route(path = "/album/audio")
public class AlbumAudioActivity extends AlbumBaseActivity {

    @Override
    protected int getCardType() {
        return 24;
    }

    @Override
    protected void onPlayAll() {
        // The list is queued before navigating, so the player page opens with the album already
        // loaded.
        AudioPlayer.get().addArticleList(null, mAlbumBean.artilces);
        RouterUtils.navigation("http://kids.example/play/audio");
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after super.initView, so the base class has already set up the control view.
        mAudioControlView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        super.initListener();
        mAudioControlView.setOnClickListener(new AudioControlView.OnClickListener() {
            @Override
            public void onBarClick() {
                startActivity(new Intent(AlbumAudioActivity.this, PlayAudioActivity.class));
            }

            @Override
            public void onPlayListClick() {
                PlayQueueFragment audioSheetDialog = new PlayQueueFragment();
                // A new sheet is created on each tap and shown under a fixed fragment tag.
                audioSheetDialog.show(getSupportFragmentManager(), "playlistframent");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.resumeAndPageStart(this, "音乐专辑页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This uses the same page name as onResume, so the start and end events pair up.
        AnalyticsUtil.pauseAndPageEnd(this, "音乐专辑页");
    }
}
