/*
 * Splash screen whose only added behaviour is opening MainActivity when the base splash flow calls
 * onStartMainActivity.
 */
package com.evtetor;

import android.content.Intent;

import com.ralletro.flowapp.ui.activity.SplashActivity;

/**
 * 启动页：闪屏结束后进入首页
 */
public class KidSplashActivity extends SplashActivity {

    @Override
    protected void onStartMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }
}
