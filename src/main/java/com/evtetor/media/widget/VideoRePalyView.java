/*
 * Overlay hint that offers to resume the last watched video. When constructed, it loads the saved
 * resume record from preferences as JSON and sets the hint text from it. A click opens
 * PlayVideoActivity with the album, article, video list and current video from that record, then
 * hides the view. An alpha of 0, or a record without a current video, makes a click do nothing,
 * and making the view visible again restores full alpha.
 */
package com.evtetor.media.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtetor.ui.activity.PlayVideoActivity;
import com.ralletro.flowapp.model.bean.VideoRePalyBean;
import com.ralletro.flowapp.utils.GsonUtil;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.ScreenUtils;

/**
 * 继续观看提示：显示上次观看的视频，点击继续播放
 */
public class VideoRePalyView extends FrameLayout implements View.OnClickListener {

    private TextView mTvHint;
    private VideoRePalyBean mRePalyBean;

    public VideoRePalyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = ScreenUtils.dp2px(context, 8);
        mTvHint = new TextView(context);
        mTvHint.setPadding(padding * 2, padding, padding * 2, padding);
        // Translucent black (alpha 0x99) behind white text.
        mTvHint.setBackgroundColor(0x99000000);
        mTvHint.setTextColor(Color.WHITE);
        mTvHint.setSingleLine(true);
        mTvHint.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTvHint);
        setOnClickListener(this);
        // An empty preference means nothing was saved, so the hint stays blank and clicks are
        // ignored.
        String json = PreUtils.getString("sp_key_video_repaly", "");
        if (!TextUtils.isEmpty(json)) {
            setRePalyVideo(GsonUtil.GsonToBean(json, VideoRePalyBean.class));
        }
    }

    public void setRePalyVideo(VideoRePalyBean bean) {
        mRePalyBean = bean;
        // A null bean, or one without currentVideo, leaves the earlier text unchanged while still
        // replacing the stored bean.
        if (bean != null && bean.currentVideo != null) {
            mTvHint.setText("上次看到：" + bean.currentVideo.title + "，点击继续观看");
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // 再次显示时取消之前的淡出
            setAlpha(1f);
        }
    }

    @Override
    public void onClick(View v) {
        // 淡出后不再响应点击
        if (getAlpha() == 0f || mRePalyBean == null || mRePalyBean.currentVideo == null) {
            return;
        }
        Intent intent = new Intent(getContext(), PlayVideoActivity.class);
        // The extras rebuild the same album, video list and current video the record was saved
        // with.
        intent.putExtra(PlayVideoActivity.KEY_ALBUM_ID, mRePalyBean.albumId);
        intent.putExtra(PlayVideoActivity.KEY_ARTICLE_ID, mRePalyBean.articleId);
        intent.putExtra(PlayVideoActivity.KEY_VIDEO_LIST, mRePalyBean.videoList);
        intent.putExtra(PlayVideoActivity.KEY_CURRENT_VIDEO, mRePalyBean.currentVideo);
        getContext().startActivity(intent);
        // Hidden after launching so the hint is gone on return; a later setVisibility(VISIBLE)
        // brings it back.
        setVisibility(GONE);
    }
}
