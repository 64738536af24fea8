package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for lzyzsd JsBridge 1.0.x BridgeWebView (not served): a WebView with a plain JavaScript interface.
 * The page calls WebViewJavascriptBridge.callHandler(name, data, callback) (put into the page by BridgeWebViewClient);
 * the BridgeHandler registered under that name gets the data, and its CallBackFunction answers the page's callback.
 */
public class BridgeWebView extends WebView {

    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var cbs={},uid=0;"
            + "window.WebViewJavascriptBridge={init:function(){},registerHandler:function(){},"
            + "callHandler:function(n,d,cb){var id='cb_'+(++uid);if(cb)cbs[id]=cb;"
            + "JsBridgeNative.send(n,d==null?null:(typeof d=='string'?d:JSON.stringify(d)),id);},"
            + "_handleResponse:function(id,d){var cb=cbs[id];delete cbs[id];if(cb)cb(d);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    private Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike the library, the constructor installs no BridgeWebViewClient, so a page gets the
     * bridge script only if the caller sets one.
     */
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), "JsBridgeNative");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    private class JsInterface {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An empty handler name finds no handler and is dropped here; the library
                    // would use its default handler instead.
                    BridgeHandler handler = mHandlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            evaluateJavascript("WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId)
                                    + "," + JSONObject.quote(responseData) + ");", null);
                        }
                    });
                }
            });
        }
    }
}
