/*
 * Downloads one URL into a local file by splitting its length into byte ranges that
 * SegmentDownloader threads fetch in parallel, while this thread polls them and posts a
 * DownloadProgress message to progressHandler once per interval. Failures from its own checks and
 * from the segments, which arrive through the DownloadListener callbacks, become Messages whose
 * arg1 holds an error code. DownloadHandler handles these, pauses on the first one and may show a
 * toast and an error dialog. pauseDownload and resumeDownload drive a volatile flag that the
 * polling loop reads.
 */
package com.soltavex.lac.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.AboutActivity;
import com.soltavex.lac.activity.ForceUpdateActivity;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends Thread implements DownloadListener {
	Thread thread = null;
	Context context;
	int contentLength = 0;
	String url = "";
	String saveDir = "";
	String fileName = "";
	int threadCount = 2;
	int maxThreads = 2;
	int blockSize = 0;
	int remainder = 0;
	int connectTimeout = 5000;
	int readTimeout = 5000;
	int downloadedTotal = 0;
	Dialog dialog;
	Handler progressHandler = null;
	long progressInterval = 1000;

	/**
	 * Read by the polling loop in download() and written from other threads by pauseDownload and
	 * resumeDownload, hence volatile.
	 */
	volatile boolean paused = false;
	int connectRetryLimit = 5;
	int readRetryLimit = 5;
	/**
	 * Set by DownloadHandler on the first error message so later ones are ignored; resumeDownload
	 * clears it.
	 */
	boolean errorHandled = false;
	final int msgNetworkError = 100000;
	final int msgServerUnreachable = 100001;
	final int msgNoResource = 100002;
	final int msgSaveError = 100003;
	final int msgNoSpace = 100004;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this task, and the toasts and dialogs run there.
	 */
	Handler messageHandler = new DownloadHandler(this);
	
	public DownloadTask(Context context,String url,String fileName,String saveDir,Handler progressHandler){
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.saveDir = saveDir;
		this.progressHandler = progressHandler;
	}
	private void download(){
		if(!ApiClient.isNetworkConnected(context)){
			Message message = new Message();
			message.arg1 = msgNetworkError;
			messageHandler.sendMessage(message);
			return;
		}
		if(url.equals("") || url.length() <= "http://".length() || !(url.toUpperCase().startsWith("HTTP://") || url.toUpperCase().startsWith("HTTPS://"))){
			Message message = new Message();
			message.arg1 = msgNoResource;
			messageHandler.sendMessage(message);
			return;
		}
		try{
			URL url = null;
			URLConnection connection = null;
			try{
				url = new URL(this.url);
				connection = url.openConnection();
				connection.setConnectTimeout(connectTimeout);
			}catch(MalformedURLException e){
				e.printStackTrace();
				Message message = new Message();
				message.arg1 = msgNoResource;
				messageHandler.sendMessage(message);
				return;
			}catch(IOException e){
				e.printStackTrace();
				Message message = new Message();
				message.arg1 = msgServerUnreachable;
				messageHandler.sendMessage(message);
				return;
			}
			// getContentLength returns -1 when the length is unknown, which falls to the else
			// branch below; exceptions here reach the outer catch and are reported as server
			// unreachable.
			contentLength = connection.getContentLength();
			if(contentLength >= 1){
				long available = DisplayUtils.getAvailableStorage();
				if(available < contentLength){
					Message message = new Message();
					message.arg1 = msgNoSpace;
					messageHandler.sendMessage(message);
					return;
				}
				if(fileName.equals("")){
					int index = this.url.lastIndexOf("/");
					if(index > "http://".length() - 1){
						fileName = this.url.substring(index +1,this.url.length());
					}else{
						fileName = "" + System.currentTimeMillis();
					}
				}
				// take the extension from the URL when the file name has none
				if(fileName.lastIndexOf(".") == -1){
					int index = this.url.lastIndexOf(".");
					if(index > this.url.lastIndexOf("/")){
						fileName = fileName + this.url.substring(index, this.url.length());
					}
				}
				if(saveDir.equals("")){
					saveDir = DisplayUtils.getAppDataPath(context);
				}
				File dir = new File(saveDir);
				if(!dir.exists()){
					dir.mkdirs();
				}
				
				// saveDir is joined without a separator, so it has to end with one; an old file is
				// removed so the segments write into a fresh one.
				File file = new File(saveDir + fileName);
				if(file.exists()){
					file.delete();
				}
				
				if(threadCount < 1 || threadCount > maxThreads){
					threadCount = maxThreads;
				}
				if(threadCount != 1){
					// Example: 1000 bytes over two threads gives blockSize 500 and remainder 0.
					blockSize = contentLength / threadCount;
					remainder = contentLength % threadCount;
				}
				SegmentDownloader[] dts = new SegmentDownloader[threadCount];
				for(int i = 0;i< dts.length;i++){
					if(threadCount == 1){
						dts[i] = new SegmentDownloader(url,file,0,contentLength,this);
					}else{
						// With those numbers segment 0 asks for bytes 0 to 500, and the last
						// segment is then rebuilt to run from 499 up to contentLength, 1000.
						dts[i] = new SegmentDownloader(url,file,blockSize * i,blockSize*(i+1),this);
						if(i == dts.length - 1){
							dts[i] = new SegmentDownloader(url,file,blockSize * i -1,contentLength,this);
						}
					}
					
					dts[i].setName("TD_Thread" + i);
					dts[i].setFileMode(0);
					dts[i].setConnectTimeout(connectTimeout);
					dts[i].setReadTimeout(readTimeout);
					dts[i].setMaxConnectFailures(connectRetryLimit);
					dts[i].setMaxReadFailures(readRetryLimit);
					dts[i].startDownload();
				}
				
				boolean finished = false;
				
				// report progress once per interval until every segment is done or paused
				while(!finished){
					// Pausing asks every segment to stop after its current chunk and leaves the
					// loop without a final progress message.
					if(paused){
						for(int i=0;i<dts.length;i++){
							dts[i].requestStop();
						}
						break;
					}
					long t = System.currentTimeMillis();
					Message message = new Message();
					Bundle bundle = new Bundle();
					DownloadProgress progress = new DownloadProgress();
					downloadedTotal = 0;
					finished = true;
					for(int i=0;i<dts.length;i++){
						downloadedTotal += dts[i].getDownloaded() -1;
						if(!dts[i].isCompleted()){
							finished = false;
						}
					}
					progress.setDownloaded(downloadedTotal);
					progress.setTotal(contentLength);
					// Computed in float: 250 of 1000 bytes gives 25.
					progress.setPercent((int)(downloadedTotal * 1.0f/contentLength * 100));
					bundle.putSerializable("DOWN", progress);
					message.setData(bundle);
					progressHandler.sendMessage(message);
					t = System.currentTimeMillis() - t;
					// Sleeps only the rest of the interval: if this pass took 30 ms with the
					// default 1000, it waits 970 ms; no wait follows the final pass.
					if(!finished && t < progressInterval){
						try{
							sleep(progressInterval - t);
						}catch(InterruptedException e){
							e.printStackTrace();
						}
					}
				}
				
			}else{
				if(ApiClient.isNetworkConnected(context)){
					Message message = new Message();
					message.arg1 = msgNoResource;
					messageHandler.sendMessage(message);
				}else{
					Message message = new Message();
					message.arg1 = msgNetworkError;
					messageHandler.sendMessage(message);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.arg1 = msgServerUnreachable;
			messageHandler.sendMessage(message);
		}
	}
	/**
	 * Called from DownloadHandler for the unreachable and no-resource codes; it first closes the
	 * owner activity's loading dialog.
	 */
	public void showErrorDialog(){
		Activity ownerActivity = null;
		if(context instanceof ForceUpdateActivity){
			ownerActivity = (Activity)context;
			if(((ForceUpdateActivity) context).loadingDialog != null && ((ForceUpdateActivity) context).loadingDialog.isShowing()){
				((ForceUpdateActivity) context).loadingDialog.dismiss();
			}
		}else if(context instanceof AboutActivity){
			ownerActivity = (Activity)context;
			if(((AboutActivity) context).loadingDialog != null && ((AboutActivity) context).loadingDialog.isShowing()){
				((AboutActivity) context).loadingDialog.dismiss();
			}
		}
		// A new confirm dialog is shown only when none is showing and the context is one of the
		// two activities and is not finishing.
		if((dialog == null || !dialog.isShowing()) && ownerActivity != null && !ownerActivity.isFinishing()){
			DialogHelper helper = new DialogHelper();
			dialog = helper.showConfirmDialog(ownerActivity, R.layout.confirm_dialog, "更新提醒", "暂时连接不上服务器，程序猿玩命恢复中", "取消","去官网下载", new CancelClickListener(this), new GoToWebsiteClickListener(this));
			dialog.show();
		}
	}
	
	/**
	 * A segment that used up its connect retries is reported as server unreachable if the network
	 * is up, else as a network error.
	 */
	@Override
	public void onConnectFailed(String threadName) {
		if(ApiClient.isNetworkConnected(context)){
			Message message = new Message();
			message.arg1 = msgServerUnreachable;
			messageHandler.sendMessage(message);
		}else{
			onNetworkError(threadName);
		}
	}
	@Override
	public void onIoError(String threadName, Exception e) {
		Message message = new Message();
		message.arg1 = msgSaveError;
		messageHandler.sendMessage(message);
	}
	/**
	 * Only marks a pause while this thread or the restart thread is running; otherwise the flag
	 * stays as it was.
	 */
	public void pauseDownload(){
		if(this.isAlive() || (thread != null && thread.isAlive())){
			paused = true;
		}
	}
	@Override
	public void onStreamFailed(String threadName) {
		Message message = new Message();
		message.arg1 = msgServerUnreachable;
		messageHandler.sendMessage(message);
	}
	/**
	 * A Thread can be started only once, so the first resume starts this object and later ones
	 * wrap it as a Runnable in a new Thread, and only when neither is alive. Clearing errorHandled
	 * lets the next failure be reported again.
	 */
	public void resumeDownload(){
		paused = false;
		errorHandled = false;
		if(this.getState() == Thread.State.NEW){
			this.start();
		}else if(!this.isAlive() && (thread == null || !thread.isAlive())){
			thread = new Thread(this);
			thread.start();
		}
	}
	public void onNetworkError(String threadName) {
		Message message = new Message();
		message.arg1 = msgNetworkError;
		messageHandler.sendMessage(message);
	}
	@Override
	public void run() {
		download();
	}
}
