/*
 * Runs background work on one shared cached pool that starts threads on demand and reuses idle
 * ones.
 */
package com.privevia.rechargesdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台线程池
 */
public class ThreadPoolUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "rechargesdk-pool");
            // Daemon threads do not keep the process's JVM alive on their own; every pool thread
            // gets the same name.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
