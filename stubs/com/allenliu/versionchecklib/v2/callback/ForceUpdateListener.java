package com.allenliu.versionchecklib.v2.callback;

/** Stand-in for versionchecklib 2.x ForceUpdateListener (not served): told when the user declines a forced update. */
public interface ForceUpdateListener {

    void onShouldForceUpdate();
}
