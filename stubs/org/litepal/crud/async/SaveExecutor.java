package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.Callable;

/** Stand-in for LitePal 1.x SaveExecutor (not served): an async save. */
public class SaveExecutor extends AsyncExecutor<Boolean> {
    private SaveCallback mCallback;

    public SaveExecutor(Callable<Boolean> task) {
        super(task);
    }

    /**
     * Without listen() nothing is saved; LitePal saves regardless.
     */
    public void listen(SaveCallback callback) {
        mCallback = callback;
        execute();
    }

    @Override
    protected void onFinish(Boolean result) {
        mCallback.onFinish(result);
    }
}
