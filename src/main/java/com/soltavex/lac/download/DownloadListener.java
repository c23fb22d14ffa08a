/*
 * Callbacks a segment thread uses to report connect, stream and file failures.
 */
package com.soltavex.lac.download;

public interface DownloadListener {
	void onConnectFailed(String threadName);
	void onStreamFailed(String threadName);
	void onIoError(String threadName,Exception e);
}
