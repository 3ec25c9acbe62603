/*
 * Turns a list of UserTask entries into rows, each showing an icon, a title, an award amount and
 * either an action button or a finished mark. setData supplies the list and a clickable flag.
 * onBindViewHolder passes each item to dealTask, which picks the icon and button label from the
 * task type; renderHolder then fills the row and wires the button to onItemClick. Clicking a
 * completed task requests its award through ProfileRequestManager, marks the task received,
 * refreshes the list and tells the CompleteTaskListener. Clicking an unfinished task opens the
 * screen for that task type.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserTask;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.ChooseProfileActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import java.util.List;

/**
 * 新手任务列表的RecyclerView适配器
 */

public class FresherTaskAdapter extends RecyclerView.Adapter<FresherTaskAdapter.MyViewHolder> {

    /**
     * Held as an Activity so the action methods can start screens and read strings and colors from
     * it.
     */
    private Activity mContext;
    /**
     * Null until setData receives a non-null list; getItemCount treats null or empty as zero rows.
     */
    private List<UserTask> mDatas;//数据
    private LayoutInflater inflater;//填充器
    /**
     * Set by every setData call; when false, onItemClick only shows a network-error toast instead
     * of acting on the task.
     */
    private boolean clickable = false;
    private CompleteTaskListener completeTaskListener;

    public FresherTaskAdapter(Activity context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * The clickable flag is updated even for a null list, but then the old list stays and no
     * refresh happens, so visible buttons keep acting on the previous data.
     */
    public void setData(List<UserTask> datas, boolean isCouldClick) {
        clickable = isCouldClick;
        if (datas == null) {
            LogUtil.d("FreshTasksetData datas = null");
        } else {
            LogUtil.d("FreshTasksetData size = " + datas.size());
            this.mDatas = datas;
            notifyDataSetChanged();
        }
    }

    public void setCompleteTaskListener(CompleteTaskListener completeTaskListener) {
        this.completeTaskListener = completeTaskListener;
    }

    /**
     * Gives 0 to the last row and 1 to every other row; with 4 tasks, position 3 gets 0 and
     * positions 0 to 2 get 1.
     */
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mDatas) ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {//数据的绑定
        LogUtil.d("onBindViewHolder position = " + position + " &count = " + getItemCount());
        if (position < getItemCount()) {
            // The divider is hidden on the first row so that lines appear only between rows.
            if (position == 0) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            UserTask item = mDatas.get(position);
            dealTask(item, holder);
        }
    }

    private void dealTask(UserTask item, MyViewHolder holder) {
        LogUtil.d("onBindViewHolder item = " + item.toString());
        // A type id that matches no branch keeps icon 0 and this placeholder name; the name is
        // only a button label, since renderHolder takes the row title from getTaskName.
        int icon = 0;
        String name = "任务名称";
        boolean isComplete = item.isComplete();
        boolean isReceive = item.isReceive();
        // Every known type picks its gray icon once the award is received and its orange icon
        // otherwise.
        if (item.getTypeId() == UserTask.CODE_SHANGCHUANTOUXIANG) {//上传头像
            name = "上传头像";
            icon = (isReceive ? R.drawable.ic_photo_gray : R.drawable.ic_photo_orange);
        } else if (item.getTypeId() == UserTask.CODE_BANGDINGSHOUJI) {//绑定手机
            icon = (isReceive ? R.drawable.ic_mobile_gray : R.drawable.ic_mobile_orange);
            name = "绑定手机";
            // The label changes to the rebind text only when a phone is already bound and the task
            // carries a remark.
            if (ProfileManager.getInstance().getUserIdentity()
                    .isMobilePhoneBound() && !TextUtils.isEmpty(item.getRemark())){
                name = "更换绑定";
            }
        } else if (item.getTypeId() == UserTask.CODE_FENXIANGPINGTAI) {//分享平台
            icon = (isReceive ? R.drawable.ic_share_gray : R.drawable.ic_share_orange);
            name = "分享平台";
        } else if (item.getTypeId() == UserTask.CODE_XIAZAIYOUXI) {//下载游戏
            icon = (isReceive ? R.drawable.ic_game_gray : R.drawable.ic_game_orange);
            name = "下载游戏";
        } else if (item.getTypeId() == UserTask.CODE_BANGDINGGONGZHONGHAO) {//关注微信公众号
            icon = (isReceive ? R.drawable.ic_wechat_gray : R.drawable.ic_wechat_orange);
            name = "立刻完成";
        } else if (item.getTypeId() == UserTask.CODE_MINGRIDENGLU) {//每日登录
            icon = (isReceive ? R.drawable.ic_login_gray : R.drawable.ic_login_orange);
            name = "明日登录";
        }
        renderHolder(item, holder, name, icon, isComplete, isReceive);
    }

