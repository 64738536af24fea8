/*
 * A card for one audio album. It plays the album through the shared AudioPlayer singleton and
 * shows whether that album is playing. compareArticleList tests whether the player holds this
 * card's article list, and the player callbacks (onChange, onPlayerStart, onPlayerPause) switch
 * the play button, title colour and headset animation only when it does. A tap on the play button
 * toggles the player if it already has this list. Otherwise the tap hands the list to the player,
 * first fetching it from the album API when the card has none. setItem supplies the card, and
 * listeners are registered only while the view is attached to a window.
 */
package com.evtetor.ui.card.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.OnPlayerEventListener;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.ResultBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description: 卡片里的单个音频
 */

public class AudioWalkManCardView extends FrameLayout implements OnPlayerEventListener, View.OnClickListener {
    private ImageView ivAudioHeadset;
    private TextView tvAudioName;
    private TextView tvListenerCount;
    private ImageView ivPlay;
    /**
     * Frame animation taken from the headset image's background; it is null if the image has no
     * background, which is why startAnim and stopAnim check it.
     */
    private AnimationDrawable mAnimationDrawable;

    /**
     * Card last passed to setItem; loadData does nothing while it is null.
     */
    private CardBean mItem;
    /**
     * The player's article at the last onChange in which the lists matched; it is passed to
     * addArticleList with the list.
     */
    private ArticleBean mCurrentArticle;
    /**
     * The album's articles, or null until setItem finds them on the card or an album fetch
     * completes.
     */
    private List<ArticleBean> mArticleList;


    public AudioWalkManCardView(Context context) {
        this(context, null);
    }

    public AudioWalkManCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioWalkManCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_walk_man, this, true);
        ivAudioHeadset = (ImageView) view.findViewById(R.id.iv_audio_headset);
        mAnimationDrawable = (AnimationDrawable) ivAudioHeadset.getBackground();
        tvAudioName = (TextView) view.findViewById(R.id.tv_audio_name);
        tvListenerCount = (TextView) view.findViewById(R.id.tv_listener_count);
        ivPlay=(ImageView)view.findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);

        // Listener count is random, not taken from data: (int)(random*2000) is 0..1999, so the
        // text shows 2000..3999, chosen once per inflation.
        int usrCount= (int) (Math.random()*2000)+2000;
        tvListenerCount.setText(String.format("%d",usrCount)+"人正在听");
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.iv_play:
                // Only a card whose list the player holds, and which is paused or playing, toggles
                // playback; any other tap marks the button selected at once and loads the list
                // into the player.
                if(compareArticleList() && (AudioPlayer.get().isPausing() || AudioPlayer.get().isPlaying())){
                    AudioPlayer.get().playPause();
                }else {
                    ivPlay.setSelected(true);
                    loadData();
                }
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Syncs with the player's current article first, because events fired while detached were
        // not received.
        updateState();
        AudioPlayer.get().addOnPlayEventListener(this);
    }

    private void updateState(){
       onChange(AudioPlayer.get().getPlayArticleBean());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so the singleton player stops calling back into a view that has left the
        // window.
        AudioPlayer.get().removeOnPlayEventListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onChange(ArticleBean articleBean) {
        // A matching list records the article, shows its title and switches to the playing look
        // only if the player is playing; a match while paused leaves the UI as it is. No match
        // always resets to the paused look.
        if(compareArticleList()){
            mCurrentArticle=articleBean;
             if (articleBean!=null){
                 tvAudioName.setText(articleBean.title);
                 if(AudioPlayer.get().isPlaying()){
                     playUi();
                 }
             }
        }else {
            pauseUi();
        }
    }

    /**
     * False while no list is set; otherwise List.equals compares element by element, so an equal
     * list that is a different object also counts as this card's.
     */
    private boolean compareArticleList() {
        boolean isEquals = false;
        if (mArticleList != null) {
            List<ArticleBean> listPalyling = AudioPlayer.get().getmArticleList();
            isEquals = mArticleList.equals(listPalyling);
        }
        return isEquals;
    }

    @Override
    public void onPlayerStart() {
        if(compareArticleList()){
          playUi();
        }
    }

    @Override
    public void onPlayerPause() {
        if (compareArticleList()){
           pauseUi();
        }
    }

    @Override
    public void onPublish(int progress) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    public void setItem(CardBean item) {
        this.mItem=item;
        // Cleared first so a reused view does not keep the previous card's list when the new card
        // has no album articles.
        mArticleList = null;
        if (mItem.album!=null&&mItem.album.artilces!=null){
            mArticleList=mItem.album.artilces;
        }
        onChange(AudioPlayer.get().getPlayArticleBean());
    }

    protected void loadData() {
        if(mItem==null){
            return;
        }
        // A known list goes straight to the player, with no network request.
        if (mArticleList != null) {
            AudioPlayer.get().addArticleList(mCurrentArticle, mArticleList);
            return;
        }
        String albumId = null;
        if (mItem.album != null) {
            albumId = String.valueOf(mItem.album.albumId);
        }
        // A non-empty target overrides the album id with its album_id query parameter, e.g. a
        // target ending in "?album_id=42" gives "42"; a target without that parameter yields null
        // and the method returns next.
        if (!TextUtils.isEmpty(mItem.target)) {
            Uri uri = Uri.parse(mItem.target);
            albumId = uri.getQueryParameter("album_id");
        }
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        String url = "http://k.host.example/api/v1/album";
        Map<String, String> map = new HashMap<String, String>();
        map.put("album_id", albumId);
        // Asks for up to 1000 articles in one page so the whole album arrives in a single
        // response.
        map.put("page_size", "1000");
        // Card captured at request time; the callback stores the list on this view only if the
        // view still shows that card.
        final CardBean item = mItem;
        KidApplication.getInstance().apiService().getAlbum(url, map).enqueue(new Callback<ResultBean<AlbumBean>>() {
            @Override
            public void onResponse(Call<ResultBean<AlbumBean>> call, Response<ResultBean<AlbumBean>> response) {
                ResultBean<AlbumBean> resultBean = response.body();
                if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                    AlbumBean albumBean = resultBean.data;
                    // Shuffled in place, so the player and the card's cached album share the same
                    // random order.
                    Collections.shuffle(albumBean.artilces);//设置乱序
                    if (item == mItem) {
                        mArticleList = albumBean.artilces;
                    }
                    AudioPlayer.get().addArticleList(mCurrentArticle, albumBean.artilces);
                    if (item != null) {
                        // Saving the album on the card lets a later setItem for this card find the
                        // list without fetching.
                        item.album = albumBean;
                    }
                } else {
                    onLoadDataError();
                }
            }

            @Override
            public void onFailure(Call<ResultBean<AlbumBean>> call, Throwable t) {
                onLoadDataError();

            }
        });


    }

    protected void onLoadDataError() {
        pauseUi();
    }

    private void startAnim() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }
    }

    private void stopAnim() {
        if (mAnimationDrawable != null) {
            // Returns to the first frame before stopping, so the paused look always shows frame 0.
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();
        }
    }

    private void playUi() {
        ivPlay.setSelected(true);
        tvAudioName.setTextColor(Color.parseColor("#21c9d9"));
        startAnim();
    }

    private void pauseUi(){
        ivPlay.setSelected(false);
        tvAudioName.setTextColor(Color.parseColor("#333333"));
        stopAnim();

    }


}
