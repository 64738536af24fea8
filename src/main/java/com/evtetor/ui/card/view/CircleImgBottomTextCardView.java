/*
 * An image-and-title card that can start album audio through the shared AudioPlayer singleton and
 * marks its play icon while that album is playing. setItem takes either a CardItemBean or an
 * ArticleBean and draws the image and title. Only a CardItemBean whose albumBean has articles or
 * an album id can supply a list to play. A tap on the container toggles playback when the player
 * already holds this card's list. Otherwise the tap loads the list into the player, fetching it
 * from the album API if needed. Player callbacks update only the icon's selected state, and only
 * for the card whose list matches the player's.
 */
package com.evtetor.ui.card.view;

import android.content.Context;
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
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.utils.GlideUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CircleImgBottomTextCardView extends FrameLayout implements View.OnClickListener, OnPlayerEventListener {
    private View mainContainer;
    private ImageView ivImg;
    private ImageView ivAudioPlay;
    private TextView tvTitle;

    /**
     * Either a CardItemBean or an ArticleBean; for any other type setItem only clears the list.
     */
    private Object mItem;
    private Context mContext;
    /**
     * The player's article at the last onChange in which the lists matched; loadData passes it to
     * addArticleList.
     */
    private ArticleBean mCurrentArticle;
    /**
     * The album's articles, or null until setItem finds them on a CardItemBean or an album fetch
     * completes.
     */
    private List<ArticleBean> mArticleList;


    public CircleImgBottomTextCardView(Context context) {
        this(context, null);
    }

    public CircleImgBottomTextCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImgBottomTextCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext=context;
        View view = LayoutInflater.from(context).inflate(R.layout.circle_img_bottom_text, this, true);
        ivImg = (ImageView) view.findViewById(R.id.iv_img);
        mainContainer=view.findViewById(R.id.main_container);
        ivAudioPlay=(ImageView)view.findViewById(R.id.iv_audio_play);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        mainContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.main_container:
                // The player toggles only if it holds this card's list and is paused or playing;
                // otherwise the icon is selected at once and the list is loaded into the player.
                if(compareArticleList() && (AudioPlayer.get().isPausing() || AudioPlayer.get().isPlaying())){
                    AudioPlayer.get().playPause();
                }else {
                    ivAudioPlay.setSelected(true);
                    loadData();
                }
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers without syncing; the icon's state comes from the onChange call at the end of
        // setItem.
        AudioPlayer.get().addOnPlayEventListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        AudioPlayer.get().removeOnPlayEventListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onChange(ArticleBean articleBean) {
        // A matching list records the article and selects the icon only while the player is
        // playing; no match always deselects it.
        if(compareArticleList()){
            mCurrentArticle=articleBean;
            if(AudioPlayer.get().isPlaying()){
                ivAudioPlay.setSelected(true);
            }
        }else {
            ivAudioPlay.setSelected(false);
        }
    }

    private boolean compareArticleList() {
        boolean isEquals = false;
        // Null list never matches; otherwise List.equals compares element by element with the
        // player's list.
        if (mArticleList != null) {
            List<ArticleBean> listPlaying = AudioPlayer.get().getmArticleList();
            isEquals = mArticleList.equals(listPlaying);
        }
        return isEquals;
    }

    @Override
    public void onPlayerStart() {
        // When another card's list starts playing, this icon is cleared.
        if(compareArticleList()){
            ivAudioPlay.setSelected(true);
        }else {
            ivAudioPlay.setSelected(false);
        }
    }

    @Override
    public void onPlayerPause() {
        if (compareArticleList()){
            ivAudioPlay.setSelected(false);
        }
    }

    @Override
    public void onPublish(int progress) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }


    public void setItem(Object item) {
        this.mItem=item;
        // Cleared so a reused view does not keep the previous item's list.
        mArticleList = null;
        String title = "";
        String imgUrl = "";
        if (item instanceof CardItemBean) {
            CardItemBean itemBean = (CardItemBean) item;
            imgUrl=getImgUrl(itemBean);

            title=getTitle(itemBean);

            // An empty URL skips loading, so the image view keeps whatever it showed before.
            if(!TextUtils.isEmpty(imgUrl)){
                GlideUtils.load(mContext,imgUrl,ivImg);
            }
            tvTitle.setText(title);


            // A list is taken only from a CardItemBean; ArticleBean items never set one.
            if (itemBean.albumBean!=null&&itemBean.albumBean.artilces!=null){
                mArticleList=itemBean.albumBean.artilces;
            }

        } else if (item instanceof ArticleBean) {
            ArticleBean articleBean = (ArticleBean) item;
            if (!TextUtils.isEmpty(articleBean.posterUrl)) {
                GlideUtils.load(mContext, articleBean.posterUrl, ivImg);
            }
            // An empty ArticleBean title leaves the previous text, while a CardItemBean always
            // sets a title ("" when empty).
            if (!TextUtils.isEmpty(articleBean.title)) {
                tvTitle.setText(articleBean.title);
            }
        }
        // Syncs the icon with whatever the player is playing now.
        onChange(AudioPlayer.get().getPlayArticleBean());
    }

    protected String getImgUrl(CardItemBean cardItemBean) {
        // Prefers the thumbnail and falls back to image whenever the thumbnail is null or empty.
        return !TextUtils.isEmpty(cardItemBean.thumbnail) ? cardItemBean.thumbnail : cardItemBean.image;
    }

    protected String getTitle(CardItemBean cardItemBean) {
        return !TextUtils.isEmpty(cardItemBean.title) ? cardItemBean.title : "";
    }

    protected void loadData(){
        if(mItem==null){
            return;
        }
        if (mArticleList != null) {
            AudioPlayer.get().addArticleList(mCurrentArticle, mArticleList);
            return;
        }
        String albumId=null;
        // Only a CardItemBean with an albumBean yields an album id; an ArticleBean item returns at
        // the next check without a request.
        if (mItem instanceof CardItemBean) {
            CardItemBean itemBean = (CardItemBean) mItem;
            if (itemBean.albumBean!=null){
                albumId=String.valueOf(itemBean.albumBean.albumId);
            }
        }
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        // page_size 1000 asks for up to 1000 articles in one response.
        String url = "http://k.host.example/api/v1/album";
        Map<String, String> map = new HashMap<String, String>();
        map.put("album_id", albumId);
        map.put("page_size", "1000");
        // Item captured at request time; the callback stores the list on this view only if the
        // view still shows that item.
        final Object item = mItem;
        KidApplication.getInstance().apiService().getAlbum(url, map).enqueue(new Callback<ResultBean<AlbumBean>>() {
            @Override
            public void onResponse(Call<ResultBean<AlbumBean>> call, Response<ResultBean<AlbumBean>> response) {
                ResultBean<AlbumBean> resultBean = response.body();
                if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                    AlbumBean albumBean = resultBean.data;
                    // Shuffled in place, so the player, this view and the cached card all share
                    // one random order.
                    Collections.shuffle(albumBean.artilces);//设置乱序
                    if (item == mItem) {
                        mArticleList = albumBean.artilces;
                    }
                    // The player gets the list even if this view was rebound to another item while
                    // the request ran.
                    AudioPlayer.get().addArticleList(mCurrentArticle,albumBean.artilces);
                    // The shuffled articles are written back into the card's albumBean, so a later
                    // setItem for this card reuses them without fetching.
                    if (item instanceof CardItemBean) {
                        ((CardItemBean)item).albumBean.artilces=albumBean.artilces;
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

    /**
     * A failed or unsuccessful fetch deselects the icon that onClick selected.
     */
    protected void onLoadDataError(){
        ivAudioPlay.setSelected(false);
    }

}
