package com.ralletro.flowapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.ralletro.flowapp.ui.activity.PlayVideoActivity;
import com.ralletro.flowapp.ui.activity.WebPageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** J05: a web channel and the framework WebPageActivity its links open (play button for video pages). */
public class WebChannelTest extends AppRun {

    private static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView webView(View view) {
        for (int i = 0; !(view instanceof WebView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    @Test
    public void webChannelLoadsItsUrl_anchorOpensWebPage_videoPageShowsPlay() {
        MainActivity main = launch();
        tap(main.findViewById(R.id.tl_main), "发现");
        Fragment frame = main.getSupportFragmentManager().getFragments().get(1);
        tap(frame.getView().findViewById(R.id.tl_tab), "活动");
        WebView channel = webView(frame.getChildFragmentManager().getFragments().get(2).getView());
        idleUntil(() -> "http://kids.example/web/activity.html".equals(shadowOf(channel).getLastLoadedUrl()));

        // the page's anchor "动画片 第1集" opens in the framework web page
        String link = "http://kids.example/web/xy/1.html";
        shadowOf(channel).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        assertTrue(shadowOf(channel).getWebViewClient().shouldOverrideUrlLoading(channel, link));
        WebPageActivity page = startNext();
        WebView web = webView(page.findViewById(R.id.ll_fragment_container));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        // the loaded page matches app_config.ex_data.xy_play_regex: the play button shows and leads to the player
        View play = page.findViewById(R.id.btn_play);
        assertEquals(View.GONE, play.getVisibility());
        shadowOf(web).getWebViewClient().onPageStarted(web, link, null); // as the WebView reports the page
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(link, player.getStringExtra("videoUrl"));

        // a page that does not match hides it again
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://kids.example/web/activity.html", null);
        assertEquals(View.GONE, play.getVisibility());
    }
}
