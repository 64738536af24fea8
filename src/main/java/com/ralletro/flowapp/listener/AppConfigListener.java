/*
 * Callback pair telling a caller whether loading the app configuration finished successfully or
 * failed.
 */
package com.ralletro.flowapp.listener;

public interface AppConfigListener {
    void onLoadSuccess();

    void onLoadError();
}
