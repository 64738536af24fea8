/*
 * Binds list rows for a card by handing each item to the card template that CardManager returns
 * for the given card type, so one adapter class serves every card layout. Rows whose binding
 * throws are hidden instead of crashing the list. The CardBean constructor takes its rows from the
 * bean's item list and keeps the bean, while the list constructor leaves it null.
 */
package com.ralletro.flowapp.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.card.CardManager;
import com.ralletro.flowapp.ui.card.template.CardTemplate;

import java.util.List;

public class CardItemAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private CardBean cardBean;
    private CardTemplate cardTemplate;

    public CardItemAdapter(@LayoutRes int layoutResId, CardBean cardBean, int cardType) {
        // Unchecked cast, so the bean's items must really be of type T.
        super(layoutResId, (List<T>)cardBean.getItemList());
        this.cardBean = cardBean;
        this.cardTemplate = CardManager.getInstance().getCardTemplate(cardType);
    }

    public CardItemAdapter(@LayoutRes int layoutResId,  List<T> cardArticleBeans, int cardType) {
        super(layoutResId, cardArticleBeans );
        // cardBean stays null here, so getCardBean returns null for adapters built this way.
        this.cardTemplate = CardManager.getInstance().getCardTemplate(cardType);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        try {
            // Recycled holders may have been hidden by an earlier failure, so each bind makes the
            // row visible again first.
            helper.itemView.setVisibility(View.VISIBLE);
            cardTemplate.convertCardItem(this, helper, item);
        }catch (Exception e){
            e.printStackTrace();
            helper.itemView.setVisibility(View.GONE);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public int getCardType(){
        return cardTemplate.getCardType();
    }

    public CardBean getCardBean(){
        return  cardBean;
    }
}
