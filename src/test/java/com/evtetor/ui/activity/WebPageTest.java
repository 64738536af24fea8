/*
 * Drives the in-app web page screens under Robolectric. It opens them by routing a URL, finds
 * their WebView, and calls handlers of the JS bridge through the registered JsBridgeNative
 * interface by reflection. callHandler sends a request under a fresh callback id, and answer reads
 * the last JavaScript evaluated in the WebView and checks that it is the response to that id. Each
 * answer must therefore follow the handler call whose reply it reads, with no other evaluation in
 * between. The WebViewClient is also called directly to check deep-link interception, back
 * handling and the load-error retry view.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.evtetor.AppRun;
import com.evtetor.R;
import com.ralletro.flowapp.utils.RouterUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

/** J33: the app's web pages: the JsBridge handlers the page calls, deep links and the topic page. */
public class WebPageTest extends AppRun {

    /** Calls a handler the way the page's WebViewJavascriptBridge.callHandler does; returns the page's callback id. */
    private String callHandler(WebView web, String handler, String data) throws Exception {
        // The bridge's class is only known at run time, so its send method is looked up by
        // reflection rather than called through a type.
        Object bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        // setAccessible lets the reflective call through even when the bridge's class is not
        // public.
        send.setAccessible(true);
        // nanoTime keeps ids apart when the same handler is called twice in one test, e.g. two
        // share calls get two different cb_share… ids.
        String callbackId = "cb_" + handler + System.nanoTime();
        send.invoke(bridge, handler, data, callbackId);
        // The condition already holds, so this only settles whatever idleUntil itself runs before
        // checking it.
        idleUntil(() -> true);
        return callbackId;
    }

    /** What the page's callback got last, as the bridge hands it back into the page. */
    private static String answer(WebView web, String callbackId) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // On failure the whole last script is the message, which shows whose response (or what
        // other evaluation) came last.
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleResponse(\"" + callbackId + "\","));
        // Cuts at the first comma, which ends the quoted callback id because the ids built here
        // contain none; the rest is the JS-quoted payload plus the closing paren, e.g. "true");
        return js.substring(js.indexOf(',') + 1);
    }

    @Test
    public void activityPage_bridgeSharesLogsInAndTellsUser_deepLinksRoute() throws Exception {
        launch();
        // The url parameter of the /web/page route is what the page loads, as the next assertion
        // checks.
        RouterUtils.navigation("http://kids.example/web/page?url=http://kids.example/web/activity.html");
        WebPageActivity page = startNext();
        WebView web = webView(page.findViewById(R.id.ll_fragment_container));
        assertEquals("http://kids.example/web/activity.html", shadowOf(web).getLastLoadedUrl());

        // With no user logged in, only isLogin false is sent; the JSON arrives as a JS string
        // literal, hence the escaped quotes inside.
        String id = callHandler(web, "getUserInfo", null);
        assertEquals("\"{\\\"isLogin\\\":false}\");", answer(web, id));

        // share: the board opens; "复制链接" copies the link and answers true; without a title it answers false
        id = callHandler(web, "share", "{\"url\":\"http://kids.example/web/activity.html\",\"title\":\"活动\",\"description\":\"快来\"}");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The copy item sits at index 4 of the share board's item list.
        assertEquals("复制链接", shadowOf(board).getItems()[4].toString());
        shadowOf(board).clickOnItem(4);
        // Choosing the copy item is what completes the share callback with true.
        assertEquals("\"true\");", answer(web, id));
        assertEquals("http://kids.example/web/activity.html",
                ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // A share request with only a url gets false back.
        id = callHandler(web, "share", "{\"url\":\"http://kids.example/web/activity.html\"}");
        assertEquals("\"false\");", answer(web, id));

        // login: LoginActivity for result; a login there answers the page with true, and the user is known
        id = callHandler(web, "login", null);
        // login starts LoginActivity for a result under request code 100; that code is what routes
        // the result back to the pending login callback.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        // Takes the next start off the application's queue, so the later getNextStartedActivity on
        // the application reads the album intent rather than this one.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity login = start(request.intent);
        ((EditText) login.findViewById(R.id.edt_phone_number)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // Logging in completes asynchronously; once the activity is finishing, its result code and
        // intent are set and can be read.
        idleUntil(login::isFinishing);
        // The finished activity's result is handed to the page by hand, which is what makes the
        // bridge answer the pending login callback.
        shadowOf(page).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("\"true\");", answer(web, id));
        id = callHandler(web, "getUserInfo", null);
        // Matches the escaped JSON inside the JS literal: each backslash-quote in the page's text
        // needs four backslashes in the Java regex string.
        assertTrue(answer(web, id).matches(".*isLogin\\\\\":true.*phone\\\\\":\\\\\"13800000000.*"));
        // a page of another site gets no user data
        web.loadUrl("http://elsewhere.example/page.html");
        id = callHandler(web, "getUserInfo", null);
        assertEquals("\"{\\\"isLogin\\\":false}\");", answer(web, id));

        // links DeepLink knows open their screens; others load in the page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://kids.example/album/audio?album_id=2001"));
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlbumAudioActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("2001", album.getStringExtra("album_id"));
        // A link with no screen of its own returns false, so the WebView loads it itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://kids.example/web/xy/1.html"));
    }

    @Test
    public void topicPageBackFinishesDirectly_webPageBackGoesBackFirst() {
        // A /web/topic route opens the topic activity, with the url parameter as the loaded page.
        RouterUtils.navigation("http://kids.example/web/topic?url=http://kids.example/web/xy/2.html");
        WebTopicActivity topic = startNext();
        WebView web = webView(topic.findViewById(R.id.ll_fragment_container));
        assertEquals("http://kids.example/web/xy/2.html", shadowOf(web).getLastLoadedUrl());
        // WebView history is made available, so the finishing below shows the topic page's back
        // ignores it.
        shadowOf(web).setCanGoBack(true);
        topic.findViewById(R.id.iv_back).performClick();
        assertTrue(topic.isFinishing());

        RouterUtils.navigation("http://kids.example/web/page?url=http://kids.example/web/xy/2.html");
        WebPageActivity page = startNext();
        WebView pageWeb = webView(page.findViewById(R.id.ll_fragment_container));
        // Same history state as the topic page; here back must use it.
        shadowOf(pageWeb).setCanGoBack(true);
        page.findViewById(R.id.iv_back).performClick();
        assertFalse(page.isFinishing());
        // Exactly one goBack and no finish: the web page steps back through history before
        // closing.
        assertEquals(1, shadowOf(pageWeb).getGoBackInvocations());

        // a load error shows the retry view; refresh loads the page fine and shows it again
        WebViewClient client = shadowOf(pageWeb).getWebViewClient();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, passed to the four-argument onReceivedError that
        // reports errors of the main page.
        client.onReceivedError(pageWeb, -2, "net::ERR_NAME_NOT_RESOLVED", "http://kids.example/web/xy/2.html");
        // The retry view is checked only after the page finishes, as the error is reported before
        // the page is done.
        client.onPageFinished(pageWeb, "http://kids.example/web/xy/2.html");
        assertTrue(texts(page.getWindow().getDecorView()).contains("加载失败，点击重试"));
        // Refreshing reloads the page; a finish with no error in between hides the retry view
        // again.
        page.findViewById(R.id.iv_refresh).performClick();
        client.onPageFinished(pageWeb, "http://kids.example/web/xy/2.html");
        assertFalse(texts(page.getWindow().getDecorView()).contains("加载失败，点击重试"));
    }
}
