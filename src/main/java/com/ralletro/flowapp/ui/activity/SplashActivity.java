/*
 * Holds the launch screen until three independent steps report done: the ad config request, the
 * splash ad step and the app config load, each setting its own flag before calling
 * startMainActivity. initData starts the ad config request and the app config load side by side.
 * When the ad config arrives, a configured splash ad leads to a permission request whose result
 * callbacks load the ad into the frame; otherwise the ad step is marked done at once. Once all
 * flags are set, canJump, toggled by onPause and onResume, decides whether to leave now or wait
 * until the screen is back in front.
 */
package com.ralletro.flowapp.ui.activity;

import android.Manifest;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.AdLoader;
import com.ralletro.flowapp.ads.AdSplashListener;
import com.ralletro.flowapp.ads.IAdView;
import com.ralletro.flowapp.contants.ApiUrl;
import com.ralletro.flowapp.listener.AppConfigListener;
import com.ralletro.flowapp.model.IAppModel;
import com.ralletro.flowapp.model.bean.AdBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AppConfigUtils;
import com.ralletro.flowapp.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = SplashActivity.class.getName();

    /**
     * Request code passed to EasyPermissions for the splash permission request.
     */
    private static final int NEED_PERMISSION_CODE = 1001;

    /**
     * Requested together; onPermissionsGranted compares the granted count against this array's
     * length.
     */
    private static final String[] NEED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Container found in initView that receives the first loaded splash ad view.
     */
    protected ViewGroup mAdFrame;

    /**
     * Set when the splash ad step ends in any way: a skip click, dismissal, no ad, the 8-second
     * timer, or no splash ad configured.
     */
    protected boolean splashAdFlag;
    /**
     * Set after the ad config request answers or fails, or when it cannot be made because there is
     * no app model.
     */
    protected boolean adConfigFlag;

    /**
     * Set by loadConfig on success and on error alike.
     */
    protected boolean appConfigFlag;

    protected boolean isAdLoaded = false;
    /**
     * False while paused. The first onStartActivity call made while it is false only sets it, so
     * leaving happens on the next call made while it is true.
     */
    protected boolean canJump = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        super.initView();
        mAdFrame = findViewById(R.id.fl_ad_frame);
    }

    @Override
    public void initData() {
        super.initData();
        initAdConfig();
        loadConfig();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    public boolean enableSlideClose() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing these keys keeps the user from leaving the splash before the gating steps
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Skipping only completes the ad step; the screen still waits for both config flags.
        if (id == R.id.tv_ad_skip) {
            this.splashAdFlag = true;
            startMainActivity();
        }
    }

    protected void startMainActivity() {
        // Called from every completion callback, so only the last of the three steps to finish
        // gets through this check.
        if (this.adConfigFlag && this.splashAdFlag && this.appConfigFlag) {
            onStartActivity();
        }
    }

    protected void onStartActivity() {
        // Example: the flags complete while paused, so canJump is false and this call sets it
        // true. onResume then sees true and calls back here, which now opens the next screen and
        // finishes.
        if (canJump) {
            onStartMainActivity();
            finish();
        } else {
            canJump = true;
        }
    }

    /**
     * Empty in this class, so reaching it only finishes the splash unless a subclass overrides it.
     */
    protected void onStartMainActivity() {

    }

    protected void onAdConfigComplete() {
        // Reads the splash entry from the ad list that initAdConfig may just have stored in the
        // app model.
        AdEntity adEntity = getAdSplashEntity();
        if (adEntity != null) {
            EasyPermissions.requestPermissions(this, "应用需要允许部分必要权限",
                    NEED_PERMISSION_CODE, NEED_PERMISSIONS);
        } else {
            // No configured splash ad means no permission request and no ad load.
            this.splashAdFlag = true;
            startMainActivity();
        }
    }

    void fetchSplashAD() {
        AdEntity adEntity = getAdSplashEntity();
        // Every listener path except a non-empty onADLoaded marks the ad step done right away.
        AdLoader.load(this, adEntity, new AdSplashListener() {
            @Override
            public void onADLoaded(List adList) {
                if (ListUtils.notEmpty(adList)) {
                    // Only the first ad in the list is shown, and it is used both as an IAdView
                    // and as a View.
                    IAdView splashAD = (IAdView) adList.get(0);
                    mAdFrame.addView((View) splashAD);
                    splashAD.render();
                    // 广告展示8秒后继续
                    mAdFrame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            splashAdFlag = true;
                            isAdLoaded = true;
                            startMainActivity();
                        }
                    }, 8000L);
                }
            }

            @Override
            public void onADDismissed() {
                splashAdFlag = true;
                isAdLoaded = true;
                startMainActivity();
            }

            @Override
            public void onNoAD() {
                splashAdFlag = true;
                startMainActivity();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // 有权限被拒时由 onPermissionsDenied 加载广告
        if (perms.size() == NEED_PERMISSIONS.length) {
            fetchSplashAD();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Called when any permission is refused; the ad is still loaded, so a denial does not
        // block the splash.
        fetchSplashAD();
    }

    protected AdEntity getAdSplashEntity() {
        AdEntity adEntity = null;
        // Returns null when the application has no app model or the model has no entity under
        // "splash_ad".
        IAppModel appModel = FlowApplication.getInstance().getAppModel();
        if (appModel != null) {
            adEntity = appModel.getAdEntity("splash_ad");
        }
        return adEntity;
    }

    protected void initAdConfig() {
        final IAppModel appModel = FlowApplication.getInstance().getAppModel();
        if (appModel != null) {
            // The model's ad position ids are joined into one string and sent along with the
            // channel id read from the app's metadata.
            String posIds = ListUtils.toString(appModel.getAdPosIds());
            String channelId = appModel.getChannelIdFromMeta(getApplicationContext());
            Map<String, String> params = new HashMap<>();
            params.put("pos_ids", posIds);
            params.put("channel_id", channelId);
            FlowApplication.getInstance().apiService()
                    .getAdList(ApiUrl.AD_CONFIG_LIST_API_URL, params)
                    .enqueue(new retrofit2.Callback<ResultBean<List<AdBean>>>() {
                        @Override
                        public void onResponse(Call<ResultBean<List<AdBean>>> call, Response<ResultBean<List<AdBean>>> response) {
                            ResultBean<List<AdBean>> result = response.body();
                            // A null body leaves the stored ad list unchanged but still completes
                            // the step.
                            if (result != null) {
                                List<AdBean> adList = result.data;
                                appModel.setAdList(adList);
                            }
                            adConfigFlag = true;
                            onAdConfigComplete();
                        }

                        @Override
                        public void onFailure(Call<ResultBean<List<AdBean>>> call, Throwable t) {
                            // A failed request completes the step too, so it does not hold the
                            // splash.
                            adConfigFlag = true;
                            onAdConfigComplete();
                        }
                    });
        } else {
            // Without an app model there is nothing to request, so the step completes immediately.
            adConfigFlag = true;
            onAdConfigComplete();
        }
    }

    protected void loadConfig() {
        AppConfigUtils.loadAppConfig(this, new AppConfigListener() {
            @Override
            public void onLoadSuccess() {
                appConfigFlag = true;
                startMainActivity();
            }

            @Override
            public void onLoadError() {
                // An error counts as done as well, so the config load cannot keep the splash open.
                appConfigFlag = true;
                startMainActivity();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A completion that arrives while paused only sets canJump instead of leaving.
        this.canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here only if onStartActivity set it while the screen was not resumed, so the
        // deferred jump happens now.
        if (this.canJump) {
            onStartActivity();
        }
        // Sets the flag so that a completion arriving while the screen is in front leaves
        // immediately.
        this.canJump = true;
    }
}
