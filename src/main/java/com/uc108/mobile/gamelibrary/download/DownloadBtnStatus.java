/*
 * Enumerates the six states a game's download button can show, from first download through pause
 * and resume to open.
 */
package com.uc108.mobile.gamelibrary.download;

/**
 * 游戏下载按钮的状态
 */
public enum DownloadBtnStatus {
    DOWNLOAD, UPDATE, PAUSE, RESUME, COMPLETE, OPEN
}
