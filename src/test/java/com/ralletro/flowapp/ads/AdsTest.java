/*
 * Checks that ads configured per position change the ad entities the app model reports, and that
 * every screen still works when no ad fills. configureAds appends entries to the ads array in
 * mBackend's data before launch. launchAnswering starts the launcher activity, answers its
 * permission request with the same result for every permission, and returns the main activity that
 * follows. The first test walks through the feed and a video. The second checks the splash with
 * two advertiser values, one of them with permissions denied.
 */
package com.ralletro.flowapp.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.evtetor.ui.activity.PlayVideoActivity;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.IAppModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

/** J35: the ad_list config names an advertiser per position; the ad stand-ins fill nothing and every screen goes on. */
public class AdsTest extends AppRun {

    /** ad_list answers with these [pos_id, advertiser] pairs (pos 1 splash_ad, 2 video_ad, 3 video_full_ad, 4 article_ad). */
    private void configureAds(int[]... posAndAdvertiser) {
        // Each pair also derives appkey and ad_id. For example, {1, 2} gives pos_id 1, advertiser
        // 2, appkey app2 and ad_id ad1.
        JSONArray ads = mBackend.data().getJSONArray("ads");
        for (int[] pa : posAndAdvertiser) {
            JSONObject ad = new JSONObject();
            ad.put("pos_id", pa[0]);
            ad.put("advertiser", pa[1]);
            ad.put("appkey", "app" + pa[1]);
            ad.put("ad_id", "ad" + pa[0]);
            ads.add(ad);
        }
    }

    private static View withText(View root, String text) {
        // A match needs the exact text and a shown view, so hidden views with the same text are
        // skipped. The search is depth-first and returns the first match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the app from its launcher; the splash asks for the ad permissions first, the user answers. */
    private MainActivity launchAnswering(int answer) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launcher);
        // The permission request is read only after the splash has started an activity.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        // One result per requested permission, all set to the same answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // On grant, the application shadow is also given the permissions, so later grant-state
            // checks agree with the results passed below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return startNext();
    }

    @Test
    public void configuredAdsFillNothing_splashFeedAndVideoGoOn() {
        configureAds(new int[]{1, 2}, new int[]{2, 2}, new int[]{3, 3}, new int[]{4, 2});   // Baidu, TT full video
        MainActivity main = launchAnswering(PackageManager.PERMISSION_GRANTED);
        IAppModel model = FlowApplication.getInstance().getAppModel();
        // Position 1 with advertiser 2 gives AD_BD SPLASH, 2 with 2 gives AD_BD BANNER, 3 with 3
        // gives AD_TT FULLSCREEN_VIDEO, and 4 with 2 gives a native ad type.
        assertEquals(AdEntity.AD_BD.SPLASH, model.getAdEntity("splash_ad").adUnionType);
        assertEquals(AdEntity.AD_BD.BANNER, model.getAdEntity("video_ad").adUnionType);
        assertEquals(AdEntity.AD_TT.FULLSCREEN_VIDEO, model.getAdEntity("video_full_ad").adUnionType);
        assertEquals(AdEntity.AD_TYPE.AD_TYPE_NATIVE, model.getAdEntity("article_ad").adType);
        View screen = main.getWindow().getDecorView();

        TabLayout tabs = main.findViewById(R.id.tl_main);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();   // 发现
        idleUntil(() -> withText(screen, "资讯") != null);
        // The tab's content loads after the tab switch, so the test waits for the 资讯 entry before
        // tapping it.
        withText(screen, "资讯").performClick();
        idleUntil(() -> withText(screen, "春天带宝宝去郊游") != null);   // the feed waits for its ad, which never comes

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();   // 首页, 推荐
        RecyclerView home = main.findViewById(R.id.rv_list);
        // Scrolling to position 4 gets the video card bound before its text is searched.
        home.scrollToPosition(4);
        idleUntil(() -> withText(home, "小星星 动画") != null);
        View card = withText(home, "小星星 动画");
        // Climbs from the title text to the row view directly under the RecyclerView, which takes
        // the click.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        // 120000 ms gives the video two minutes, so the source can be prepared and played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://k.contentapi.example/media/video/3104.mp4"),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        card.performClick();
        PlayVideoActivity player = startNext();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);   // Robolectric's network is mobile data: 继续播放
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(((VideoView) player.findViewById(R.id.video_view))::isPlaying);   // no full-screen ad holds it
        // With no ad filled, both ad containers stay empty while the video plays.
        assertEquals(0, ((ViewGroup) player.findViewById(R.id.full_video_ad)).getChildCount());
        assertEquals(0, ((ViewGroup) player.findViewById(R.id.banner_video_ad)).getChildCount());
        // a banner loaded again before the last was taken down: both go when the ads are destroyed
        ViewGroup banner = player.findViewById(R.id.banner_video_ad);
        // Two children stand for a banner added again before the last one was removed; destory
        // must take down both.
        banner.addView(new View(player));
        banner.addView(new View(player));
        AdLoader.destory(player, R.id.banner_video_ad);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void splashGoesOnForGdtWithoutPermissionsAndForTt() {
        // Advertiser 1 with all permissions denied, then advertiser 3 with them granted. The ads
        // list is cleared in between, and both launches must still reach the main activity.
        configureAds(new int[]{1, 1});
        assertTrue(launchAnswering(PackageManager.PERMISSION_DENIED) instanceof MainActivity);

        mBackend.data().getJSONArray("ads").clear();
        configureAds(new int[]{1, 3});
        assertTrue(launchAnswering(PackageManager.PERMISSION_GRANTED) instanceof MainActivity);
    }
}
