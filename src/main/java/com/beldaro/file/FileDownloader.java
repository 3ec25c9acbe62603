/*
 * Downloads a URL into a named file under a given directory as a task queued with ThreadManager,
 * reporting progress, success or failure through a FileListener. downloadFile only wraps download
 * in a TaskBase and queues it, so the listener callbacks come from that task, not from the caller.
 */
package com.beldaro.file;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
	public void downloadFile(final String url, final String path, final String fileName, final FileListener fileListener){
		TaskBase task = new TaskBase() {
			@Override
			public void run() {
				download(url, path, fileName, fileListener);
			}
		};
		ThreadManager.getInstance().addTask(task);
	}
	private void download(String fileUrl, String path, String fileName, FileListener fileListener) {
		InputStream in = null;
		FileOutputStream out = null;
		String fullPath = path;
		File partial = null;
	    try {
	    	// 根据URL打开连接
			URL url = new URL(fileUrl);
			HttpURLConnection conn = null;
			conn = (HttpURLConnection) url.openConnection();
			// 给定的路径如果不存在则新建，建立失败则返回
			File file = new File(path);
			if (!file.exists()) {
				boolean bl = file.mkdirs();
				if(!bl){
					fileListener.onFailed("create dir failed");
					return ;
				}
			}		
			// A separator is added only when missing, so "a/b" and "a/b/" both give "a/b/" plus
			// the file name.
			if(!path.endsWith("/")){
				fullPath = path+"/";
			}
			File fileDownload = new File(fullPath+fileName);			
			in = conn.getInputStream();
			// createNewFile returns false when the file already exists, so an existing file is not
			// overwritten and the download is reported as failed.
			if(!fileDownload.createNewFile()){
				fileListener.onFailed("create file failed");
				return;
			}
			// partial marks a file created by this call; it is cleared after the loop, so the
			// catch deletes only a file left incomplete.
			partial = fileDownload;
			out = new FileOutputStream(fileDownload);
			byte[] buf = new byte[1024];
			int len = 0;
			int toltalLen = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				toltalLen+=len;
				// Passes bytes so far and the server's Content-Length, which is -1 when that
				// header is absent.
				fileListener.onProgress(toltalLen, conn.getContentLength());
			}
			in.close();
			partial = null;
			fileListener.onSucceed("");
		} catch (Exception e) {
			e.printStackTrace();
			if (partial != null) {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ce) {
						ce.printStackTrace();
					}
				}
				partial.delete();
			}
			fileListener.onFailed("download failed");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
		}
	}   
}
