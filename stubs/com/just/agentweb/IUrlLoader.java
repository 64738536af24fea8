package com.just.agentweb;

/** Stand-in for AgentWeb 4.0 IUrlLoader (not served): loads a url into the AgentWeb's WebView. */
public interface IUrlLoader {

    void loadUrl(String url);
}
