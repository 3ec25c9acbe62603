/*
 * Shows the detail page for one game bill that arrives as a serialized bean in the intent, then
 * fetches its per-round rows by bill id. The header text and icons come from the bean. When the
 * response arrives, two adapters are built, and a radio group switches one expandable list between
 * the total view and the per-round view. oneStatus records which per-round groups the user
 * expanded so they can be opened again after the adapter is reattached. The share button copies
 * the current view into BillView, draws the header and radio group into a bitmap after a delay,
 * and hands that bitmap to BillView.savePicture.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.BitmapUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.BillDetailList;
import com.uc108.mobile.gamecenter.bean.GameBill;
import com.uc108.mobile.gamecenter.bean.UserListBean;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.GameBillOneExLvAdapter;
import com.uc108.mobile.gamecenter.ui.adapter.GameBillSumAdapter;
import com.uc108.mobile.gamecenter.widget.BillView;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameBillDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "billid" extra and sent as the key of the detail request.
     */
    private String mBillId;
    private BillDetailList mBillDetailList;
    /**
     * App abbreviation, used to look up the cached app icon and passed on to the per-round
     * adapter.
     */
    private String appCode;
    /**
     * Indexes of per-round groups the user has expanded, toggled on each group tap and replayed
     * onto mList or billview after an adapter is set on them.
     */
    private List<Integer> oneStatus = new ArrayList<Integer>();

    private RelativeLayout topRl;
    private ExpandableListView mList;
    private BillView billview;
    private View view, dividerView;
    private RelativeLayout shareRl;
    private ImageButton backIbtn;
    private Button shareBtn;
    private CtSimpleDraweView gameIconIgv;
    private TextView gamenameTv;
    private TextView gamecodeTv;
    private TextView gameNumberTv;
    private TextView owerNameTv;
    private TextView timeTv;
    private ImageView socialTypeIgv;
    private RadioGroup radioGroup;
    private RadioButton gameBillSumRB;
    private RadioButton gameBillOneRB;
    private GameBillOneExLvAdapter gameBillOneExLvAdapter;
    private GameBillSumAdapter gameBillSumAdapter;
    private EmptyView emptyView;

    /**
     * Source of the header fields, user list, score list and column flag; onCreate does nothing
     * more than set the layout when this extra is missing.
     */
    private GameBill mGameBill;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_gamebilldetail);
        mBillId = getIntent().getStringExtra("billid");
        appCode = getIntent().getStringExtra("appCode");
        mGameBill = (GameBill) getIntent().getSerializableExtra("gamebill");
        if (mGameBill != null) {
            // Views must be found before initData and initListener touch them, and getData runs
            // last so its callback can show views that are already bound.
            initUi();
            initData();
            initListener();
            getData();
        }
    }

    private void initData() {
        // The owner is matched by user id; if no user matches, the owner text keeps its layout
        // default, and if several match, the last one wins.
        for (UserListBean u : mGameBill.getUserList()) {
            if (u.getUserId() == mGameBill.getRoomOwnerId())
                owerNameTv.setText(getString(R.string.room_ower) + u.getNickName());
        }
        // The loading state stays until getData's callback hides emptyView or showFail turns it
        // into a retry prompt.
        emptyView.setLoading(getString(R.string.loading));
        gamenameTv.setText(mGameBill.getGameName());
        gamecodeTv.setText(getString(R.string.room_code) + mGameBill.getRoomNo());
        gameNumberTv.setText(getString(R.string.game_round_numbers) + mGameBill.getGameRoundCount());
        // Room type 0 shows the WeChat icon; any other value shows the QQ icon.
        if (mGameBill.getRoomType() == 0) {
            socialTypeIgv.setImageResource(R.drawable.icon_gamebill_weixin);
        } else {
            socialTypeIgv.setImageResource(R.drawable.icon_gamebill_qq);
        }
        SimpleDateFormat df = new SimpleDateFormat("MM.dd HH:mm:ss");
        // Timestamps are in seconds and Date wants milliseconds; multiplying by the long 1000L
        // also keeps the product from overflowing int, e.g. 1500000000 s gives 1500000000000 ms.
        Date startDate = new Date(mGameBill.getRoundStartTimestamp() * 1000L);
        String startTime = df.format(startDate);
        Date endDate = new Date(mGameBill.getRoundEndTimestamp() * 1000L);
        String endTime = df.format(endDate);
        timeTv.setText(startTime + " - " + endTime);
        // Icon choice: the classic-info icon when it is non-empty, otherwise the app's iconUrl,
        // and null when the abbreviation has no cached app.
        AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(appCode);
        if (appBean != null) {
            if (!TextUtils.isEmpty(appBean.getClassicInfo().appIcon)) {
                HallFrescoImageLoader.displaySmallAvatar(gameIconIgv, appBean.getClassicInfo().appIcon);
            } else {
                HallFrescoImageLoader.displaySmallAvatar(gameIconIgv, appBean.iconUrl);
            }
        }else{
            HallFrescoImageLoader.displaySmallAvatar(gameIconIgv,null);
        }
        // Checking the total button fires the radio listener below, which sets the total adapter;
        // it is posted on mHandler so onDestroy can cancel it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameBillSumRB.setChecked(true);
            }
        },200);

    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // In the total view every group click returns true, so the list never expands or
                // collapses on a tap.
                if (i == R.id.rb_gamebill_sum) {
                    mList.setAdapter(gameBillSumAdapter);
                    mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                            return true;
                        }
                    });
                } else {
                    mList.setAdapter(gameBillOneExLvAdapter);
                    mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                            // Toggles the tapped index; the boxed Integer makes remove(Object)
                            // drop the value rather than the element at position i, and returning
                            // false lets the list expand or collapse as usual so it stays in step
                            // with oneStatus.
                            if (oneStatus.contains(new Integer(i)))
                                oneStatus.remove(new Integer(i));
                            else
                                oneStatus.add(new Integer(i));
                            return false;
                        }
                    });
                    // Reopens the groups recorded earlier, since setAdapter above has just given
                    // the list a new adapter.
                    expandSomeGroup();
                }
            }
        });
    }

    /**
     * Used for every delayed post in this class; onDestroy removes all pending callbacks so none
     * of them run after the activity is gone.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initUi() {
        dividerView = findViewById(R.id.view_divider_share);
        shareRl = (RelativeLayout) findViewById(R.id.rl_share);
        view = findViewById(R.id.view);
        topRl = (RelativeLayout) findViewById(R.id.rl_top);
        mList = (ExpandableListView) findViewById(R.id.lv_listview);
        billview = (BillView) findViewById(R.id.lv_billview);
        gameIconIgv = (CtSimpleDraweView) findViewById(R.id.igv_game);
        gamenameTv = (TextView) findViewById(R.id.tv_gamename);
        gamecodeTv = (TextView) findViewById(R.id.tv_roomcode);
        gameNumberTv = (TextView) findViewById(R.id.tv_gamenumber);
        owerNameTv = (TextView) findViewById(R.id.tv_owername);
        socialTypeIgv = (ImageView) findViewById(R.id.igv_socialtype);
        timeTv = (TextView) findViewById(R.id.tv_time);
        radioGroup = (RadioGroup) findViewById(R.id.rg_gamebill);
        gameBillSumRB = (RadioButton) findViewById(R.id.rb_gamebill_sum);
        gameBillOneRB = (RadioButton) findViewById(R.id.rb_gamebill_one);
        shareBtn = (Button) findViewById(R.id.btn_share);
        shareBtn.setOnClickListener(this);
        backIbtn = (ImageButton) findViewById(R.id.ibtn_back);
        backIbtn.setOnClickListener(this);
        // Hides the default expand arrows and divider lines both in the visible list and in the
        // BillView drawn for sharing.
        mList.setGroupIndicator(null);
        billview.setGroupIndicator(null);
        mList.setDividerHeight(0);
        billview.setDividerHeight(0);
        emptyView = (EmptyView) findViewById(R.id.emptyview);
    }

    /**
     * On a non-null result, builds both adapters, sets the total adapter, shows the radio group,
     * divider and share button, and hides emptyView. A null result only shows a system-error
     * toast. A request error goes to showFail.
     */
    private void getData() {
        HallRequestManager.getInstance().getGameBillDetailInfo(new HallRequestManager.RoomGameBillListener() {
            @Override
            public void onResult(BillDetailList billDetailList) {
                if (billDetailList != null) {
                    mBillDetailList = billDetailList;
                    // The per-round adapter takes the response rows, the total adapter takes the
                    // bean's score list, and both share the bean's user list and column flag.
                    gameBillOneExLvAdapter = new GameBillOneExLvAdapter(GameBillDetailActivity.this, billDetailList.getRows(), mGameBill.getUserList(), appCode, mGameBill.getColumnFlag());
                    gameBillSumAdapter = new GameBillSumAdapter(GameBillDetailActivity.this, mGameBill.getScoreList(), mGameBill.getUserList(), mGameBill.getColumnFlag());

                    gameBillOneExLvAdapter.setOnDialoListerner(new HallApi.OnDialogListener() {
                        @Override
                        public void onDialogReturn(Dialog dialog) {

                        }
                    });
                    //默认选择总结算

                    mList.setAdapter(gameBillSumAdapter);
                    radioGroup.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    shareBtn.setVisibility(View.VISIBLE);
                    // Replaces the round count written in initData with the text sent by the
                    // server.
                    gameNumberTv.setText(billDetailList.gameRoundTotalText);
                    emptyView.setVisibility(View.INVISIBLE);
                } else {
                    ToastUtils.showToast(getString(R.string.system_error), 0);
                }
            }

            @Override
            public void onError(String error) {
                showFail();
            }
        }, getRequestTag(), mBillId);
    }

    /**
     * Hides the controls that need loaded data and turns emptyView into a failure message with a
     * reload action.
     */
    private void showFail() {
        radioGroup.setVisibility(View.INVISIBLE);
        dividerView.setVisibility(View.INVISIBLE);
        shareBtn.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setLoadFailReason(getString(R.string.load_fail));
        emptyView.setReload(R.string.load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry without a network only shows a non-repeating toast and leaves the failed
                // state as it is; with a network it shows loading again, and another error comes
                // back here through getData.
                if (!NetUtils.hasNetWork()) {
                	ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                } else {
                    emptyView.setLoading(getString(R.string.loading));
                    getData();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ibtn_back) {
            finish();
        } else if (i == R.id.btn_share) {
            // Shares only when not throttled by isFastDouleClickLong; BillView gets the same
            // adapter as the selected tab, and in the per-round case the same expanded groups.
            if (!CommonUtils.isFastDouleClickLong()) {
                if (gameBillOneRB.isChecked()){
                    billview.setAdapter(gameBillOneExLvAdapter);
                    expandSomeGroup2();
                }else
                    billview.setAdapter(gameBillSumAdapter);
                // The capture is posted 300 ms later on mHandler, so onDestroy cancels it if the
                // activity closes first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        savePicture();
                    }
                }, 300);
            }

        }

    }

    /**
     * Draws the header and the radio group onto white bitmaps of their current sizes, joins them
     * with BitmapUtils.add2Bitmap, and passes the joined image to billview.savePicture with
     * mContext. The white fill makes transparent areas come out white.
     */
    private void savePicture() {
        Bitmap bitmap = Bitmap.createBitmap(topRl.getWidth(), topRl.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(bitmap);
        cs.drawColor(Color.WHITE);
        topRl.draw(cs);

        Bitmap bitmap2 = Bitmap.createBitmap(radioGroup.getWidth(), radioGroup.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cs2 = new Canvas(bitmap2);
        cs2.drawColor(Color.WHITE);
        radioGroup.draw(cs2);

        // bitmap2 is reused to hold the joined image.
        bitmap2 = BitmapUtils.add2Bitmap(bitmap, bitmap2);
        billview.savePicture(mContext, bitmap2);
    }

    //展开用户已展开的分组
    private void expandSomeGroup() {
        if (oneStatus != null)
            for (int i : oneStatus)
                mList.expandGroup(i);
    }

    //在分享视图中展开用户已展开的分组
    private void expandSomeGroup2() {
        if (oneStatus != null)
            for (int i : oneStatus)
                billview.expandGroup(i);
    }
}
