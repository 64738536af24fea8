/*
 * Mini player bar, built in code, that mirrors the shared AudioPlayer. While attached it registers
 * as a player listener, refreshes cover, title and play icon on each track change, and flips the
 * icon on start and pause events. A tap on the play icon goes straight to the player. Taps on the
 * bar and the playlist icon are forwarded to the listener set through the custom
 * setOnClickListener.
 */
package com.evtetor.media.music;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetor.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ScreenUtils;

/**
 * 迷你播放条：当前音频、播放/暂停、播放列表
 */
public class AudioControlView extends FrameLayout implements OnPlayerEventListener {

    private ImageView mIvCover;
    private TextView mTvTitle;
    private ImageView mIvPlay;
    /**
     * This view's own listener type, separate from the View click listener kept by the base class.
     */
    private OnClickListener mListener;

    public AudioControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Icons are 40 dp and padding is 8 dp; vertical padding is half that, 4 dp.
        int size = ScreenUtils.dp2px(context, 40);
        int padding = ScreenUtils.dp2px(context, 8);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding / 2, padding, padding / 2);
        // Mostly opaque dark grey (alpha 0xEE).
        bar.setBackgroundColor(0xEE333333);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mIvCover = new ImageView(context);
        bar.addView(mIvCover, new LinearLayout.LayoutParams(size, size));

        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setSingleLine(true);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTvTitle.setPadding(padding, 0, padding, 0);
        // Zero width with weight 1 lets the title take whatever width the three icons leave, and
        // it is ellipsized at the end when too long.
        bar.addView(mTvTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mIvPlay = new ImageView(context);
        bar.addView(mIvPlay, new LinearLayout.LayoutParams(size, size));

        ImageView ivPlayList = new ImageView(context);
        ivPlayList.setImageResource(android.R.drawable.ic_menu_agenda);
        bar.addView(ivPlayList, new LinearLayout.LayoutParams(size, size));

        // The play and playlist icons handle their own clicks, so only taps elsewhere on the bar,
        // including the cover, reach onBarClick.
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBarClick();
                }
            }
        });
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayer.get().playPause();
            }
        });
        ivPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlayListClick();
                }
            }
        });
    }

    /**
     * Overloads View.setOnClickListener with this view's interface; the inherited View version is
     * not affected.
     */
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so the process-wide player does not keep a detached
        // view. The immediate onChange brings the bar up to date with whatever is already queued.
        AudioPlayer.get().addOnPlayEventListener(this);
        onChange(AudioPlayer.get().getPlayArticleBean());
    }

    @Override
    protected void onDetachedFromWindow() {
        AudioPlayer.get().removeOnPlayEventListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onChange(ArticleBean articleBean) {
        // Null means the queue is empty, for example after deleteAll.
        if (articleBean == null) {
            mTvTitle.setText("暂无播放的音频");
            mIvCover.setImageResource(R.mipmap.audio_default_cover);
        } else {
            mTvTitle.setText(articleBean.title);
            if (TextUtils.isEmpty(articleBean.posterUrl)) {
                mIvCover.setImageResource(R.mipmap.audio_default_cover);
            } else {
                GlideUtils.loadCircle(getContext(), articleBean.posterUrl, mIvCover);
            }
        }
        // Preparing also counts as playing, so the pause icon shows while a track loads; tapping
        // it then cancels the load through playPause.
        boolean playing = AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing();
        mIvPlay.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onPlayerStart() {
        mIvPlay.setImageResource(android.R.drawable.ic_media_pause);
    }

    @Override
    public void onPlayerPause() {
        mIvPlay.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * Progress and buffering are not shown in the mini bar.
     */
    @Override
    public void onPublish(int progress) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    public interface OnClickListener {
        void onBarClick();

        void onPlayListClick();
    }
}
