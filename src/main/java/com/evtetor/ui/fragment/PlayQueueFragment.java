/*
 * Shows the audio player's current play queue as a bottom dialog taking 60% of the screen height,
 * with controls to cycle the play mode, clear the queue, play a chosen entry or delete one. The
 * queue is copied from AudioPlayer on a background task, and the copy becomes the adapter's data
 * once the task finishes on the main thread. The play mode lives in shared preferences under
 * "play_mode"; switchPlayMode advances it and initPlayMode redraws the button from the stored
 * value. Single deletions are run after a half-second delay on a main-thread handler, with a flag
 * that blocks further deletes until the pending one has run, and onDestroy drops any pending
 * deletion.
 */
package com.evtetor.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.PlayModeEnum;
import com.evtetor.widget.AlertDialogUtils;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayQueueFragment extends DialogFragment implements View.OnClickListener{

    public Context mContext;
    /**
     * Local copy of the player's list, filled by loadAudioList and passed to the adapter as its
     * data; clearing it is how the clear-all action empties the rows.
     */
    private ArrayList<ArticleBean> playlist;
    private RecyclerView recyclerView;
    private ImageView mDeleteAll;
    private TextView mtvClose;
    private View mRepeatMode;
    private TextView mRepeatTitle;
    private ImageView mRepeatIcon;
    private LinearLayoutManager layoutManager;
    private DividerItemDecoration itemDecoration;
    /**
     * Posts the delayed deletions onto the main thread so they can touch the adapter; it is nulled
     * in onDestroy after its pending callbacks are removed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True when no deletion is pending; set false while a delayed delete waits and true again once
     * it has run.
     */
    private boolean mDeleteFlag = true;
    /**
     * Stays null when the queue is empty, because onPostExecute only creates it for a non-empty
     * list.
     */
    private PlayQueueAdapter adapter;

    //获取到context
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.UpDialogFragment);//为Fragment添加样式
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Cancels a delete still waiting in its 500 ms delay so it cannot run after the
            // fragment is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置窗体的位置
        WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
        // Anchors the dialog window to the bottom edge, centered horizontally, with a transparent
        // background so only the layout's own shape shows.
        params.gravity= Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate( R.layout.fragment_play_queue, container);
        mRepeatMode = view.findViewById(R.id.ll_repeat_mode);
        mRepeatTitle = (TextView) view.findViewById(R.id.tv_repeat_title);
        mRepeatIcon = (ImageView) view.findViewById(R.id.iv_repeat_icon);
        mDeleteAll = (ImageView) view.findViewById(R.id.iv_delete_all);
        mtvClose = (TextView) view.findViewById(R.id.tv_close);

        mRepeatIcon.setOnClickListener(this);
        mRepeatTitle.setOnClickListener(this);
        mDeleteAll.setOnClickListener(this);
        mtvClose.setOnClickListener(this);
        // Runs after the repeat icon and title views are looked up, because it writes into both.
        initPlayMode();
        recyclerView = (RecyclerView) view.findViewById(R.id.play_list);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The list is loaded off the main thread; the adapter is attached later in onPostExecute,
        // so the list starts empty.
        new loadAudioList().execute();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The height is set here rather than in onCreateView because the dialog window is sized at
        // start; for a 1920-pixel-tall screen the dialog is 1152 pixels high at full width.
        int dialogHeight= (int) (mContext.getResources().getDisplayMetrics().heightPixels* 0.6); //高度为屏幕高度的60%
        getDialog().getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT,dialogHeight);
        getDialog().setCanceledOnTouchOutside(true);//外部点击取消
    }


    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.tv_repeat_title: //切换播放模式
            case R.id.iv_repeat_icon:
                switchPlayMode();
                break;

            case R.id.iv_delete_all:
                AlertDialogUtils.showAlertDialog("", "确定清空所有歌曲？", "取消", "确定", false, false ,null,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears both the player's queue and the local copy, then refreshes the
                        // rows if an adapter exists.
                        AudioPlayer.get().deleteAll();
                        playlist.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, getActivity());
                break;
            case R.id.tv_close:
                dismiss();
                break;
        }
    }
    /**
     * 切换播放模式
     */
    private void switchPlayMode() {
        //获取原播放模式
        PlayModeEnum mode = PlayModeEnum.valueOf(PreUtils.getInt("play_mode", 0));
        //根据原播放模式切换
        switch (mode) {
            // The mode cycles LOOP to SHUFFLE to SINGLE and back to LOOP, with a toast naming the
            // new mode; for example a stored SHUFFLE becomes SINGLE.
            case LOOP: //列表循环
                mode = PlayModeEnum.SHUFFLE;
                ToastUtils.showToast(getString(R.string.mode_shuffle));
                break;
            case SHUFFLE: //随机
                mode = PlayModeEnum.SINGLE;
                ToastUtils.showToast(getString(R.string.mode_one));
                break;

            case SINGLE: //单曲循环
                mode = PlayModeEnum.LOOP;
                ToastUtils.showToast(getString(R.string.mode_loop));
                break;
        }
        //设置播放模式
        PreUtils.putInt("play_mode", mode.value());
        //设置播放模式按钮的文字和图
        initPlayMode();
    }

    /**
     * 设置播放模式按钮
     */
    private void initPlayMode() {
        // Reads the same preference switchPlayMode writes, defaulting to 0 when unset; the raw
        // value becomes the icon's drawable level so the drawable can pick its image for each
        // mode.
        int playMode = PreUtils.getInt( "play_mode", 0);
        mRepeatIcon.setImageLevel(playMode);

        mRepeatTitle.setText(PlayModeEnum.nameof(playMode));
    }


    //-------------- log --------------
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in the resume and pause pair so the analytics page time
        // covers only visible time.
        AnalyticsUtil.onPageStart("播放列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPageEnd("播放列表");
    }

    class PlayQueueAdapter extends BaseQuickAdapter<ArticleBean, BaseViewHolder>
            implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener{

        public PlayQueueAdapter(@Nullable List<ArticleBean> data) {
            super(R.layout.recycle_item_play_queue, data);
            setOnItemClickListener(this);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArticleBean item) {
            helper.setText(R.id.play_list_musicname, item.title);
            helper.setText(R.id.play_list_artist, "");
            // Rows are numbered from 1, so position 0 shows "1"; registering the delete view
            // routes its taps to onItemChildClick.
            helper.setText(R.id.tv_order_no, helper.getAdapterPosition()+1+"");
            helper.addOnClickListener(R.id.play_list_delete);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            //根据正在播放的文章设置样式
            if(position == AudioPlayer.get().getPlayPosition()) {
                holder.setVisible(R.id.pb_playing, true);
                holder.setVisible(R.id.tv_order_no, false);
                holder.setTextColor(R.id.play_list_musicname, getResources().getColor(R.color.colorTheme));
            } else {
                holder.setVisible(R.id.pb_playing, false);
                holder.setVisible(R.id.tv_order_no, true);
                holder.setTextColor(R.id.play_list_musicname, getResources().getColor(R.color.text_color_default));
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            //更新正在播放的item
            int playingPostion = AudioPlayer.get().getPlayPosition();
            // Tapping the row already playing does nothing; otherwise, for example with row 2
            // playing and row 5 tapped, row 5 is played and rows 5 and 2 are rebound so the
            // highlight moves.
            if (playingPostion != position) {
                //播放点击的文章
                AudioPlayer.get().play(position);
                //更新状态
                notifyItemChanged(position);
                notifyItemChanged(playingPostion);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.play_list_delete:
                    //删除在半秒后执行,期间不能再次点击删除
                    if (mDeleteFlag) {
                        mDeleteFlag = false;
                        // The position captured at tap time is used when the runnable runs 500 ms
                        // later, and the flag keeps a second delete from starting in between.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //删除对应歌曲
                                AudioPlayer.get().delete((ArticleBean) adapter.getData().get(position));
                                remove(position);
                                //如果删除的是最后一项,更新第一项
                                if (position == adapter.getData().size()) {
                                    notifyItemChanged(0);
                                }
                                mDeleteFlag = true;
                            }
                        }, 500);
                    }
                    break;
            }
        }
    }

    private class loadAudioList extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Copies the player's list into a new ArrayList; if the copy throws, the error is
            // printed and playlist keeps its old value, which before the first load is null.
            if (mContext != null) {
                try {
                    List<ArticleBean> articleList = AudioPlayer.get().getmArticleList();
                    playlist = new ArrayList<>();
                    playlist.addAll(articleList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute( Void aVoid) {
            // An empty or missing queue leaves the list without an adapter, which is why the
            // clear-all action checks adapter for null.
            if (playlist != null && playlist.size() > 0) {
                adapter = new PlayQueueAdapter(playlist);
                recyclerView.setAdapter(adapter);
                itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL) {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // The divider still draws in the queue's divider color, but no extra space
                        // is reserved around each row.
                        outRect.set(0, 0, 0, 0);
                    }
                };
                itemDecoration.setDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.divider_color)));
                recyclerView.addItemDecoration(itemDecoration);
                // Opens the list at the entry the player currently has as its play position.
                recyclerView.scrollToPosition(AudioPlayer.get().getPlayPosition());    //滚到播放位置
            }
        }
    }
}
