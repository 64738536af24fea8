package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

/** Stand-in for LitePal 1.x FindMultiExecutor (not served): an async find. */
public class FindMultiExecutor extends AsyncExecutor<List<?>> {
    private FindMultiCallback mCallback;

    public FindMultiExecutor(Callable<List<?>> task) {
        super(task);
    }

    /**
     * Nothing runs before listen(), unlike LitePal, which starts the find at once.
     */
    public void listen(FindMultiCallback callback) {
        mCallback = callback;
        execute();
    }

    @Override
    protected void onFinish(List<?> result) {
        mCallback.onFinish(result);
    }
}
