/*
 * Callbacks that card list screens invoke for taps, child-view taps, removals and banner taps,
 * each handing back the adapter or banner, the tapped view and the position.
 */
package com.ralletro.flowapp.listener;

import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;

public interface OnCardListener {
    void onCardRemove(CardAdapter adapter, View v, int position);

    void onCardClick(CardAdapter adapter, View v, int position);

    void onCardItemClick(CardItemAdapter adapter, View v, int position);

    void onCardChildClick(CardAdapter adapter, View v, int position);

    void onCardItemChildClick(CardItemAdapter adapter, View v, int position);

    /**
     * Also passes the bean behind the tapped banner page.
     */
    void onCardBannerItemClick(BGABanner bgaBanner, View v, CardItemBean cardItemBean, int position);
}
