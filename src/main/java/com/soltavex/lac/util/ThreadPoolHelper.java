package com.soltavex.lac.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {
	private int keepAliveSeconds = 1000;
	private int corePoolSize = 2;
	private int maxPoolSize = 3;
	public int maxTaskCount = 100;
	private ThreadPoolExecutor executor;

	private static final ThreadPoolHelper INSTANCE = new ThreadPoolHelper();

	/**
	 * Public constructor: each new instance owns a separate executor. It runs 2 core threads, up
	 * to 3, and queues 100 tasks. When all are busy and 100 wait, the oldest queued task is
	 * silently dropped.
	 */
	public ThreadPoolHelper() {
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
				keepAliveSeconds, TimeUnit.SECONDS,
				new ArrayBlockingQueue<java.lang.Runnable>(maxTaskCount),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

}
