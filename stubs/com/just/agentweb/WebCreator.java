package com.just.agentweb;

import android.webkit.WebView;

/** Stand-in for AgentWeb 4.0 WebCreator (not served): hands out the AgentWeb's WebView. */
public interface WebCreator {

    WebView getWebView();
}
