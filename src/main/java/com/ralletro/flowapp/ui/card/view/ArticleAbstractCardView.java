/*
 * Base class for an article list card: a subclass supplies the card layout, and the constructor
 * inflates it together with a detached popup holding favorite, download and remove buttons.
 * setArticleBean drives binding in a fixed order: convert fills title, poster and duration,
 * initListener wires clicks, checkFavorite syncs the favorite state from the cache, then the
 * download button gets its URL or is hidden. Every popup opened by the more button reuses the same
 * popupView.
 */
package com.ralletro.flowapp.ui.card.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.utils.CommonUtils;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ScreenUtils;
import com.ralletro.flowapp.utils.TimeUtils;
import com.ralletro.flowapp.widget.view.DownloadView;
import com.ralletro.flowapp.widget.view.RatioImageView;

/**
 * 文章列表项抽象类
 */

public abstract class ArticleAbstractCardView extends CardView {

    protected ArticleBean mArticleBean;
    private final Context mContext;
    protected RatioImageView mImg;
    protected TextView mTitle;
    protected TextView mTag;
    private final ImageView mBtnMore;
    protected ProgressBar mPlaying;
    protected TextView mOrderNo;

    protected View popupView;
    protected ImageView mBtnFavorite;
    protected DownloadView mBtnDownload;
    protected ImageView mBtnRemove;

    public ArticleAbstractCardView(@NonNull Context context) {
        this(context,null);
    }

    public ArticleAbstractCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ArticleAbstractCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // getLayoutResId runs inside the superclass constructor chain, before subclass field
        // initialisers, so implementations must return a constant and not read their own fields.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        // mImg, mTag and mOrderNo are null-checked later and may be missing from a layout; mTitle,
        // mBtnMore and mPlaying are used without checks, so every layout needs them.
        mImg = (RatioImageView) findViewById( R.id.iv_img );
        mTitle = (TextView) findViewById( R.id.tv_title );
        mTag = (TextView) findViewById( R.id.tv_tag);
        mBtnMore = (ImageView) findViewById( R.id.btn_more );
        mPlaying = (ProgressBar) findViewById( R.id.pb_playing);
        mOrderNo = (TextView) findViewById(R.id.tv_order_no);

        // Inflated with no parent so it stays detached until a PopupWindow shows it.
        popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_article_card_view,null);
        mBtnFavorite = (ImageView) popupView.findViewById( R.id.btn_favorite );
        mBtnDownload = (DownloadView) popupView.findViewById( R.id.btn_download);
        mBtnRemove = (ImageView) popupView.findViewById( R.id.btn_remove );
        // Remove stays hidden unless a caller turns it on with enableRemove(true).
        enableRemove(false);
    }

    protected abstract int getLayoutResId();

    /**
     * articleBean must be non-null: convert and getDownloadUrl read its fields directly.
     */
    public void setArticleBean(ArticleBean articleBean){
        this.mArticleBean = articleBean;
        convert();
        initListener();
        checkFavorite();

        String fileUrl = getDownloadUrl();
        // Download is offered only when a media URL exists and CommonUtils.allowDownload accepts
        // the bean; otherwise the button is hidden.
        if (!TextUtils.isEmpty(fileUrl) && CommonUtils.allowDownload(articleBean)) {
            mBtnDownload.setDownloadData(fileUrl, mArticleBean);
        } else {
            enableDownload(false);
        }
    }

    /**
     * A null or empty order hides the number; cards whose layout lacks tv_order_no ignore the
     * call.
     */
    public void setOrder(String order){
        if(mOrderNo != null ){
            if(TextUtils.isEmpty(order)){
                mOrderNo.setVisibility(GONE);
            }else{
                mOrderNo.setText(order);
                mOrderNo.setVisibility(VISIBLE);
            }
        }
    }

    public ArticleBean getArticleBean() {
        return mArticleBean;
    }

    @Override
    public void setSelected(boolean selected){
        // Selected marks the card as the one playing: progress bar shown and title in the theme
        // colour.
        if( selected ){
            mPlaying.setVisibility( VISIBLE);
            mTitle.setTextColor( getResources().getColor( R.color.colorTheme) );
        }else{
            mTitle.setTextColor( getResources().getColor( R.color.color_ff333a44) );
            mPlaying.setVisibility( GONE);
        }
    }

    /**
     * Runs on each setArticleBean, so each bind replaces the earlier click listeners.
     */
    protected void initListener(){
        if(mBtnFavorite != null ){
            mBtnFavorite.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFavorite();
                }
            });
        }

        mBtnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is focusable and closes on an outside touch; a new window is built
                // per click around the shared popupView.
                PopupWindow popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f2f2f2")));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(popupView);
                int[] parentLoc = new int[2];
                mBtnMore.getLocationOnScreen(parentLoc);
                // The popup's top-left is placed 20dp left of and 20dp below the button's top-left
                // on screen; if the button sits at (600, 300) and 20dp is 60px, it appears at
                // (540, 360).
                popupWindow.showAtLocation(mBtnMore, Gravity.NO_GRAVITY, parentLoc[0] - ScreenUtils.dp2px(mContext,20), parentLoc[1] + ScreenUtils.dp2px(mContext,20));

            }
        });
    }

    /**
     * Only the first video or audio entry is used; other types, or an empty list, give null, which
     * hides download.
     */
    protected String getDownloadUrl() {
        String url = null;
        if ("video".equals(mArticleBean.articleType) && ListUtils.notEmpty(mArticleBean.videos))
            url = mArticleBean.videos.get(0).videoSrc;
        else if ("audio".equals(mArticleBean.articleType) && ListUtils.notEmpty(mArticleBean.audios))
            url = mArticleBean.audios.get(0).audioSrc;
        return url;
    }

    protected String getArticleType() {
        return mArticleBean.articleType;
    }

    protected void convert(){
        // The poster is loaded only when a URL is present and the layout has an image view.
        if(mImg != null && !TextUtils.isEmpty( mArticleBean.posterUrl) ){
            GlideUtils.load(getContext(),mArticleBean.posterUrl,mImg);
        }
        mTitle.setText(mArticleBean.title);
        // For audio, the first track's duration in seconds is formatted into the tag text.
        if("audio".equals(mArticleBean.articleType) && ListUtils.notEmpty(mArticleBean.audios)) {
            String time = TimeUtils.secToTime(mArticleBean.audios.get(0).duration);
            if (mTag != null) mTag.setText(time);
        }
    }

    public void enableDownload(boolean enable) {
        mBtnDownload.setVisibility(enable ? VISIBLE : GONE);
    }

    public void enableRemove(boolean enable) {
        mBtnRemove.setVisibility(enable ? VISIBLE : GONE);
    }

    public void enableFavorite(boolean enable) {
        mBtnFavorite.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * The favorite button's selected state mirrors whether the cache holds this article.
     */
    protected void checkFavorite() {
        if (mArticleBean == null) {
            mBtnFavorite.setSelected(false);
        } else {
            mBtnFavorite.setSelected(ArticleCacheSupport.existFavorite(mArticleBean));
        }
    }

    protected void switchFavorite() {
        // Toggles the cached favorite, then re-reads the cache so the icon matches the stored
        // state.
        ArticleCacheSupport.switchFavorite(mArticleBean);
        checkFavorite();
    }

}
