/*
 * One lazily created instance runs submitted work on a fixed pool of three threads. Further tasks
 * queue until a thread frees.
 */
package com.zenvavex.daixiaoer.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on a small shared thread pool.
 */
public class ThreadUtils {

    private static ThreadUtils instance;

    private ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Synchronized so that two first callers cannot each build an instance and its own pool.
     */
    public static synchronized ThreadUtils getInstance() {
        if (instance == null) {
            instance = new ThreadUtils();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
