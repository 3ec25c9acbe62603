/*
 * Downloads a task's URL into a local file with resumable HTTP range requests, retries failed
 * attempts, and sends start, result and average-speed events. download() runs the whole job on the
 * calling thread. buildDownloadFile() opens the target file at the saved finished size, and
 * initConnection() asks the server to continue from that same byte. The copy loop then streams to
 * disk while it pushes progress to the listener and saves the task. The pause, resume and cancel
 * methods only flip volatile flags, which the downloading thread polls, and static fields shared
 * by all instances hold the timing used for speed reports.
 */
package com.ct108.download;

import android.text.TextUtils;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.HashSet;
import java.util.Set;

public class Downloader {
	private static final long REFRESH_INTEVAL_SIZE = 64 * 1024;

	/**
	 * Callbacks run on the thread that calls download(); onDownloadProgress gets the bytes written
	 * so far and a bytes-per-second figure.
	 */
	public interface DownloadListener {
		void onDownloadSuccessed();
		void onDownloadFailed();
		void onDownloadProgress(long downloadedSize, long speed);
		void onDownloadPaused();
		void onDownloadStarted();
	}

	private DownloadTask task;
	private DownloadListener listener;
	/**
	 * Checked between buffer reads, so a pause from another thread takes effect after the current
	 * read returns. download() then returns, with a success callback only if the file happens to
	 * be complete.
	 */
	volatile private boolean pauseFlag;
	/**
	 * Unlike a pause, a stop also skips saving the task after the copy loop ends, and suppresses
	 * the failure callback.
	 */
	volatile private boolean stopFlag;
	private DownloadConfig downloadConfig;
	/**
	 * Counts failed attempts across one download() call. With a configured retry time of 3, the
	 * fifth failure finds 4 > 3 and ends with onDownloadPaused.
	 */
	private int tryTimes;
	/**
	 * Set by buildDownloadFile() and copied into the task's save path only after a 200 or 206
	 * response.
	 */
	private String filePath;
	/**
	 * Limits the external error report to the first I/O failure of this instance.
	 */
	private boolean hasReported = false;

    /**乐斗大厅下载相关数据**/
    private static DownloadInfo tcyDownloadInfo;
    /**
     * Shared by all game downloads. It is nulled while another game is downloading, so an average
     * speed is reported only when one game downloads alone.
     */
    private static DownloadInfo gameDownloadInfo;
    private static Set<String> downloadGames = new HashSet<String>();// 存放正在下载游戏的id。

    private static class DownloadInfo{
        long startTs;// 开始下载时间（毫秒）
        long endTs;//结束下载时间（毫秒）
        long size;//下载的实际字节数
    }

	/**
	 * tryTimes starts at zero, so each Downloader instance has its own retry budget.
	 */
	public Downloader(DownloadTask task, DownloadListener listener,
			DownloadConfig downloadConfig) {
		this.task = task;
		this.listener = listener;
		this.downloadConfig = downloadConfig;
		tryTimes = 0;
	}
	public void pauseDownload() {
		if (!pauseFlag) {
			pauseFlag = true;
		}
	}

	/**
	 * Only clears the flag; it does not restart the transfer, so once download() has returned a
	 * new call is needed.
	 */
	public void resumeDownload() {
		if (pauseFlag) {
			pauseFlag = false;
		}
	}

	public void cancelDownload() {
		stopFlag = true;
	}

    /**
     * True when the task id equals the fixed id. Otherwise it depends on the configurator: if it
     * flags the channel, the id must be this application's package name plus ".game"; if not, the
     * bare package name. It is re-evaluated at each use.
     */
    private boolean isTcy(){
        boolean isTcy = false;
        String pkg = CtGlobalDataCenter.applicationContext.getPackageName();
        if ("com.uc108.mobile.gamecenter".equals(task.getId())) {
            isTcy = true;
        } else {
            if (CT108SDKManager.getInstance().getConfigurator().isTcyChannel()) {
                String pkgTemp = pkg+".game";
                if(pkgTemp.equals(task.getId())){
                    isTcy = true;
                }
            } else {
                if (TextUtils.equals(pkg, task.getId())) {
                    isTcy = true;
                }
            }
        }
        return isTcy;
    }