    private void renderHolder(final UserTask item, MyViewHolder holder, String name, int icon, boolean isComplete, boolean isReceive) {
        holder.mIvIcon.setImageResource(icon);
        holder.mTvTask.setText(item.getTaskName());
        // A received task shows the finish mark and no button; otherwise the button reads the
        // claim-reward text on orange when complete, or the type label on green when not.
        if (isReceive) {//已领取
            holder.mButton.setVisibility(View.GONE);
            holder.mIvFinish.setVisibility(View.VISIBLE);
            holder.mTvMoney.setTextColor(mContext.getResources().getColor(R.color.color_text_receive));
        } else {
            holder.mButton.setVisibility(View.VISIBLE);
            holder.mIvFinish.setVisibility(View.GONE);
            holder.mButton.setText(isComplete ? "领取奖励" : name);
            holder.mButton.setBackgroundResource(isComplete ? R.drawable.ic_btn_orange_fill : R.drawable.ic_btn_green_fill);
            holder.mTvMoney.setTextColor(mContext.getResources().getColor(R.color.color_task_text_normal));
        }
        holder.mTvMoney.setText(item.getStrAwardNum());
        // A new listener is set on every bind, so a recycled row always clicks through to the item
        // it currently shows.
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
        // The remark line is shown and the row grows to 88dp when a remark exists, except for the
        // phone task while no phone is bound. Example: a phone task with a remark and a bound
        // phone shows the remark at 88dp; without a bound phone it hides the remark and uses 70dp.
        if (!TextUtils.isEmpty(item.getRemark())) {
            LogUtil.d("ProfileManager().getInstance().getUserIdentity().isMobilePhoneBound() = " + ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound());
            if (item.getTypeId() == UserTask.CODE_BANGDINGSHOUJI && !ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound()) {
                LogUtil.d("dev1");
                holder.mTvRemak.setText("");
                holder.mTvRemak.setVisibility(View.GONE);
                holder.setRootSize(false);
            } else {
                LogUtil.d("dev2");
                holder.mTvRemak.setText(item.getRemark());
                holder.mTvRemak.setVisibility(View.VISIBLE);
                holder.setRootSize(true);
            }
        } else {
            holder.mTvRemak.setText("");
            holder.mTvRemak.setVisibility(View.GONE);
            holder.setRootSize(false);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.d("onCreateViewHolder");
        View view = inflater.inflate(R.layout.item_fresher_task, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTvMoney;
        ImageView mIvIcon;
        TextView mTvTask;
        Button mButton;
        ImageView mIvFinish;
        View line;
        TextView mTvRemak;
        private RelativeLayout mParent;

        public MyViewHolder(View view) {
            super(view);
            LogUtil.d("MyViewHolder(view)");
            mTvMoney = (TextView) view.findViewById(R.id.tv_money);
            mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mTvTask = (TextView) view.findViewById(R.id.tv_task);
            mButton = (Button) view.findViewById(R.id.btn_right);
            mIvFinish = (ImageView) view.findViewById(R.id.iv_finish);
            line = view.findViewById(R.id.view_line);
            mTvRemak = (TextView) view.findViewById(R.id.tv_remark);
            mParent = (RelativeLayout) view.findViewById(R.id.parent);
        }

        /**
         * Converts the dp height to pixels and reapplies the layout params; it does nothing if the
         * layout has no view with the parent id.
         */
        public void setRootSize(boolean isWithRemak) {
            if (mParent != null) {
                ViewGroup.LayoutParams lp = mParent.getLayoutParams();
                lp.height = PxUtils.dip2px(isWithRemak ? 88.0F : 70.0F);
                mParent.setLayoutParams(lp);
            }
        }
    }

    public void onItemClick(final UserTask task) {
        // Taps within 200 ms of the previous one are dropped, which stops a second award request
        // from a double tap.
        if (task == null || CommonUtils.isFastDouleClick(200)) {
            LogUtil.d("FreshTaskActivity onItemClick task = null");
            return;
        }
        if (!clickable) {
            ToastUtils.showToastNoRepeat(mContext.getResources().getString(R.string.network_error_task));
        } else {
            LogUtil.d("TaskAdapter+ onItemClick task = " + task.getTaskName());
            if (task.isComplete()) {
                // On success (isDataSuccess and code 0), the listener is notified first, then the
                // task is marked received and the whole list is redrawn so the row shows its
                // finished state. The server message is toasted, with a default text when a
                // failure gives none.
                ProfileRequestManager.getAward(new ProfileRequestManager.GetTaskAwardListener() {
                    // Holds the toast text for whichever callback runs.
                    String message = "";

                    @Override
                    public void onResult(int code, boolean isDataSuccess, String msg, String awardnum, int amountcategory) {
                        if (isDataSuccess && code == 0) {
                            afterGetAward(awardnum, amountcategory);
                            task.setReceive(true);
                            FresherTaskAdapter.this.notifyDataSetChanged();
                            message = msg;
                        } else {
                            message = TextUtils.isEmpty(msg) ? "领取奖励失败" : msg;
                        }
                        ToastUtils.showToastNoRepeat(message);
                    }

                    @Override
                    public void onError(String msg) {
                        message = TextUtils.isEmpty(msg) ? "网络异常" : msg;
                        ToastUtils.showToastNoRepeat(message);
                    }
                }, 1, task.getTaskId());
            } else {
                dealTaskClickEvent(task);
            }
        }
    }

    /**
     * Dispatches on type id. The phone task opens the modify-phone flow when a phone is bound and
     * the upgrade-account flow when not. The daily-login task only shows a toast and records no
     * event; every other type records its own event after opening its screen.
     */
    private void dealTaskClickEvent(UserTask task) {
        if (task.getTypeId() == UserTask.CODE_SHANGCHUANTOUXIANG) {//上传头像
            onUploadAvatar();
            EventUtil.onEvent("event_click_task_shangchuantouxiang");
        } else if (task.getTypeId() == UserTask.CODE_BANGDINGSHOUJI) {//绑定手机
            if (ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound()) {
                unBinMobile();
            } else {
                onBindMobile();
            }
            EventUtil.onEvent("event_click_task_bangdingshouji");
        } else if (task.getTypeId() == UserTask.CODE_FENXIANGPINGTAI) {//分享平台
            onShareClick();
            EventUtil.onEvent("event_click_task_fenxiangpingtai");
        } else if (task.getTypeId() == UserTask.CODE_XIAZAIYOUXI) {//下载游戏
            onGameDownload();
            EventUtil.onEvent("event_click_task_xiazaiyouxi");
        } else if (task.getTypeId() == UserTask.CODE_BANGDINGGONGZHONGHAO) {//关注微信公众号
            onBindWechat();
            EventUtil.onEvent("event_click_task_bangdinggongzhonghao");
        } else if (task.getTypeId() == UserTask.CODE_MINGRIDENGLU) {//每日登录
            ToastUtils.showToastNoRepeat("请明天再登录一次");
        }
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void afterGetAward(String awardnum, int amountcategory) {
        if (completeTaskListener != null) {
            completeTaskListener.completeTask(awardnum, amountcategory);
        }
    }

    /**
     * 跳转到微信界面
     */
    private void onBindWechat() {
        ApiManager.getHallApi().openWxRenwushuomingActivity(mContext);
    }

    /**
     * 跳转到游戏界面
     */
    private void onGameDownload() {
        UIHelper.showHallHomeActivity(mContext, "Fjdyx");
    }

    /**
     * 跳转到上传头像界面
     */
    private void onUploadAvatar() {
        Intent intent;
        intent = new Intent(mContext, ChooseProfileActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 更换绑定的手机
     */
    private void unBinMobile() {
        ApiManager.getAccountApi().openModifyPhoneStep1(mContext);
    }

    /**
     * 绑定手机
     */
    private void onBindMobile() {
        // The bind-task flag is set before the upgrade flow opens so that the flow starts with it
        // already set.
        ApiManager.getAccountApi().setDoBindMobileTask(true);
        ApiManager.getAccountApi().openUpgradeAccountStep1(mContext);
    }

    /**
     * 分享平台
     */
    private void onShareClick() {
        // The stored share config is parsed into a Share; if parsing gives null, which Gson does
        // for null or empty input, a default Share is used so the share screen still opens.
        String json = ProfileConfigUtils.getInstance().getKeyShareJson();
        Gson gson = new Gson();
        Share share = gson.fromJson(json, new TypeToken<Share>() {
        }.getType());
        if (share == null) {
            share = new Share();
        }
        LogUtil.d("onShareClick event_click_task_fenxiangpingtai");
        UIHelper.showShareApp2WXActivity(mContext, share);
        EventUtil.onEvent("share_onclick");
    }

    /**
     * Called with the award amount text and category after a successful claim, before the task is
     * marked received.
     */
    public interface CompleteTaskListener {
        void completeTask(String awardnum, int amountcategory);
    }
}
