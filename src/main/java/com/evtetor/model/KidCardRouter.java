/*
 * Turns clicks on feed cards, their inner items and banner entries into one of four actions:
 * following a router target, opening the video player activity, loading the audio player and
 * routing to its page, or opening the book reader. onCardClick and onCardItemClick pick the action
 * from the clicked object's class and its article type, then send an analytics event tagged with
 * the page title. Video playlists reach the player as JSON in PreUtils storage plus intent flags,
 * not in the intent itself. Audio queues go into the AudioPlayer singleton before the audio page
 * opens. Call setPageTitle before clicks arrive, or events carry a null page title.
 */
package com.evtetor.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.ObjectUtils;
import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.evtetor.ui.activity.MeAbstractActivity;
import com.evtetor.ui.activity.PlayBookActivity;
import com.evtetor.ui.activity.PlayVideoActivity;
import com.evtetor.ui.adpter.AlbumCardAdapter;
import com.ralletro.flowapp.listener.OnCardListener;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.GsonUtil;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.RouterUtils;

import java.util.ArrayList;
import java.util.List;

public class KidCardRouter implements OnCardListener {

    /**
     * Only stored and returned through getLabel and setLabel here.
     */
    private String label;
    protected Activity mContext;
    /**
     * Page name passed to every analytics event; null until setPageTitle is called.
     */
    private String mPageTitle;

    public KidCardRouter(Activity context) {
        this.mContext = context;
    }

    @Override
    public void onCardClick(CardAdapter adapter, View view, int position) {
        // The card's first item decides which branch runs below.
        CardBean cardBean = adapter.getItem(position);
        final Object itemBean = cardBean.getFirstItem();

        // cards of type 40 ignore clicks
        if (cardBean.typeId == 40) {
            return;
        }

        // The branches are a priority order: a CardItemBean first item wins, then a non-empty
        // album, then a valid card target, then an ArticleBean first item; a card matching none
        // only logs the event.
        if (itemBean instanceof CardItemBean) {
            CardItemBean cardItemBean = (CardItemBean) itemBean;
            onNavigationTarget(cardItemBean.target);
        } else if (ObjectUtils.isNotEmpty(cardBean.album)) {
            // album
            /**
             * 处理专辑入口
             * 在“我的”界面中直接进入播放，否则打开专辑详情
             */
            if (mContext instanceof MeAbstractActivity && ListUtils.notEmpty(cardBean.album.artilces)) {
                // 如果是专辑单列卡片直接播放
                if ("video".equals(cardBean.album.type)) {
                    // In the Me screen an album with articles plays at once instead of opening its
                    // detail page; a video album hands over its whole article list.
                    onPlayVideo(cardBean.album, cardBean.album.artilces);
                }
                if ("audio".equals(cardBean.album.type)) {
                    // Audio resumes from the album's current article and falls back to the first
                    // one, so a fresh album starts at index 0.
                    ArticleBean articleBean = cardBean.album.currentArticle;
                    if (articleBean == null) {
                        articleBean = cardBean.album.artilces.get(0);
                    }
                    onPlayAudio(articleBean, cardBean.album.artilces);
                }
            } else {
                // Outside the Me screen, or with no articles, the album's detail page opens by
                // album type.
                onNavigationAlbumTarget(cardBean.album);
            }

        } else if (RouterUtils.isValidUrl(cardBean.target)) {
            // The card-level target is used only when the first item is not a CardItemBean and the
            // card has no album.
            onNavigationTarget(cardBean.target);
        } else if (itemBean instanceof ArticleBean) {
            ArticleBean articleBean = (ArticleBean) itemBean;
            if ("video".equals(articleBean.articleType)) {
                // On an album page the adapter holds the album, so only its id is passed and the
                // player can load the album itself; elsewhere the playlist is built from the
                // adapter's single-article cards.
                if (adapter instanceof AlbumCardAdapter && ((AlbumCardAdapter) adapter).getAlbumBean() != null) {
                    AlbumBean albumBean = (((AlbumCardAdapter) adapter).getAlbumBean());
                    onPlayVideo(articleBean, String.valueOf(albumBean.albumId));
                } else {
                    List<ArticleBean> list = getVideoList(adapter);
                    onPlayVideo(articleBean, list);
                }
            } else if ("audio".equals(articleBean.articleType)) {
                // Audio builds its queue the same way as video, from the first items of
                // single-item article cards.
                List<ArticleBean> audioList = getVideoList(adapter);
                onPlayAudio(articleBean, audioList);
            } else if ("book".equals(articleBean.articleType)) {
                onPlayBook(articleBean);
            }
        }

        // Logged for every click that gets past the type-40 check, even when no branch matched.
        cardEvent(cardBean);
    }

