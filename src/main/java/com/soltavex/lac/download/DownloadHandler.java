package com.soltavex.lac.download;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.util.DisplayUtils;

class DownloadHandler extends Handler
{
	final DownloadTask task;
	DownloadHandler(DownloadTask target) {super(); task = target;}
	
	@Override
	public void handleMessage(Message msg) {
		// only the first error is reported; the download is paused on it
		if(!task.errorHandled){
			task.errorHandled = true;
			task.pauseDownload();
			switch(msg.arg1){
			case 100001: // server unreachable
				DisplayUtils.showToast(task.context,"T_T 亲，我连接不上服务器 ");
				task.showErrorDialog();
				break;
			case 100002: // no resource
				DisplayUtils.showToast(task.context,"亲，服务器暂时没有提供该软件下载");
				task.showErrorDialog();
				break;
			
			case 100004: // no space
				DisplayUtils.showToast(task.context,"亲，存储空间不充足");
				break;
			case 100000: // network error
				DisplayUtils.showToast(task.context,"亲，你的网络有问题哦");
				break;
			case 100003: // save error
				DisplayUtils.showToast(task.context,"T_T 亲，保存文件出问题了");
				break;
			}
					
		}
	}
}
