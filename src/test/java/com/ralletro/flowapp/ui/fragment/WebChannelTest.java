/*
 * A Robolectric test that opens the 发现 tab and its 活动 web channel. It checks that the channel
 * loads its URL, and that a tapped anchor is taken over by the channel's WebViewClient and opened
 * in a new WebPageActivity that loads the link.
 */
package com.ralletro.flowapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.ralletro.flowapp.ui.activity.WebPageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** J05: a web channel and the framework WebPageActivity its links open (play button for video pages). */
public class WebChannelTest extends AppRun {

    @Test
    public void webChannelLoadsItsUrl_anchorOpensWebPage() {
        MainActivity main = launch();
        tapText(main.findViewById(R.id.tl_main), "发现");
        // Index 1 among the main activity's fragments is the one the 发现 tab shows.
        Fragment frame = main.getSupportFragmentManager().getFragments().get(1);
        tapText(frame.getView().findViewById(R.id.tl_tab), "活动");
        WebView channel = webView(frame.getChildFragmentManager().getFragments().get(2).getView());
        idleUntil(() -> "http://kids.example/web/activity.html".equals(shadowOf(channel).getLastLoadedUrl()));

        // the page's anchor "动画片 第1集" opens in the framework web page
        String link = "http://kids.example/web/xy/1.html";
        // The hit-test result tells the client that the URL came from a tapped anchor.
        shadowOf(channel).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        // Returning true means the channel's own WebView does not load the link.
        assertTrue(shadowOf(channel).getWebViewClient().shouldOverrideUrlLoading(channel, link));
        WebPageActivity page = startNext();
        WebView web = webView(page.findViewById(R.id.ll_fragment_container));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }
}
