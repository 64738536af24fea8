/*
 * Shows a native ad inside a card. setItem must supply the card before the view is attached,
 * because attaching parses the card's data string into an ad bean, turns that into an ad request
 * and passes it to AdLoader. When the ad arrives, the first returned view is rendered and added to
 * the inner container. If the card has been detached in the meantime, that view is destroyed
 * instead. Detaching destroys and removes every ad view in the container, so each reattach
 * requests a fresh ad.
 */
package com.ralletro.flowapp.ui.card.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.AdListener;
import com.ralletro.flowapp.ads.AdLoader;
import com.ralletro.flowapp.ads.IAdView;
import com.ralletro.flowapp.ads.tt.TTNativeAdView;
import com.ralletro.flowapp.model.bean.AdBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.utils.GsonUtil;

import java.util.List;

public class ADCardView extends FrameLayout implements View.OnClickListener{
    private static final String TAG = "ADCardView";

    private CardBean mItem;

    /**
     * Holds the rendered ad views. It is filled in onADLoaded and emptied in onDetachedFromWindow.
     */
    private ViewGroup mFlAdContainer;
    public ADCardView(Context context) {
        this(context,null);
    }

    public ADCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ADCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View mainView = LayoutInflater.from(context).inflate(R.layout.ad_card_view, this, true);

        mFlAdContainer = (ViewGroup) mainView.findViewById(R.id.fl_ad_container);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onAttachedToWindow() {
        loadAd();
        super.onAttachedToWindow();
    }

    private void loadAd(){
        AdBean adBean = null;
        // A null mItem, or data that cannot be parsed, is caught here and leaves adBean null, so
        // no request is made.
        try {
            adBean = GsonUtil.GsonToBean(mItem.data,AdBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (adBean != null) {
            AdEntity adEntity = new AdEntity();
            parseAd(adEntity, adBean);

            AdLoader.load(getContext(), adEntity, new AdListener() {
                @Override
                public void onADLoaded(List list) {
                    // Only the first element is taken; parseAd sets count to 1 for the request.
                    TTNativeAdView ttAdView = (TTNativeAdView) list.get(0);
                    if (null != ttAdView && !ViewCompat.isAttachedToWindow(ADCardView.this)) {
                        // 卡片已移出窗口：销毁广告，不再添加
                        ttAdView.destory();
                    } else if (null != ttAdView) {
                        ttAdView.render();
                        mFlAdContainer.addView(ttAdView);
                    }
                }
                @Override
                public void onNoAD() {

                }
            });
        }
    }

    /**
     * Copies the app key and ad id, and fixes the type to a horizontal native card with one ad. It
     * maps advertiser values 1, 2 and 3 to "tx_gdt", "bd_union" and "tt", so advertiser 3 gives
     * "tt". Any other value leaves adUnionID unset.
     */
    private void parseAd(AdEntity adEntity, AdBean item) {
        adEntity.adAppId = item.appKey;
        adEntity.adPosId = item.adId;
        adEntity.adType = "native_ad";
        adEntity.adNativeType = AdEntity.AD_NATIVE_TYPE.CARD_HORIZONTAL;
        adEntity.count = 1;
        if (item.advertiser == 1) {
            adEntity.adUnionID = "tx_gdt";
        }else if(item.advertiser == 2){
            adEntity.adUnionID = "bd_union";
        }else if(item.advertiser ==3 ){
            adEntity.adUnionID = "tt";
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // iterate backwards so removing a child does not skip the next one
        for (int i = mFlAdContainer.getChildCount() - 1; i >= 0; i--){
            View childView = mFlAdContainer.getChildAt(i);
            // Only children that implement IAdView are destroyed and removed; any other child
            // stays in the container.
            if(childView instanceof IAdView){
                ((IAdView)childView).destory();
                mFlAdContainer.removeView(childView);
            }
        }
    }

    public void setItem(CardBean item) {
        this.mItem = item;
    }
}
