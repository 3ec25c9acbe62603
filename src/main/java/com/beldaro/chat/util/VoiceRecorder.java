/*
 * Wraps MediaRecorder for one voice clip at a time. startRecording creates an AMR-NB file named
 * after the target and the current time, starts capture and a polling thread, and returns the file
 * path, or null on failure. The poller and the stop methods share isRecording, recorder and
 * startTime: stop clears the flag, and the poller ends on its next loop. stopRecoding then returns
 * the clip length or FILE_INVALID, while discardRecording stops and deletes the file.
 */
package com.beldaro.chat.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;

/**
 * Records an AMR voice message into a folder. While recording, the handler gets the input level
 * (0..13) as message what every 100 ms, and 10000 when the time limit is reached.
 */
public class VoiceRecorder {

    private static final int FILE_INVALID = 401;
    private static final int MAX_SECONDS = 60;
    /**
     * Lies outside the 0..13 level range, so the handler can tell the time-limit signal apart from
     * a level update.
     */
    private static final int AUTO_STOP = 10000;

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean isRecording;
    private long startTime;
    private String voiceFilePath;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public String startRecording(String dir, String targetId) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // A recorder left from an earlier start without a stop is released before a new one is
        // built, so no old instance stays open.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // Example: dir "/v", targetId "42" and current millis T give /v/42_T.amr, so repeated
        // recordings for one target do not overwrite each other.
        File file = new File(folder, targetId + "_" + System.currentTimeMillis() + ".amr");
        voiceFilePath = file.getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder settings
            // and output file, then prepare and finally start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            recorder.start();
            isRecording = true;
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            // Any setup failure leaves isRecording false and returns null, so no poller is started
            // for this call.
            e.printStackTrace();
            isRecording = false;
            return null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRecording) {
                    try {
                        // After 60 seconds the handler gets AUTO_STOP once and the poller ends.
                        // Stopping the recorder is left to whoever handles that message.
                        if (SystemClock.elapsedRealtime() - startTime >= MAX_SECONDS * 1000L) {
                            handler.sendEmptyMessage(AUTO_STOP);
                            return;
                        }
                        // getMaxAmplitude returns the peak since the last call, at most 32767, so
                        // 32767 maps to 13 and 16383 to 6 (16383*13/32767 = 6.49, truncated). The
                        // null check covers a stop that ran between loop iterations.
                        int level = recorder == null ? 0 : recorder.getMaxAmplitude() * 13 / 0x7FFF;
                        handler.sendEmptyMessage(level);
                        Thread.sleep(100);
                    } catch (Exception e) {
                        // Any failure, such as an interrupted sleep or a recorder released during
                        // the call, ends the poller quietly.
                        return;
                    }
                }
            }
        }).start();
        return voiceFilePath;
    }

    public void discardRecording() {
        // Stops first so the recorder has let go of the file before it is deleted; stop does
        // nothing when no recorder exists.
        stop();
        if (voiceFilePath != null) {
            File file = new File(voiceFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Returns the length in seconds, or 401 when nothing usable was recorded.
     */
    public int stopRecoding() {
        if (recorder == null) {
            // No recorder means nothing has been started since the last stop, so there is no clip
            // to measure.
            return FILE_INVALID;
        }
        stop();
        File file = new File(voiceFilePath);
        if (!file.exists() || file.length() == 0) {
            return FILE_INVALID;
        }
        // Whole seconds, truncated: a 1.9 s clip gives 1, and a 0.8 s clip gives 0, so that file
        // is deleted as too short.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (seconds < 1) {
            file.delete();
            return FILE_INVALID;
        }
        return seconds;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public boolean isRecording() {
        return isRecording;
    }

    private void stop() {
        // Clearing the flag first ends the polling thread's loop.
        isRecording = false;
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws when no valid audio was captured, for example right
                // after start. The exception is swallowed so that release still runs and the field
                // is cleared.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }
}
