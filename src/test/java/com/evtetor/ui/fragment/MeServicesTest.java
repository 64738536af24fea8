/*
 * Exercises the Me tab's service entries and push handling: the share board, rating, agreement and
 * feedback entries, the version check against the backend's upgrade data, and device-token upload
 * after login. openMe launches the main activity and selects its last tab; tap clicks an entry and
 * returns the latest alert dialog. Answers come from mBackend, inherited from AppRun; a test
 * changes its upgrade data before the click that requests it. A clicked push notification whose
 * custom action is a page's URL routes to that page the same way a deep link does.
 */
package com.evtetor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.evtetor.ui.activity.AlbumAudioActivity;
import com.evtetor.ui.activity.LoginActivity;
import com.evtetor.ui.activity.RegisterProtocolActivity;
import com.evtetor.ui.activity.WebPageActivity;
import com.ralletro.flowapp.FlowApplication;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J31 share, rate, agreement and feedback entries, J32 upgrade check and J34 device-token upload and push, from Me. */
public class MeServicesTest extends AppRun {

    /**
     * The application records started activities, permissions, the clipboard and system services
     * the tests read.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    private MainActivity openMe() {
        MainActivity main = launch();
        TabLayout tabs = main.findViewById(R.id.tl_main);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tabs.getTabCount() - 1).performClick();   // 我的
        return main;
    }

    private AlertDialog tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idleUntil(() -> true);
        // null if no alert dialog has been shown; the callers expect the entry to show the share
        // board.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void recommendSharesLink_protocolAndFeedbackOpen() {
        MainActivity main = openMe();
        AlertDialog board = tap(main, R.id.rl_me_recommend);
        // Copying the app's download link also confirms with a toast.
        shadowOf(board).clickOnItem(4);   // 复制链接
        assertEquals("http://app.kidservice.example/kid/dist/page/down.html",
                ((ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Without storage permission, item 2 requests WRITE_EXTERNAL_STORAGE instead of sharing.
        shadowOf(tap(main, R.id.rl_me_recommend)).clickOnItem(2);   // 微信, without the storage permission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, the same item gets past the permission check and ends with a toast.
        shadowOf(tap(main, R.id.rl_me_recommend)).clickOnItem(2);
        assertEquals("微信分享不可用", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.rl_me_protocol).performClick();
        RegisterProtocolActivity protocol = startNext();
        assertEquals("http://app.kidagreement.example/kid/generalAgreement.html?title=宝宝故事",
                shadowOf((WebView) protocol.findViewById(R.id.webView)).getLastLoadedUrl());

        main.findViewById(R.id.rl_me_feedback).performClick();
        Intent feedback = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback entry opens the web page activity, passing its address in the url extra.
        assertEquals("https://wj.qq.com/s/2730280/f9e6", feedback.getStringExtra("url"));
    }

    @Test
    public void evaluateOpensMarketOnlyWhenOneIsInstalled() {
        MainActivity main = openMe();
        main.findViewById(R.id.rl_me_evaluate).performClick();
        // No installed app resolves the market intent, so the entry starts nothing.
        assertNull(shadowOf(mApp).getNextStartedActivity());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evtetor"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.market";
        store.activityInfo.name = "com.example.market.Details";
        // Registering one resolver for the same intent makes a market count as installed.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(market, store);
        main.findViewById(R.id.rl_me_evaluate).performClick();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The started intent carries the same action and market URI for the app's package.
        assertEquals(market.getData(), started.getData());
    }

    @Test
    public void versionCheckShowsNewerChangeLog_upgradeDownloadsApk() {
        MainActivity main = openMe();
        main.findViewById(R.id.rl_me_version).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本", shadowOf(dialog).getTitle());
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage());
        // Cancelable, since this upgrade is not forced.
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        DownloadManager dm = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
        // Upgrading queues exactly one DownloadManager request, for the apk in the upgrade data.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("http://api.content-config.example/media/app.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void versionCheckSameSaysNewest_forcedUpgradeCannotBeDismissed() {
        MainActivity main = openMe();
        JSONObject upgrade = mBackend.data().getJSONObject("upgrade");
        // A version code equal to the app's own means nothing newer is offered.
        upgrade.put("version_code", 1);   // the app's own version code (the manifest's)
        main.findViewById(R.id.rl_me_version).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        // No alert dialog was shown at any point in this test, so the latest is still null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        upgrade.put("version_code", 3);
        // A higher version with force_upgrade set gives a dialog that cannot be dismissed.
        upgrade.put("force_upgrade", true);
        main.findViewById(R.id.rl_me_version).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    @Test
    public void loginUploadsDeviceToken() {
        MainActivity main = openMe();
        // No token is uploaded before login.
        assertTrue(mBackend.deviceTokens().isEmpty());
        main.findViewById(R.id.rl_user).performClick();
        LoginActivity login = startNext();
        ((TextView) login.findViewById(R.id.edt_phone_number)).setText("13800000000");
        ((TextView) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // The upload follows login asynchronously.
        idleUntil(() -> !mBackend.deviceTokens().isEmpty());
        JSONObject upload = mBackend.deviceTokens().get(0);
        assertEquals("10001", upload.getString("uid"));
        // The uploaded device_token is a fixed prefix joined to the app's token.
        assertEquals("andr_fdasj23423" + FlowApplication.getInstance().getDeviceToken(), upload.getString("device_token"));
        // A non-empty token keeps the equality above from passing with the bare prefix alone.
        assertTrue(FlowApplication.getInstance().getDeviceToken().length() > 0);

        // a clicked notification whose custom action is a page's URL opens that page
        UMessage msg = new UMessage();
        // The custom action is a deep link to album 2001.
        msg.custom = "http://kids.example/album/audio?album_id=2001";
        // The click handler is called directly, as a notification click would call it.
        PushAgent.getInstance(mApp).getNotificationClickHandler().dealWithCustomAction(mApp, msg);
        AlbumAudioActivity album = startNext();
        assertEquals("2001", album.getIntent().getStringExtra("album_id"));
    }
}
