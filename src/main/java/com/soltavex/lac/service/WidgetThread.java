package com.soltavex.lac.service;

/**
 * 定时更新widget线程: while the service lives, it runs the widget update once a minute. After a
 * full update WidgetUpdateRunnable itself waits 9 minutes, so a logged-in widget is refreshed
 * every 10 minutes, and the other states are checked again each minute.
 */
class WidgetThread extends Thread {
	private static final long INTERVAL = 60 * 1000;
	final MyAppWidgetService service;
	/**
	 * WidgetUpdateRunnable swallows an interrupt during its wait, so the stop is kept here too.
	 */
	private volatile boolean running = true;

	WidgetThread(MyAppWidgetService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// The first update comes from onStartCommand; waiting first also lets onCreate set the
		// service's context before it is used.
		while (running) {
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
			if (running) {
				new WidgetUpdateRunnable(service).run();
			}
		}
	}

	@Override
	public void interrupt() {
		running = false;
		super.interrupt();
	}
}
