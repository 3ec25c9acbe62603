/*
 * Shows the signed-in user's own profile in a read-only detail dialog. init fills the inherited
 * head, sex, name and id views from GlobalData.UserBasicInfo, not from the FriendData passed in.
 * It then locks the name field and hands back and close taps to onExcuteClick, whose handlers are
 * tagged btn_back and btn_close.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.base.BaseUserDetails;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.Utils;

public class DialogMyDetail extends BaseUserDetails implements View.OnClickListener {
	private FriendData friendData;
	private TextView lbstitle;
	
	public DialogMyDetail(FriendData data) {
		friendData = data;
		init();
	}

	private void init() {
		head = (CtSimpleDraweView) findViewById(mainView, R.id.head);
		PortraitHelper.showMyPortrait(head);
		
		// The drawable is found by name, so a sex value of 1 gives "tcy_sex_1", and that resource
		// must exist.
		int drawableid = Utils.getIdByName("drawable", "tcy_sex_" + GlobalData.UserBasicInfo.getSex());
		sex.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
		
		name.setText(GlobalData.UserBasicInfo.getUserName());
		
		id.setText("序号：" + GlobalData.UserBasicInfo.getUserID());

		// Passing false makes the name view unfocusable and disabled, so the user's own name can't
		// be edited here.
		setEditEnable(false);

		this.hideButton();
		initOnClickListener();

		lbstitle = (TextView) findViewById(mainView, R.id.lbstitle);
		lbstitle.setText("位置");
	}

	/**
	 * With true the name field takes input and shows tcy_text_background; with false it loses
	 * focus and gets tcy_null.
	 */
	private void setEditEnable(boolean enable) {
		name.setFocusable(enable);
		name.setEnabled(enable);
		name.setFocusableInTouchMode(enable);
		int drawableid ;
		if(enable){
			drawableid = Utils.getIdByName("drawable", "tcy_text_background");
		}else{
			drawableid = Utils.getIdByName("drawable", "tcy_null");
		}
		name.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
	}
	
	@Override
	public boolean equals(Object dialog) {
		if (dialog instanceof DialogMyDetail) {
			return true;
		} else {
			return false;
		}
	}

	private void initOnClickListener() {
		btnBack.setOnClickListener(this);
		btnClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "btn_back")
	private void onBackButtonClicked() {
		super.onBack();
	}
	
	@Override
	@InjectHandlerEvent(name = "btn_close")
	public void onClose() {
		super.onClose();
	}
}
