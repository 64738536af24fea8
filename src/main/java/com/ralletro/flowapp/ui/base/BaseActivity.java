/*
 * Base activity that fixes the setup order in onCreate, injects a StateView over a chosen root,
 * closes the page on a swipe from the left edge, and forwards permission results to
 * EasyPermissions. Subclasses supply the layout id and override the empty hooks. The hooks run
 * after setContentView, so they can look up views. The EventBus helpers check the current
 * registration first, so repeated calls do not register or unregister twice.
 */
package com.ralletro.flowapp.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.github.nukc.stateview.StateView;
import com.ralletro.flowapp.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity 基类：布局 -> 状态视图 -> 状态栏 -> initView -> initData -> initListener
 */
public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    protected StateView mStateView;

    private float mSlideStartX;
    private float mSlideStartY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // The state view is injected after the layout is set, so getStateViewRoot can return a
        // view from that layout.
        mStateView = StateView.inject(getStateViewRoot());
        setStatusBar();
        initView();
        initData();
        initListener();
    }

    protected abstract int getContentViewId();

    /**
     * 状态视图(加载中/空/重试)所在的布局，默认整个内容区域
     */
    protected View getStateViewRoot() {
        return findViewById(android.R.id.content);
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    protected void setStatusBar() {
    }

    /**
     * 是否允许从屏幕左边缘向右滑动关闭页面
     */
    public boolean enableSlideClose() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, and their result is returned unchanged; the edge swipe
        // only watches the event stream.
        boolean handled = super.dispatchTouchEvent(ev);
        if (enableSlideClose()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mSlideStartX = ev.getX();
                mSlideStartY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && mSlideStartX < ScreenUtils.dp2px(this, 20)) {
                // A swipe counts only if it started within 20dp of the left edge, moved right more
                // than a third of the screen width, and moved more sideways than vertically. On a
                // 1080px-wide screen, going from x 10 to x 500 with 100px vertical travel gives dx
                // 490, which beats both 360 and 100, so the page finishes.
                float dx = ev.getX() - mSlideStartX;
                if (dx > ScreenUtils.getScreenWidth(this) / 3 && dx > Math.abs(ev.getY() - mSlideStartY)) {
                    finish();
                }
            }
        }
        return handled;
    }

    public void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the callback routes results to onPermissionsGranted and
        // onPermissionsDenied, which do nothing unless a subclass overrides them.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
