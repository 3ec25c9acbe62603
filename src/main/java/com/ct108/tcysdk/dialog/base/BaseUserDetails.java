/*
 * Builds the user-details dialog from the tcy_friend_detail layout and fills it section by
 * section. A constructor fixes which user is shown, then initView looks up each section's views
 * and starts two presenter loads, one for recent games and one for position. The presenters answer
 * through the LbsView and RecentlyGameInfoView callbacks, which fill in text and make the LBS and
 * recent-games sections visible. Subclasses reveal the other sections through the protected show
 * methods, and set or toggle the bottom buttons.
 */
package com.ct108.tcysdk.dialog.base;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.ct108.tcysdk.presenter.LbsPresenter;
import com.ct108.tcysdk.presenter.RecentlyGameInfoPresenter;
import com.ct108.tcysdk.view.LbsView;
import com.ct108.tcysdk.view.RecentlyGameInfoView;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

import java.util.List;

public class BaseUserDetails extends DialogBase implements LbsView,RecentlyGameInfoView{
	/**
	 * Both presenters get this object as their view while fields are initialised, before the
	 * constructor body runs. They therefore already exist when initView starts their loads.
	 */
	private LbsPresenter lbsPresenter = new LbsPresenter(this);
	private RecentlyGameInfoPresenter recentlyGameInfoPresenter = new RecentlyGameInfoPresenter(this);

	/**顶部返回按钮 */
	protected ImageButton btnBack;
	/**顶部关闭按钮 */
	protected ImageButton btnClose;
	/**基本信息的主视图 */
	protected RelativeLayout basicinfo;
	/**基本信息中的头像*/
	protected CtSimpleDraweView head;
	/**基本信息中的性别*/
	protected CtSimpleDraweView sex;
	/**基本信息中的编辑按钮*/
	protected ImageButton edit;
	/**基本信息中的好友栏*/
	protected EditText name;
	/**基本信息中的备注栏*/
	protected EditText tvname;
	/**基本信息中的ID栏*/
	protected TextView id;
	/**基本信息中的昌通行名字栏*/
	protected TextView username;
	/**昌通行名字下面的确定按钮*/
	protected Button sureedit;
	/**其他信息的主视图 */
	protected LinearLayout otherinfo;
	/**别人邀请信息*/
	protected TextView inviteinfo;
	/**来源*/
	protected TextView source;
	/**状态信息的主视图 */
	protected LinearLayout stateinfo;
	/**在线状态*/
	protected TextView state;
	/**位置信息的主视图 */
	protected LinearLayout lbsinfo;
	/**位置信息*/
	protected TextView lbs;
	/**距离信息*/
	protected TextView distance;
	/**最近信息*/
	protected LinearLayout recentlyinfo;
	/**来源信息的主视图 */
	protected LinearLayout sourceinfo;
	/**来源信息*/
	protected TextView sourcetext;
	/**删除信息*/
	protected LinearLayout deleteinfo;
	/**删除*/
	protected TextView delete;
	/**下方按钮*/
	protected LinearLayout button;

	/**白色按钮*/
	protected Button whitebutton;
	/**绿色按钮*/
	protected Button greenbutton;
	/**直线*/
	protected ImageView line;
	/**
	 * Shows the current user's own details, since friendid equals the logged-in id. That makes
	 * initLBSInfoView take the own-position branch.
	 */
	public BaseUserDetails() {
		friendid = GlobalData.UserBasicInfo.getUserID();
		initView();
	}
	/**
	 * Id of the user whose details are loaded. It must be set before initView, because both
	 * presenter loads read it.
	 */
	private int friendid;
	public BaseUserDetails(int explicitFriendId) {
		friendid = explicitFriendId;
		initView();
	}

