/*
 * Thread that downloads one inclusive byte range of a URL using an HTTP Range header and writes it
 * into a shared file at that range's offset. position holds the index of the last byte written,
 * and downloaded holds the running count that DownloadTask polls along with completed. Connect and
 * read errors are retried by calling doDownload again from the next unwritten byte, until a
 * failure counter reaches its limit and the listener is told. stopRequested ends the read loop
 * between chunks.
 */
package com.soltavex.lac.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class SegmentDownloader extends Thread {

	URL url = null;
	File file = null;
	int startPos = 0;
	int endPos = 0;
	int position = 0;
	DownloadListener listener = null;
	volatile boolean completed = false;
	volatile int downloaded = 0;
	int connectTimeout = 5000;
	int readTimeout = 5000;
	short connectFailures = 0;
	short readFailures = 0;
	int maxConnectFailures = 5;
	int maxReadFailures = 5;
	volatile boolean stopRequested = false;
	String fileMode = "rwd";
	
	public SegmentDownloader(URL url,File file,int startPos,int endPos,DownloadListener listener){
		this.url = url;
		this.file = file;
		this.startPos = startPos;
		// position starts one before startPos so it always names the last byte written; with
		// startPos 0 it is -1.
		this.position = startPos - 1;
		this.endPos = endPos;
		this.listener = listener;
	}
	private void doDownload(){
		// Reaching either limit resets both counters and ends this thread's work after one
		// listener call.
		if(connectFailures >= maxConnectFailures){
			connectFailures = 0;
			readFailures = 0;
			listener.onConnectFailed(this.getName());
			return;
		}
		
		if(readFailures >= maxReadFailures){
			connectFailures = 0;
			readFailures = 0;
			listener.onStreamFailed(this.getName());
			return;
		}
		
		HttpURLConnection httpConnection = null;
		InputStream input = null;
		RandomAccessFile out = null;
		BufferedInputStream bin = null;
		try{
			try{
				httpConnection = (HttpURLConnection) url.openConnection();
			}catch(IOException e){
				e.printStackTrace();
				httpConnection = null;
			}
			httpConnection.setAllowUserInteraction(true);
			// request only this segment's byte range
			httpConnection.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			int len = endPos - startPos + 1;
			System.out.println(this.getName() + "---" + "bytes=" + startPos + "-" + endPos + "---" + len);
			httpConnection.setConnectTimeout(this.connectTimeout);
			httpConnection.setReadTimeout(this.readTimeout);
			try{
				httpConnection.connect();
			}catch(IOException e){
				// A failed connect counts against the connect limit and retries the same range by
				// recursion.
				connectFailures++;
				readFailures = 0;
				e.printStackTrace();
				httpConnection = null;
				System.out.println(this.getName() + "-------httpConnection.connect IOException");
				doDownload();
				return;
			}
			
			int read = 0;
			try{
				input = httpConnection.getInputStream();
			}catch(IOException e){
				// Failing to get the stream counts as a read failure and clears the connect count.
				connectFailures = 0;
				readFailures++;
				System.out.println(this.getName() + "------httpConnection.getInputStream IOException");
				doDownload();
				e.printStackTrace();
				return;
			}
			bin = new BufferedInputStream(input);
			byte[] buff = new byte[1024];
			try{
				out = new RandomAccessFile(file,fileMode);
			}catch(FileNotFoundException e){
				e.printStackTrace();
				out = null;
			}
			try{
				// Each segment seeks to its own start, so parallel writers fill separate regions.
				out.seek(startPos);
			}catch(IOException e){
				e.printStackTrace();
			}
			while(true){
				try{
					read = bin.read(buff,0,buff.length);
					if(read == -1){
						// End of stream marks the segment complete, which DownloadTask needs from
						// every segment before it finishes.
						completed = true;
						break;
					}else if(position + read > endPos){
						// went past the segment end: restart from the current position
						System.out.println(this.getName() + "---" + position + "---" + read + "---" + endPos + "---" + downloaded);
						// Restarting at position + 1 requests only the bytes not yet written.
						startPos = position + 1;
						doDownload();
						return;
					}else{
						position += read;
						downloaded += read;
					}
					out.write(buff,0,read);
					
				}catch(IOException e){
					// close everything and resume from the current position
					startPos = position + 1;
					readFailures++;
					try{
						out.close();
						out = null;
						bin.close();
						bin = null;
						input.close();
						input = null;
						httpConnection.disconnect();
						httpConnection = null;
					}catch(IOException err){
						err.printStackTrace();
					}
					System.out.println(this.getName() + "-------read buff IOException");
					doDownload();
					e.printStackTrace();
					return;
				}catch(Exception err){
					err.printStackTrace();
					break;
				}
				// A stop request takes effect only after the current chunk is written.
				if(this.stopRequested){
					break;
				}
			}
			
		}catch(Exception e){
			// Any exception escaping the steps above reaches the listener as an I/O error; the
			// finally block still closes whatever is open.
			listener.onIoError(this.getName(), e);
			e.printStackTrace();
		}finally{
			try{
				if(out != null){
					out.close();
				}
				if(bin != null){
					bin.close();
				}
				if(input != null){
					input.close();
				}
				if(httpConnection != null){
					httpConnection.disconnect();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Has no effect on a thread that is not running.
	 */
	public void requestStop(){
		if(this.isAlive()){
			this.stopRequested = true;
		}
	}
	public void setMaxConnectFailures(int times){
		maxConnectFailures = times;
	}
	public void setMaxReadFailures(int times){
		maxReadFailures = times;
	}
	public boolean isCompleted(){
		return completed;
	}
	public int getDownloaded(){
		return downloaded;
	}
	public void setConnectTimeout(int connectTimeout){
		this.connectTimeout = connectTimeout;
	}
	/**
	 * Clears any earlier stop request before starting; a thread that is already running is left
	 * alone.
	 */
	public void startDownload(){
		stopRequested = false;
		if(!this.isAlive()){
			this.start();
		}
	}
	public void setReadTimeout(int readTimeout){
		this.readTimeout = readTimeout;
	}
	// 0 selects "rw", 1 selects "rwd"; other values keep the current mode
	public void setFileMode(int mode) {
		if (mode == 0) {
			fileMode = "rw";
		} else if (mode == 1) {
			fileMode = "rwd";
		}
	}
	@Override
	public void run(){
		doDownload();
	}
}
