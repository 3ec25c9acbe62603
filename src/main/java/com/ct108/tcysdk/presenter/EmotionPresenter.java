/*
 * Converts text into a SpannableString on a ThreadManager task and hands the result to the stored
 * listener through Tcysdk.runOnUiThread.
 */
package com.ct108.tcysdk.presenter;

import android.text.SpannableString;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.listener.OnEmotionStringListener;
import com.ct108.tcysdk.tools.CtEmotionUtil;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

/**
 * Builds the emotion text (CtEmotionUtil) off the UI thread and hands it to the view on it.
 */
public class EmotionPresenter {

    private OnEmotionStringListener listener;

    public EmotionPresenter(OnEmotionStringListener listener) {
        this.listener = listener;
    }

    /**
     * Each call queues its own task and nothing cancels earlier ones, so every call produces
     * exactly one callback.
     */
    public void loadEmotionString(final String str) {
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                // The top context is read when the task runs, not when loadEmotionString was
                // called.
                final SpannableString spString = CtEmotionUtil.getEmotionString(Tcysdk.getInstance().getTopContext(), str);
                Tcysdk.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEmotionStringLoaded(spString);
                    }
                });
            }
        });
    }
}
