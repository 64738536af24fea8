/*
 * Drives a horizontal playlist of videos with one highlighted selection. convert fills the poster,
 * title and download button for each row, and onBindViewHolder then paints the selected or normal
 * background. setSelectedPosition refreshes both affected rows and scrolls the list. Scrolling
 * uses the RecyclerView and LinearLayoutManager captured in onAttachedToRecyclerView, so it only
 * works once the adapter is attached. The album and the download flag are shared state read on
 * every bind.
 */
package com.evtetor.ui.adpter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.evtetor.widget.VideoDownloadView;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ListUtils;

import java.util.List;

/**
 * 视频播放列表
 *
 */
public class VideoPlayAdapter extends BaseQuickAdapter<ArticleBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Passed to every row's download view along with that row's video item.
     */
    private AlbumBean mAlbumBean;

    private boolean mEnableDownload;

    public void setAlbumBean(AlbumBean albumBean) {
        mAlbumBean = albumBean;
    }

    public AlbumBean getAlbumBean() {
        return mAlbumBean;
    }

    /**
     * -1 means nothing is selected; getNextPosition and the background choice both read it.
     */
    private int selectedPosition = -1;

    public VideoPlayAdapter() {
        super(R.layout.recycle_item_video);
        setOnItemClickListener(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // Requires the list to already have a LinearLayoutManager, which the adapter then forces
        // to horizontal.
        mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {
        String imgUrl = item.posterUrl;
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageView imageView = (ImageView) helper.getView(R.id.iv_video);
            GlideUtils.load(mContext, imgUrl, imageView);
        }

        helper.setText(R.id.tv_title, item.title);

        helper.itemView.setBackgroundResource(R.drawable.background_video_item_normal);

        VideoDownloadView mBtnDownload = (VideoDownloadView) helper.getView(R.id.btn_download);

        if (mEnableDownload) {
            mBtnDownload.setVisibility(View.VISIBLE);
        } else {
            mBtnDownload.setVisibility(View.GONE);
        }

        // Only the first video's source is used; rows with no videos or an empty source keep the
        // button but get no download data.
        if (ListUtils.notEmpty(item.videos)) {
            String fileUrl = item.videos.get(0).videoSrc;
            if (!TextUtils.isEmpty(fileUrl)) {
                mBtnDownload.setDownloadData(fileUrl, item, mAlbumBean);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        // Runs after the superclass bind, so for the selected row it replaces the normal
        // background that convert just set.
        if (selectedPosition != position) {
            holder.itemView.setBackgroundResource(R.drawable.background_video_item_normal);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.background_video_item_selected);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Scrolling to one before the selection keeps the preceding item in view, e.g. selecting 4
        // puts item 3 at the start, while selecting 0 scrolls to 0.
        int oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Skipped when there was no previous selection.
        if (oldSelectedPosition != -1) {
            // 原来老的刷新成未选中状态
            notifyItemChanged(oldSelectedPosition, "0");
        }

        notifyItemChanged(selectedPosition, "0");
        // 移动到选中的第一个
        move(selectedPosition == 0 ? 0 : selectedPosition - 1);
    }

    public int getNextPosition() {
        // Wraps around: with five items, selected 4 gives 0, selected 2 gives 3 and no selection
        // (-1) gives 0; an empty list gives -1.
        return ListUtils.isEmpty(getData()) ? -1 : getData().size() - 1 == selectedPosition ? 0 : selectedPosition + 1;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap only scrolls the tapped row to the start; it does not change the selection.
        move(position);
    }

    private void move(int position) {
        // Out-of-range targets, including -1, are ignored rather than scrolled to.
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        mRecyclerView.stopScroll();
        mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    public void enableDownload(boolean enable) {
        mEnableDownload = enable;
        // Full refresh, so every bound row re-runs convert and shows or hides its button.
        notifyDataSetChanged();
    }

    public boolean getEnableDownload() {
        return mEnableDownload;
    }
}
