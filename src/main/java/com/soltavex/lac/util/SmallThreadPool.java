/*
 * Holds one shared executor with 2 core and 3 max threads; when its queue and threads are all
 * full, the submitting thread runs the task itself.
 */
package com.soltavex.lac.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单例线程池，队列满时由调用线程执行任务
 */
public class SmallThreadPool {
    private final static SmallThreadPool instance = new SmallThreadPool();
    public int queueSize = 100;
    private int keepAliveSeconds = 500;
    private int corePoolSize = 2;
    private int maxPoolSize = 3;

    /**
     * The queue capacity reuses maxPoolSize, so it holds 3 tasks; this depends on the fields above
     * being set first.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(maxPoolSize), new ThreadPoolExecutor.CallerRunsPolicy());

    private SmallThreadPool() {

    }

    public static SmallThreadPool getInstance() {
        return instance;
    }

}
