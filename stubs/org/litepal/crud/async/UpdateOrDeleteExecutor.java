package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;

/** Stand-in for LitePal 1.x UpdateOrDeleteExecutor (not served): an async update or delete. */
public class UpdateOrDeleteExecutor extends AsyncExecutor<Integer> {
    private UpdateOrDeleteCallback mCallback;

    public UpdateOrDeleteExecutor(Callable<Integer> task) {
        super(task);
    }

    public void listen(UpdateOrDeleteCallback callback) {
        mCallback = callback;
        execute();
    }

    @Override
    protected void onFinish(Integer result) {
        mCallback.onFinish(result);
    }
}
