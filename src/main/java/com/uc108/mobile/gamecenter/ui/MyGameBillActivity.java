/*
 * Shows the user's game bills (challenge records) in a pull-to-refresh list, and lets the user
 * open a bill's detail or enter a record code. onCreate first binds the views, then loads the
 * first page through getData, then registers a local receiver for record-loading broadcasts. Pages
 * are fetched with lastBillTimestamp as a cursor: pull-down resets it to 0 and getData replaces
 * the whole list, while pull-up calls getNextData, which appends rows and moves the cursor. In the
 * record-code path, the radio icon opens an input dialog, stored in mDialog, and getUserRoom then
 * either starts the game loading screen or hands the code to HallGameRecordManager. The broadcast
 * receiver shares mDialog and dismisses it once a record has loaded.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshListView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.GameBill;
import com.uc108.mobile.gamecenter.bean.GameBillList;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.GameBillAdapter;
import com.uc108.mobile.gamecenter.util.HallGameRecordManager;

/**
 * 所有游戏的战况
 */
public class MyGameBillActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backIbtn; //返回按钮
    private GameBillList mGameBillList; //挑战记录列表
    private GameBillAdapter gameBillAdapter; //挑战记录适配器
    private long lastBillTimestamp = 0; //最后一条挑战记录的时间戳
    private int pageSize = 10; //每页的条数
    private int dirction = 0; //查询方向
    private Button goPlaytogetherBtn; //去玩仙奕区
    private RelativeLayout linearlayout;
    private PullToRefreshListView mPtrListview;
    private ListView mListview;
    private EmptyView emptyView;
    private LinearLayout nullDataLl;
    /**
     * Set by the DialogBean's createDialog, so the record broadcast receiver can close the input
     * dialog after a successful load.
     */
    private Dialog mDialog;
    private PopupWindow popupWindow;
    private ImageView shutDownIgv;
    /**
     * Receives the dialog that startByRecordCode hands back through its OnDialogListener.
     */
    private Dialog mCantWatchVedioDialog;
    private ImageButton backIgb;
    private ImageView radioIgv;

    private HallBroadcastManager.GetRecordBroadcastReceiver receiver; //获取录像的广播接收者

    /**
     * initUI must run before getData, because the request callbacks touch mPtrListview, nullDataLl
     * and emptyView.
     */
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_mygamebill);
        initUI();
        getData();
        registerGetRecordBroadcastReceiver();

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /***
     * 注册获取录像的广播接收者
     */
    private void registerGetRecordBroadcastReceiver() {
        // The listener only dismisses mDialog and does nothing while no input dialog has been
        // created yet.
        receiver = new HallBroadcastManager.GetRecordBroadcastReceiver(new HallBroadcastManager.GetRecordListener() {
            @Override
            public void onGetRecordSuccessed() { //当加载录像成功时，即关闭加载对话框
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        // Only local broadcasts with this action reach the receiver.
        intentFilter.addAction("TAG_GET_RECORD_BY_CODE");
        BroadcastManager.getInstance().registerLocalReceiver(this, receiver, intentFilter);
    }

    /***
     * 获取挑战记录列表
     */
    private void getData() {

        // Requests pageSize rows starting at the current lastBillTimestamp in direction dirction;
        // a successful result replaces the adapter outright, so the same method serves the first
        // load, pull-down refresh and reload after failure.
        HallRequestManager.getGameBillList(new HallRequestManager.GameBillListener() {
            @Override
            public void onResult(boolean status, String message, GameBillList gameBillList) {
                // The refresh indicator is stopped first, before any outcome is handled.
                mPtrListview.onRefreshComplete();
                if (status) {
                    // A null list, null rows or zero rows all count as empty: the no-data panel is
                    // shown and the list is hidden.
                    if (gameBillList == null || gameBillList.getRows() == null || gameBillList.getRows().size() == 0) { //没有数据的处理
                        nullDataLl.setVisibility(View.VISIBLE);
                        mPtrListview.setVisibility(View.INVISIBLE);
                    } else {
                        mGameBillList = gameBillList;
                        gameBillAdapter = new GameBillAdapter(MyGameBillActivity.this, gameBillList.getRows());
                        mPtrListview.setAdapter(gameBillAdapter);
                        // The creation timestamp of the last row becomes the cursor for the next
                        // page; for example, after 10 rows whose last was created at T,
                        // getNextData asks for rows from T.
                        lastBillTimestamp = mGameBillList.getRows().get(mGameBillList.getRows().size() - 1).getBillCreationTimestamp();

                        nullDataLl.setVisibility(View.INVISIBLE);
                        mPtrListview.setVisibility(View.VISIBLE);
                    }
                    // Any successful response, empty or not, hides the loading/failure view.
                    emptyView.setVisibility(View.INVISIBLE);
                } else {
                    // A failure reported by the server shows its message, then the same failure
                    // view as a network error.
                    ToastUtils.showToast(message, 0);
                    showFail();
                }
            }

            @Override
            public void onError(String error) {
                mPtrListview.onRefreshComplete();
                showFail();
            }
        }, getRequestTag(), lastBillTimestamp, pageSize, dirction);
    }


    /**
     * Hides both the list and the no-data panel so that only emptyView is left, showing the
     * failure reason and a reload button.
     */
    private void showFail() {
        nullDataLl.setVisibility(View.INVISIBLE);
        mPtrListview.setVisibility(View.INVISIBLE);
        emptyView.setLoadFailReason("您的网络好像不给力，请稍后再试");
        emptyView.setReload(R.string.load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, reload only shows a toast; otherwise emptyView returns to the
                // loading state and getData runs again with the current cursor.
                if (!NetUtils.hasNetWork()) {
                    ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                } else {
                    emptyView.setLoading(getString(R.string.loading));
                    getData();
                }
            }
        });
    }

    /**
     * Both callbacks are active because initUI sets the mode to BOTH.
     */
    PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The cursor must be reset before getData, which reads lastBillTimestamp when it
            // builds the request, so the refresh starts from the first page.
            lastBillTimestamp = 0;
            getData();
            mPtrListview.getLoadingLayoutProxy(false, true).setPullLabel("下拉刷新");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            mPtrListview.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
            getNextData();
        }
    };
    /***
     * 获取下一页数据
     */
    private void getNextData() {
        // Uses the same cursor, page size and direction as getData, but adds the results to the
        // loaded list instead of replacing it.
        HallRequestManager.getInstance().getGameBillList(new HallRequestManager.GameBillListener() {
            @Override
            public void onResult(boolean status, String message, GameBillList gameBillList_new) {
                if (status) {
                    // An empty page means there is no more data; the cursor stays where it was.
                    if (gameBillList_new == null || gameBillList_new.getRows() == null || gameBillList_new.getRows().size() == 0) {
                        ToastUtils.showToast("没有更多数据", 0);
                    } else {
                        // Each new row is appended to mGameBillList's rows before the adapter is
                        // told to redraw.
                        for (GameBill g : gameBillList_new.getRows()) {
                            mGameBillList.getRows().add(g);
                        }
                        gameBillAdapter.notifyDataSetChanged();
                        // Moves the cursor to the creation timestamp of the new last row, so
                        // repeated pull-ups walk forward page by page.
                        lastBillTimestamp = mGameBillList.getRows().get(mGameBillList.getRows().size() - 1).getBillCreationTimestamp();
                    }
                } else {
                    ToastUtils.showToast(message, 0);
                }
                // The refresh indicator is stopped after every onResult outcome, and in onError as
                // well.
                mPtrListview.onRefreshComplete();
            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast("网络错误", 0);
                mPtrListview.onRefreshComplete();
            }
        }, getRequestTag(), lastBillTimestamp, pageSize, dirction);
    }

    /**
     * 绑定控件并监听
     */
    private void initUI() {
        // Finds the views and wires click handling; this must run before any request callback uses
        // these fields.
        backIbtn = (ImageButton) findViewById(R.id.ibtn_back);
        backIbtn.setOnClickListener(this);
        goPlaytogetherBtn = (Button) findViewById(R.id.btn_goplaytogether);
        goPlaytogetherBtn.setOnClickListener(this);
        nullDataLl = (LinearLayout) findViewById(R.id.ll_nulldata);
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        emptyView.setLoading(getString(R.string.loading));
        linearlayout = (RelativeLayout) findViewById(R.id.ll_frame);
        mPtrListview = (PullToRefreshListView) findViewById(R.id.lv_gameraido);
        radioIgv = (ImageView) findViewById(R.id.igv_radio);
        radioIgv.setOnClickListener(this);
        backIgb = (ImageButton) findViewById(R.id.ibtn_back);
        backIgb.setOnClickListener(this);
        mPtrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 1 is taken as row 0; position 0 and any position past the last row are
                // ignored, so only real rows open a detail.
                if (position - 1 >= 0 && position - 1 <= mGameBillList.getRows().size() - 1) {
                    GameBill gamebill = mGameBillList.getRows().get(position - 1);
                    Intent intent = new Intent(MyGameBillActivity.this, GameBillDetailActivity.class);
                    // The detail screen gets the bill id, its app code and the whole bill object.
                    intent.putExtra("billid", gamebill.getBillId());
                    intent.putExtra("appCode", gamebill.getAppCode());
                    intent.putExtra("gamebill", gamebill);
                    startActivity(intent);
                }
            }
        });

        // BOTH enables pull-down refresh and pull-up paging on the list.
        mPtrListview.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrListview.setOnRefreshListener(onRefreshListener2);

        // The divider height is given in dp and converted to pixels by PxUtils; the transparent
        // selector hides the press highlight.
        mPtrListview.getRefreshableView().setDividerHeight(PxUtils.dip2px(10));
        mPtrListview.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider_gamebill));
        mPtrListview.getRefreshableView().setSelector(getResources().getDrawable(R.color.transparent));
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the back button, the go-play button and the toolbar all just
        // close this screen.
        switch (view.getId()) {
            case R.id.igv_radio:
                // The fast-double-click guard keeps repeated taps from queuing more than one input
                // dialog.
                if (!CommonUtils.isFastDouleClick()) {
                    EventUtil.onEvent("playtogether.myrecord.codereplay.click");//记录点击
                    // DialogUtil decides whether the dialog is shown; createDialog runs only when
                    // the dialog is actually built, and it also stores the dialog in mDialog.
                    DialogBean dialogBean = new DialogBean(DialogBean.DialogType.VEDIOCODE_INPUT, 5, mContext, false) {
                        @Override
                        public Dialog createDialog() {
                            mDialog = showModifyUserNamePopupwindow();
                            return mDialog;
                        }
                    };
                    if (DialogUtil.needShowDialog(dialogBean)) {
                        dialogBean.showDialog();
                    }
                }
                break;
            case R.id.toolbar_rl:
            case R.id.btn_goplaytogether:
                finish();
                break;
            case R.id.ibtn_back:
                finish();
                break;
        }
    }

    /***
     * 显示输入录像码的对话框
     * @return
     */
    private Dialog showModifyUserNamePopupwindow() {
        // Builds the record-code input dialog: it is non-cancelable, so the key listener below
        // handles the back key by hand, and the shutdown icon closes it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_gameradio, null);
        final EditText gameRadioEt = (EditText) contentView.findViewById(R.id.et_rkey);
        Button submitBtn = (Button) contentView.findViewById(R.id.btn_submit);
        shutDownIgv = (ImageView) contentView.findViewById(R.id.igv_shutdown);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        final Dialog dialog = new HallAlertDialog.Builder(this).setCancelable(false).setContentView(contentView).create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // The back key dismisses the dialog and consumes the event; every other key is
                // passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty input only shows a prompt; any non-empty text is sent to getUserRoom,
                // with a guard against fast double clicks.
                if (!CommonUtils.isFastDouleClick()) {
                    if ("".equals(gameRadioEt.getText().toString())) {
                        ToastUtils.showToast("请输入录像码", 0);
                    } else {
                        getUserRoom(gameRadioEt.getText().toString());
                    }
                }

            }
        });
        shutDownIgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        return dialog;
    }

    /***
     * 用于获取用户的房间信息
     * @param recordCode 录像码
     */
    private void getUserRoom(final String recordCode) {
        // Asks for the user's room info; the request itself does not carry recordCode, which is
        // used only in the last branch.
        HallRequestManager.getInstance().getRoomInfo(new HallApi.GetRoomInfoListener() {
            @Override
            public void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status) {
                if (successed) {
                    // The order of checks matters: room info without an up app means the game is
                    // offline, room info with an app enters the game, and no room info at all
                    // falls back to playing the record by code.
                    if (allRoomInfo != null
                            && allRoomInfo.getRoomInfo() != null
                            && allRoomInfo.getUpApp() == null) {
                        ToastUtils.showToast(getString(R.string.toast_enter_game_offline), 0);
                    } else if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) { //当有此用户的room信息时，根据信息进入游戏
                        enterLoadingforGamebill(allRoomInfo, null);
                    } else { //当无此用户的room信息时，则根据录像码获取录像
                        HallGameRecordManager.getInstance().startByRecordCode(
                                MyGameBillActivity.this,
                                recordCode,
                                true,
                                false,
                                new HallApi.OnDialogListener() {
                                    @Override
                                    public void onDialogReturn(Dialog dialog) {
                                        mCantWatchVedioDialog = dialog;
                                    }
                                });
                    }
                } else {
                    ToastUtils.showToast(message, 0);
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast("网络错误", 0);
            }
        }, getRequestTag(), "");
    }

    /***
     * 根据AllRoomInfo进入游戏
     * @param allRoomInfo
     */
    private void enterLoadingforGamebill(AllRoomInfo allRoomInfo, DeliverShareBean deliverShareBean) {
        // Opens the portrait loading screen with isRecord false and the room info; the only caller
        // here passes a null deliverShareBean.
        AppBean.getAppBean(allRoomInfo);
        Intent intent = new Intent(this, NewGameLoadingActivityV.class);
        intent.putExtra("isRecord", false);
        intent.putExtra("allroominfo", allRoomInfo);
        intent.putExtra("deliverShareBean", deliverShareBean);
        startActivity(intent);
    }

}
