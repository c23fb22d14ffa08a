/*
 * Loops while the static isServiceAlive flag holds: a data check, a heartbeat, then a sleep of
 * heartbeatIntervalMillis.
 */
package com.soltavex.lac.service;

/**
 * 启动轮训线程
 */
class PollingRunnable implements Runnable {
	final GetDataProgressService service;

	PollingRunnable(GetDataProgressService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (GetDataProgressService.isServiceAlive) {
			// 设备实时监测
			service.sendDataCheck();
			// 心跳
			try {
				service.sendHeartbeat();
				Thread.sleep(GetDataProgressService.heartbeatIntervalMillis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
