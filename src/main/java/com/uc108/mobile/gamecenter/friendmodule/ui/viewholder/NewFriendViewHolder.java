/*
 * Draws one CustomInviteFriendData as a friend-request row and sends the accept or refuse answer
 * through the SDK's ActionExcuteAddFriend. Accept sends at once. Refuse first shows an
 * AlertDialog, which is handed to the static mDialogReturnListener after it shows. The result
 * callback updates the request object's state, but redraws the row only if the holder still shows
 * that same object, since a recycled holder may have moved on to another request.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.action.ActionExcuteAddFriend;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.bean.CustomInviteFriendData;

import java.util.HashMap;

/**
 * One friend request of the new-friends list (layout item_new_friend): portrait, name, greeting,
 * source and flowers; a pending request can be accepted, or refused after a confirmation dialog,
 * which is handed to mDialogReturnListener while it shows.
 */
public class NewFriendViewHolder extends BaseViewHolder<CustomInviteFriendData> {

    /**
     * Static and shared by every row: whoever sets it receives each refuse dialog. When it is null
     * the dialog simply shows.
     */
    public static DialogReturn mDialogReturnListener;

    /**
     * An Activity, because the confirmation dialog needs an activity window. It also serves as the
     * toast context.
     */
    private Activity mContext;
    /**
     * The request currently bound. The buttons act on it, and the result callback compares against
     * it.
     */
    private CustomInviteFriendData data;
    private PortraitAndFrameView avatar;
    private TextView nameTv;
    private TextView inviteInfoTv;
    private TextView sourceTv;
    private TextView flowerTv;
    private TextView stateTv;
    private Button acceptBtn;
    private Button refuseBtn;

    public NewFriendViewHolder(Activity context, View itemView) {
        super(itemView);
        mContext = context;
        avatar = (PortraitAndFrameView) itemView.findViewById(R.id.iv_avatar);
        nameTv = (TextView) itemView.findViewById(R.id.tv_nick_name);
        inviteInfoTv = (TextView) itemView.findViewById(R.id.tv_invite_info);
        sourceTv = (TextView) itemView.findViewById(R.id.tv_source);
        flowerTv = (TextView) itemView.findViewById(R.id.tv_flower_num);
        stateTv = (TextView) itemView.findViewById(R.id.tv_state);
        acceptBtn = (Button) itemView.findViewById(R.id.btn_accept);
        refuseBtn = (Button) itemView.findViewById(R.id.btn_refuse);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excute(InviteFriendData.STATE_AGREED);
            }
        });
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRefuse();
            }
        });
    }

    @Override
    public void onBindViewHolder(CustomInviteFriendData data) {
        this.data = data;
        DefaultPortraitUtils.loadPortrait(avatar, data.PortraitUrl, "", data.Sex);
        nameTv.setText(data.FriendName);
        String inviteInfo = data.InviteInfo;
        // A missing greeting, meaning empty or the literal text "null", is replaced by a default
        // greeting built from the friend's name.
        if (TextUtils.isEmpty(inviteInfo) || inviteInfo.equals("null")) {
            inviteInfo = "我是" + data.FriendName + "，加个好友一起玩吧";
        }
        inviteInfoTv.setText(inviteInfo);
        // An empty app name leaves the source label with nothing after it.
        sourceTv.setText("来源：" + (TextUtils.isEmpty(data.FromAppName) ? "" : data.FromAppName));
        // The flower line is shown only for a positive count, though its text is set either way.
        flowerTv.setVisibility(data.getGiftNum() > 0 ? View.VISIBLE : View.GONE);
        flowerTv.setText("送你" + data.getGiftNum() + "朵花");
        String state = data.getState();
        // Any state that is not agreed, refused or overdue, including null, counts as pending. A
        // pending row shows the two buttons instead of the state label.
        boolean pending = !InviteFriendData.STATE_AGREED.equals(state) && !InviteFriendData.STATE_REFUSED.equals(state)
                && !InviteFriendData.STATE_OVERDUE.equals(state);
        acceptBtn.setVisibility(pending ? View.VISIBLE : View.GONE);
        refuseBtn.setVisibility(pending ? View.VISIBLE : View.GONE);
        stateTv.setVisibility(pending ? View.GONE : View.VISIBLE);
        // For pending rows the state label is hidden, and its text keeps whatever an earlier bind
        // set.
        if (InviteFriendData.STATE_AGREED.equals(state)) {
            stateTv.setText("已添加");
        } else if (InviteFriendData.STATE_REFUSED.equals(state)) {
            stateTv.setText("已拒绝");
        } else if (InviteFriendData.STATE_OVERDUE.equals(state)) {
            stateTv.setText("已过期");
        }
    }

    private void confirmRefuse() {
        // The dialog names the request bound when refuse was tapped. Its refuse button sends the
        // refused state, and cancel only dismisses.
        Dialog dialog = new AlertDialog.Builder(mContext)
                .setMessage("拒绝" + data.FriendName + "的好友申请？")
                .setPositiveButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        excute(InviteFriendData.STATE_REFUSED);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        if (mDialogReturnListener != null) {
            // Called after show, so the listener receives a dialog that is already on screen.
            mDialogReturnListener.onDialogReturn(dialog);
        }
    }

    private void excute(final String state) {
        // The request is captured now, so the answer applies to the request the button was pressed
        // for even if the holder is rebound before it returns. Its FriendId must parse as an int
        // for the call below.
        final CustomInviteFriendData target = data;
        new ActionExcuteAddFriend(new OnActionGetListener() {
            @Override
            public void onActionGetCompleted(boolean isSucc, String msg, HashMap<String, Object> result) {
                if (isSucc) {
                    target.setState(state);
                    // Redraws only when this holder still shows the same object. Otherwise the new
                    // state waits in the object for its next bind.
                    if (target == data) {
                        onBindViewHolder(target);
                    }
                } else {
                    // The equals check is false for a missing or non-Integer StatusCode, so only
                    // the exact code 2010103 marks the request overdue, both through
                    // GlobalDataOperator.updateInviteData and in this object. Every failure shows
                    // a toast with the server message, or a default text when the message is
                    // empty.
                    if (result != null && Integer.valueOf(2010103).equals(result.get("StatusCode"))) {
                        GlobalDataOperator.updateInviteData(target.getFriendId(), InviteFriendData.STATE_OVERDUE);
                        target.setState(InviteFriendData.STATE_OVERDUE);
                        if (target == data) {
                            onBindViewHolder(target);
                        }
                    }
                    Toast.makeText(mContext, TextUtils.isEmpty(msg) ? "操作失败" : msg, Toast.LENGTH_SHORT).show();
                }
            }
        }).excuteAddFriend(Integer.parseInt(target.getFriendId()), state);
    }

    /**
     * Receives each refuse confirmation dialog right after it is shown.
     */
    public interface DialogReturn {
        void onDialogReturn(Dialog dialog);
    }
}
