/*
 * Drives a recording overlay inside a given layout. It holds a recording panel with a cancel hint,
 * an error panel that hides itself, and six loudness images of which at most one is visible at a
 * time. The constructor stores the layout and then looks up every child view, so all other methods
 * rely on that lookup having run. showRecordingView, hideRecordingView and showRecordErrorDialog
 * switch between the panels, and refreshLondness moves the visible loudness image.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.view;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.tcysdk.dialog.base.DialogBase;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.gamecenter.friendmodule.R;

/**
 *
 * 1.语音消息动画
 *
 */
public class RecordVoiceView extends DialogBase{

    private View mainLayout;
    /**
     * Filled in init from ids named ic_record0 to ic_record5, so index i matches level i.
     */
    private ImageView[] londness = new ImageView[6];

    /**
     * The last level shown. It starts at 5, so a first refresh with 5 or more changes nothing.
     */
    private int num;
    private View recordError;
    private View recording;
    private TextView recordTextTv;
    public RecordVoiceView(RelativeLayout mainLayout) {
        super();
        this.mainLayout = mainLayout;
        init();
    }

    private void init(){
        recordError = mainLayout.findViewById(R.id.chat_record_error);
        recording = mainLayout.findViewById(R.id.chat_recording);
        recordTextTv = (TextView) recording.findViewById(R.id.tv_record_text);
        recording.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // consume clicks so they do not reach views below
            }
        });

        recordError.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // consume clicks so they do not reach views below
            }
        });

        for(int i=0;i<6;i++){
            londness[i] = (ImageView) findViewById(mainLayout, Utils.getIdByName("id", "ic_record" + i));
        }
        num = 5;
    }

    public void showRecordErrorDialog(){
        recording.setVisibility(View.GONE);
        recordError.setVisibility(View.VISIBLE);
        // The Handler binds to the calling thread's Looper. After 500 ms it hides the error panel,
        // and the recording panel stays hidden.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                recordError.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(runnable, 500);
    }

    public void showRecordingView(){
        recordError.setVisibility(View.GONE);
        recording.setVisibility(View.VISIBLE);
    }

    public void hideRecordingView(){
        recording.setVisibility(View.GONE);
    }

    /**
     * Levels of 5 and above clamp to 5. Example: 8 shows only ic_record5, while a negative level
     * matches no index and hides all six. Redrawing is skipped when the level is unchanged.
     */
    public void refreshLondness(int num){
        if(num>=5){
            num = 5;
        }
        if(this.num!=num){
            for(int i=0;i< londness.length;i++){
                if (num == i) {
                    londness[i].setVisibility(View.VISIBLE);
                } else {
                    londness[i].setVisibility(View.INVISIBLE);
                }
            }
            this.num=num;
        }
    }

    public void showCancelText(boolean isCancel) {
        if (isCancel) {
            // Cancel mode swaps in the release-to-cancel text and a red background. The other
            // branch restores the slide-up hint and clears the background.
            recordTextTv.setText("松开手指，取消发送");
            recordTextTv.setBackgroundResource(R.drawable.ic_red_btn_bg);
        } else {
            recordTextTv.setText("手指上滑，取消发送");
            recordTextTv.setBackgroundDrawable(null);
        }
    }

    public void backToLastDialog() {

    }
}
