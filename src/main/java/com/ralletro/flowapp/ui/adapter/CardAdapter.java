/*
 * Binds a RecyclerView list of CardBean items whose row layouts come from the card templates
 * registered in CardManager. The constructor registers one view type per template. convert then
 * hands each row to the template for its type, and afterwards wires any nested item list, banner,
 * selection highlight and remove button found in that row. Clicks on a card, a card child, a
 * nested item or a banner page are forwarded to the OnCardListener when one is set. The selected
 * card is kept in mSelectedItem, and setSelectedItem redraws the affected rows, shifting data
 * indexes by the header count.
 */
package com.ralletro.flowapp.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.listener.OnCardListener;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.card.CardManager;
import com.ralletro.flowapp.ui.card.template.CardTemplate;
import com.ralletro.flowapp.ui.card.view.CardView;

import java.util.List;

public class CardAdapter extends BaseMultiItemQuickAdapter<CardBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Receiver for every forwarded event; while it is null, clicks are dropped but a remove tap
     * still deletes the card.
     */
    protected OnCardListener mOnCardListener;
    /**
     * Highlighted card; set to null by setSelectedItem or getSelectedItem once it is no longer in
     * the data.
     */
    protected CardBean mSelectedItem = null;
    public CardAdapter() {
        super(null);
        // Types are registered before any row is bound so the adapter can inflate the right layout
        // for each card type.
        initTemplate();
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    /**
     * 初始化模版
     */
    protected void initTemplate() {
        List<CardTemplate> cardTemplateList = CardManager.getInstance().getCardTemplates();
        for (CardTemplate cardTemplate : cardTemplateList) {
            addItemType(cardTemplate.getCardType(), cardTemplate.getCardLayoutResId());
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, CardBean item) {
        // The holder's view type picks the template; if the lookup returns null, the call below
        // throws inside the try and the row is hidden.
        int cardType = holder.getItemViewType();
        CardTemplate cardTemplate = CardManager.getInstance().getCardTemplate(cardType);
        try {
            holder.itemView.setVisibility(View.VISIBLE);
            // A failure while filling the row hides it instead of breaking the list, and the
            // wiring below still runs on the hidden view.
            cardTemplate.convertCard(this, holder, item);
        }catch (Exception e){
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }
        //列表卡片
        RecyclerView rv_card_list = holder.getView(R.id.rv_card_list);
        if (rv_card_list != null) {
            // Listeners are set again on every bind, replacing those from an earlier bind of the
            // same recycled view.
            RecyclerView.Adapter adapter = rv_card_list.getAdapter();
            if (adapter instanceof CardItemAdapter) {
                ((CardItemAdapter) adapter).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (mOnCardListener != null) {
                            mOnCardListener.onCardItemClick((CardItemAdapter) adapter, view, position);
                        }
                    }
                });
                ((CardItemAdapter) adapter).setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (mOnCardListener != null) {
                            mOnCardListener.onCardItemChildClick((CardItemAdapter) adapter, view, position);
                        }
                    }
                });
            }
        }
        //焦点
        BGABanner mBannerFocus = holder.getView(R.id.banner_focus);
        if (mBannerFocus != null) {
            mBannerFocus.setDelegate(new BGABanner.Delegate<View, CardItemBean>() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, @Nullable CardItemBean model, int position) {
                    if (mOnCardListener != null) {
                        mOnCardListener.onCardBannerItemClick(banner, itemView, model, position);
                    }
                }
            });
        }
        //选中状态与删卡按钮
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        View view = holder.itemView;
        final CardView card_view = holder.getView(R.id.card_view);
        if(card_view != null){
            // The highlight uses equals, so an object equal to the selection also shows as
            // selected.
            if(mSelectedItem != null && mSelectedItem.equals(item)){
                card_view.setSelected(true);
            }else{
                card_view.setSelected(false);
            }
        }
        final View btnRemove = holder.getView(R.id.btn_remove);
        if(btnRemove != null){
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemRemove(CardAdapter.this, view, position);
                }
            });
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
       if(mOnCardListener != null){
            mOnCardListener.onCardChildClick(this, view, position);
       }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(mOnCardListener != null){
            mOnCardListener.onCardClick(this, view, position);
        }
    }

    /**
     * 删除某个卡片
     * @param adapter
     * @param view
     * @param position
     */
    public void onItemRemove(BaseQuickAdapter adapter, View view, int position) {
        // The listener is told first, while the card is still at that position in the data, and
        // only then is it removed from the given adapter.
        if(mOnCardListener != null){
            mOnCardListener.onCardRemove(this, view, position);
        }
        adapter.remove(position);
    }

    /**
     * 获取context
     * @return
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 外部拓展接口
     * @param l
     */
    public void setOnCardListener(OnCardListener l) {
        this.mOnCardListener = l;
    }

    /**
     * 卡片点击选中
     * @param item
     */
    public void setSelectedItem(CardBean item){
        // Redraws the old row only when the selection changes and that card is still present; with
        // one header and the old card at index 2, row 3 is redrawn.
        if(mSelectedItem != null && mSelectedItem != item && mData.contains(mSelectedItem)){
            int old_position = mData.indexOf(mSelectedItem);
            notifyItemChanged(old_position + getHeaderLayoutCount());
        }
        // A null card, or one missing from the data, clears the selection without redrawing a row
        // for it.
        if(item != null && mData.contains(item)){
            mSelectedItem = item;
            int new_position = mData.indexOf(item);
            notifyItemChanged(new_position + getHeaderLayoutCount());
        }else{
            mSelectedItem = null;
        }
    }

    /**
     * 获取选中卡片
     */
    public CardBean getSelectedItem(){
        // Drops a stale selection lazily: if the card has left the data, the field is reset and
        // null is returned.
        return mData.contains(mSelectedItem) ?mSelectedItem : (mSelectedItem = null);
    }
}
