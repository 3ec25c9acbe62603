/*
 * Shows the user's avatar frames grouped by category and lets the user preview and wear one. On
 * create it asks a HeadFramePresenter for data, and the presenter answers through the
 * HeadFrameLoadView callbacks. showHeadFrameDetail flattens the categories into one grid list with
 * title rows, padding cells and a footer. A horizontal title strip and the three-column detail
 * grid stay in step: tapping a title scrolls the grid, and scrolling the grid selects the title of
 * the first visible category. Selection and wearing are tracked as indices into the flat list, and
 * the dress button's label is the state that decides what a tap on it does.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.controller.SmoothPositionController;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtGridLayoutManager;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.AndroidViewUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallProgressDialog;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.HeadFrameBean;
import com.uc108.mobile.gamecenter.profilemodule.bean.HeadFrameListBean;
import com.uc108.mobile.gamecenter.profilemodule.presenter.HeadFramePresenter;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.HeadFrameDetailAdapter;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.HeadFrameTitleAdapter;
import com.uc108.mobile.gamecenter.profilemodule.ui.viewholder.HeadFrameDetailViewHolder;
import com.uc108.mobile.gamecenter.profilemodule.view.HeadFrameLoadView;

import java.util.ArrayList;
import java.util.List;

public class HeadFrameActivity extends BaseActivity implements HeadFrameLoadView {

    /**
     * Horizontal manager of the title strip, read in the click and scroll handlers to test which
     * titles are completely visible.
     */
    CtLinearLayoutManager ctLinearLayoutManager;
    /**
     * Frames per grid row; used for the footer row count and must match the span count 3 and the
     * padding limit 3 used elsewhere.
     */
    private final int DEFAULT_ROW_NUM = 3;

    private PortraitAndFrameView myPortraitAndFrameView;
    private TextView headFrameNameTextView;
    private TextView headFrameContentTextView;
    private Button dressButton;

    private CustomRecyclerView headTitileRecycleView;
    private CustomRecyclerView headFrameDetailRecyclerView;
    private HeadFrameTitleAdapter headFrameTitleAdapter;
    private HeadFrameDetailAdapter headFrameDetailAdapter;
    private EmptyView emptyView;
    private List<HeadFrameListBean> headFrameListBeanList;
    private RelativeLayout dressRelativeLayout;
    private HallProgressDialog dressLoading;
    private View headFrameDetailFooterView;
    private CtGridLayoutManager headFrameDetailGridLayoutManager;

    /**
     * Index into headFrameListBeanList of the highlighted category title.
     */
    public int currentSelectTitle = 0;
    /**
     * Index into the flat headFrameDetailDataList of the frame being previewed, not of the one
     * being worn.
     */
    public int currentSelectHeadFrame = 0;
    /**
     * Flat-list index of the worn frame; set from the first isWearing bean when data arrives and
     * moved to the selection after a successful dress.
     */
    public int currentWearingHeadFrame = 0;

    private HeadFramePresenter headFramePresenter;
    /**
     * Flat grid data built by dealHeadFrameDetailNum: frames, full-row title beans and invisible
     * padding beans, handed to the detail adapter.
     */
    private List<HeadFrameBean> headFrameDetailDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {

        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_headframe);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // headFramePresenter is always created in initView during onCreate, so it is set here.
        headFramePresenter.removeRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller whether or not a frame was changed; the exit animation
        // must be set after finish to apply.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
    }

    /**
     * Click handler taking any view; only the back button id is acted on.
     */
    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ibtn_back) {
            onBackPressed();
        }
    }

    public void onUserDressClick(View view) {
        // Guards the get below, since the selected index may point past the list before data has
        // loaded.
        if (headFrameDetailDataList == null
                || headFrameDetailDataList.size() <= currentSelectHeadFrame)
            return;
        // The button text set by setMyDress is the state: wearing or not obtained only shows a
        // toast; any other label starts a dress request.
        if ("穿戴中".equals(dressButton.getText().toString())) {
            ToastUtils.showToast("头像框正在穿戴中", Toast.LENGTH_SHORT);
        } else if ("未获得".equals(dressButton.getText().toString())) {
            ToastUtils.showToast("头像框未获得", Toast.LENGTH_SHORT);
        } else {
            // The dialog cannot be cancelled, so it stays until dressHeadFrameSuccess or
            // dressHeadFrameError dismisses it.
            dressLoading = new HallProgressDialog(this);
            dressLoading.setMessage("穿戴中...");
            dressLoading.setCancelable(false);
            dressLoading.show();
            headFramePresenter.dressHeadFrame(headFrameDetailDataList.get(currentSelectHeadFrame));
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        myPortraitAndFrameView = (PortraitAndFrameView) findViewById(R.id.myPortraitAndFrameView);
        headFrameNameTextView = (TextView) findViewById(R.id.headFrameName);
        headFrameContentTextView = (TextView) findViewById(R.id.headFrameContent);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        // The empty view shows a loading state until showMyHeadFrame hides it or showError turns
        // it into a reload prompt.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setLoading("加载中...");
        headTitileRecycleView = (CustomRecyclerView) findViewById(R.id.headTitileRecycleView);
        headTitileRecycleView.setLayoutManager(new CtLinearLayoutManager(this, SmoothPositionController.MIDDLE));
        ctLinearLayoutManager = new CtLinearLayoutManager(this, SmoothPositionController.MIDDLE);
        ctLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headTitileRecycleView.setLayoutManager(ctLinearLayoutManager);
        headFrameDetailRecyclerView = (CustomRecyclerView) findViewById(R.id.headFrameDetailRecycleView);
        // Three spans match DEFAULT_ROW_NUM; TOP makes programmatic scrolls put the target row at
        // the top, which is what the title clicks rely on.
        headFrameDetailGridLayoutManager = new CtGridLayoutManager(this, 3, SmoothPositionController.TOP);
        headFrameDetailRecyclerView.setLayoutManager(headFrameDetailGridLayoutManager);
        headFrameDetailRecyclerView.addOnScrollListener(onScrollListener);
        headFramePresenter = new HeadFramePresenter(this);
        dressRelativeLayout = (RelativeLayout) findViewById(R.id.dressRelativeLayout);
        dressButton = (Button) findViewById(R.id.dressButton);

        headFramePresenter.getHeadFrameDetail();
    }

    /**
     * 初始化头像框类型文字
     */
    private void initHeadFrameTitleText() {

        if (headFrameListBeanList != null) {
            if (headFrameTitleAdapter == null) {
                headFrameTitleAdapter = new HeadFrameTitleAdapter(headFrameListBeanList);
            }
            headTitileRecycleView.setAdapter(headFrameTitleAdapter);
            headFrameTitleAdapter.setOnItemClickListener(new Section.OnItemClickListener<HeadFrameListBean>() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, HeadFrameListBean headFrameListBean, int i) {
                    // Set before scrolling so onScrolled does not reselect titles while the grid
                    // scrolls programmatically; cleared when scrolling goes idle.
                    isClickTitile = true;
                    if (selectTitle(i)) {
                        // The strip only scrolls when the tapped title is not completely visible.
                        if (ctLinearLayoutManager.findLastCompletelyVisibleItemPosition() < i ||
                                ctLinearLayoutManager.findFirstCompletelyVisibleItemPosition() > i) {
                            headTitileRecycleView.smoothScrollToPosition(i);
                        }
                        // toTargetDetailPosition is the flat index where the category starts, its
                        // title row for every category but the first.
                        headFrameDetailRecyclerView.smoothScrollToPosition(headFrameListBean.toTargetDetailPosition);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, HeadFrameListBean headFrameListBean, int i) {
                    return false;
                }
            });
            headFrameTitleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True from a title tap until the detail grid stops scrolling; while set, grid scrolling does
     * not drive the title selection.
     */
    private boolean isClickTitile = false;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isClickTitile = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only user-driven scrolling syncs the titles: the category holding the first visible
            // grid item becomes the selected title.
            if (!isClickTitile) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = ((LinearLayoutManager) layoutManager);
                    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();

                    int realPosition = gerRealPosition(firstVisibleItemPosition);
                    // A negative result means the first visible item lies past every category
                    // block, such as the footer, and nothing changes.
                    if (realPosition >= 0) {
                        if (selectTitle(realPosition)) {
                            // Uses >= and <=, so a title sitting on either edge of the completely
                            // visible range also triggers a scroll toward the middle.
                            if (ctLinearLayoutManager.findFirstCompletelyVisibleItemPosition() >= realPosition
                                    || ctLinearLayoutManager.findLastCompletelyVisibleItemPosition() <= realPosition) {
                                headTitileRecycleView.smoothScrollToPosition(realPosition);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Maps a flat grid position to its category by finding the first cumulative end index above
     * it. Example: ends [6, 10] give position 7 → 1, and position 10 → -1.
     */
    private int gerRealPosition(int goPosition) {
        for (int i = 0; i < headFrameListBeansSize.size(); i++) {
            if (goPosition < headFrameListBeansSize.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 底部的view
     */
    private View getButtomView() {
        View footerView = null;
        if (headFrameListBeanList != null && !headFrameListBeanList.isEmpty()) {
            int phoneHeight = AndroidViewUtils.getPhoneHeight();
            int headFrameTypeTitleHeight;
            headFrameTypeTitleHeight = PxUtils.dip2px(43);
            // Starts from the screen height minus 226dp, then subtracts a 43dp title row and the
            // rows of the last category.
            int buttomHeight = phoneHeight - PxUtils.dip2px(226);
            int lastSize = 0;
            int lastHeadFrameTypeRecycleViewHeight = 0;
            // Row count is the ceiling of frames / 3: 4 frames give 4/3 = 1, then 1*3 < 4 raises
            // it to 2 rows.
            lastSize = headFrameListBeanList.get(headFrameListBeanList.size() - 1).headFrameBeanList.size() / DEFAULT_ROW_NUM;
            if (lastSize * DEFAULT_ROW_NUM < headFrameListBeanList.get(headFrameListBeanList.size() - 1).headFrameBeanList.size()) {
                lastSize++;
            }
            lastHeadFrameTypeRecycleViewHeight = lastSize * headFrameSize;
            // Rows are multiplied by headFrameSize in dp before converting, so 2 rows give 330dp
            // in pixels.
            lastHeadFrameTypeRecycleViewHeight = PxUtils.dip2px(lastHeadFrameTypeRecycleViewHeight);
            buttomHeight = buttomHeight - headFrameTypeTitleHeight - lastHeadFrameTypeRecycleViewHeight;
            footerView = new View(this);
            footerView.setBackgroundResource(R.color.payitem_click_money);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttomHeight);
            footerView.setLayoutParams(layoutParams);
        }
        return footerView;
    }

    /**
     * Height in dp of one grid row, used only for the footer height.
     */
    private final int headFrameSize = 165;
    /**
     * Cumulative end index (exclusive) of each category's block in the flat list, filled by
     * dealHeadFrameDetailNum and read by gerRealPosition.
     */
    private List<Integer> headFrameListBeansSize = new ArrayList<>();

    /**
     * 初始化各类头像框详细数据
     */
    private void initHeadFrameDetailData() {

        //将头像框数据处理为一维数组传入adapter中

        dealHeadFrameDetailNum(headFrameListBeanList);

        // Title beans fill the whole row (3 spans) so the frames after them start a new row;
        // ordinary frames, padding and positions at or past the list size (the footer) take one
        // span.
        headFrameDetailGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (headFrameDetailDataList.size() <= position) {
                    return 1;
                }
                // Position 0 is never a title bean, since the first category gets no title row.
                if (position == 0 || !headFrameDetailDataList.get(position).isOnlyShowTitle) {
                    return 1;
                } else {
                    return 3;
                }

            }
        });
        if (headFrameListBeanList != null) {
            if (headFrameDetailAdapter == null) {
                headFrameDetailAdapter = new HeadFrameDetailAdapter(headFrameDetailDataList, headFrameDetailDataList, this);
            }
            headFrameDetailFooterView = getButtomView();

            if (headFrameDetailFooterView != null) {
                headFrameDetailAdapter.addFootViewHolder(new BaseViewHolder(headFrameDetailFooterView) {
                    @Override
                    public void onBindViewHolder(Object o) {

                    }
                });
            }

            headFrameDetailRecyclerView.setAdapter(headFrameDetailAdapter);

            headFrameDetailAdapter.notifyDataSetChanged();

            headFrameDetailAdapter.setOnItemClickListener(new Section.OnItemClickListener<HeadFrameBean>() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, HeadFrameBean headFrameBean, int i) {
                    // Padding beans have isShow false, and the holder check limits this to frame
                    // cells.
                    if (headFrameBean.isShow && viewHolder instanceof HeadFrameDetailViewHolder) {
                        // The footer shrinks by 60dp only on the switch from GONE to VISIBLE, so
                        // it happens once, when the dress bar first appears.
                        if (dressRelativeLayout.getVisibility() == View.GONE) {
                            headFrameDetailFooterView.getLayoutParams().height = headFrameDetailFooterView.getLayoutParams().height - PxUtils.dip2px(60);
                        }
                        dressRelativeLayout.setVisibility(View.VISIBLE);
                        // selectHeadFrame returns false only when the list is null or the index is
                        // out of range; the else branch then shows the wearing label if the bean
                        // says so.
                        if (selectHeadFrame(i)) {
                            setMyDress(headFrameBean, true);
                        } else {
                            if(headFrameBean.isWearing) {
                                //防止前端显示未更新，这里防一下
                                dressButton.setText("穿戴中");
                                dressButton.setTextColor(haveTextColor);
                                dressButton.setClickable(true);
                                dressButton.setBackgroundDrawable(haveBackground);
                            }
                        }
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, HeadFrameBean headFrameBean, int i) {
                    return false;
                }
            });
        }
    }

    /**
     * With isTry true it previews the frame in the header; with false it runs after a successful
     * dress and moves the wearing mark in the grid. Both paths then set the dress button from the
     * bean's status and isWearing.
     */
    private void setMyDress(HeadFrameBean headFrameBean, boolean isTry) {
        if (isTry) {
            myPortraitAndFrameView.loadPortrait(null, headFrameBean.headFrameUrl);
            headFrameNameTextView.setText(headFrameBean.headFrameName);
            if (TextUtils.isEmpty(headFrameBean.headFrameContent)) {
                headFrameContentTextView.setVisibility(View.GONE);
            } else {
                headFrameContentTextView.setVisibility(View.VISIBLE);
                headFrameContentTextView.setText(headFrameBean.headFrameContent);
            }
        } else {//穿戴成功后
            // Both indices must still be valid flat-list indices here; this branch reads them
            // before currentWearingHeadFrame is moved to the selection.
            HeadFrameBean oldWearHeadFrameBean = headFrameDetailDataList.get(currentWearingHeadFrame);
            HeadFrameBean newWearHeadFrameBean = headFrameDetailDataList.get(currentSelectHeadFrame);
            for (int i = 0; i < headFrameDetailDataList.size(); i++) {
                HeadFrameDetailViewHolder headFrameDetailViewHolder =
                        headFrameDetailAdapter.headFrameDetailAdapterSparseArray.get(i);
                // A holder is updated only while it is still bound to the same bean object, so
                // recycled holders showing other frames are left alone.
                if (oldWearHeadFrameBean == headFrameDetailDataList.get(i) && headFrameDetailViewHolder != null) {
                    if (oldWearHeadFrameBean == headFrameDetailViewHolder.headFrameBean) {
                        headFrameDetailAdapter.headFrameDetailAdapterSparseArray.get(i).isWearingCurrentViewHolder(false);
                    }
                }
                if (newWearHeadFrameBean == headFrameDetailDataList.get(i) && headFrameDetailViewHolder != null) {
                    if (newWearHeadFrameBean == headFrameDetailViewHolder.headFrameBean) {
                        headFrameDetailAdapter.headFrameDetailAdapterSparseArray.get(i).isWearingCurrentViewHolder(true);
                    }
                }
            }
            currentWearingHeadFrame = currentSelectHeadFrame;
        }
        // Button states: status 1 and not worn gives the wear label, worn gives the wearing label,
        // anything else the not-obtained label with the muted style.
        if (headFrameBean.status == 1 && !headFrameBean.isWearing) {
            dressButton.setText("穿戴");
            dressButton.setTextColor(haveTextColor);
            dressButton.setBackgroundDrawable(haveBackground);
        } else if (headFrameBean.isWearing) {
            dressButton.setText("穿戴中");
            dressButton.setTextColor(haveTextColor);
            dressButton.setBackgroundDrawable(haveBackground);
        } else {
            dressButton.setText("未获得");
            dressButton.setTextColor(notHaveTextColor);
            dressButton.setBackgroundDrawable(notHaveBackground);
        }
    }

    /**
     * Styles for the dress button, loaded once per activity instance from the application context
     * when the field is initialised.
     */
    private Drawable notHaveBackground = CtGlobalDataCenter.applicationContext.getResources().getDrawable(R.drawable.shape_bg_of_copy_and_logout);
    private int notHaveTextColor = CtGlobalDataCenter.applicationContext.getResources().getColor(R.color.theme_color);
    private Drawable haveBackground = CtGlobalDataCenter.applicationContext.getResources().getDrawable(R.drawable.ic_btn_green_fill);
    private int haveTextColor = CtGlobalDataCenter.applicationContext.getResources().getColor(android.R.color.white);

    /**
     * Appends each category to the flat list: a title bean for every category after the first, its
     * frames, then padding to a multiple of 3. Example: categories of 4 and 2 frames give 4 frames
     * + 2 pads (ends at 6), then a title at 6, frames at 7–8 and a pad at 9 (ends at 10).
     */
    private void dealHeadFrameDetailNum(List<HeadFrameListBean> headFrameListBeans) {
        int toTargetPositionTemp = 0;
        int j;
        for (int i = 0; i < headFrameListBeans.size(); i++) {
            HeadFrameListBean headFrameListBean = headFrameListBeans.get(i);
            if (i != 0) {
                HeadFrameBean headFrameBean = new HeadFrameBean();
                headFrameBean.headFrameTypeName = headFrameListBean.headFrameTypeName;
                headFrameBean.isOnlyShowTitle = true;
                headFrameDetailDataList.add(headFrameBean);
            }
            headFrameDetailDataList.addAll(headFrameListBean.headFrameBeanList);
            int headFrameSizeLimit = 3;
            // When the count is already a multiple of 3, this yields 3, which the check below
            // rejects, so no padding row is added; 0 frames also adds none.
            int addData = headFrameSizeLimit - (headFrameListBean.headFrameBeanList.size() % headFrameSizeLimit);
            if (addData < headFrameSizeLimit) {
                for (j = 0; j < addData; j++) {
                    HeadFrameBean headFrameBean = new HeadFrameBean();
                    headFrameBean.isShow = false;
                    headFrameBean.isSelected = false;
                    headFrameDetailDataList.add(headFrameBean);
                }
            }
            // Records the block start before advancing: the first category gets 0, and later ones
            // get the index of their title bean.
            headFrameListBean.toTargetDetailPosition = toTargetPositionTemp;
            toTargetPositionTemp = headFrameDetailDataList.size();
            headFrameListBeansSize.add(toTargetPositionTemp);
        }
        // The first bean marked isWearing becomes both the selection and the worn index; if none
        // is marked, both stay at their previous values.
        for (j = 0; j < headFrameDetailDataList.size(); j++) {
            HeadFrameBean headFrameBean = headFrameDetailDataList.get(j);
            if (headFrameBean.isWearing) {
                currentSelectHeadFrame = j;
                currentWearingHeadFrame = j;
                break;
            }
        }
    }

    /**
     * Returns true when the title at goPosition is, or now becomes, the selected one; false for a
     * null list or an index out of range. Callers scroll only on true.
     */
    private boolean selectTitle(int goPosition) {
        if (goPosition == currentSelectTitle) {
            return true;
        }
        if (headFrameListBeanList == null) {
            return false;
        } else {
            if (goPosition >= headFrameListBeanList.size()) {
                return false;
            }
            // Guards the old index before clearing its flag, since the list may have been replaced
            // with a shorter one.
            if (headFrameListBeanList.size() > currentSelectTitle) {
                headFrameListBeanList.get(currentSelectTitle).isSelect = false;
            }
            headFrameListBeanList.get(goPosition).isSelect = true;
            currentSelectTitle = goPosition;
            headFrameTitleAdapter.notifyDataSetChanged();
            return true;
        }
    }

    /**
     * Moves the isSelected flag and the selected look of visible holders from the current frame to
     * goPosition, then stores the new index.
     */
    private boolean selectHeadFrame(int goPosition) {
        if (headFrameDetailDataList == null) {
            return false;
        } else {
            if (goPosition >= headFrameDetailDataList.size()) {
                return false;
            }
            if (headFrameDetailDataList.size() > currentSelectHeadFrame) {
                headFrameDetailDataList.get(currentSelectHeadFrame).isSelected = false;
            }
            headFrameDetailDataList.get(goPosition).isSelected = true;

            // Read after the flags change; currentSelectHeadFrame still holds the old index at
            // this point, so this is the previous selection.
            HeadFrameBean oldWearHeadFrameBean = headFrameDetailDataList.get(currentSelectHeadFrame);
            HeadFrameBean newWearHeadFrameBean = headFrameDetailDataList.get(goPosition);
            for (int i = 0; i < headFrameDetailDataList.size(); i++) {
                HeadFrameDetailViewHolder headFrameDetailViewHolder =
                        headFrameDetailAdapter.headFrameDetailAdapterSparseArray.get(i);
                if (oldWearHeadFrameBean == headFrameDetailDataList.get(i) && headFrameDetailViewHolder != null) {
                    if (oldWearHeadFrameBean == headFrameDetailViewHolder.headFrameBean) {
                        headFrameDetailViewHolder.isSelectCurrentViewHolder(false);
                    }

                }
                if (newWearHeadFrameBean == headFrameDetailDataList.get(i) && headFrameDetailViewHolder != null) {
                    if (newWearHeadFrameBean == headFrameDetailViewHolder.headFrameBean) {
                        headFrameDetailViewHolder.isSelectCurrentViewHolder(true);
                    }
                }
            }
            currentSelectHeadFrame = goPosition;
            return true;
        }
    }

    @Override
    public void showHeadFrameDetail(List<HeadFrameListBean> headFrameListBeanList) {
        this.headFrameListBeanList = headFrameListBeanList;
        initHeadFrameTitleText();
        initHeadFrameDetailData();
    }

    @Override
    public void showMyHeadFrame(HeadFrameBean headFrameBean) {
        // The empty view is hidden even when no worn frame is given.
        emptyView.setVisibility(View.GONE);
        if (headFrameBean != null) {
            // Writes the worn frame's URL into the shared portrait data of UserDataCenter, then
            // loads the user's portrait with that frame into the header.
            UserDataCenter.getInstance().getPortraitData().headframeUrl = headFrameBean.headFrameUrl;
            DefaultPortraitUtils.loadPortrait(myPortraitAndFrameView, UserDataCenter.getInstance().getPortraitData().portraiturl, headFrameBean.headFrameUrl, -1);
            headFrameNameTextView.setText(headFrameBean.headFrameName);
            headFrameContentTextView.setText(headFrameBean.headFrameContent);
        }
    }

    @Override
    public void showError(int result, String msg) {
        emptyView.setVisibility(View.VISIBLE);
        // A tap on reload shows the loading state again and repeats the same request made in
        // initView.
        emptyView.setReload(R.string.load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setLoading("加载中...");
                headFramePresenter.getHeadFrameDetail();
            }
        });
    }

    @Override
    public void dressHeadFrameSuccess(HeadFrameBean headFrameBean) {
        // Updates the grid and button before dismissing the dialog opened in onUserDressClick.
        setMyDress(headFrameBean, false);
        dressLoading.dismiss();
    }

    @Override
    public void dressHeadFrameError(int result, String msg) {
        // On failure the selection and button stay unchanged; only the dialog is closed and the
        // message is shown.
        dressLoading.dismiss();
        ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
    }
}
