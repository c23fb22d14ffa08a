/*
 * While service.isAlive holds, drains the service's request queue when the app is in the
 * foreground, and paces each pass to one per pollIntervalMillis.
 */
package com.soltavex.lac.service;

import com.soltavex.lac.util.LeXingApplation;

class DataUpdateRunnable implements Runnable {
	final GetDataProgressService service;

	DataUpdateRunnable(GetDataProgressService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (service.isAlive) {
			long startTime = System.currentTimeMillis();

			//处理指令请求
			if (service.app != null && service.app.isAppInForeground() && LeXingApplation.firstRun && GetDataProgressService.requestQueue != null) {
				service.processRequestQueue();
			}

			long endTime = System.currentTimeMillis();
			// Sleeps only the rest of the interval: with a 1000 ms interval and 300 ms of work it
			// sleeps 700 ms, and overrunning work skips the sleep.
			if ((endTime - startTime) < service.pollIntervalMillis) {
				try {
					Thread.sleep(service.pollIntervalMillis - (endTime - startTime));
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Restores the interrupt flag and ends the loop.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
}
