/*
 * A full-screen popup that lists welfare tasks from the WealTask passed in by WealTaskLogic.
 * Whenever it receives data, it removes STATE_NEW entries from that list in place and hands the
 * list to WealTaskAdapter. A rule button swaps the list for rule text, and onBackpressed either
 * swaps back or dismisses. Award results update the matching entry and show a toast or an adapter
 * dialog. Show and close events are logged with ids chosen from WealTaskLogic's open type.
 */
package com.cymevo.m.hallhomemodule.ui.aggregation;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.WealTask;
import com.cymevo.m.hallhomemodule.ui.adapter.WealTaskAdapter;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.ToucheffectTextView;

import java.util.Iterator;

public class WealTaskPopupWindow extends PopupWindow {
    private Activity mActivity;
    private WealTask wealTask;
    private CustomRecyclerView recyclerView;
    private ToucheffectTextView btnRule;
    private TextView tvRuleContent;
    private WealTaskAdapter adapter;
    private ImageView imgHeader;

    /**
     * Clipping is disabled so the window may extend beyond the screen bounds. filter runs before
     * createView because the adapter is built from the filtered list.
     */
    public WealTaskPopupWindow(Activity activity, WealTask wealTask) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mActivity = activity;
        this.wealTask = wealTask;
        setClippingEnabled(false);
        filter();
        createView();
    }

    /**
     * The adapter exists once the constructor has run createView, so the new list reaches it.
     */
    public void setData(WealTask datas) {
        wealTask = datas;
        filter();
        if (recyclerView != null && adapter != null) {
            adapter.setData(wealTask.list);
        }
    }

    /**
     * Refreshes the adapter, hides the red point, shows the window, then logs the show event.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (adapter != null) {
            adapter.filderData();
            adapter.notifyDataSetChanged();
        }
        EventBusManager.post("SHOW_FLRW_REDPOINT", false);
        super.showAtLocation(parent, gravity, x, y);
        onEventWealtaskShow();
    }

    /**
     * The close button goes through onBackpressed, so from the rule page it returns to the list
     * instead of closing, though the close event is still logged.
     */
    private void createView() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popupwindow_wealtask, null, false);
        contentView.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackpressed();
                onEventWealtaskClose();
            }
        });
        recyclerView = (CustomRecyclerView) contentView.findViewById(R.id.recycler);
        adapter = new WealTaskAdapter(mActivity, wealTask.list);
        recyclerView.setAdapter(adapter);
        tvRuleContent = (TextView) contentView.findViewById(R.id.tv_rule);
        imgHeader = (ImageView) contentView.findViewById(R.id.weal_header);
        // Adds 5dp of spacing below each task item.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = PxUtils.dip2px(5.0F);
            }
        });

        btnRule = (ToucheffectTextView) contentView.findViewById(R.id.btn_rule);
        // The hidden button doubles as the flag onBackpressed reads to know the rule page is open.
        btnRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRule.setVisibility(View.INVISIBLE);
                btnRule.setEnabled(false);
                recyclerView.setVisibility(View.GONE);
                tvRuleContent.setVisibility(View.VISIBLE);
                imgHeader.setImageResource(R.drawable.weal_title_rule);
                EventUtil.onEvent("gamecollection_welfare_rule_cick");
            }
        });
        setContentView(contentView);
    }

    public void onNewDownload(DownloadTask task) {
        if (adapter != null) {
            adapter.onNewDownload(task);
        }
    }

    public void updateDownloadStatus(DownloadTask task) {
        if (adapter != null) {
            adapter.updateDownloadStatus(task);
        }
    }

    /**
     * 启动游戏，游戏弹起关闭任务弹框
     */
    public void onGameOpen(String packageName) {
        if (adapter != null) {
            adapter.onGameOpen(packageName);
        }
    }

    /**
     * 过滤掉未开始的任务
     */
    private void filter() {
        if (wealTask != null && !CollectionUtils.isEmpty(wealTask.list)) {
            Iterator<WealTask.WealTaskData> iterator = wealTask.list.iterator();
            while (iterator.hasNext()) {
                WealTask.WealTaskData next = iterator.next();
                if (next.userMissionStatus == WealTaskLogic.STATE_NEW) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A result still in STATE_SUCCESS means the claim did not complete. Code 103 marks the task
     * finished and updates it; code 102 and other codes only show a toast, with the server message
     * when present. Completed claims need at least one prize item. A finished task whose first
     * prize code starts with "HF-" gets a toast; any other gets the adapter's dialog. The entry is
     * then replaced.
     */
    public void getAwardResult(WealTask.WealTaskData wealTaskData) {
        if (wealTaskData.userMissionStatus == WealTaskLogic.STATE_SUCCESS) {
            if (wealTaskData.resultCode == 103) {
                wealTaskData.userMissionStatus = WealTaskLogic.STATE_FINISH;
                changeStatus(wealTaskData);
                adapter.notifyDataSetChanged();
                ToastUtils.showToast("已经在其他地方领取", 1000);
            } else if (wealTaskData.resultCode == 102) {
                ToastUtils.showToast("该奖励在同一台设备上只能领取一次", 1000);
            } else {
                String message = wealTaskData.msg;
                if (TextUtils.isEmpty(message)) {
                    message = "奖励领取失败，请稍后重试";
                }
                ToastUtils.showToast(message, 1000);
            }
            return;
        }

        if (CollectionUtils.isEmpty(wealTaskData.prizeItems)) {
            return;
        }
        WealTask.RewardContent rewardContent = wealTaskData.prizeItems.get(0);
        if (wealTaskData.userMissionStatus == WealTaskLogic.STATE_FINISH
                && rewardContent.prizeCode.startsWith("HF-")) {
            ToastUtils.showToast("领取成功", 1000);
        } else {
            adapter.createDialog(wealTaskData);
        }

        changeStatus(wealTaskData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the first entry with the same missionExId; if none matches, the list is unchanged.
     */
    private void changeStatus(WealTask.WealTaskData wealTaskData) {
        // 刷新列表状态
        for (int i = 0; i < wealTask.list.size(); i++) {
            WealTask.WealTaskData item = wealTask.list.get(i);
            if (TextUtils.equals(item.missionExId, wealTaskData.missionExId)) {
                wealTask.list.set(i, wealTaskData);
                break;
            }
        }
    }

    /**
     * A visible rule button means the list is shown, so back closes the popup. Otherwise it
     * restores the list view and task header.
     */
    public void onBackpressed() {
        if (btnRule.getVisibility() == View.VISIBLE) {
            dismiss();
        } else {
            btnRule.setVisibility(View.VISIBLE);
            btnRule.setEnabled(true);
            recyclerView.setVisibility(View.VISIBLE);
            imgHeader.setImageResource(R.drawable.weal_title_task);
            tvRuleContent.setVisibility(View.GONE);
        }
    }

    /**
     * getInstance returns the existing logic; an unrecognised open type keeps the automatic-start
     * id.
     */
    private void onEventWealtaskShow() {
        int openType = WealTaskLogic.getInstance(mActivity).getOpenType();
        String eventId = "gamecollection_welfare_automatic_start_show";
        if (openType == WealTaskLogic.OPENTYPE_AUTO) {
            eventId = "gamecollection_welfare_automatic_start_show";
        } else if (openType == WealTaskLogic.OPENTYPE_USER) {
            eventId = "gamecollection_welfare_click_open";
        } else if (openType == WealTaskLogic.OPENTYPE_GAME) {
            eventId = "gamecollection_welfare_automatic_gameover_show";
        }
        EventUtil.onEvent(eventId);
    }

    /**
     * Picks the close event id the same way as onEventWealtaskShow, defaulting to the
     * automatic-start close id.
     */
    private void onEventWealtaskClose() {
        int openType = WealTaskLogic.getInstance(mActivity).getOpenType();
        String eventId = "gamecollection_welfare_automatic_start_close";
        if (openType == WealTaskLogic.OPENTYPE_AUTO) {
            eventId = "gamecollection_welfare_automatic_start_close";
        } else if (openType == WealTaskLogic.OPENTYPE_USER) {
            eventId = "gamecollection_welfare_click_close";
        } else if (openType == WealTaskLogic.OPENTYPE_GAME) {
            eventId = "gamecollection_welfare_automatic_gameover_close";
        }
        EventUtil.onEvent(eventId);
    }
}
