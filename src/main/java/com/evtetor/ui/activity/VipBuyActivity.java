/*
 * Lets the user pick a VIP product from a two-column grid filled by the product API, choose WeChat
 * or Alipay, and start payment. initData marks WeChat as the default, starts the list request,
 * then binds the adapter to mVipList, which the callback later fills. Tapping a grid item sets
 * mVipBean and the shown price. The confirm button routes by mPayType to requestWechatOrder or
 * requestAliOrder. Each needs a logged-in user and creates a server order whose data goes to that
 * SDK; Alipay's result returns through mHandler on the main thread.
 */
package com.evtetor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.ui.adpter.VipBuyAdapter;
import com.evtetor.widget.VipItemDecoration;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.model.bean.VipBean;
import com.ralletro.flowapp.model.bean.WechatPayOrderBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.ScreenUtils;
import com.ralletro.flowapp.utils.ToastUtils;
import com.ralletro.flowapp.utils.UserUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipBuyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VipBuyActivity.class.getSimpleName();

    private ImageView ivBack;
    private TextView tvNavTitle;
    private RecyclerView rvVipBuy;
    private RelativeLayout rlPayAli;
    private RelativeLayout rlPayWx;
    private VipBuyAdapter mAdaper;
    /**
     * Values kept in mPayType; onClick treats any value other than PAY_TYPE_WX as Alipay.
     */
    private static final int PAY_TYPE_WX = 0;
    private static final int PAY_TYPE_ALI = 1;
    private ImageView ivPayAli;
    private ImageView ivPayWx;
    /**
     * Defaults to 0, which equals PAY_TYPE_WX, even before setPayType runs.
     */
    private int mPayType;
    private TextView tvTotalAmount;
    private LinearLayout llPayConfirm;
    /**
     * Set only by the item click listener, so it stays null until the user taps an item, and
     * confirm then shows a toast instead of ordering.
     */
    private VipBean mVipBean;
    /**
     * The same list instance is handed to the adapter through setNewData and later appended to by
     * loadVipList, so reassigning it would leave the adapter showing the old list.
     */
    private List<VipBean> mVipList;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_vip_buy;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = findViewById(R.id.iv_back);
        tvNavTitle = findViewById(R.id.tv_nav_title);
        rvVipBuy = findViewById(R.id.rv_vip_buy);
        rlPayAli = findViewById(R.id.rl_pay_ali);
        rlPayWx = findViewById(R.id.rl_pay_wx);
        ivPayAli = findViewById(R.id.iv_pay_ali);
        ivPayWx = findViewById(R.id.iv_pay_wx);
        tvTotalAmount = findViewById(R.id.tv_total_amount);
        llPayConfirm = findViewById(R.id.ll_pay_confirm);
    }

    @Override
    public void initData() {
        super.initData();
        tvNavTitle.setText("我的VIP");
        // Relies on ivPayWx and ivPayAli having been found in initView.
        setPayType(PAY_TYPE_WX);
        // Called before mVipList is created. Retrofit on Android delivers enqueue callbacks on the
        // main thread, and this method also runs there, so the callback cannot touch mVipList
        // before the assignment below.
        loadVipList();
        mVipList = new ArrayList<>();
        mAdaper = new VipBuyAdapter();
        rvVipBuy.setLayoutManager(new GridLayoutManager(this, 2));
        rvVipBuy.addItemDecoration(new VipItemDecoration(ScreenUtils.dp2px(this, 2.0F)));
        rvVipBuy.setAdapter(mAdaper);
        mAdaper.setNewData(mVipList);
        // Highlights the first item only; it does not set mVipBean or the price text.
        mAdaper.setSelectedPosition(0);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        rlPayAli.setOnClickListener(this);
        rlPayWx.setOnClickListener(this);
        llPayConfirm.setOnClickListener(this);
        mAdaper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Updates the highlight and the chosen product together. For example, a product
                // with price 30 shows "¥ 30".
                mAdaper.setSelectedPosition(position);
                mVipBean = (VipBean) mAdaper.getItem(position);
                if (mVipBean != null) {
                    tvTotalAmount.setText("¥ " + mVipBean.price);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_pay_wx:
                setPayType(PAY_TYPE_WX);
                break;
            case R.id.rl_pay_ali:
                setPayType(PAY_TYPE_ALI);
                break;
            case R.id.ll_pay_confirm:
                // A null mVipBean means no item has been tapped yet.
                if (mVipBean == null) {
                    ToastUtils.showToast("请选择商品");
                } else {
                    if (mPayType == PAY_TYPE_WX) {
                        requestWechatOrder();
                    } else {
                        requestAliOrder();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the checked and unchecked icons and records the type. Any value other than the two
     * constants changes nothing.
     */
    public void setPayType(int payType) {
        if (payType == PAY_TYPE_WX) {
            ivPayWx.setImageResource(R.mipmap.pay_type_checked);
            ivPayAli.setImageResource(R.mipmap.pay_type_unchecked);
            mPayType = PAY_TYPE_WX;

        } else if (payType == PAY_TYPE_ALI) {
            ivPayAli.setImageResource(R.mipmap.pay_type_checked);
            ivPayWx.setImageResource(R.mipmap.pay_type_unchecked);
            mPayType = PAY_TYPE_ALI;
        }
    }

    private void loadVipList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The request is scoped to the app id held by the application's app model.
        params.put("app_id", KidApplication.getInstance().getAppModel().getAppId());
        FlowApplication.getInstance().getProductApiService().getVipList(params).enqueue(new Callback<ResultBean<List<VipBean>>>() {
            @Override
            public void onResponse(Call<ResultBean<List<VipBean>>> call, Response<ResultBean<List<VipBean>>> response) {
                ResultBean resultBean = response.body();
                // A status of 0 counts as success; any other status shows the server's msg.
                // Network failure is only logged, leaving the grid empty.
                if (resultBean.status == 0) {
                    List<VipBean> vipListBean = (List<VipBean>) resultBean.data;
                    mVipList.addAll(vipListBean);
                    mAdaper.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(resultBean.msg);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<List<VipBean>>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Created during field initialization on the main thread, so the no-argument Handler binds to
     * the main looper. Alipay results posted from the worker thread are handled here, where toasts
     * and finish are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultStatus = result.get("resultStatus");
                    // Only a resultStatus of "9000" counts as success and closes the screen. Any
                    // other value, including a missing key, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast("支付成功");
                        finish();
                    } else {
                        ToastUtils.showToast("支付失败");
                    }
                    break;
            }
        }
    };

    private void payByAlipay(final String orderInfo) {
        // payV2 blocks until the payment flow ends, so it runs on a new thread and posts the
        // result map back as message 1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VipBuyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payByWechat(WechatPayOrderBean wechatPayOrderBean) {
        // The order's appid is registered before sendReq. The fields are copied one-for-one from
        // the server order. The timestamp is turned into a string by concatenation, so 12345
        // becomes "12345".
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(wechatPayOrderBean.appid);
        PayReq request = new PayReq();
        request.appId = wechatPayOrderBean.appid;
        request.partnerId = wechatPayOrderBean.partnerid;
        request.prepayId = wechatPayOrderBean.prepayid;
        request.packageValue = wechatPayOrderBean.packageString;
        request.nonceStr = wechatPayOrderBean.noncestr;
        request.timeStamp = "" + wechatPayOrderBean.timestamp;
        request.sign = wechatPayOrderBean.sign;
        msgApi.sendReq(request);
    }

    private void requestAliOrder() {
        HashMap<String, Object> params = new HashMap<>();
        UserBean userBean = UserUtil.getUserInfo();
        // Without a stored user no order is made; the login screen opens, and the user must press
        // confirm again afterwards.
        if (userBean == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            params.put("uid", userBean.uid);
            // mVipBean is non-null here because onClick checks it before calling.
            params.put("product_id", mVipBean.productId);
            FlowApplication.getInstance().getProductApiService().createZfbAppOrder(params).enqueue(new Callback<ResultBean<Object>>() {
                @Override
                public void onResponse(Call<ResultBean<Object>> call, Response<ResultBean<Object>> response) {
                    ResultBean resultBean = response.body();
                    // On status 0, data is taken as the signed order string for Alipay. Non-zero
                    // status and network failure are ignored without feedback.
                    if (resultBean.status == 0) {
                        String orderInfo = (String) resultBean.data;
                        payByAlipay(orderInfo);
                    }
                }

                @Override
                public void onFailure(Call<ResultBean<Object>> call, Throwable t) {

                }
            });
        }
    }

    private void requestWechatOrder() {
        HashMap<String, Object> params = new HashMap<>();
        UserBean userBean = UserUtil.getUserInfo();
        if (userBean == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            params.put("uid", userBean.uid);
            params.put("product_id", mVipBean.productId);
            FlowApplication.getInstance().getProductApiService().createWxAppOrder(params).enqueue(new Callback<ResultBean<WechatPayOrderBean>>() {
                @Override
                public void onResponse(Call<ResultBean<WechatPayOrderBean>> call, Response<ResultBean<WechatPayOrderBean>> response) {
                    ResultBean resultBean = response.body();
                    // On status 0, the order data is passed to the WeChat SDK. A null payload is
                    // skipped silently, and a non-zero status shows the server's msg.
                    if (resultBean.status == 0) {
                        WechatPayOrderBean wechatPayOrderBean = (WechatPayOrderBean) resultBean.data;
                        if (wechatPayOrderBean != null) {
                            payByWechat(wechatPayOrderBean);
                        }
                    } else {
                        ToastUtils.showToast(resultBean.msg);
                    }
                }

                @Override
                public void onFailure(Call<ResultBean<WechatPayOrderBean>> call, Throwable t) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must be paired with pauseAndPageEnd in onPause under the same page name.
        AnalyticsUtil.resumeAndPageStart(this, "VIP购买");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "VIP购买");
    }
}
