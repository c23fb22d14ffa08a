/*
 * Serializable progress snapshot that DownloadTask fills and puts into a Bundle under the key DOWN
 * for the progress handler; total and downloaded are byte counts, and percent is their ratio times
 * 100, truncated.
 */
package com.soltavex.lac.download;

import java.io.Serializable;

public class DownloadProgress implements Serializable {
	private static final long serialVersionUID = 1L;
	int total = 0;
	int downloaded = 0;
	int percent = 0;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getDownloaded() {
		return downloaded;
	}
	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}
	public int getPercent() {
		return percent;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}
	
	
}
