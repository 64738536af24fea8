/*
 * Hosts a set of channel pages under a header bar with a baby icon, score display, search and
 * history buttons. `getPageFragments` builds one page per channel according to its type. For each
 * card page it installs a scroll listener that shows or hides a shared head image and slides it up
 * with the list. The header is refreshed from the stored user every time the frame becomes
 * visible, and again when user or baby events arrive. Once a user is known, the score is fetched
 * asynchronously.
 */
package com.evtetor.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetor.MainActivity;
import com.evtetor.R;
import com.evtetor.application.GlobalConstant;
import com.evtetor.ui.activity.LoginActivity;
import com.evtetor.ui.activity.MeHistoryActivity;
import com.evtetor.ui.activity.SearchActivity;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.BabyInfoBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.ScoreInfo;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.model.entity.ChannelEntity;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.fragment.CardFrameFragment;
import com.ralletro.flowapp.ui.fragment.PageFragment;
import com.ralletro.flowapp.ui.fragment.WebPageFragment;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.BabyInfoUtil;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ToastUtils;
import com.ralletro.flowapp.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KidFrameFragment extends CardFrameFragment
{
	ImageView mSearch;
	ImageView mBtnHistory;
	private ImageView ivBabyIcon;
	private LinearLayout llBabyArea;
	private TextView tvTag;
	private LinearLayout llScoreInfo;
	private TextView tvScore;
	/**
	 * With more than one channel this view starts hidden; the card-page scroll listener later
	 * shows it, hides it and moves it.
	 */
	private View mPageHeadView;
	private View mNavLayout;

	@Override
	protected int getContentViewId()
	{
		return R.layout.fragment_kid_frame;
	}

	@Override
	public void initView(View view)
	{
		super.initView(view);
		mBtnHistory = (ImageView) view.findViewById(R.id.iv_history);
		mSearch = (ImageView) view.findViewById(R.id.iv_search_icon);
		ivBabyIcon = (ImageView) view.findViewById(R.id.iv_baby_icon);
		mNavLayout=view.findViewById(R.id.rl_nav_layout);
		mPageHeadView=view.findViewById(R.id.iv_page_head_view);
		tvTag = (TextView) view.findViewById(R.id.tv_tag);
		llScoreInfo=(LinearLayout) view.findViewById(R.id.ll_score_info);
		tvScore=(TextView) view.findViewById(R.id.tv_score);
		llBabyArea=(LinearLayout) view.findViewById(R.id.ll_baby_area);
		if(ListUtils.getSize(mChannels) > 1 ){
			mPageHeadView.setVisibility(View.GONE);
		}
		// `Color.parseColor` accepts strings such as "#FF8800" and throws
		// `IllegalArgumentException` on a malformed value.
		if (!TextUtils.isEmpty(mStatusColor)){
            mPageHeadView.setBackgroundColor(Color.parseColor(mStatusColor));
            mNavLayout.setBackgroundColor(Color.parseColor(mStatusColor));
        }
		// Initial state only; `loginUi` and `logoutUi` change this later, depending on the stored
		// user.
		if (GlobalConstant.ENABLE_REWARD){
            llScoreInfo.setVisibility(View.VISIBLE);
        }else {
            llScoreInfo.setVisibility(View.GONE);
        }

	}
	@Override
	public void initListener() {
		super.initListener();
		if (llBabyArea != null) {
			llBabyArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsUtil.clickEvent(mActivity, "导航栏", "登录");
					UserBean userInfo = UserUtil.getUserInfo();
					// With no stored user the login screen opens. Otherwise the app switches to
					// the me page, but only when the host is `MainActivity`; in any other host the
					// click just records analytics.
					if (userInfo == null) {
						startActivity(new Intent(mActivity, LoginActivity.class));
					} else {
						if (getActivity() instanceof MainActivity) {
							MainActivity mainActivity = (MainActivity) getActivity();
							mainActivity.jumpMeFragment();
						}
					}
				}
			});
		}

		if (mSearch != null)
		{
			mSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					AnalyticsUtil.clickEvent(mActivity, "导航栏", "搜索");
					startActivity(new Intent(getActivity(), SearchActivity.class));
				}
			});
		}

		if (mBtnHistory != null)
		{
			mBtnHistory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					AnalyticsUtil.clickEvent(mActivity, "导航栏", "历史");
					startActivity(new Intent(getActivity(), MeHistoryActivity.class));
				}
			});
		}
	}


	@Override
	protected List<Fragment> getPageFragments(List<ChannelEntity> channels)
	{
		// Pages keep the channel order. `TYPE_API` gives an article page, `TYPE_CARD_API` gives a
		// card page plus a scroll listener, and any other type gives a web page for the channel
		// URL.
		List<Fragment> fragments = new ArrayList<>();

		for (ChannelEntity channelEntity : channels)
		{
			if(ChannelEntity.TYPE_API.equals(channelEntity.getType()))
			{
				KidArticlePageFragment fragment = (KidArticlePageFragment)PageFragment.getInstance(channelEntity, KidArticlePageFragment.class);
					fragment.setTabTilte(mTabTitle);
				fragments.add(fragment);

			}
			else if(ChannelEntity.TYPE_CARD_API.equals(channelEntity.getType()))
			{
				KidCardPageFragment fragment = (KidCardPageFragment)PageFragment.getInstance(channelEntity, KidCardPageFragment.class);
				fragment.setTabTilte(mTabTitle);
				fragments.add(fragment);
				// The card page's view does not exist yet at this point, so it stores the listener
				// and attaches it in its own `initListener`.
				setOnScrollListener(fragment);
			}
			else
			{
				Fragment fragment = WebPageFragment.getInstance(channelEntity.getUrl());
				fragments.add(fragment);
			}
		}

		return fragments;
	}

	public void setOnScrollListener(final KidCardPageFragment fragment){
		fragment.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The head view is VISIBLE only when the first card has `typeId` 28; otherwise it
				// is INVISIBLE, which keeps its layout space. When the adapter has no data, the
				// visibility is left as it was.
				if (recyclerView.getAdapter() instanceof CardAdapter) {
					CardAdapter cardAdapter = (CardAdapter) recyclerView.getAdapter();
					if(ListUtils.notEmpty(cardAdapter.getData())){

						CardBean cardBean = cardAdapter.getItem(0);
						if (cardBean != null &&28L == cardBean.typeId){
							mPageHeadView.setVisibility(View.VISIBLE);
						}else {
							mPageHeadView.setVisibility(View.INVISIBLE);
						}
					}
				}
				// The head view moves up by the scrolled distance, clamped at 0, so it scrolls
				// away together with the list.
				int distance = getScollYDistance();
				if (distance < 0){
					distance = 0;
				}
				mPageHeadView.setY(-distance);

			}

			// Estimates the offset by assuming every item is as tall as the first visible one.
			// Example: first visible position 2, item height 300, top -50 gives 2*300 - (-50) =
			// 650.
			public int getScollYDistance() {
				int scrollY = 0;
				if(fragment.getRecyclerView() == null) {
					scrollY = 0;
				}else {
					LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.getRecyclerView().getLayoutManager();
					int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
					View firstVisiableChildView = layoutManager.findViewByPosition(firstVisibleItemPosition);
					if (firstVisiableChildView == null) {
						return 0;
					}
					int itemHeight = firstVisiableChildView.getHeight();
					scrollY = firstVisibleItemPosition * itemHeight - firstVisiableChildView.getTop();
				}
				return scrollY;
			}
		});

	}




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with the unregister call in `onDestroy`. The subscribers use the default thread
		// mode, so they run on the posting thread.
		registerEventBus(this);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		unregisterEventBus(this);
	}

	@Override
	protected void onFragmentVisibleChange(boolean isVisible){
		super.onFragmentVisibleChange(isVisible);

		// Each time the frame becomes visible, the header is rebuilt from the stored user, and
		// analytics page start and end are recorded under the tab title.
		if(isVisible){
			AnalyticsUtil.onPageStart(mTabTitle);

			UserBean userInfo = UserUtil.getUserInfo();
			if (userInfo == null) {
				logoutUi();
			} else {
				loginUi(userInfo);
			}

		}else{
			AnalyticsUtil.onPageEnd(mTabTitle);
		}
	}

	@Subscribe
	public void receiveUserInfo(UserBean userBean)
	{
		// Events that arrive before `initView` are ignored; the next visibility change refreshes
		// the header.
		if (llBabyArea != null) {
			loginUi(userBean);
		}
	}

	@Subscribe
	public void receiveBabyInfo(BabyInfoBean babyInfoBean)
	{
		if (llBabyArea != null) {
			updateBabyImg(babyInfoBean);
		}
	}

	private void updateBabyImg(BabyInfoBean babyInfoBean) {
		if (babyInfoBean != null){
			// A value of 1 shows the boy image and 2 shows the girl image. Any other value, or
			// null info, shows the default selection image.
			if (babyInfoBean.sex == 1){
				ivBabyIcon.setImageResource(R.mipmap.my_img_boy);
			}else if (babyInfoBean.sex == 2){
				ivBabyIcon.setImageResource(R.mipmap.my_img_girl);
			}else {
				ivBabyIcon.setImageResource(R.mipmap.my_img_boytjbb_select);
			}
		}else {
			ivBabyIcon.setImageResource(R.mipmap.my_img_boytjbb_select);
		}

	}

	private void loginUi(UserBean userBean) {
		// Starts the score request, updates the icon from the stored baby info and hides the tag.
		// The score area is shown only when rewards are enabled.
		loadGrowBeans(userBean);
		BabyInfoBean babyInfoBean = BabyInfoUtil.getBabyInfo();
		updateBabyImg(babyInfoBean);
		tvTag.setVisibility(View.GONE);
		if (GlobalConstant.ENABLE_REWARD) {
			llScoreInfo.setVisibility(View.VISIBLE);
		}
	}

	private void logoutUi() {
		// The score area is hidden whatever the reward flag says.
		ivBabyIcon.setImageResource(R.mipmap.def_headportrait);
		tvTag.setVisibility(View.VISIBLE);
		llScoreInfo.setVisibility(View.GONE);

	}
	protected void loadGrowBeans(UserBean userBean) {
		// With a null user nothing is sent and the score text stays as it was. The request runs
		// asynchronously through Retrofit's `enqueue`.
		if (userBean != null){
			HashMap<String, String> params = new HashMap<>();
			params.put("uid", userBean.uid);
			FlowApplication.getInstance().getLoginApiService().getScoreInfo(params).enqueue(new Callback<ResultBean<ScoreInfo>>() {
				@Override
				public void onResponse(Call<ResultBean<ScoreInfo>> call, Response<ResultBean<ScoreInfo>> response) {
					ResultBean<ScoreInfo> resultBean = response.body();
					// A null body ends handling silently and leaves the score unchanged.
					if (resultBean == null) {
						return;
					}
					// On success the balance is shown. Otherwise the server message is shown as a
					// toast if there is one; transport failures in `onFailure` leave the UI
					// unchanged.
					if(resultBean.status == ResultBean.SUCCESS){
						ScoreInfo scoreInfo = resultBean.data;
						tvScore.setText(String.valueOf(scoreInfo.balanceScore));
					}else if(null != resultBean.msg){
						ToastUtils.showToast(resultBean.msg);
					}
				}

				@Override
				public void onFailure(Call<ResultBean<ScoreInfo>> call, Throwable t) {

				}
			});
		}
	}
}
