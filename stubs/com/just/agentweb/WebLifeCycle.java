package com.just.agentweb;

/** Stand-in for AgentWeb 4.0 WebLifeCycle (not served): follows the activity's pause, resume and destroy. */
public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
