package com.ralletro.flowapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.ralletro.flowapp.ui.activity.WebPageActivity;

import org.junit.Test;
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
    public void webChannelLoadsItsUrl_anchorOpensWebPage() {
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
    }
}