    @Override
    public void onCardChildClick(CardAdapter adapter, View view, int position) {
        CardBean cardBean = adapter.getItem(position);
        // Only the link view reacts; clicks on other child views are ignored.
        if (view.getId() == R.id.tv_link) {
            onNavigationTarget(cardBean.target);
        }
    }

    @Override
    public void onCardItemClick(CardItemAdapter adapter, View view, int position) {
        Object itemBean = adapter.getItem(position);
        // The owning card supplies the album id for video and the card title for analytics.
        CardBean cardBean = adapter.getCardBean();
        // 如果是视频，通过专辑id或视频列表播放
        if (itemBean instanceof CardArticleBean) {
            CardArticleBean cardArticleBean = (CardArticleBean) itemBean;

            if ("video".equals(cardArticleBean.articleType)) {
                String albumId = null;
                if (!TextUtils.isEmpty(cardBean.target)) {
                    // The album id is read from the card target's query, so a target ending in
                    // "?album_id=7" gives "7"; a missing parameter gives null and the video plays
                    // from a one-item list.
                    albumId = Uri.parse(cardBean.target).getQueryParameter("album_id");
                }
                onPlayVideo(cardArticleBean, albumId);
            } else if ("audio".equals(cardArticleBean.articleType)) {
                List<ArticleBean> audioList = getAudioList(adapter);
                onPlayAudio(cardArticleBean, audioList);
            } else if ("book".equals(cardArticleBean.articleType)) {
                onPlayBook(cardArticleBean);
            }
        } else if (itemBean instanceof CardItemBean) {
            CardItemBean cardItemBean = (CardItemBean) itemBean;
            onNavigationTarget(cardItemBean.target);
        }
        cardItemEvent(cardBean, itemBean);
    }

    @Override
    public void onCardItemChildClick(CardItemAdapter adapter, View view, int position) {

    }

    @Override
    public void onCardRemove(CardAdapter adapter, View view, int position) {

    }


    @Override
    public void onCardBannerItemClick(BGABanner banner, View itemView, CardItemBean model, int position) {
        // Banner entries only navigate, with the same empty-target guard as onNavigationTarget.
        onNavigation(model);
    }

    /**
     * The one- and two-argument overloads pass null for whatever they lack to the three-argument
     * version.
     */
    protected void onPlayVideo(ArticleBean articleBean) {
        onPlayVideo(articleBean, null, null);
    }

    protected void onPlayVideo(ArticleBean articleBean, String albumId) {
        onPlayVideo(articleBean, albumId, null);
    }

    protected void onPlayVideo(ArticleBean articleBean, List<ArticleBean> list) {
        onPlayVideo(articleBean, null, list);
    }

    protected void onPlayVideo(AlbumBean albumBean, List<ArticleBean> list) {
        Intent intent = new Intent(mContext, PlayVideoActivity.class);
        // A null or empty list becomes an empty list, so an empty list is stored rather than null.
        list = ListUtils.isEmpty(list) ? new ArrayList<>() : list;
        intent.putExtra("video_list", true);
        intent.putExtra("album", true);
        // Both values are written before startActivity so the player finds them; the two boolean
        // extras tell it to read them.
        PreUtils.putString("sp_key_video_list", GsonUtil.GsonString(list));
        PreUtils.putString("sp_key_album", GsonUtil.GsonString(albumBean));
        mContext.startActivity(intent);
    }

