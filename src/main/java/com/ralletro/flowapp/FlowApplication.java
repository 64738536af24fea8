/*
 * On startup the application stores itself and its context in static fields, builds five Retrofit
 * service proxies, and then sets up Umeng analytics and push. Other code reaches the services
 * through the accessor methods on getInstance(), so they are null until onCreate has run. The
 * Umeng setup depends on getAppModel(), which returns null here, so analytics and push are
 * configured only when a subclass overrides it. Subclasses can also override
 * onUmengNotificationClick to handle custom notification actions. The device token arrives later
 * from the push registration callback.
 */
package com.ralletro.flowapp;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.ralletro.flowapp.model.ApiService;
import com.ralletro.flowapp.model.AudioApiService;
import com.ralletro.flowapp.model.IAppModel;
import com.ralletro.flowapp.model.LoginApiService;
import com.ralletro.flowapp.model.ProductApiService;
import com.ralletro.flowapp.model.VideoApiService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FlowApplication extends Application {
    /**
     * Static handles assigned in onCreate; getInstance() and getContext() return null if called
     * earlier.
     */
    private static FlowApplication mApplication;
    private static Context mContext;

    /**
     * Written by the push registration callback, possibly well after onCreate returns.
     */
    private String mDeviceToken;

    private ApiService mApiService;
    private VideoApiService mVideoApiService;
    private AudioApiService mAudioApiService;
    private LoginApiService mLoginApiService;
    private ProductApiService mProductApiService;


    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mContext = this.getApplicationContext();

        // The content and video services share a base URL and the Gson converter, but each gets
        // its own Retrofit instance.
        mApiService = new Retrofit.Builder()
                // 设置 网络请求 Url
                .baseUrl("http://content-api.example")
                // 设置使用Gson解析(记得加入依赖)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);

        mVideoApiService = new Retrofit.Builder()
                // 设置 网络请求 Url
                .baseUrl("http://content-api.example")
                // 设置使用Gson解析(记得加入依赖)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(VideoApiService.class);

        // No converter factory is added, so this service can only declare response types Retrofit
        // handles without one, such as a raw ResponseBody.
        mAudioApiService = new Retrofit.Builder()
                // 设置 网络请求 Url
                .baseUrl("http://content-api.example")
                .build()
                .create(AudioApiService.class);

        // The login and product services share the account base URL.
        mLoginApiService = new Retrofit.Builder()
                .baseUrl("http://account-api.example")
                // 设置使用Gson解析(记得加入依赖)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LoginApiService.class);

        // 产品
        mProductApiService = new Retrofit.Builder()
                .baseUrl("http://account-api.example")
                // 设置使用Gson解析(记得加入依赖)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ProductApiService.class);

        // Runs last, after every service field is assigned.
        initUMeng();
    }


    protected void initUMeng() {
        // Logging is switched on whether or not a model is supplied.
        UMConfigure.setLogEnabled(true);
        IAppModel appModel = getAppModel();

        // With the default null model, Umeng init, analytics and push registration are all
        // skipped.
        if (null != appModel) {
            String appKey = appModel.getUmengAppkey();
            String channelId = appModel.getChannelIdFromMeta(mContext);
            String pushSecret = appModel.getUmengPushSecret();

            UMConfigure.init(mContext, appKey, channelId, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
            MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
            // Turns off the SDK's automatic per-activity duration tracking.
            MobclickAgent.openActivityDurationTrack(false);

            // Registration is asynchronous, and the result comes back through the callback below.
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.register(new IUmengRegisterCallback() {

                @Override
                public void onSuccess(String deviceToken) {
                    //        注册成功会返回device token
                    Log.d("device_token", deviceToken);
                    // Until this runs, getDeviceToken() returns null.
                    mDeviceToken = deviceToken;
                }

                @Override
                public void onFailure(String code, String message) {
                    // Failure is only logged, so the token stays null.
                    Log.d("onFailure", code);
                }
            });

            // 自定义通知打开动作的回调处理
            UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
                @Override
                public void dealWithCustomAction(Context context, UMessage msg) {
                    // Forwards to the overridable hook so subclasses choose what a custom action
                    // does.
                    onUmengNotificationClick(context, msg);
                }
            };
            //使用自定义的NotificationHandler
            mPushAgent.setNotificationClickHandler(notificationClickHandler);
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to notification clicks.
     */
    protected void onUmengNotificationClick(final Context context, final UMessage msg) {

    }

    /**
     * Returns null here, which disables Umeng setup unless a subclass supplies a model with the
     * key, channel and push secret.
     */
    public IAppModel getAppModel() {
        return null;
    }

    public static Context getContext() {
        return mContext;
    }

    public static FlowApplication getInstance() {
        return mApplication;
    }

    public ApiService apiService() {
        return mApiService;
    }

    public VideoApiService videoApiService() {
        return mVideoApiService;
    }

    public AudioApiService audioApiService() {
        return mAudioApiService;
    }

    public LoginApiService getLoginApiService() {
        return mLoginApiService;
    }

    public ProductApiService getProductApiService() {
        return mProductApiService;
    }


    /**
     * The framework calls this before onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so classes in secondary dex files can load before onCreate builds the
        // services.
        MultiDex.install(base);
    }


    /**
     * Null until push registration succeeds, and it stays null if registration fails.
     */
    public String getDeviceToken() {
        return mDeviceToken;
    }

}
