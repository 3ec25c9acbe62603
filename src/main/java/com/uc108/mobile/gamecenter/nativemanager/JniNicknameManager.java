/*
 * Loads the NickName native library when the class initialises, then copies six nickname data
 * files from assets to app storage when they are absent or outdated. It then initialises the
 * native library with the storage path so that getNickname can be served. The stored
 * "key_nickname_version" is written only after a successful native init, and it gates re-copying.
 */
package com.uc108.mobile.gamecenter.nativemanager;

import com.tencent.tinker.lib.library.TinkerLoadLibrary;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.gamecenter.util.HallConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JniNicknameManager {

    private static JniNicknameManager mJniNicknameManager;
    private static final int NICKNAME_VERSION = 1;
    private static final String[] NICKNAME_FILES = {
            "A.txt",
            "B.txt",
            "C.txt",
            "D.txt",
            "E.txt",
            "F.txt"
    };

    static {
        // Runs once during class initialisation, before any native method on this class can be
        // called.
        TinkerLoadLibrary.loadArmLibrary(CtGlobalDataCenter.applicationContext, "NickName");
    }

    private JniNicknameManager() {
        initNicknameFile();
    }

    public static JniNicknameManager getInstance() {
        if (mJniNicknameManager == null) {
            // Double-checked lazy creation; the constructor copies files and initialises the
            // native library, so the first getInstance call does disk I/O.
            synchronized (HallConfigManager.class) {
                if (mJniNicknameManager == null) {
                    mJniNicknameManager = new JniNicknameManager();
                }
            }
        }
        return mJniNicknameManager;
    }


    /**
     * 本地昵称接口
     * @param pathKey 目录
     * @return code
     */
    public static native int initNicknameLib(String pathKey);

    /**
     * 从数据文件中获取一个客人名字
     *
     * @return 用java的string包装过的客人名
     */
    public static native String getNickname(int sex);

    /**
     * 初始化昵称文件
     */
    public static void initNicknameFile() {
        String path = CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath();
        File nickNameA = new File(path + NICKNAME_FILES[0]);
        boolean isExitsted = nickNameA.exists();
        // Only the first file's presence is checked. Example: with the file missing, or the stored
        // version below NICKNAME_VERSION 1, all six files are copied; raising NICKNAME_VERSION to
        // 2 forces one more copy.
        if (!isExitsted || HallConfigManager.getInstance().getIntValue("key_nickname_version") < NICKNAME_VERSION) {
            for (String nickFileName : NICKNAME_FILES) {
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    inputStream = CtGlobalDataCenter.applicationContext.getResources().getAssets().open(nickFileName);
                    fos = new FileOutputStream(path + nickFileName);
                    byte[] bytes = new byte[1024 * 8];
                    int length;
                    while ((length = inputStream.read(bytes)) > 0) {
                        fos.write(bytes, 0, length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Native init runs even when nothing was copied; the version is saved only when init
        // returns 1.
        if (initNicknameLib(path) == 1) {
            HallConfigManager.getInstance().setIntValue("key_nickname_version", NICKNAME_VERSION);
        }
    }
}
