/*
 * Appends timestamped entries to a text file on external storage, in a folder named by the current
 * yyyy-MM-dd date under tcy/tcysdk/logfile, with one file per name ending in _log.txt.
 */
package com.beldaro.tools;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog {
	/**
	 * The day folder is created first; the same builder then gets the file name and suffix
	 * appended to form the full file path.
	 */
	private static void writeLog(String logString,String fileName) {
		RandomAccessFile raf = null;
		try {
			String root = Environment.getExternalStorageDirectory() + "/";
			StringBuilder fold = new StringBuilder(root);
			fold.append("tcy/tcysdk/logfile/");
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sf.format(new Date());
			fold.append(date);
			
			File foldFile = new File(fold.toString());
			if(!foldFile.exists()){
				foldFile.mkdirs();
			}
			
			fold.append("/");
			fold.append(fileName);
			fold.append("_log.txt");
			File file = new File(fold.toString());
			
			if (!file.exists()){
				File parenFile = file.getParentFile();
				if(!parenFile.exists())
					parenFile.mkdirs();
				
				file.createNewFile();				
			}
			
			// Opened read-write and moved to the current end, so each entry lands after earlier
			// ones instead of overwriting them.
			raf = new RandomAccessFile(fold.toString(), "rw");
			long len = raf.length();
			raf.seek(len);
			// Each entry starts with a line break, and the entry text follows as "time:message"
			// with millisecond precision.
			raf.writeBytes("\n\r");

			SimpleDateFormat sf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
			String date1 = sf1.format(getcurrentTimeMillis());
			String resultString = date1+":"+logString;
			raf.write(resultString.getBytes());
		} catch (Exception e) {
			// Any failure is only printed, so logging never throws to the caller.
			e.printStackTrace();
		} finally{
			try {
				if(raf != null)
					raf.close();
			} catch (IOException e) {
				
			}
		}

	}
	public static void writeLog(String logString) {
	}
	
	public static void writeIMSDKLog(String logString) {
	}

	public static long getcurrentTimeMillis(){
		return System.currentTimeMillis();
	}
	
}
