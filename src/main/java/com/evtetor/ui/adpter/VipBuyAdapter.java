/*
 * Lists membership purchase options, filling the product name, price and description per row, and
 * marks one option as selected by its background. Selection changes notify the old and new rows
 * with a payload, so only their backgrounds are repainted instead of a full rebind.
 */
package com.evtetor.ui.adpter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.VipBean;

import java.util.List;

/**
 * @description 会员购买的选择
 *
 */

public class VipBuyAdapter extends BaseQuickAdapter<VipBean, BaseViewHolder> {
    public VipBuyAdapter() {
        super(R.layout.recycle_item_vip_buy);
    }

    /**
     * -1 means no option has been chosen yet.
     */
    private int selectedPosition = -1;

    @Override
    protected void convert(BaseViewHolder helper, VipBean item) {
        helper.setText(R.id.tv_vip_product, item.productName);
        // The price is shown after a yuan sign, e.g. a price of 30 becomes "¥30".
        helper.setText(R.id.tv_vip_price, "¥" + item.price);
        helper.setText(R.id.tv_vip_price_describe, item.description);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind through convert; any payload only swaps the
        // background.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (getSelectedPosition() != position) {
                holder.itemView.setBackgroundResource(R.drawable.bg_buy_vip_unselected);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_buy_vip_selected);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        int oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // 老的刷新成未选中状态
        notifyItemChanged(oldSelectedPosition, 0);
        // 新的刷新成选中状态
        notifyItemChanged(selectedPosition, 0);
    }
}
