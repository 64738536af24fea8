package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/** Stand-in for LitePal 1.x AsyncExecutor (not served): the task starts on its own thread once listen() is called; its result goes to the callback on the main thread. */
public abstract class AsyncExecutor<R> {
    private Callable<R> mTask;

    protected AsyncExecutor(Callable<R> task) {
        mTask = task;
    }

    protected abstract void onFinish(R result);

    void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final R result;
                try {
                    result = mTask.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onFinish(result);
                    }
                });
            }
        }).start();
    }
}
