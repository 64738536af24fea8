/*
 * Shows recommended cards as a horizontal row of thumbnails with titles, and opens the tapped
 * card's target through the router. When the adapter is attached, it captures the RecyclerView's
 * layout manager and sets it horizontal, which requires that manager to be a LinearLayoutManager.
 */
package com.evtetor.ui.adpter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.RouterUtils;

public class VideoRecommendAdapter extends BaseQuickAdapter<CardItemBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLinearLayoutManager;

    public VideoRecommendAdapter() {
        super(R.layout.recycle_item_video_recommend);
        setOnItemClickListener(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardItemBean item) {
        String imgUrl = item.thumbnail;
        // With no thumbnail URL, nothing is loaded into the image view.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageView imageView = (ImageView) helper.getView(R.id.iv_video);
            GlideUtils.load(mContext, imgUrl, imageView);
        }
        helper.setText(R.id.tv_title, item.title);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item comes from the adapter passed in, which is this adapter, since the constructor
        // registers itself as the click listener.
        CardItemBean cardItemBean = (CardItemBean) adapter.getData().get(position);
        // Cards without a target do nothing on tap.
        if (!TextUtils.isEmpty(cardItemBean.target)) {
            RouterUtils.navigation(cardItemBean.target);
        }
    }
}
