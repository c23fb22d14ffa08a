package com.soltavex.lac.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide pool reached through getInstance.
 */
public class BackgroundTaskPool {
	private int keepAliveSeconds = 1000;
	private int corePoolSize = 2;
	private int maxPoolSize = 3;
	public int maxTaskCount = 100;
	private ThreadPoolExecutor executor; 

	private static final BackgroundTaskPool INSTANCE = new BackgroundTaskPool();

	public static BackgroundTaskPool getInstance() {
		return INSTANCE;
	}

	private BackgroundTaskPool() {
		// Queue capacity is maxTaskCount (100). Once 3 threads run and 100 tasks wait, a new task
		// evicts the oldest waiting one without notice. Threads beyond the 2 core ones exit after
		// 1000 idle seconds.
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
				TimeUnit.SECONDS, new ArrayBlockingQueue<java.lang.Runnable>(maxTaskCount),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

}
