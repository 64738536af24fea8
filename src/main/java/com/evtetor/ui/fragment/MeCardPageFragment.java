/*
 * Shows a list of cards built from locally cached article and album entries for one tab and type,
 * and lets the user delete entries, with a docked audio bar and access to the play queue. initData
 * reads the tab and type arguments, creates the card adapter and then starts an
 * AudioSelectExecutor bound to that adapter. requestData queries the cache by a name pattern and
 * turns each entry into a card. onRequestSuccessState hands the cards to the base class and then
 * asks the executor to check the list. Removing a card deletes its cache entry, and for download
 * entries also the downloaded file, before the adapter drops the row.
 */
package com.evtetor.ui.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.evtetor.media.AudioSelectExecutor;
import com.evtetor.media.music.AudioControlView;
import com.evtetor.model.KidCardRouter;
import com.evtetor.ui.activity.MeAbstractActivity;
import com.evtetor.ui.activity.PlayAudioActivity;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.model.entity.CacheDataEntity;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.card.view.ArticleAbstractCardView;
import com.ralletro.flowapp.ui.fragment.AbstractCardPageFragment;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.callback.FindMultiCallback;

/**
 * 卡片流fragment
 */
public class MeCardPageFragment extends AbstractCardPageFragment {

  private static final String TAG = MeCardPageFragment.class.getSimpleName();

  /**
   * Bundle keys that getInstance writes and initData reads back.
   */
  protected static final String KEY_TAB = "key_tab";
  protected static final String KEY_TYPE = "key_type";

  protected String mTab;
  protected String mType;
  /**
   * Set only through enableRemove; convert reads it to show or hide each card's remove button.
   */
  private boolean mEnableRemove;
  protected AudioControlView mAudioControlView;
  protected AudioSelectExecutor audioSelectExecutor;

