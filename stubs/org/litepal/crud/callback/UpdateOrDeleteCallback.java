package org.litepal.crud.callback;

/** Stand-in for LitePal 1.x UpdateOrDeleteCallback (not served): receives the number of rows an async update or delete touched, on the main thread. */
public interface UpdateOrDeleteCallback {

    void onFinish(int rowsAffected);
}
