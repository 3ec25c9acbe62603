/*
 * Stores precise-log beans as Java-serialized .dat files under the app's internal files directory.
 * It also reads them back, deletes them, copies them into an errordata folder, and appends
 * timestamped lines to per-day text logs on external storage. writeUpLoadFile returns only the
 * bare millisecond name, and copyFile rebuilds the full path from that name, the bean's class and
 * callerType, so both must build the directory the same way.
 */
package com.uc108.preciselogsdk;

import android.os.Environment;
import android.util.Log;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CtFileUtils {

    /**
     * 将数据序列化写入待上传文件，返回文件名
     */
    static String writeUpLoadFile(PreciseDataBean object) throws IOException{
        if (object == null)
            throw new IOException();
        Log.i("lwj_ctprecise","event:"+ object.event);
        Log.i("lwj_ctprecise",object.data.getExtDataJsonString());
        StringBuffer sb = new StringBuffer();
        // The folder is filesDir, then the class's toString with spaces removed, then callerType,
        // so for callerType 3 the file is
        // filesDir/classcom.uc108.preciselogsdk.PreciseDataBean/3/<millis>.dat.
        sb.append(CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath())
                .append("/")
                .append(object.getClass().toString().replace(" ",""))
                .append("/"+object.callerType+"/");
        // The current time in milliseconds is the name, and it is returned without ".dat";
        // copyFile appends the suffix again.
        String filename = System.currentTimeMillis()+"";
        sb.append(filename)
                .append(".dat");
        File f = new File(sb.toString());
        if (!f.exists()) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        FileOutputStream fm = new FileOutputStream(f.getAbsolutePath());
        // Java serialization writes the bean together with its nested ExtData, so both classes
        // must stay Serializable for readUpLoadFile to restore them.
        ObjectOutputStream os=new ObjectOutputStream(fm);
        os.writeObject(object);
        os.flush();
        os.close();
        return filename;
    }

    /**
     * IOExceptions from opening or reading reach the caller, but an unknown class or an object of
     * another type gives null, which callers must check.
     */
    static PreciseDataBean readUpLoadFile(String path) throws IOException{
        ObjectInputStream is = new ObjectInputStream(new FileInputStream(path));
            Object ob = null;
        try {
            ob = is.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            is.close();
        }
        if ( ob instanceof PreciseDataBean){
                return (PreciseDataBean) ob;
        }
        return null;
    }

    /**
     * Null paths and absent files are ignored, and the result of delete is not checked.
     */
    public static void deleteFile(String filePath){
        if(filePath!=null){
            File deletefile = new File(filePath);
            if (deletefile.exists()) {
                deletefile.delete();
            }
        }
    }

    /**
     * Copies an upload file, under the same name, into errordata/<callerType>/ inside the same
     * class folder; a null bean or a missing source file does nothing.
     */
    static void copyFile(String fileName,PreciseDataBean preciseDataBean){
        if (preciseDataBean!=null){
            StringBuffer sourcePath = new StringBuffer();
            StringBuffer errorDataPath = new StringBuffer();
            // Same path as writeUpLoadFile builds: the class directory, then the callerType.
            sourcePath.append(CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath())
                    .append("/")
                    .append(preciseDataBean.getClass().toString().replace(" ",""))
                    .append("/"+preciseDataBean.callerType+"/")
                    .append(fileName)
                    .append(".dat");
            errorDataPath.append(CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath())
                    .append("/")
                    .append(preciseDataBean.getClass().toString().replace(" ",""))
                    .append("/errordata/"+preciseDataBean.callerType+"/")
                    .append(fileName)
                    .append(".dat");
            File file = new File(sourcePath.toString());
            if(file.exists()){
                FileUtils.copyFile(file,new File(errorDataPath.toString()));
            }
        }
    }

    /**
     * Appends to <external storage>/tcy/logfile/<yyyy-MM-dd>/<key>_log.txt, so each day and key
     * get their own file; any exception is printed and swallowed.
     */
    public static void writeLog(String content, String key) {
        RandomAccessFile randomFile = null;
        try {
            String sdcard = Environment.getExternalStorageDirectory() + "/";

            //使用了sdcard上的资源，没有sdcard这个方法就无效了
            StringBuilder sb = new StringBuilder(sdcard).append("tcy/logfile/");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date = sdf.format(new Date());
            sb.append(date);
            File dirFile = new File(sb.toString());
            if (!dirFile.exists()) { // 处理目录
                dirFile.mkdirs();
            }
            sb.append("/");
            sb.append(key);
            sb.append("_log.txt");

            File file = new File(sb.toString());
            if (!file.exists()) { // 处理文件
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }

            randomFile = new RandomAccessFile(sb.toString(), "rw");
            long fileLength = randomFile.length();
            // Seeking to the current length makes each call append rather than overwrite earlier
            // entries.
            randomFile.seek(fileLength);

            // Each entry starts with "\n\r", then "<yyyy/MM/dd HH:mm:ss:SSS>:<content>" encoded in
            // the platform's default charset.
            randomFile.writeBytes("\n\r");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
            String date1 = sdf1.format(System.currentTimeMillis());
            randomFile.write((date1 + ":" + content).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