  /**
   * The tab and type travel in the arguments bundle rather than in fields, so initData can read
   * them back from getArguments.
   */
  public static MeCardPageFragment getInstance(String tab, String type) {
    MeCardPageFragment fragment = new MeCardPageFragment();

    Bundle bundle = new Bundle();
    bundle.putString(KEY_TAB, tab);
    bundle.putString(KEY_TYPE, type);
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  protected int getContentViewId() {
    return R.layout.fragment_me_card_page;
  }

  @Override
  public void initView(View rootView) {
    super.initView(rootView);
    mAudioControlView = (AudioControlView) rootView.findViewById(R.id.audio_control_view);
  }

  @Override
  public void initData() {
    super.initData();
    Bundle bundle = getArguments();
    if (bundle != null) {
      mTab = bundle.getString(KEY_TAB);
      mType = bundle.getString(KEY_TYPE);
    }

    // Must run after mTab and mType are read and before the executor is built, because the
    // executor is given mAdapter.
    initCardAdapter();

    audioSelectExecutor = new AudioSelectExecutor(getActivity(), mAdapter);
    audioSelectExecutor.start();
  }

  @Override
  protected String getApiUrl() {
    // No remote endpoint is used; cards come from the local cache, and with this null value
    // getLabel returns null.
    return null;
  }

  @Override
  public void initListener() {
    super.initListener();
    // Makes the hardware volume keys adjust the music stream while this screen's activity is
    // shown.
    getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

    mAudioControlView.setOnClickListener(new AudioControlView.OnClickListener() {
      @Override
      public void onBarClick() {
        startActivity(new Intent(getActivity(), PlayAudioActivity.class));
      }

      @Override
      public void onPlayListClick() {
        // The play queue opens as a dialog fragment on top of this page.
        PlayQueueFragment playQueueFragment = new PlayQueueFragment();//new 一个Fragment
        playQueueFragment.show(getFragmentManager(),"playlistframent");
      }
    });

    KidCardRouter router = new KidCardRouter(getActivity());
    router.setLabel(getLabel());

    // The cast assumes the host activity is a MeAbstractActivity; its title resource becomes the
    // router's page title.
    MeAbstractActivity activity = (MeAbstractActivity) getActivity();
    if (activity != null) {
      router.setPageTitle(ResourceUtils.getString(activity.getTitleResId()));
    }
    // Relies on mAdapter already having been created by initCardAdapter in initData.
    mAdapter.setOnCardListener(router);
  }

  @Override
  protected void requestData(boolean isLoadmore) {
    onRequestBefore(isLoadmore);

    int cardTypeId = getCardTypeId();
    String articleType = getArticleType();
    // The type and article type bracket an open middle part, so one query matches cache names for
    // both articles and albums of this tab; for an audio tab of type T the pattern is T +
    // "_%_audio".
    String cacheNameLike = mType + "_%_" + articleType;

    //加载本地缓存
    ArticleCacheSupport.findAsyncLike(cacheNameLike).listen(new FindMultiCallback() {

      @Override
      public <T> void onFinish(List<T> list) {
        List<CardBean> cards = new ArrayList<CardBean>();

        // Each cache entry becomes exactly one card with this tab's type id; an entry that parses
        // as an article gets it as its single item, otherwise an album is attached, and an entry
        // that parses as neither still yields a card with an empty item list.
        for (CacheDataEntity item : (List<CacheDataEntity>) list) {
          CardBean cardBean = new CardBean();
          cardBean.typeId = (long) cardTypeId;
          cardBean.itemList = new ArrayList<>();

          ArticleBean articleBean = ArticleCacheSupport.parseArticleBean(item.getData());
          AlbumBean albumBean = ArticleCacheSupport.parseAlbumBean(item.getData());

          if (articleBean != null) {
            cardBean.itemList.add(articleBean);
          } else if (albumBean != null) {
            cardBean.album = ArticleCacheSupport.parseAlbumBean(item.getData());
          }

          cards.add(cardBean);
        }

        onRequestSuccessState(isLoadmore, cards);
      }
    });
  }

  @Override
  protected void initCardAdapter() {
    mAdapter = new CardAdapter() {
      @Override
      protected void convert(BaseViewHolder holder, CardBean item) {
        // The card view's own remove control is always enabled here, while the separate remove
        // button below follows mEnableRemove.
        super.convert(holder, item);

        ArticleAbstractCardView kidCardView = holder.getView(R.id.card_view);
        if (kidCardView != null) {
          kidCardView.enableDownload(false);
          kidCardView.enableFavorite(false);
          kidCardView.enableRemove(true);
        }

        View btnRemove = holder.getView(com.ralletro.flowapp.R.id.btn_remove);
        if (btnRemove != null) {
          if (mEnableRemove) {
            btnRemove.setVisibility(View.VISIBLE);
          } else {
            btnRemove.setVisibility(View.GONE);
          }
        }
      }

      @Override
      public void onItemRemove(BaseQuickAdapter adapter, View view, int position) {
        CardBean cardBean = (CardBean) adapter.getItem(position);
        Object itemData = cardBean.getFirstItem();

        // Albums are checked first, so a card holding an album is removed through its album cache
        // entry even if it also has items.
        if (cardBean.album != null) {
          removeAlbumCacheData(cardBean.album);
        } else if (itemData instanceof ArticleBean) {
          removeArticleCacheData((ArticleBean) itemData);
        }

        // The cache entry is deleted before the base class removes the row, while the card is
        // still at this position.
        super.onItemRemove(adapter, view, position);
      }
    };

    mRecyclerView.setAdapter(mAdapter);
    // Load-more is wired up but disabled when the first page does not fill the screen.
    mAdapter.setOnLoadMoreListener(this, mRecyclerView);

    mAdapter.disableLoadMoreIfNotFullPage();
  }

  /**
   * 允许删除
   *
   * @param enable
   */
  public void enableRemove(boolean enable) {
    mEnableRemove = enable;
    if (mAdapter != null) {
      // Rebinding every row makes convert apply the new remove-button visibility; before the
      // adapter exists only the flag is stored.
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onRequestSuccessState(boolean isLoadmore, List<CardBean> cards) {
    super.onRequestSuccessState(isLoadmore, cards);
    // The whole cached list arrives in one request, so loading more is ended right after each
    // result.
    mAdapter.loadMoreEnd(true);
    audioSelectExecutor.check();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Pairs with start in initData.
    audioSelectExecutor.stop();
  }

  /**
   * Maps the tab title to a card type id; tabs without a mapping, including the album tabs, yield
   * 0.
   */
  protected int getCardTypeId() {
    int typeId = 0;

    if (ResourceUtils.getString(R.string.me_tab_video).equals(mTab)) {
      typeId = 100019;
    }
    if (ResourceUtils.getString(R.string.me_tab_audio).equals(mTab)) {
      typeId = 100021;
    }
    if (ResourceUtils.getString(R.string.me_tab_book).equals(mTab)) {
      typeId = 20;
    }

    return typeId;
  }

  /**
   * Both the plain tab and its album tab give the same article type; for example the album video
   * tab also returns "video". An unknown tab leaves it null.
   */
  protected String getArticleType() {
    String articleType = null;

    if (ResourceUtils.getString(R.string.me_tab_video).equals(mTab)
        || ResourceUtils.getString(R.string.me_tab_album_video).equals(mTab)) {
      articleType = "video";
    }
    if (ResourceUtils.getString(R.string.me_tab_audio).equals(mTab)
        || ResourceUtils.getString(R.string.me_tab_album_audio).equals(mTab)) {
      articleType = "audio";
    }
    if (ResourceUtils.getString(R.string.me_tab_book).equals(mTab)
        || ResourceUtils.getString(R.string.me_tab_album_book).equals(mTab)) {
      articleType = "book";
    }

    return articleType;
  }

  /**
   * 删除缓存文章
   *
   * @param articleBean
   */
  protected void removeArticleCacheData(ArticleBean articleBean) {
    String articleType = getArticleType();
    // The key is rebuilt from the same type, data kind and article type that the cache name
    // pattern in requestData matches.
    String cacheName = ArticleCacheSupport.computeCacheName(mType, ArticleCacheSupport.DATA_TYPE_ARTICLE, articleType);
    String key = ArticleCacheSupport.computeKey(cacheName, articleBean);

    ArticleCacheSupport.delete(key);

    // 删除下载的文件，只针对下载列表
    if (key != null && key.contains("download")) {
      String fileUrl = getDownloadUrl(articleBean);
      if (fileUrl != null) {
        DownloadUtils.getInstance().deleteFile(fileUrl);
      }
    }
  }

  /**
   * 删除缓存合集文章
   *
   * @param albumBean
   */
  protected void removeAlbumCacheData(AlbumBean albumBean) {
    String articleType = getArticleType();
    String cacheName = ArticleCacheSupport.computeCacheName(mType, ArticleCacheSupport.DATA_TYPE_ALBUM, articleType);
    String key = ArticleCacheSupport.computeKey(cacheName, albumBean);

    ArticleCacheSupport.delete(key);
  }

  protected String getDownloadUrl(ArticleBean articleBean) {
    // Picks the first media source for the article's type: a "video" article with videos gives
    // videos[0].videoSrc, an "audio" article with audios gives audios[0].audioSrc, and anything
    // else gives null, so no file is deleted.
    return "video".equals(articleBean.articleType) && ListUtils.notEmpty(articleBean.videos)
        ? articleBean.videos.get(0).videoSrc
        : "audio".equals(articleBean.articleType) && ListUtils.notEmpty(articleBean.audios)
            ? articleBean.audios.get(0).audioSrc
            : null;
  }

  //-------------- 设置label --------------

  public String getLabel() {
    String apiUrl = getApiUrl();
    // Reads the label query parameter from the API URL, or returns null when that URL is empty or
    // null.
    return !TextUtils.isEmpty(apiUrl) ? Uri.parse(apiUrl).getQueryParameter("label") : null;
  }
}
