package org.litepal.crud.callback;

/** Stand-in for LitePal 1.x SaveCallback (not served): receives the outcome of an async save on the main thread. */
public interface SaveCallback {

    void onFinish(boolean success);
}
