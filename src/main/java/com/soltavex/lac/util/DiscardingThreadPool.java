/*
 * Shares one executor that runs 4 to 5 threads with a three-slot queue; when the queue is full and
 * all threads are busy, the oldest queued task is dropped to admit the new one.
 */
package com.soltavex.lac.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 丢弃旧任务线程池
 */
public class DiscardingThreadPool {
	private final static DiscardingThreadPool instance = new DiscardingThreadPool();
	public int queueSize = 100;
	private int keepAliveSeconds = 1000;
	private int corePoolSize = 4;
	private int maxPoolSize = 5;

	/**
	 * Field initializers run in textual order, so the size fields must stay above this one or it
	 * would read zeros.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize,
			maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
			new ArrayBlockingQueue<Runnable>(3),
			new ThreadPoolExecutor.DiscardOldestPolicy());

	private DiscardingThreadPool() {

	}

	public static DiscardingThreadPool getInstance() {
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