	/**
	 * initMainView has to come first, because every later lookup searches mainView. The
	 * recent-games and LBS steps also start their loads, so the views those callbacks touch are
	 * found before each load begins.
	 */
	private void initView(){
		initMainView();
		initBasicInfoView();
		initOtherInfoView();
		initStateInfoView();
		initLBSInfoView();
		initRecentlyInfoView();
		initSourceInfoView();
		initDeleteInfoView();
	}
	private void initDeleteInfoView() {
		deleteinfo = (LinearLayout) findViewById(mainView, R.id.deleteinfo);
		delete = (TextView) findViewById(mainView, R.id.delete);
	}
	private void initSourceInfoView() {
		sourceinfo = (LinearLayout) findViewById(mainView, R.id.sourceinfo);
		sourcetext = (TextView) findViewById(mainView, R.id.sourcetext);
	}
	private void initRecentlyInfoView() {
		recentlyinfo = (LinearLayout) findViewById(mainView, R.id.recentlyinfo);
		// Called only after recentlyinfo is looked up, so an immediate callback can already show
		// the section.
		recentlyGameInfoPresenter.loadRecentlyGameInfo(friendid);
	}
	@Override
	public void showRecentlyGameInfoView(List<RecentlyGameData> data) {
		showRecentlyInfo(data);
	}
	private void initLBSInfoView() {
		lbsinfo = (LinearLayout) findViewById(mainView, R.id.lbsinfo);
		lbs = (TextView) findViewById(mainView, R.id.lbs);
		distance = (TextView) findViewById(mainView, R.id.distance);
		line = (ImageView) findViewById(mainView, R.id.line);
		// When friendid equals the logged-in user's id, as with the no-argument constructor, only
		// the own position text is requested. Any other id asks for that user's position, which
		// can arrive with a distance.
		if(friendid==GlobalData.UserBasicInfo.getUserID()){
			lbsPresenter.getMyPostionText();
		}else{
			lbsPresenter.getPositionTextByUserID(friendid);
		}
	}
	@Override
	public void showPositionText(String positionText) {
		// A position-only answer hides the distance text and its divider line. The two-text
		// callback below sets the distance but leaves both visibilities as they are.
		line.setVisibility(View.GONE);
		distance.setVisibility(View.GONE);
		lbs.setText(positionText);
		showLBSInfo();
	}
	@Override
	public void showPositionTextAndDistanceText(String positionText,String distanceText){
		distance.setText(distanceText);
		lbs.setText(positionText);
		showLBSInfo();
	}
	private void initStateInfoView() {
		stateinfo = (LinearLayout) findViewById(mainView, R.id.stateinfo);
		state = (TextView) findViewById(mainView, R.id.state);
	}
	private void initOtherInfoView() {
		otherinfo = (LinearLayout) findViewById(mainView, R.id.otherinfo);
		inviteinfo = (TextView) findViewById(mainView, R.id.inviteinfo);
		source = (TextView) findViewById(mainView, R.id.source);
	}
	private void initBasicInfoView() {
		basicinfo = (RelativeLayout) findViewById(mainView, R.id.basicinfo);
		head = (CtSimpleDraweView) findViewById(mainView, R.id.head);
		sex = (CtSimpleDraweView) findViewById(mainView, R.id.sex);
		edit = (ImageButton) findViewById(mainView, R.id.edit);
		name = (EditText) findViewById(mainView, R.id.name);
		tvname = (EditText) findViewById(mainView, R.id.tvname);
		id = (TextView) findViewById(mainView, R.id.id);
		username = (TextView) findViewById(mainView, R.id.username);
		sureedit = (Button) findViewById(mainView, R.id.sureedit);
	}
	private void initMainView(){
		mainView = findLayoutById(R.layout.tcy_friend_detail);
		btnBack = (ImageButton) findViewById(mainView, R.id.btn_back);
		btnClose = (ImageButton) findViewById(mainView, R.id.btn_close);
		button = (LinearLayout) findViewById(mainView, R.id.button);
		whitebutton = (Button) findViewById(mainView, R.id.whitebutton);
		greenbutton = (Button) findViewById(mainView, R.id.greenbutton);
	}
	/**
	 * Only sets labels; it does not change whether the button bar is visible.
	 */
	protected void setButtonText(String whitebuttontext,String greenbuttontext){
		whitebutton.setText(whitebuttontext);
		greenbutton.setText(greenbuttontext);
	}
	protected void hideButton(){
		button.setVisibility(View.GONE);
	}
	protected void showButton(){
		button.setVisibility(View.VISIBLE);
	}
	/**
	 * Fills both the invite text and the source text, then shows the whole other-info section.
	 */
	protected void showOtherInfo(String invitetext,String sourcetext){
		inviteinfo.setText(invitetext);
		source.setText(sourcetext);
		otherinfo.setVisibility(View.VISIBLE);
	}
	protected void showStateInfo(String statetext){
		state.setText(statetext);
		stateinfo.setVisibility(View.VISIBLE);
	}
	private void showLBSInfo(){
		lbsinfo.setVisibility(View.VISIBLE);
	}
	private void showRecentlyInfo(final List<RecentlyGameData> data){
		// A null or empty list returns early, so the recent-games section keeps whatever
		// visibility it already had.
		if(data==null||data.isEmpty()){
			return;
		}
		// Builds the game rows against mainView, which is cast to LinearLayout, so the layout root
		// must be one or the cast throws. The created object is not kept.
		new RecentlyGameInfo(context, (LinearLayout)mainView, data);
		recentlyinfo.setVisibility(View.VISIBLE);
	}
	protected void showSourceInfo(String sourcestring){
		sourcetext.setText(sourcestring);
		sourceinfo.setVisibility(View.VISIBLE);
	}

	protected void showDeleteInfo(){
		deleteinfo.setVisibility(View.VISIBLE);
	}
}
