/*
 * Keeps the selected card in a card list in step with the article the shared audio player is
 * playing. start registers a listener with the player singleton and stop removes it. check asks
 * the player once for its current article. Both the listener's onChange and check lead into
 * selectedCard, which runs on the main thread and marks each matching card selected. All other
 * player events are ignored.
 */
package com.evtetor.media;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.OnPlayerEventListener;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;

import java.util.List;

/**
 * 音频播放卡片选中状态管理
 */
public class AudioSelectExecutor {

    private Activity mActivity;
    private CardAdapter mAdapter;

    public AudioSelectExecutor(Activity activity, CardAdapter adapter) {
        mActivity = activity;
        mAdapter = adapter;
    }

    public void start() {
        AudioPlayer.get().addOnPlayEventListener(onPlayerEventListener);
    }

    public void stop() {
        AudioPlayer.get().removeOnPlayEventListener(onPlayerEventListener);
    }

    /**
     * Reads the current article directly rather than waiting for a change event, so playback that
     * began before start is still reflected.
     */
    public void check() {
        checkPlayArticle();
    }

    protected void checkPlayArticle() {
        ArticleBean articleBean = AudioPlayer.get().getPlayArticleBean();
        // When nothing is playing, the existing selection is left untouched.
        if (articleBean != null) {
            selectedCard(articleBean);
        }
    }


    private OnPlayerEventListener onPlayerEventListener = new OnPlayerEventListener() {
        @Override
        public void onChange(ArticleBean articleBean) {
            selectedCard(articleBean);
        }

        @Override
        public void onPlayerStart() {

        }

        @Override
        public void onPlayerPause() {

        }

        @Override
        public void onPublish(int progress) {

        }

        @Override
        public void onBufferingUpdate(int percent) {

        }
    };

    protected void selectedCard(final ArticleBean articleBean) {
        // Adapter access is posted to the main looper whatever thread calls this, so the update
        // runs after the main thread's queued work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<CardBean> datas = mAdapter.getData();
                for (CardBean data : datas) {
                    Object item = data.getFirstItem();
                    // Cards whose first item is not an article are skipped.
                    if (item instanceof ArticleBean) {
                        ArticleBean cardArticle = (ArticleBean) item;
                        String articleId = cardArticle.articleId;
                        // Cards match on equal articleId strings, not on the same object. Every
                        // matching card is passed to setSelectedItem.
                        if (articleBean != null && articleBean.articleId.equals(articleId)) {
                            mAdapter.setSelectedItem(data);
                        }
                    }
                }

            }
        });

    }
}
