/*
 * Executor that posts each task to a Handler on the main looper, so tasks run later on the UI
 * thread in the order they were posted, never inline in execute.
 */
package com.privevia.rechargesdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 在主线程执行任务
 */
public class MainThreadExecutor implements Executor {
    private static MainThreadExecutor instance;
    /**
     * Bound to the main looper explicitly, so the executor works when first created from any
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MainThreadExecutor getInstance() {
        if (instance == null) {
            instance = new MainThreadExecutor();
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
