/*
 * Lists the friends held in the shared GlobalData.friendlist through FlowerFriendAdapter. When
 * that list is null or empty it shows an empty panel instead, whose button opens friend search.
 * The list check and adapter setup run in initUi and again in onResume, so changes to the shared
 * list appear each time the screen comes back to the foreground. makeCustomToast shows
 * caller-supplied text in a centred toast with a custom layout.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.FlowerFriendAdapter;

import java.util.ArrayList;
import java.util.List;

public class FlowerFriendActivity extends BaseActivity {
    private ListView friendLv;
    private RelativeLayout nullRl;
    private Button nullBtn;
    private FlowerFriendAdapter flowerFriendAdapter;
    /**
     * Screen width in pixels. It is read in onCreate before initUi, so the adapter gets the real
     * width rather than 0.
     */
    private int width = 0;
    /**
     * After a non-empty check this holds the GlobalData list object itself, not a copy, so the
     * adapter reads the shared list.
     */
    private List<FriendData> friendDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_flowerfriend);
        width = getResources().getDisplayMetrics().widthPixels;
        initUi();

    }

    private void initUi() {
        nullRl = (RelativeLayout) findViewById(R.id.rl_null);
        nullBtn = (Button) findViewById(R.id.btn_null);
        friendLv = (ListView) findViewById(R.id.lv_flowerfriend);
        // A null or empty list only shows the empty panel, and no adapter is set in that case.
        if (GlobalData.friendlist != null && !GlobalData.friendlist.isEmpty()) {
            friendDataList = GlobalData.friendlist;
            flowerFriendAdapter = new FlowerFriendAdapter(this, friendDataList, width);
            friendLv.setAdapter(flowerFriendAdapter);
            nullRl.setVisibility(View.GONE);
        } else {
            nullRl.setVisibility(View.VISIBLE);
        }


        nullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(FlowerFriendActivity.this, FriendSearchActivity.class);
                FlowerFriendActivity.this.startActivity(searchIntent);
            }
        });
    }

    public void onViewClick(View view) {
        if (view.getId() == R.id.ibtn_back) {//返回
            finish();
        }
    }

    /**
     * Inflates layout_localtoast, puts toastText into its toasttext view and shows it centred
     * vertically. duration goes straight to Toast.setDuration, for example Toast.LENGTH_SHORT.
     */
    public void makeCustomToast(String toastText, int duration) {
        View toast = getLayoutInflater().inflate(
                R.layout.layout_localtoast,
                (ViewGroup) findViewById(R.id.custom_toast_layout_id));
        TextView text = (TextView) toast.findViewById(R.id.toasttext);
        text.setText(toastText);
        Toast toastStart = new Toast(FlowerFriendActivity.this);
        toastStart.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toastStart.setDuration(duration);
        toastStart.setView(toast);
        toastStart.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume builds a fresh adapter instead of notifying the old one. If the list is now
        // empty, the panel becomes visible but an adapter set earlier stays on the list view.
        if (GlobalData.friendlist != null && !GlobalData.friendlist.isEmpty()) {
            friendDataList = GlobalData.friendlist;
            flowerFriendAdapter = new FlowerFriendAdapter(this, friendDataList, width);
            friendLv.setAdapter(flowerFriendAdapter);
            nullRl.setVisibility(View.GONE);
        } else {
            nullRl.setVisibility(View.VISIBLE);
        }
    }
}
