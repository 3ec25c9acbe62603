/*
 * Drives the recording overlay's views, which the constructor finds once. refreshLondness() keeps
 * exactly one level image visible. The show and hide methods switch between the recording view and
 * the error view, and showRecordErrorDialog() hides the error again after 500 ms.
 */
package com.ct108.tcysdk.dialog.base;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.tcysdk.R;
import com.uc108.gamecenter.commonutils.utils.Utils;

/**
 * The chat dialog's recording overlay: six level images (ic_record0 to ic_record5), a hint text
 * and a short error view for recordings that are too short.
 */
public class RecordView {
	private ImageView[] londness = new ImageView[6];
	private View recording;
	private View recordError;
	private TextView recordText;
	/**
	 * The last level drawn; it starts at 5.
	 */
	private int num = 5;

	public RecordView(LinearLayout mainLayout) {
		recording = mainLayout.findViewById(R.id.chat_recording);
		recordError = mainLayout.findViewById(R.id.chat_record_error);
		recordText = (TextView) mainLayout.findViewById(R.id.tv_record_text);
		for (int i = 0; i < londness.length; i++) {
			londness[i] = (ImageView) mainLayout.findViewById(Utils.getIdByName("id", "ic_record" + i));
		}
	}

	/**
	 * Levels above 5 show the top image.
	 */
	public void refreshLondness(int level) {
		if (level > 5) {
			level = 5;
		}
		// Redraws only when the level changes, so two calls with 3 touch the views once. A
		// negative level matches no index and hides every image.
		if (this.num != level) {
			for (int i = 0; i < londness.length; i++) {
				londness[i].setVisibility(i == level ? View.VISIBLE : View.INVISIBLE);
			}
			this.num = level;
		}
	}

	public void setText(String text) {
		recordText.setText(text);
	}

	public void showDialogRecordingDialog() {
		// Any error view still showing is hidden first, so the two never overlap.
		recordError.setVisibility(View.GONE);
		recording.setVisibility(View.VISIBLE);
	}

	public void hideDialogRecordingDialog() {
		recording.setVisibility(View.GONE);
	}

	public void showRecordErrorDialog() {
		recording.setVisibility(View.GONE);
		recordError.setVisibility(View.VISIBLE);
		// The Handler is tied to the calling thread's Looper, so this must run on a thread that
		// has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				recordError.setVisibility(View.GONE);
			}
		}, 500);
	}
}
