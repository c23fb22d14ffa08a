/*
 * Runs background tasks on one shared executor created when the class loads. It has 2 core threads
 * growing to 3 and a 100-task queue; when the queue is full, the oldest queued task is dropped for
 * the new one. Extra threads stop after 1000 idle seconds.
 */
package com.soltavex.lac.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolWrapper {
	private int keepAliveSeconds = 1000;
	private int corePoolSize = 2;
	private int maxPoolSize = 3;
	public int maxTaskCount = 100;
	private ThreadPoolExecutor executor; 

	private static final ThreadPoolWrapper INSTANCE = new ThreadPoolWrapper();

	public static ThreadPoolWrapper getInstance() {
		return INSTANCE;
	}

	private ThreadPoolWrapper() {
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
				TimeUnit.SECONDS, new ArrayBlockingQueue<java.lang.Runnable>(maxTaskCount),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

}