    protected void onPlayVideo(@NonNull ArticleBean articleBean, String albumId, List<ArticleBean> list) {
        Intent intent = new Intent(mContext, PlayVideoActivity.class);
        // An album id takes precedence, and any list is then ignored.
        if (!TextUtils.isEmpty(albumId)) {
            intent.putExtra("album_id", albumId);
        } else {
            // Without a list, a one-item list holding the current article is stored, so the player
            // always has at least that video.
            if (ListUtils.isEmpty(list)) {
                list = new ArrayList<>();
                list.add(articleBean);
            }
            intent.putExtra("video_list", true);
            PreUtils.putString("sp_key_video_list", GsonUtil.GsonString(list));
        }
        // The current video is passed in both cases, in addition to the album id or list.
        intent.putExtra("current_video", articleBean);
        mContext.startActivity(intent);
    }

    protected void onPlayAudio(ArticleBean articleBean, List<ArticleBean> list) {
        // The queue is loaded into the player first so the audio page opens on it.
        AudioPlayer.get().addArticleList(articleBean, list);
        RouterUtils.navigation("http://kids.example/play/audio");
    }

    protected void onPlayBook(ArticleBean articleBean) {
        Intent intent = new Intent(mContext, PlayBookActivity.class);
        intent.putExtra("article_bean", articleBean);
        mContext.startActivity(intent);
    }

    /**
     * A null or empty target is ignored, so nothing is routed.
     */
    protected void onNavigationTarget(String target) {
        if (!TextUtils.isEmpty(target)) {
            RouterUtils.navigation(target);
        }
    }

    protected void onNavigation(CardItemBean itemBean) {
        String target = itemBean.target;

        if (!TextUtils.isEmpty(target)) {
            RouterUtils.navigation(target);
        }
    }

    /**
     * The album type picks the detail route, with the album id appended as a query parameter;
     * other types navigate nowhere.
     */
    protected void onNavigationAlbumTarget(AlbumBean bean) {
        String articleType = bean.type;
        if ("video".equals(articleType)) {
            onNavigationTarget("http://kids.example/album/video?album_id=" + bean.albumId);
        }

        if ("audio".equals(articleType)) {
            onNavigationTarget("http://kids.example/album/audio?album_id=" + bean.albumId);
        }

        if ("book".equals(articleType)) {
            onNavigationTarget("http://kids.example/album/book?album_id=" + bean.albumId);
        }
    }

    /**
     * Collects the first item of each card that has exactly one item which is an ArticleBean;
     * cards with 1, 3 and 1 items yield at most two entries.
     */
    protected List<ArticleBean> getVideoList(CardAdapter adapter) {
        List<ArticleBean> list = new ArrayList<>();
        for (CardBean cardBean : adapter.getData()) {
            Object itemBean = cardBean.getFirstItem();
            if (cardBean.getItemList().size() == 1 && itemBean instanceof ArticleBean) {
                list.add((ArticleBean) itemBean);
            }
        }
        return list;
    }

    /**
     * Keeps only the ArticleBean entries of the item adapter, in adapter order.
     */
    protected List<ArticleBean> getAudioList(CardItemAdapter adapter) {
        List<ArticleBean> articleBeanList = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i) instanceof ArticleBean) {
                articleBeanList.add((ArticleBean) adapter.getData().get(i));
            }
        }

        return articleBeanList;
    }

    /**
     * A null item falls back to the card's first item, and any exception is printed and swallowed
     * so analytics cannot break click handling.
     */
    protected void cardItemEvent(CardBean bean, Object itemBean) {
        try {
            String cardTitle = bean.title;
            String cardItemTitle = "";
            if (itemBean == null) {
                itemBean = bean.getFirstItem();
            }
            if (itemBean instanceof CardItemBean) {
                cardItemTitle = ((CardItemBean) itemBean).title;
            } else if (itemBean instanceof ArticleBean) {
                cardItemTitle = ((ArticleBean) itemBean).title;
            }
            AnalyticsUtil.cardItemEvent(mContext, mPageTitle, cardTitle, cardItemTitle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike cardItemEvent, there is no catch here, so bean must be non-null.
     */
    protected void cardEvent(CardBean bean) {
        String cardTitle = bean.title;
        AnalyticsUtil.cardEvent(mContext, mPageTitle, cardTitle);
    }

    //get & set

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPageTitle(String pageTitle) {
        this.mPageTitle = pageTitle;
    }
}