	public void download() {

		// If the task id matches the game reported as running, the task is made non-silent and
		// handed to the manager for cancellation, and no file or connection is opened.
		if (GameStateBradge.isIngame && !TextUtils.isEmpty(GameStateBradge.gameAbbr)
				&& TextUtils.equals(task.getId(), GameStateBradge.gameAbbr)) {
			// 游戏在进行中禁止自我安装更新
			task.setIsSilent(false);
			CtDownloadManager.getInstance().cancelDownload(task);
			return;
		}

        if(isTcy()){
            CommonData commonData = new CommonData();
            commonData.requestUrl = task.getUrl();
            // Start and result events are both sent before any byte moves; later failures send the
            // result event again with an error code.
            BasicEventUtil.onPoint(EventType.TCY_DOWNLOAD_START,commonData);
            BasicEventUtil.onPoint(EventType.TCY_DOWNLOAD_RESULT,commonData);

            tcyDownloadInfo = new DownloadInfo();
            tcyDownloadInfo.startTs = System.currentTimeMillis();
        } else {
            // The id is removed first so that restarting the same game does not count as a second
            // download. An empty set then starts timing, while any other id in it nulls the shared
            // info.
            downloadGames.remove(task.getId());
            if(downloadGames.size() == 0){// 当前无下载游戏,则实例化gameDownloadInfo用于计算真实下载速度
                gameDownloadInfo = new DownloadInfo();
                gameDownloadInfo.startTs = System.currentTimeMillis();
            } else {// 有新增的下载游戏,则置空gameDownloadInfo
                gameDownloadInfo = null;
            }

            CommonData commonData = new CommonData();
            commonData.packageName = task.getId();
            commonData.requestUrl = task.getUrl();
            BasicEventUtil.onPoint(EventType.GAME_DOWNLOAD_START,commonData);
            BasicEventUtil.onPoint(EventType.GAME_DOWNLOAD_RESULT,commonData);
            downloadGames.add(task.getId());
        }

		listener.onDownloadStarted();
		// Each pass opens a fresh file handle and connection. Passes end by return after streaming
		// or on detected completion, or by break from the retry checks in the catch blocks.
		while (true) {
			RandomAccessFile randomFile = null;
			HttpURLConnection conn = null;
			FileChannel channel = null;
			ReadableByteChannel readableByteChannel = null;

			try {
				randomFile = buildDownloadFile();
				if (randomFile == null)
					continue;
				channel = randomFile.getChannel();
				conn = initConnection();

				conn.connect();
				int responseCode = conn.getResponseCode();
				// A 416 means the Range start is past the end. It counts as success only when the
				// finished size, the total size and the file length on disk all agree; otherwise
				// it falls through to the connection-error path.
				if (responseCode == 416
						&& task.getDownloadTotalSize() != 0
						&& task.getDownloadFinishedSize() == task
								.getDownloadTotalSize()
						&& new File(task.getDownloadSavePath()).length() == task
								.getDownloadTotalSize()) {
					randomFile.close();
                    if(channel != null){
                        channel.close();
                    }
					conn.disconnect();

					listener.onDownloadSuccessed();
					return;
				}
				if (conn.getContentLength() >= 0) {
					if (responseCode == 200 || responseCode == 206) {
						// A 200 while a partial file exists means the whole body is coming, so the
						// file is truncated and progress restarts at zero.
						if (responseCode == 200 && task.getDownloadFinishedSize() != 0) {
							task.setDownloadFinishedSize(0);
							randomFile.setLength(0);
							randomFile.seek(0);
						}

                        if(isTcy()){
                            tcyDownloadInfo.size = conn.getContentLength() - task.getDownloadFinishedSize();
                        } else {
                            if(gameDownloadInfo != null){// 仅当前只下载游戏时才赋值size
                                gameDownloadInfo.size = conn.getContentLength() - task.getDownloadFinishedSize();
                            }
                        }
                        task.setDownloadSavePath(filePath);

						if (task.getDownloadTotalSize() == 0
								|| task.getDownloadTotalSize() == Long.MAX_VALUE) {
							// The total is taken from the response only when unknown (zero or
							// Long.MAX_VALUE) and the length exceeds 500 bytes.
							if (conn.getContentLength() > 500) {
								task.setDownloadTotalSize(conn.getContentLength());
							}
						}
						if (TextUtils.isEmpty(task.getMimeType())) {
							task.setMimeType(conn.getContentType());
						}

						// Second completion check, for a server that answers a range request with
						// 200 or 206 although nothing remains.
						if (task.getDownloadTotalSize() != 0
								&& task.getDownloadFinishedSize() == task
										.getDownloadTotalSize()
								&& new File(task.getDownloadSavePath())
										.length() == task.getDownloadTotalSize()) {
							randomFile.close();
                            if(channel != null){
                                channel.close();
                            }
							conn.disconnect();
							listener.onDownloadSuccessed();
							return;
						}
						readableByteChannel = Channels.newChannel(conn
								.getInputStream());
						ByteBuffer buffer = ByteBuffer.allocate(1024 * 2);
						int count = 0;
						long achieveSize = task.getDownloadFinishedSize();
						long refreshSize = achieveSize;
						long refreshTime = System.currentTimeMillis();
						long tempSize = 0;
						long tempTime = 0;
						long speed = 0;

						long prevTime = System.currentTimeMillis();

						// Reads at most 2 KB into the reused buffer. Flip before the write and
						// clear after it make the channel write exactly the bytes just read and
						// start the next read at the buffer's beginning.
						while (!pauseFlag && !stopFlag
								&& (count = readableByteChannel.read(buffer)) != -1) {
							buffer.flip();
							channel.write(buffer);
							buffer.clear();
							achieveSize += count;

							// More bytes than the known total stop the loop; finished then differs
							// from total, so this ends as a failure below.
							if (achieveSize > task.getDownloadTotalSize()) {
								break;
							}

							tempSize = achieveSize - refreshSize;
							// 每秒刷新一次进度和速度
							if (System.currentTimeMillis() - refreshTime >= 1000) {
								refreshTime = System.currentTimeMillis();
								refreshSize = achieveSize;

								tempTime = System.currentTimeMillis() - prevTime;
								speed = 1000 * tempSize / tempTime;
								prevTime = System.currentTimeMillis();

								task.setDownloadFinishedSize(achieveSize);
								CtDownloadManager.getInstance().saveDownloadTask(task);

								task.setDownloadSpeed(speed);
								if (!pauseFlag && !stopFlag) {
									listener.onDownloadProgress(achieveSize, speed);
								}
							}

						}
						// Average speed is reported only when the loop ended without pause or
						// stop, which includes stopping past the total.
						if (!pauseFlag && !stopFlag) {
                            if(isTcy()){
                                tcyDownloadInfo.endTs = System.currentTimeMillis();
                                // Megabytes per second: 10485760 bytes over 5000 ms gives 10 /
                                // 5000 * 1000 = 2.00.
                                float downloadSpeed = tcyDownloadInfo.size / 1024f / 1024f / (tcyDownloadInfo.endTs - tcyDownloadInfo.startTs) * 1000f;
                                downloadSpeed = Math.abs(downloadSpeed);
                                String result = String.format("平均下载速度:%.2fm每s",downloadSpeed);

                                CommonData commonData = new CommonData();
                                commonData.resultCode = BasicEventUtil.SUCCESSED;
                                commonData.resultMsg = result;
                                commonData.speed = downloadSpeed;
                                commonData.requestUrl = task.getUrl();
                                BasicEventUtil.onPoint(EventType.TCY_DOWNLOAD_AVERAGE_SPEED,commonData);
                            } else {
                                if(null != gameDownloadInfo){
                                    gameDownloadInfo.endTs = System.currentTimeMillis();
                                    float downloadSpeed = gameDownloadInfo.size / 1024f / 1024f / (gameDownloadInfo.endTs - gameDownloadInfo.startTs) * 1000f;
                                    downloadSpeed = Math.abs(downloadSpeed);
                                    String result = String.format("平均下载速度:%.2fm每s",downloadSpeed);

                                    CommonData commonData = new CommonData();
                                    commonData.packageName = task.getId();
                                    commonData.requestUrl = task.getUrl();
                                    commonData.resultCode = BasicEventUtil.SUCCESSED;
                                    commonData.resultMsg = result;
                                    commonData.speed = downloadSpeed;
                                    BasicEventUtil.onPoint(EventType.GAME_DOWNLOAD_AVERAGE_SPEED,commonData);
                                }
                            }
                        }
                        // Removed on every exit from streaming, so the next lone game download can
                        // start its own timing.
                        downloadGames.remove(task.getId());

                            task.setDownloadFinishedSize(achieveSize);

                        // A cancelled download still updates the finished size in memory but is
                        // not saved.
                        if(!stopFlag){
                            CtDownloadManager.getInstance().saveDownloadTask(task);
                        }
                        // Success needs the written count to equal the total exactly; a paused or
                        // stopped transfer that is short returns with no callback.
                        if (task.getDownloadFinishedSize() == task.getDownloadTotalSize()) {
                            listener.onDownloadSuccessed();

                            randomFile.close();
                            conn.disconnect();

                            return;
                        } else if (!pauseFlag && !stopFlag) {
                            listener.onDownloadFailed();

                            randomFile.close();
                            conn.disconnect();
                        }
						return;
					}
				}
                // Reached for any status other than 200 or 206, for a 416 that is not a finished
                // file, or for a missing content length. The thrown IOException goes to the retry
                // path below, which sends a second result event.
                CommonData commonData = new CommonData();
                commonData.resultCode = responseCode;
                commonData.resultMsg = "connection error";
                commonData.packageName = task.getId();
                if(isTcy()){
                    BasicEventUtil.onPoint(EventType.TCY_DOWNLOAD_RESULT,commonData);
                } else {
                    BasicEventUtil.onPoint(EventType.GAME_DOWNLOAD_RESULT,commonData);
                    downloadGames.remove(task.getId());
                }
				throw new IOException("connection error!");
			} catch (FileNotFoundException e) {
                // FileNotFoundException is an IOException, so this block must come first. It waits
                // the configured retry delay, while other I/O errors wait a fixed five seconds.
                CommonData commonData = new CommonData();
                commonData.resultCode = BasicEventUtil.INNER_ERROR;
                commonData.resultMsg = e.toString();
                commonData.packageName = task.getId();
                if(isTcy()){
                    BasicEventUtil.onPoint(EventType.TCY_DOWNLOAD_RESULT,commonData);
                } else {
                    downloadGames.remove(task.getId());
                    BasicEventUtil.onPoint(EventType.GAME_DOWNLOAD_RESULT,commonData);
                }
				e.printStackTrace();
				if (conn != null) {
					// The host is read back from the Host header set in initConnection(), and its
					// cached lookup is dropped so the next attempt resolves it again.
					String hostName = conn.getRequestProperty("Host");
					AliHttpDNSUtils.deleteCache(hostName);
				}
				if (tryTimes > downloadConfig.getRetryTime()) {
					listener.onDownloadPaused();
					break;
				}
				tryTimes++;
				// Checked after the attempt is counted but before the wait, so a pause or cancel
				// ends the loop with no further callback.
				if (pauseFlag || stopFlag) {
					break;
				}
				task.setDownloadSpeed(0);
				// Reports the unchanged finished size with zero speed before the wait.
				listener.onDownloadProgress(task.getDownloadFinishedSize(), 0);
				try {
					Thread.sleep(downloadConfig.getRetryDelayTime());
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				// Only pause is rechecked after the sleep, so a cancel that arrives during the
				// wait still leads to another attempt.
				if (pauseFlag) {
					break;
				}
			} catch (IOException e) {
				if (conn != null) {
					String hostName = conn.getRequestProperty("Host");
					AliHttpDNSUtils.deleteCache(hostName);
				}
                CommonData commonData = new CommonData();
                commonData.resultCode = BasicEventUtil.INNER_ERROR;
                commonData.resultMsg = e.toString();
                commonData.packageName = task.getId();
                if(isTcy()){
                    BasicEventUtil.onPoint(EventType.TCY_DOWNLOAD_RESULT,commonData);
                } else {
                    downloadGames.remove(task.getId());
                    BasicEventUtil.onPoint(EventType.GAME_DOWNLOAD_RESULT,commonData);
                }
                if (!hasReported) {
                    hasReported = true;
                    DownloadReport.tryReportDownloadError(task.getUrl());
                }

				e.printStackTrace();
				if (tryTimes > downloadConfig.getRetryTime()) {
					listener.onDownloadPaused();
					break;
				}
				tryTimes++;
				if (pauseFlag || stopFlag) {
					break;
				}
				task.setDownloadSpeed(0);
				listener.onDownloadProgress(task.getDownloadFinishedSize(), 0);
				try {
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				if (pauseFlag) {
					break;
				}
			} finally {
				// Closes whatever this pass opened, including after early returns that already
				// closed some handles; a close error is only printed.
				try {
					if (randomFile != null) {
						randomFile.close();
					}
                    if(channel != null){
                        channel.close();
                    }
                    if(readableByteChannel != null){
                        readableByteChannel.close();
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	private RandomAccessFile buildDownloadFile() throws IOException {
		RandomAccessFile randomFile = null;
		if (task != null && task.getUrl() != null) {
            String fileName = task.getId() + "_" + task.getUrl().replace("/", "").replace("\\", "").replace(":", "");
            File file = new File(downloadConfig.getDownloadSavePath(), fileName);
            if (!file.getParentFile().isDirectory()) {
                if (!file.getParentFile().mkdirs()) {
                    throw new FileNotFoundException(
                            "cannot create download folder");
                }
            }
			if (!file.exists() || file.length() == 0) {
				task.setDownloadFinishedSize(0);
			}
			filePath = file.getAbsolutePath();
			randomFile = new RandomAccessFile(file, "rw");
			if (task.getDownloadFinishedSize() != 0) {
				randomFile.seek(task.getDownloadFinishedSize());
			}
		}
		return randomFile;
	}

	/**
	 * The URL goes through the HTTP DNS helper, which may return a different URL to open. The Host
	 * header keeps the original host name, and the catch blocks read it back. Connect and read
	 * timeouts are 30 s each. A nonzero finished size adds an open-ended range such as
	 * bytes=1048576-, which is why 206 or 416 can come back.
	 */
	private HttpURLConnection initConnection() throws IOException {

		URL url = new URL(task.getUrl());
		URL urlct = AliHttpDNSUtils.transformURLCT(url);
		HttpURLConnection conn = (HttpURLConnection) urlct.openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setUseCaches(false);

		conn.setRequestProperty("Host", url.getHost());

		if (task.getDownloadFinishedSize() != 0) {
			conn.setRequestProperty("Range", "bytes="
					+ task.getDownloadFinishedSize() + "-");

		}
		return conn;
	}

}
