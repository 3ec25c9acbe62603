/*
 * Shows the list of incoming friend invitations and offers several ways to add friends. Each
 * onResume pulls every invitation from GlobalDataOperator, converts it to CustomInviteFriendData
 * with a gift count read from its ExtInfo JSON, sorts the entries by gift count descending, and
 * places state "3" entries after all others before handing the list to the adapter. While the
 * activity lives, a TcysdkListener added in onCreate and removed in onDestroy receives message 9,
 * converts the pushed invitation and, on the main thread, moves that friend's entry to the top.
 * Share outcomes arrive through the HallApi.ShareListener callbacks and are shown as toasts.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.widgets.recyclerview.divider.RecycleViewDivider;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.bean.CustomInviteFriendData;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.NewFriendAdapter;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.NewFriendViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendListActivity extends BaseActivity implements View.OnClickListener,HallApi.ShareListener{
    private ImageButton mBackIBtn;
    private List<InviteFriendData> inviteFriendDataList ;
    private RecyclerView newFriendRv ;
    private NewFriendAdapter newFriendAdapter;
    /**
     * Backing list shared by reference with the adapter; initData and
     * dealWithSortInviteFriendDataList both mutate it in place, so its order is the on-screen
     * order.
     */
    private List<CustomInviteFriendData> sortInviteFriendDataList = new ArrayList<>();
    /**
     * Scratch list for state "3" entries; initData fills and sorts it, then appends it to the end
     * of sortInviteFriendDataList.
     */
    private List<CustomInviteFriendData> overDueInviteFriendDataList = new ArrayList<>();
    private View nodataTV;
    public static final int REQUEST_CODE_TO_ADD_FRIEND = 121;
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_my_new_friend);
        initView();
        iniTcysdkListener();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no message 9 callback posts work for a finished
        // activity.
        TcysdkListenerWrapper.removeListener(tcysdkListener);
        super.onDestroy();
    }

    private void initView() {
        nodataTV=findViewById(R.id.no_data_ll);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(this);
        (findViewById(R.id.tv_back)).setOnClickListener(this);
        newFriendRv = (RecyclerView) findViewById(R.id.rv_new_friend);
        newFriendRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives sortInviteFriendDataList itself, which is still empty at this
        // point; data arrives in initData, called from onResume.
        newFriendAdapter = new NewFriendAdapter(mContext,sortInviteFriendDataList);
        // The dialog-return callback is set to an empty handler, so a dialog closed from a row
        // triggers nothing on this screen.
        newFriendAdapter.setDialogReturnListener(new NewFriendViewHolder.DialogReturn(){
            @Override
            public void onDialogReturn(Dialog dialog) {
            }
        });
        newFriendRv.setAdapter(newFriendAdapter);
        newFriendRv.addItemDecoration(new RecycleViewDivider(RecyclerView.VERTICAL, (int) getResources().getDimension(
                R.dimen.common_margin_new_small), android.R.color.transparent,0));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_back || i == R.id.ibtn_back) {
            finish();
        }
        else if (i == R.id.add_friend_by_weixin_rl) {
            // Both share options need the network and stop with a toast when it is down; the scan,
            // nearby and search options open their screens without this check.
            if(!NetUtils.hasNetWork()){
                ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                return;
            }
            // The result comes back through onError, onComplete or onCancel because this activity
            // is passed as the listener; the second argument selects the share channel.
            ApiManager.getHallApi().shareApp(mContext, 0,this);
        }
        else if (i == R.id.add_friend_by_qq_rl) {
            if(!NetUtils.hasNetWork()){
                ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                return;
            }
            ApiManager.getHallApi().shareApp(mContext, 2,this);

        }
        else if (i == R.id.add_friend_by_saoyisao_rl) {
            ApiManager.getProfileApi().showQRCodeScanActivity(mContext);
        }
        else if (i == R.id.add_friend_by_nearby_rl) {
            ApiManager.getProfileApi().showNearbyActivity(mContext);
        }
        else if (i == R.id.search_rl) {//add search page
            Intent intent = new Intent(mContext,FriendSearchActivity.class);
            startActivity(intent);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume means the list reflects invitations that changed while
        // another screen was on top.
        initData();

    }
    private void initData(){
        // Both lists are cleared first so that repeated resumes do not duplicate entries.
        sortInviteFriendDataList.clear();
        overDueInviteFriendDataList.clear();
        inviteFriendDataList = GlobalDataOperator.getAllInviteFriendDataList();
        // A JSONException from one entry's ExtInfo ends the loop; entries converted before it are
        // still sorted and shown, and the later ones are dropped.
        try {
            for(InviteFriendData inviteFriendData : inviteFriendDataList){
                CustomInviteFriendData customInviteFriendData = inviteFriendDataToCustomInviteFriendData(inviteFriendData);
                if(customInviteFriendData.getState().equals("3")){
                    overDueInviteFriendDataList.add(customInviteFriendData);
                }else{
                    sortInviteFriendDataList.add(customInviteFriendData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(sortInviteFriendDataList,comparable);
        Collections.sort(overDueInviteFriendDataList,comparable);
        // Example: non-overdue gift counts 2 and 7 plus an overdue entry with 9 end up ordered 7,
        // 2, 9, because overdue entries stay below all others regardless of gift count.
        sortInviteFriendDataList.addAll(overDueInviteFriendDataList);//过期的放在最底下
        // The empty-state view is only ever hidden here, never shown, so with an empty list it
        // keeps whatever visibility the layout gives it.
        if(!sortInviteFriendDataList.isEmpty()){
            nodataTV.setVisibility(View.GONE);
        }
        newFriendAdapter.setDataList(sortInviteFriendDataList);
        newFriendAdapter.notifyDataSetChanged();
    }

    /**
     * Orders by gift count descending, for example 5 before 3; equal counts return 0, and because
     * Collections.sort is stable, those entries keep the order GlobalDataOperator returned.
     */
    Comparator<CustomInviteFriendData> comparable=new Comparator<CustomInviteFriendData>(){
        @Override
        public int compare(CustomInviteFriendData lhs, CustomInviteFriendData rhs) {
            return rhs.getGiftNum() > lhs.getGiftNum() ? 1 :
                     ( rhs.getGiftNum() < lhs.getGiftNum() ? -1 : 0);

        }
    };

    private void iniTcysdkListener(){
        TcysdkListenerWrapper.addListener(tcysdkListener);

    }

    private TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(int message, String result, HashMap<String, Object> data) {
            switch(message){
                case 9:
                    // Conversion runs on the callback's thread; only the list and view changes are
                    // posted to the main-thread handler, since the RecyclerView must be touched
                    // there.
                    final InviteFriendData inviteFriendData = (InviteFriendData)(data.get("InviteFriendData"));
                    try {
                        final CustomInviteFriendData customInviteFriendData = inviteFriendDataToCustomInviteFriendData(inviteFriendData);
                        ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dealWithSortInviteFriendDataList(customInviteFriendData);
                                nodataTV.setVisibility(View.GONE);
                            }
                        });
                        // Marks the global invite list read as soon as the pushed invitation has
                        // been queued for display.
                        GlobalDataOperator.makeInviteListRead();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * 邀请信息变化时，先从sortInviteFriendDataList中移除同一好友的旧数据，
     * 再将新数据插入到列表首位
     * @param customInviteFriendData
     */
    private void dealWithSortInviteFriendDataList(CustomInviteFriendData customInviteFriendData) {
        // Only the first entry with a matching FriendId is removed before the loop stops; the
        // removal is notified by index so the adapter can animate it.
        for(int i=0;i<sortInviteFriendDataList.size();i++){
            if(customInviteFriendData.getFriendId().equals(sortInviteFriendDataList.get(i).getFriendId())){
                sortInviteFriendDataList.remove(i);
                newFriendAdapter.ctNotifyItemRemoved(i);
                break;
            }
        }
        // The updated entry goes to index 0 whatever its gift count or state, so until the next
        // initData the list is not in the sorted order.
        sortInviteFriendDataList.add(0, customInviteFriendData);//最新的放在首位
        newFriendAdapter.ctNotifyItemInserted(0);

    }

    /**
     * InviteFriendData数据转化为Adapter的CustomInviteFriendData
     * @param inviteFriendData
     * @throws JSONException
     */
    private CustomInviteFriendData inviteFriendDataToCustomInviteFriendData(InviteFriendData inviteFriendData) throws JSONException {
        LogUtil.i("zht1","inviteFriendData.State:"+inviteFriendData.State+"    inviteFriendData.FriendName:"+inviteFriendData.FriendName);
        CustomInviteFriendData customInviteFriendData = new CustomInviteFriendData();
        customInviteFriendData.setCreateTime(inviteFriendData.CreateTime);
        customInviteFriendData.setExtInfo(inviteFriendData.ExtInfo);
        customInviteFriendData.setFriendId(inviteFriendData.FriendId);
        customInviteFriendData.setFriendName(inviteFriendData.FriendName);
        customInviteFriendData.setFromAppId(inviteFriendData.FromAppId);
        customInviteFriendData.setFromAppName(inviteFriendData.FromAppName);
        customInviteFriendData.setIsRead(inviteFriendData.isRead);
        customInviteFriendData.setSex(inviteFriendData.Sex);
        customInviteFriendData.setSource(inviteFriendData.Source);
        customInviteFriendData.setSourceName(inviteFriendData.SourceName);
        customInviteFriendData.setState(inviteFriendData.State);
        customInviteFriendData.setTimeSpan(inviteFriendData.TimeSpan);
        customInviteFriendData.setPortraitStatus(inviteFriendData.PortraitStatus);
        customInviteFriendData.setPortraitUrl(inviteFriendData.PortraitUrl);
        customInviteFriendData.setInviteInfo(inviteFriendData.InviteInfo);
        // The gift count is taken from the integer field ExtData of the ExtInfo JSON. A missing
        // field gives 0, an empty ExtInfo leaves the gift count unset, and unparsable JSON throws
        // JSONException to the caller.
        if(!TextUtils.isEmpty(inviteFriendData.ExtInfo)){
            String extInfo = inviteFriendData.ExtInfo;
            JSONObject ExtInfoObject = new JSONObject(extInfo);
            int flowerNum = ExtInfoObject.optInt("ExtData");
            customInviteFriendData.setGiftNum(flowerNum);
        }
        return customInviteFriendData;
    }

    @Override
    public void onError() {
        // These ShareListener callbacks only report the share outcome as a toast; the invitation
        // list is not refreshed.
        ToastUtils.showToastNoRepeat(R.string.share_fail);
    }

    @Override
    public void onComplete() {
        ToastUtils.showToastNoRepeat(R.string.share_success);
    }

    @Override
    public void onCancel() {
        ToastUtils.showToastNoRepeat(R.string.share_cancle);
    }
}
