/*
 * Runs a profile completion screen where the user sets sex, birthday, area and up to six portrait
 * slots, then submits them. onCreate builds six draggable slots from the portrait list in the
 * launching intent, and keeps mAvatarInfoList and dragViewList index-aligned with the grid
 * children. A new picture comes from the gallery or camera, goes through an external crop
 * activity, and returns through onActivityResult to uploadAvatarImage, whose cloud callbacks
 * update the matching AvatarInfo. Submitting runs showSaveDialog2, the
 * ProfileRequestManager.setUserInfos request, uploadSdkData and setSubmit2 in that order. Leaving
 * runs showSaveDialog and setUserInfos, and a FinishingTask then closes the screen. Results go
 * back to the caller as an intent carrying the portrait list and a status string.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.ctfile.CTCloudFds;
import com.ct108.ctfile.CTCloudFdsFactory;
import com.ct108.ctfile.CTUploadProcess;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.dragableview.DragScrollView;
import com.uc108.mobile.basecontent.widget.dragableview.DraggableGridView;
import com.uc108.mobile.basecontent.widget.dragableview.OnRearrangeListener;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.AvatarInfo;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.CityUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class IdentifyActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * not collide with each other or with UIHelper.REQUEST_CODE_CHOOSE_AREA, which shares the same
     * switch.
     */
    private static final int REQUEST_CROP = 102;    //裁剪头像
    private static final int REQUEST_SINGLE_PIC = 103;
    private static final int REQUEST_CAMERA = 104;
    private TextView areaTV;
    private DraggableGridView mDraggableGridView;
    private DragScrollView mDragScrollView;

    /**
     * One AvatarInfo per grid slot, in the same order as dragViewList and the grid children; every
     * insert, remove and rearrange updates both lists together, so one index names the same slot
     * in each.
     */
    private List<AvatarInfo> mAvatarInfoList = new ArrayList<>();

    private List<View> dragViewList = new ArrayList<>();
    /**
     * Index of the slot last tapped; onResultCrop writes the new image into this slot when
     * isReSelectImage is set or all six slots are filled.
     */
    private int selectPostion;
    /**
     * Output file for the camera or crop step; takeCamera and cropPhoto each set a new
     * timestamp-named path under imageFolderStr, so after a crop it names the cropped file that
     * onResultCrop loads and uploads.
     */
    private String tempImagePathStr = "";
    /**
     * Folder for captured and cropped images, set by initImageFile before any slot is built.
     */
    private String imageFolderStr = "";
    /**
     * Portraits passed in under "imagesStr"; only the first six entries become slots.
     */
    private List<PortraitInfo> mOriginImageList = new ArrayList<>();
    /**
     * True while the avatar dialog is open on a filled slot, so the next crop replaces that slot
     * instead of filling the next empty one; cancel, delete and every upload callback clear it.
     */
    private boolean isReSelectImage = false;
    /**
     * Set by any rearrange, delete or new crop; showSaveDialog and showSaveDialog2 only rebuild
     * portraitInfoList when it is true.
     */
    private boolean isChanged = false;
    private RelativeLayout tipsRl;
    private List<UserProvince> mOriginProvinceList = new ArrayList<>();
    /**
     * Birthday chosen here as an eight-digit year-month-day string; empty until the user confirms
     * a date, so an untouched birthday is sent as empty.
     */
    private String birthday = "";
    /**
     * Red outline views that showRedLine flashes over incomplete rows when getBtnStatus rejects a
     * submit.
     */
    private View sexView;
    private View birthView;
    private View areaView;
    private View avatorView;
    /**
     * Sex chosen here as "1" or "0"; empty until the user picks one in the sex dialog.
     */
    private String sex = "";
    /**
     * Portraits sent to the server; only uploadAvatarInfo replaces it, so it stays empty when no
     * slot changed.
     */
    List<PortraitInfo> portraitInfoList = new ArrayList<>();
    /**
     * Last selected area names, handed back to the area chooser so it opens on the current choice.
     */
    private String selectProvinceStr;
    private String selectCityStr;
    private String selectDistirctStr;
    private boolean firstTimeShow = true;
    private UserProvince userProvince;
    private UserCity userCity;
    private UserDistrict userDistrict;
    private Button submitBtn;
    /**
     * Whether the caller of showSaveDialog may run setUserInfos; showSaveDialog clears it while a
     * slot is failed or uploading and sets it again once valid portraits are collected.
     */
    private Boolean uploadFlag = true;
    /**
     * Reads and writes the cached user bean under the key "userinfoBean" followed by the user id.
     */
    private CacheHelper<UserInfoBean> mUserInfoCacheHelper = new CacheHelper<>();
    private UserInfoBean userInfoBean = new UserInfoBean();
    /**
     * Age computed in uploadSdkData and returned by putResult; stays 0 when no birthday was sent
     * or the cache held no bean.
     */
    private int mAge = 0;
    /**
     * Area sent by setSubmit2, as province_city, or as the city name twice when
     * CityUtils.isDirectlyCity accepts the province.
     */
    private String mArea = "";

    /**
     * The init steps run in this order because initDragableView and initData use views found in
     * initView, and initListener attaches to the grid and tips view only after they exist.
     */
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_identify);
        // The extra is cast unchecked; a null value is replaced by an empty list below, which
        // yields six empty slots.
        mOriginImageList = (List<PortraitInfo>) getIntent().getExtras().getSerializable("imagesStr");

        if (mOriginImageList == null) {
            mOriginImageList = new ArrayList<>();
        }
        LogUtil.e("mOriginImageList originImages: " + mOriginImageList);
        initOriginImgae();
        initView();
        initDragableView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initOriginImgae() {
        if (mOriginImageList == null) {
            mOriginImageList = new ArrayList<>();
        }
    }

    private void initView() {
        // The sex label comes from a stored per-user value: -1 shows the unset placeholder, 1
        // shows female and any other value male; getBtnStatus later checks that same placeholder
        // text.
        if (ProfileConfigUtils.getInstance().getKeyIdentifySex("" + ProfileManager.getInstance().getUserProfile().getUserId()) == -1) {
            ((TextView) findViewById(R.id.tv_sex)).setText("未设置");
        } else {
            ((TextView) findViewById(R.id.tv_sex)).setText(ProfileConfigUtils.getInstance().getKeyIdentifySex("" + ProfileManager.getInstance().getUserProfile().getUserId()) == 1 ? "女" : "男");
        }
        ((TextView) findViewById(R.id.tv_birthday)).setText(getShowBirthday());
        areaTV = (TextView) findViewById(R.id.tv_area);
        mDraggableGridView = (DraggableGridView) findViewById(R.id.gridview_dragable);
        mDragScrollView = (DragScrollView) findViewById(R.id.scrollview_dragable);
        mDraggableGridView.setParent(mDragScrollView);
        // The grid is laid out as a square, screen width on both sides.
        int screenWidth = Utils.displayMetrics().widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        mDraggableGridView.setLayoutParams(params);
        // The drag tip appears only with at least two original portraits and only while the stored
        // flag allows it; tapping the tip clears that flag in initListener.
        tipsRl = (RelativeLayout) findViewById(R.id.rl_tips);
        //显示提示
        if (mOriginImageList.size() > 1 && ProfileConfigUtils.getInstance().getMyAvatarTipsNeedShow()) {
            tipsRl.setVisibility(View.VISIBLE);
        }
        submitBtn = (Button) findViewById(R.id.btn_identify_submit);
        areaView = findViewById(R.id.shape_area);
        sexView = findViewById(R.id.shape_sex);
        birthView = findViewById(R.id.shape_birthday);
        avatorView = findViewById(R.id.shape_avator);
    }

    private void initData() {
        // A stored chosen area wins over a located one; the first branch needs a chosen city and a
        // located province, the second a located city and province, and with neither the label
        // keeps the unset placeholder, which blocks submit.
        if (!TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastChoiceCity()) && !TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastLocateProvince())) {
            areaTV.setText(ProfileConfigUtils.getInstance().getLastChoiceProvince() + " " + ProfileConfigUtils.getInstance().getLastChoiceCity());
            mArea = ProfileConfigUtils.getInstance().getLastChoiceProvince() + "_" + ProfileConfigUtils.getInstance().getLastChoiceCity();
            selectProvinceStr = ProfileConfigUtils.getInstance().getLastChoiceProvince();
            selectCityStr = ProfileConfigUtils.getInstance().getLastChoiceCity();
            selectDistirctStr = ProfileConfigUtils.getInstance().getLastChoiceDistrict();
        } else if (!TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastLocateCity()) && !TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastLocateProvince())) {
            // Located province, city and district names have their final character dropped before
            // display and storage. Chosen names from getLastChoice* are used as they are. An empty
            // located district is kept empty.
            areaTV.setText(ProfileConfigUtils.getInstance().getLastLocateProvince().substring(0, ProfileConfigUtils.getInstance().getLastLocateProvince().length() - 1) + " " + ProfileConfigUtils.getInstance().getLastLocateCity().substring(0, ProfileConfigUtils.getInstance().getLastLocateCity().length() - 1));
            mArea = ProfileConfigUtils.getInstance().getLastLocateProvince().substring(0, ProfileConfigUtils.getInstance().getLastLocateProvince().length() - 1) + "_" + ProfileConfigUtils.getInstance().getLastLocateCity().substring(0, ProfileConfigUtils.getInstance().getLastLocateCity().length() - 1);
            selectProvinceStr = ProfileConfigUtils.getInstance().getLastLocateProvince().substring(0, ProfileConfigUtils.getInstance().getLastLocateProvince().length() - 1);
            selectCityStr = ProfileConfigUtils.getInstance().getLastLocateCity().substring(0, ProfileConfigUtils.getInstance().getLastLocateCity().length() - 1);
            // An n-character located district keeps its first n-1 characters, while an empty one
            // stays empty, because cutting an empty string to length -1 would throw.
            selectDistirctStr = TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastLocateDistrict()) ? "" : ProfileConfigUtils.getInstance().getLastLocateDistrict().substring(0, ProfileConfigUtils.getInstance().getLastLocateDistrict().length() - 1);
        } else {
            areaTV.setText("未设置");
        }
    }

    private void initListener() {
        mDraggableGridView.setOnRearrangeListener(new OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                // The moved entry is taken out at oldIndex and reinserted at newIndex in both
                // lists, keeping them in the grid's new order; for example moving slot 0 to 2
                // turns A B C into B C A.
                View view = dragViewList.remove(oldIndex);
                AvatarInfo avatarInfo = mAvatarInfoList.remove(oldIndex);
                if (oldIndex < newIndex) {
                    dragViewList.add(newIndex, view);
                    mAvatarInfoList.add(newIndex, avatarInfo);
                } else {
                    dragViewList.add(newIndex, view);
                    mAvatarInfoList.add(newIndex, avatarInfo);
                }
                // Marking a change makes back and submit rebuild the portrait list in the new
                // order, and the first entry of that list becomes the main portrait in
                // uploadSdkData.
                isChanged = true;
            }
        });
        mDraggableGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The tapped index is kept in a field because the crop result arrives later, in
                // onResultCrop.
                selectPostion = arg2;
                LogUtil.i("zht", "selectPostion:" + selectPostion);
                showAvatarDialog(selectPostion);
            }
        });
        tipsRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismissal is stored, so the tip stays hidden on later visits.
                ProfileConfigUtils.getInstance().setMyAvatarTipsNeedShow(false);
                tipsRl.setVisibility(View.GONE);
            }
        });
    }

    private void showAvatarDialog(final int postion) {
        final View avatarDialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_avatar_chose, null);
        final Dialog dialog = new HallAlertDialog.Builder(mContext).setContentView(avatarDialogView).create();
        dialog.show();
        final Button cameraBtn = (Button) avatarDialogView.findViewById(R.id.btn_camera);
        final Button photoBtn = (Button) avatarDialogView.findViewById(R.id.btn_photo);
        Button cancelBtn = (Button) avatarDialogView.findViewById(R.id.btn_cancel);
        Button retryBtn = (Button) avatarDialogView.findViewById(R.id.btn_retry);
        Button deleteBtn = (Button) avatarDialogView.findViewById(R.id.btn_delete);

        AvatarInfo avatarInfo = mAvatarInfoList.get(postion);

        LogUtil.i("zht", "mAvatarInfoList.size():" + mAvatarInfoList.size());
        // A slot counts as empty when it has no portrait, or a portrait with an empty URL and no
        // local file; such a slot offers only camera, gallery and cancel.
        if ((TextUtils.isEmpty(avatarInfo.getAvatarLocalPath()) && avatarInfo.getPortraitInfo() != null && TextUtils.isEmpty(avatarInfo.getPortraitInfo().getPortraitUrl())) || avatarInfo.getPortraitInfo() == null) {
            retryBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
        } else {
            // Opening on a filled slot makes the next crop replace this slot rather than append.
            isReSelectImage = true;
            int i = getAvatarNum();
            // Delete is hidden when only one filled slot remains, so this dialog cannot empty the
            // grid.
            if (i == 1) {
                deleteBtn.setVisibility(View.GONE);
            }
            // A failed upload offers retry instead of a new capture; any other filled slot offers
            // camera and gallery but not retry.
            if (avatarInfo.isUploadFail()) {
                cameraBtn.setVisibility(View.GONE);
                photoBtn.setVisibility(View.GONE);
            } else {
                retryBtn.setVisibility(View.GONE);
            }
        }

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeCamera();
                dialog.dismiss();
            }
        });
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chosePhoto();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReSelectImage = false;
                dialog.dismiss();
            }
        });
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-reads the entry by position and resends the local path that onFailed
                // stored, into the same slot view.
                AvatarInfo avatarInfo = mAvatarInfoList.get(postion);
                uploadAvatarImage(avatarInfo.getAvatarLocalPath(), dragViewList.get(postion));
                dialog.dismiss();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                isReSelectImage = false;
                // Delete removes the slot from both lists and the grid at the same index, then
                // appends a fresh empty slot at the end, so six slots remain and the later ones
                // move one place forward.
                mAvatarInfoList.remove(postion);
                dragViewList.remove(postion);
                mDraggableGridView.removeViewAt(postion);
                mDraggableGridView.delImage();
                addView(new PortraitInfo());
                dialog.dismiss();
            }
        });
    }

    /**
     * Counts slots holding a remote portrait URL or a local file, including slots still uploading
     * or failed; showAvatarDialog uses the count to keep at least one image.
     */
    private int getAvatarNum() {
        int i = 0;
        for (AvatarInfo avatarInfoTemp : mAvatarInfoList) {
            if (avatarInfoTemp.getPortraitInfo() != null && !TextUtils.isEmpty(avatarInfoTemp.getPortraitInfo().getPortraitUrl())
                    || !TextUtils.isEmpty(avatarInfoTemp.getAvatarLocalPath())) {
                i++;
            }
        }
        return i;
    }

    private void initDragableView() {
        // The image folder must exist before any capture or crop, since takeCamera and cropPhoto
        // build their output paths inside it.
        initImageFile();
        // Six slots are built in every case: original portraits fill them in order, entries past
        // the sixth are ignored, and the rest get empty PortraitInfo objects.
        for (int i = 0; i < 6; i++) {
            if (mOriginImageList.size() > i) {
                addView(mOriginImageList.get(i));
            } else {
                addView(new PortraitInfo());
            }
        }
        checkFirstImageIsUpload();
        // A second layout pass is requested 200 ms after the slots are added.
        mDraggableGridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDraggableGridView.requestLayout();
            }
        }, 200);
    }

    private void addView(PortraitInfo originImageUrl) {
        // The slot view is stored both in its AvatarInfo and in dragViewList, so upload callbacks
        // can find the entry by comparing views.
        View view = LayoutInflater.from(this).inflate(R.layout.item_dragable_view, mDraggableGridView, false);
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.setPortraitInfo(originImageUrl);
        avatarInfo.setDragView(view);
        mAvatarInfoList.add(avatarInfo);
        dragViewList.add(view);

        LogUtil.i("zht", "originImageUrl:" + originImageUrl);
        mDraggableGridView.addView(view);
        // Only slots with a non-empty URL call addImage, so the grid's image count matches the
        // filled slots from the start; onResultCrop uses that count to find the next empty slot.
        if (originImageUrl != null && !TextUtils.isEmpty(originImageUrl.getPortraitUrl())) {
            mDraggableGridView.addImage();
            HallFrescoImageLoader.loadImage((CtSimpleDraweView) view.findViewById(R.id.drag_view), avatarInfo.getAvatarLocalPath(), avatarInfo.getPortraitInfo().getPortraitUrl());
            // Status 0 shows the reviewing badge, status 2 the review-failed badge, and any other
            // status hides the badge.
            if (originImageUrl.getPortraitStatus() == 0) {
                view.findViewById(R.id.iv_review_status).setVisibility(View.VISIBLE);
                ((ImageView) view.findViewById(R.id.iv_review_status)).setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar_reviewing_edit));
            } else if (originImageUrl.getPortraitStatus() == 2) {
                view.findViewById(R.id.iv_review_status).setVisibility(View.VISIBLE);
                ((ImageView) view.findViewById(R.id.iv_review_status)).setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar_review_fail_edit));
            } else {
                view.findViewById(R.id.iv_review_status).setVisibility(View.GONE);
            }
        }
    }

    public void onViewClick(View view) {
        int viewId = view.getId();
        // The back button takes the same path as onBackPressed.
        if (viewId == R.id.ibtn_back) {
            showSaveDialog();
            // setUserInfos runs here only when showSaveDialog left uploadFlag true; otherwise the
            // save dialog's confirm button calls it.
            if (uploadFlag) {
                setUserInfos();

            }
        } else if (viewId == R.id.rl_sex) {
            onBtnSexClick();

        } else if (viewId == R.id.rl_birthday) {
            onBirthDayClick();

        } else if (viewId == R.id.rl_area) {
            // The chosen area comes back through onActivityResult under
            // UIHelper.REQUEST_CODE_CHOOSE_AREA.
            UIHelper.showUserChooseProvinceActivityForResult(mContext, selectProvinceStr, selectCityStr, selectDistirctStr);

        } else if (viewId == R.id.btn_identify_submit) {
            // Submit first checks every field in getBtnStatus, which calls submit only when all
            // are set.
            getBtnStatus();

        }
    }

    /**
     * Shows the sex dialog with the current label's choice ticked and stores a new choice through
     * modifySex; onBtnSexClick has the same body and is the one onViewClick calls.
     */
    private void onSexClick() {
        EventUtil.onEvent("modifysex");
        final View sexDialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_choose_sex, null);
        String gender = ((TextView) findViewById(R.id.tv_sex)).getText().toString();

        if ("女".equals(gender)) {
            sexDialogView.findViewById(R.id.iv_female).setVisibility(View.VISIBLE);
        } else if ("男".equals(gender)) {
            sexDialogView.findViewById(R.id.iv_male).setVisibility(View.VISIBLE);
        }
        final Dialog dialog = new HallAlertDialog.Builder(mContext).setContentView(sexDialogView).create();
        dialog.show();
        sexDialogView.findViewById(R.id.btn_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexDialogView.findViewById(R.id.iv_male).setVisibility(View.GONE);
                sexDialogView.findViewById(R.id.iv_female).setVisibility(View.VISIBLE);
                modifySex(1);
                dialog.dismiss();
            }
        });
        sexDialogView.findViewById(R.id.btn_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexDialogView.findViewById(R.id.iv_male).setVisibility(View.VISIBLE);
                sexDialogView.findViewById(R.id.iv_female).setVisibility(View.GONE);
                modifySex(0);
                dialog.dismiss();
            }
        });
    }

    private void onBirthDayClick() {
        // Locale.setDefault changes the default locale for the whole process, not only for this
        // picker, before the picker is created.
        Locale.setDefault(Locale.CHINA);
        EventUtil.onEvent("modifybirthday");
        final DatePicker datePicker = new DatePicker(mContext);
        // The picker opens on the profile's stored birthday; getYear, getMonth and getDay fall
        // back to today's parts when it is missing or too short.
        String birthday = ProfileManager.getInstance().getUserProfile().getBirthday();
        int year = getYear(birthday);
        int month = getMonth(birthday);
        int day = getDay(birthday);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From API 11 the picker is bounded to the century ending now; the L suffix keeps the
            // millisecond product in long, since 36525 days of 86400000 ms is about 3.16e12, far
            // past the int range.
            datePicker.setMaxDate(System.currentTimeMillis());
            // 100 年（按每年 365.25 天计）
            datePicker.setMinDate(System.currentTimeMillis() - 36525L * 24 * 60 * 60 * 1000);
            // getMonth returns 1 to 12 while DatePicker months count from 0, hence month - 1.
            datePicker.updateDate(year, month - 1, day);
        } else {
            // Older versions get no min and max date, so this listener snaps any date after today
            // back to today and any date before the same day 100 years ago back to that day.
            datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, final int dayOfMonth) {

                    Calendar calendar = Calendar.getInstance(Locale.CHINA);

                    calendar.setTimeInMillis(System.currentTimeMillis());
                    if (isDateAfter(view, calendar)) {
                        view.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), (DatePicker.OnDateChangedListener) this);
                    } else if (isDateBefore(view, calendar)) {
                        view.init(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), this);
                    }

                }

                @SuppressLint("WrongConstant")
                private boolean isDateAfter(DatePicker tempView, Calendar calendar) {
                    // Compares year, then month, then day against today; true only when the picked
                    // date is strictly later.
                    return tempView.getYear() > calendar.get(Calendar.YEAR)
                            || tempView.getYear() == calendar.get(Calendar.YEAR)
                            && tempView.getMonth() > calendar.get(Calendar.MONTH)
                            || tempView.getYear() == calendar.get(Calendar.YEAR)
                            && tempView.getMonth() == calendar
                            .get(Calendar.MONTH)
                            && tempView.getDayOfMonth() > calendar.get(Calendar.DATE);
                }

                @SuppressLint("WrongConstant")
                private boolean isDateBefore(DatePicker tempView, Calendar calendar) {
                    // Same stepwise comparison against the same month and day 100 years before
                    // today; true only when the picked date is strictly earlier.
                    return tempView.getYear() < calendar.get(Calendar.YEAR) - 100
                            || tempView.getYear() == calendar.get(Calendar.YEAR) - 100
                            && tempView.getMonth() < calendar.get(Calendar.MONTH)
                            || tempView.getYear() == calendar.get(Calendar.YEAR)
                            - 100
                            && tempView.getMonth() == calendar
                            .get(Calendar.MONTH)
                            && tempView.getDayOfMonth() < calendar
                            .get(Calendar.DATE);
                }

            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePicker.setCalendarViewShown(false);
        }
        new HallAlertDialog.Builder(mContext)
                .setContentView(datePicker)
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // DatePicker months are 0-based, so 1 is added to pass a month from 1 to
                        // 12.
                        modifyBirthday(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                    }
                }).create().show();
    }

    private void onBtnSexClick() {
        EventUtil.onEvent("modifysex");
        final View sexDialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_choose_sex, null);
        String gender = ((TextView) findViewById(R.id.tv_sex)).getText().toString();

        // The dialog ticks the choice that matches the current label; with the unset placeholder
        // neither is ticked.
        if ("女".equals(gender)) {
            sexDialogView.findViewById(R.id.iv_female).setVisibility(View.VISIBLE);
        } else if ("男".equals(gender)) {
            sexDialogView.findViewById(R.id.iv_male).setVisibility(View.VISIBLE);
        }
        final Dialog dialog = new HallAlertDialog.Builder(mContext).setContentView(sexDialogView).create();
        dialog.show();
        sexDialogView.findViewById(R.id.btn_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexDialogView.findViewById(R.id.iv_male).setVisibility(View.GONE);
                sexDialogView.findViewById(R.id.iv_female).setVisibility(View.VISIBLE);
                // Female is stored as 1 and male as 0, the values initView maps back to labels.
                modifySex(1);
                dialog.dismiss();
            }
        });
        sexDialogView.findViewById(R.id.btn_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexDialogView.findViewById(R.id.iv_male).setVisibility(View.VISIBLE);
                sexDialogView.findViewById(R.id.iv_female).setVisibility(View.GONE);
                modifySex(0);
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交
     */
    private void submit() {
        // showSaveDialog2 must run first, because it fills portraitInfoList from the valid slots,
        // but only when slots changed and none is failed or uploading.
        showSaveDialog2();
        // The progress dialog stays up through both requests and is dismissed by the failure
        // branches here or by setSubmit2.
        mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
        ProfileRequestManager.setUserInfos(portraitInfoList, sex, birthday, "", "", new ProfileRequestManager.SetUserinfosListener() {
            @Override
            public void onResult(String status, String message) {
                // On success the second request (setSubmit2) is reached through uploadSdkData. A
                // non-true status hides the progress dialog and shows a failure toast.
                if ("True".equalsIgnoreCase(status)) {
                    // A task-completion request is also sent when portraits go out during the task
                    // window; its result is ignored.
                    if (CollectionUtils.isNotEmpty(portraitInfoList) && ApiManager.getHallApi().getIsInUserTaskTime()) {
                        ProfileRequestManager.completeTask(new ProfileRequestManager.CompleteTasListener() {
                            @Override
                            public void onResult(int status, boolean successed, String msg) {

                            }

                            @Override
                            public void onError() {

                            }
                        }, 1, 1);
                    }
                    //上传成功去上传统一账号数据
                    uploadSdkData(sex, birthday, 1);

                } else {
                    dismissProgressDialog();
                    Toast.makeText(IdentifyActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                dismissProgressDialog();
                Toast.makeText(IdentifyActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 新人报到第二个接口
     */
    private void setSubmit2() {
        // Second step of submit, reached from uploadSdkData with tag 1; it sends mArea and closes
        // the screen through setIntentResult when the status is exactly the lowercase string
        // "true".
        ProfileRequestManager.getWantIdentify(new ProfileRequestManager.WantIdentifyListener() {
            @Override
            public void onResult(String status, String message) {
                // When status or message is null, no toast is shown and the progress dialog is
                // left as it is.
                if (status != null && message != null) {
                    if ("true".equals(status)) {
                        Toast.makeText(IdentifyActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        setIntentResult();
                    } else {
                        Toast.makeText(IdentifyActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(IdentifyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }
        }, getRequestTag(), mArea);
    }

    /**
     * Keeps the choice as "1" or "0" for the submit requests, updates the label and stores the
     * value per user so initView shows it on the next visit.
     */
    private void modifySex(int sex) {
        this.sex = sex + "";
        ((TextView) findViewById(R.id.tv_sex)).setText(sex == 1 ? "女" : "男");
        ProfileConfigUtils.getInstance().setKeyIdentifySex("" + ProfileManager.getInstance().getUserProfile().getUserId(), sex);
    }

    private void modifyBirthday(int year, int month, int day) {
        // Builds an eight-digit year-month-day string by zero-padding month and day, so month 5
        // and day 7 become "05" and "07" after the four-digit year; getShowBirthday and the age
        // step in uploadSdkData depend on this fixed width.
        String birthdayStr = year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
        birthday = birthdayStr;
        HashMap<String, Object> postData = new HashMap<>();
        postData.put(ApiManager.getAccountApi().getProtocalKeyUserid(), ProfileManager.getInstance().getUserProfile().getUserId());
        postData.put(ApiManager.getAccountApi().getProtocalKeyBirthday(), birthdayStr);

        ((TextView) findViewById(R.id.tv_birthday)).setText(getShowBirthday(birthdayStr));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private String getShowBirthday() {
        String mBirthday = UserDataCenter.getInstance().getBirthday();
        return getShowBirthday(mBirthday);
    }

    /**
     * Null or strings shorter than eight characters show the unset placeholder, which getBtnStatus
     * treats as a missing birthday; longer strings use only their first eight characters.
     */
    private String getShowBirthday(String birthday) {

        return (birthday != null && birthday.length() >= 8) ? birthday.substring(0, 4) + "年" + birthday.substring(4, 6) + "月" + birthday.substring(6, 8) + "日" : "未设置";
    }


    /**
     * Parses the first four characters as the year; a null, short or non-numeric birthday throws
     * inside the try and the current year is returned.
     */
    private int getYear(String birthday) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int year = now.get(Calendar.YEAR);
        try {
            year = Integer.parseInt(birthday.substring(0, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return year;
    }

    /**
     * Characters four and five give the month from 1 to 12; on any parse failure the current month
     * is returned.
     */
    private int getMonth(String birthday) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH 从 0 开始，这里返回 1~12
        int month = now.get(Calendar.MONTH) + 1;
        try {
            month = Integer.parseInt(birthday.substring(4, 6));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return month;
    }

    /**
     * Characters six and seven give the day; on failure today's day of month is returned.
     */
    private int getDay(String birthday) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int day = now.get(Calendar.DATE);
        try {
            day = Integer.parseInt(birthday.substring(6, 8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    private void cropPhoto(Uri data) {

        // Each crop writes to a new timestamp-named file in the avatar folder, which onResultCrop
        // reads back from tempImagePathStr.
        tempImagePathStr = imageFolderStr + File.separator + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        // Equal aspect values and a 500 by 500 output request a square image, written to the
        // output file rather than returned as data.
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempImagePathStr)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // From API 24 the input is a content Uri, so the crop activity is granted read and write
        // access to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onDestroy() {

        LogUtil.i("zht", "onDestory");
        super.onDestroy();
    }

    /**
     * Uploads one local image and shows the outcome on the slot whose view equals dragView; the
     * callbacks post their work to the UI thread because they change views and the shared slot
     * lists.
     */
    private void uploadAvatarImage(final String imagePath, final View dragView) {

        // Slots are matched by view rather than index, so a rearrange during the upload still
        // updates the right entry.
        for (AvatarInfo avatarInfo : mAvatarInfoList) {
            if (avatarInfo.getDragView().equals(dragView)) {
                avatarInfo.setIsUploading(true);
            }
        }

        dragView.findViewById(R.id.status).setVisibility(View.GONE);
        dragView.findViewById(R.id.progress_bar_head).setVisibility(View.VISIBLE);

        final CTCloudFds cloud = CTCloudFdsFactory.getCTCloudFdsInstance();
        cloud.setAppId(String.valueOf(10000));
        cloud.setUserId(ProfileManager.getInstance().getUserProfile().getUserId());
        cloud.setUserToken(ProfileManager.getInstance().getUserIdentity().getAccessTokenByGameID(10000));
        cloud.setIsDebug(!RequestUtils.IS_RELEASE);
        // Files go to the "Portrait/" folder; progress callbacks are only logged.
        cloud.asyncUpload(imagePath, "Portrait/", new CTUploadProcess() {
            @Override
            public void onUploading(String s, int i, int i1) {
                LogUtil.i("zht", "s:" + s + "  i:" + i + "  i1:" + i1);
            }

            @Override
            public void onFailed(String s, String s1) {
                LogUtil.i("AvatarUploader", "onFailure: arg0:" + s + " arg1:" + s1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("zht", "mDraggableGridView.getImageSize() -1:" + (mDraggableGridView.getImageSize() - 1));
                        dragView.findViewById(R.id.status).setVisibility(View.VISIBLE);
                        ((ImageView) dragView.findViewById(R.id.status)).setImageDrawable(getResources().getDrawable(R.drawable.ic_add_fail));
                        dragView.findViewById(R.id.progress_bar_head).setVisibility(View.GONE);
                        // On failure the local path is kept so retry can resend it, and the slot
                        // is marked failed, which makes showSaveDialog warn and, for the first
                        // slot, blocks submit.
                        for (AvatarInfo avatarInfo : mAvatarInfoList) {
                            if (avatarInfo.getDragView().equals(dragView)) {
                                avatarInfo.setIsUploadFail(true);
                                avatarInfo.setIsUploading(false);
                                avatarInfo.setAvatarLocalPath(imagePath);
                            }
                        }
                        isReSelectImage = false;
                    }
                });
            }

            @Override
            public void onSuccessed(final String s) {
                LogUtil.i("AvatarUploader", "onSuccessed: arg0:" + s);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The remote URL from getRemoteFileUrl is used with its last character
                        // dropped, both for display and as the portrait URL stored in the slot.
                        String aliPath = cloud.getRemoteFileUrl(s).substring(0, cloud.getRemoteFileUrl(s).length() - 1);
                        LogUtil.i("zht", "aliPath:" + aliPath);
                        dragView.findViewById(R.id.status).setVisibility(View.VISIBLE);
                        ((ImageView) dragView.findViewById(R.id.status)).setImageDrawable(getResources().getDrawable(R.drawable.ic_add_success));
                        // The success badge hides itself again after 1500 ms.
                        dragView.findViewById(R.id.status).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dragView.findViewById(R.id.status).setVisibility(View.GONE);
                            }
                        }, 1500);
                        dragView.findViewById(R.id.progress_bar_head).setVisibility(View.GONE);

                        HallFrescoImageLoader.loadImage((CtSimpleDraweView) dragView.findViewById(R.id.drag_view), imagePath, aliPath);
                        for (AvatarInfo avatarInfo : mAvatarInfoList) {
                            if (avatarInfo.getDragView().equals(dragView)) {
                                avatarInfo.setAvatarLocalPath(imagePath);
                                // The slot gets a new PortraitInfo holding only the URL, replacing
                                // any status the original portrait carried.
                                PortraitInfo portraitInfo = new PortraitInfo();
                                portraitInfo.setPortraitUrl(aliPath);
                                avatarInfo.setPortraitInfo(portraitInfo);
                                avatarInfo.setIsUploadFail(false);
                                avatarInfo.setIsUploading(false);
                            }
                        }
                        isReSelectImage = false;
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no slot changed, and uploadFlag then keeps its earlier value for the
     * caller's check.
     */
    private void showSaveDialog() {
        if (isChanged) {

            final View avatarSaveDialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_avatar_save, null);
            final Dialog dialog = new HallAlertDialog.Builder(mContext).setContentView(avatarSaveDialogView).create();
            final TextView avatarSaveTV = (TextView) avatarSaveDialogView.findViewById(R.id.tv_avatar_save);

            final List<AvatarInfo> validAvatarInfoList = new ArrayList<>();
            boolean isUploadFail = false;
            boolean isUploading = false;

            // Each slot falls into one group, tested in this order: failed, uploading, or valid
            // with a URL; empty slots fall into none, and the valid list keeps grid order.
            for (AvatarInfo avatarInfo : mAvatarInfoList) {
                if (avatarInfo.isUploadFail()) {
                    isUploadFail = true;
                } else if (avatarInfo.isUploading()) {
                    isUploading = true;
                } else if (avatarInfo.getPortraitInfo() != null && !TextUtils.isEmpty(avatarInfo.getPortraitInfo().getPortraitUrl())) {
                    validAvatarInfoList.add(avatarInfo);
                }
            }

            // uploadFlag is cleared before the checks so the caller does not save while the dialog
            // is up; the else branch restores it after collecting the valid portraits.
            uploadFlag = false;
            if (isUploadFail) {
                dialog.show();
                avatarSaveTV.setText(getResources().getString(R.string.avatar_upload_fail));
            } else if (isUploading) {
                dialog.show();
                avatarSaveTV.setText(getResources().getString(R.string.avatar_uploading));
            } else {
                uploadAvatarInfo(validAvatarInfoList);
                uploadFlag = true;
            }

            Button cancelBtn = (Button) avatarSaveDialogView.findViewById(R.id.btn_cancel);
            Button confirmBtn = (Button) avatarSaveDialogView.findViewById(R.id.btn_confirm);

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel keeps the screen open and saves nothing.
                    dialog.dismiss();
                    uploadFlag = false;
                }
            });
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Confirm saves only the valid slots, dropping failed and uploading ones, then
                    // runs setUserInfos itself because the caller already skipped it.
                    uploadAvatarInfo(validAvatarInfoList);
                    uploadFlag = true;
                    setUserInfos();
                }
            });
        }
    }

    /**
     * Submit's variant of showSaveDialog: it groups slots the same way but never shows a dialog,
     * and with a failed or uploading slot it leaves portraitInfoList as it was.
     */
    private void showSaveDialog2() {
        if (isChanged) {

            List<AvatarInfo> validAvatarInfoList = new ArrayList<>();
            boolean isUploadFail = false;
            boolean isUploading = false;

            for (AvatarInfo avatarInfo : mAvatarInfoList) {
                if (avatarInfo.isUploadFail()) {
                    isUploadFail = true;
                } else if (avatarInfo.isUploading()) {
                    isUploading = true;
                } else if (avatarInfo.getPortraitInfo() != null && !TextUtils.isEmpty(avatarInfo.getPortraitInfo().getPortraitUrl())) {
                    validAvatarInfoList.add(avatarInfo);
                }
            }

            uploadFlag = false;
            if (!isUploadFail && !isUploading) {
                uploadAvatarInfo(validAvatarInfoList);
                uploadFlag = true;
            }
        }
    }

    /**
     * Turns the given slots into the portrait list, stores it in portraitInfoList and in the
     * activity result under "imagesStr", and caches the first slot's URL as the user's portrait
     * image.
     */
    private void uploadAvatarInfo(List<AvatarInfo> uploadAvatarList) {
        List<PortraitInfo> avatarList = new ArrayList<>();

        for (AvatarInfo avatarInfo : uploadAvatarList) {
            if (avatarInfo.getPortraitInfo() != null && !TextUtils.isEmpty(avatarInfo.getPortraitInfo().getPortraitUrl())) {
                avatarList.add(avatarInfo.getPortraitInfo());
            }
        }

        // With no URLs the result carries an empty list and portraitInfoList is left unchanged.
        if (!CollectionUtils.isNotEmpty(avatarList)) {
            Intent intent = new Intent();
            intent.putExtra("imagesStr", new ArrayList<PortraitInfo>());
            setResult(RESULT_OK, intent);
        } else {
            portraitInfoList = avatarList;
            List<PortraitInfo> resultImagesStr = new ArrayList<>();
            String avatarUrl = "";
            for (int i = 0; i < uploadAvatarList.size(); i++) {
                if (uploadAvatarList.get(i).getPortraitInfo() != null && !TextUtils.isEmpty(uploadAvatarList.get(i).getPortraitInfo().getPortraitUrl())) {
                    resultImagesStr.add(uploadAvatarList.get(i).getPortraitInfo());
                    // Only index 0 supplies avatarUrl, so when the first given slot has no URL no
                    // portrait image data is stored.
                    if (i == 0) {
                        avatarUrl = uploadAvatarList.get(i).getPortraitInfo().getPortraitUrl();
                    }
                }
            }
            //非空比较
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageData imageData = new ImageData(String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()), avatarUrl, "", "");
                PortraitImageDataOperator.addPortraitImageData(imageData);
            }
            Intent intent = new Intent();
            intent.putExtra("imagesStr", (Serializable) resultImagesStr);
            setResult(RESULT_OK, intent);
        }
    }

    private void chosePhoto() {
        // The picked image's Uri returns under REQUEST_SINGLE_PIC and goes straight to cropPhoto.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_SINGLE_PIC);
    }

    private void takeCamera() {
        // The camera writes the full photo to this file through a file Uri, and onActivityResult
        // then crops it from the same path.
        tempImagePathStr = imageFolderStr + File.separator + System.currentTimeMillis() + ".jpg";

        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);//action is capture
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(tempImagePathStr)));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void initImageFile() {
        // Uses an avatar folder under external storage when it is mounted, otherwise one under the
        // data directory; mkdirs creates missing parents and leaves an existing folder as it is.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            imageFolderStr = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName() + File.separator + "avatar";
        } else {
            imageFolderStr = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + getPackageName() + File.separator + "avatar";
        }
        new File(imageFolderStr).mkdirs();
    }


    /**
     * Save path used when leaving: with no portraits, sex or birthday to send the screen closes at
     * once; otherwise it sends them, and FinishingTask closes the screen about one second later
     * whether the request succeeded or not.
     */
    private void setUserInfos() {
        if (CollectionUtils.isEmpty(portraitInfoList) && TextUtils.isEmpty(sex) && TextUtils.isEmpty(birthday)) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);

        } else {
            mContext.showProgressDialog(getString(R.string.userdata_submiting), true);
            ProfileRequestManager.setUserInfos(portraitInfoList, sex, birthday, "", "", new ProfileRequestManager.SetUserinfosListener() {
                @Override
                public void onResult(String status, String message) {
                    if ("True".equalsIgnoreCase(status)) {
                        if (CollectionUtils.isNotEmpty(portraitInfoList) && ApiManager.getHallApi().getIsInUserTaskTime()) {
                            ProfileRequestManager.completeTask(new ProfileRequestManager.CompleteTasListener() {
                                @Override
                                public void onResult(int status, boolean successed, String msg) {

                                }

                                @Override
                                public void onError() {

                                }
                            }, 1, 1);
                        }
                        // Tag 0 makes uploadSdkData end in putResult(true) instead of the second
                        // submit request.
                        uploadSdkData(sex, birthday, 0);
                        new FinishingTask().execute();
                    } else {
                        // A failed save still closes the screen but returns the failure text to
                        // the caller.
                        putResult(false);
                        new FinishingTask().execute();
                    }
                }

                @Override
                public void onError() {
                    putResult(false);
                    new FinishingTask().execute();
                }
            });
        }
    }

    /**
     * Fills the result intent: on success the portrait list when it is non-empty, the computed
     * age, the success text and identify 0; on failure only the failure text.
     */
    private void putResult(boolean isSuccssed) {
        Intent intent = new Intent();
        if (isSuccssed) {

            StringBuffer resultImagesStr = new StringBuffer("");
            for (PortraitInfo str : portraitInfoList) {
                resultImagesStr.append(str).append(",");
            }
            if (!portraitInfoList.isEmpty()) {
                intent.putExtra("imagesStr", (Serializable) portraitInfoList);
            }
            intent.putExtra("age", mAge);
            intent.putExtra("dialogStr", "提交成功");
            intent.putExtra("identify", 0);
        } else {
            intent.putExtra("dialogStr", "提交失败");
        }
        setResult(RESULT_OK, intent);
    }

    /**
     * Waits one second off the main thread, then on the main thread hides the progress dialog and
     * finishes the activity.
     */
    class FinishingTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissProgressDialog();
            finish();
        }
    }

    /**
     * Copies sex and birthday into UserDataCenter, updates the cached user bean and broadcasts the
     * change; tag picks the next step, 0 for putResult(true) when leaving and any other value for
     * setSubmit2 when submitting.
     */
    private void uploadSdkData(final String sex, final String birthday, final int tag) {
        UserDataCenter userDataCenter = UserDataCenter.getInstance();
        if (!TextUtils.isEmpty(sex)) {
            // sex is only ever set by modifySex, so a non-empty value is "0" or "1" and parses.
            userDataCenter.setSex(Integer.valueOf(sex));
        }
        if (!TextUtils.isEmpty(birthday)) {
            userDataCenter.setBirthday(birthday);
            LogUtil.d("thm userdatacenter get birthday = " + userDataCenter.getBirthday());
        }

        //保存用户信息的缓存
        mUserInfoCacheHelper.openObject("userinfoBean" + ProfileManager.getInstance().getUserProfile().getUserId(), new CacheHelper.CacheListener<UserInfoBean>() {
            @Override
            public void onRead(UserInfoBean object) {
                // The cached result replaces userInfoBean even when null; the next step at the end
                // runs in both cases.
                userInfoBean = object;
                if (object != null) {
                    List<PortraitInfo> resultImagesStr = new ArrayList<>();

                    if (CollectionUtils.isNotEmpty(portraitInfoList)) {
                        for (PortraitInfo portraitInfo : portraitInfoList) {
                            resultImagesStr.add(portraitInfo);
                        }

                        // The first portrait becomes the main one and the rest, if any, the extra
                        // list; a single portrait leaves the bean's extra list as it was.
                        userInfoBean.setPortraitInfo(portraitInfoList.get(0));
                        if (portraitInfoList.size() > 1) {
                            userInfoBean.setPortraitInfoList(new ArrayList<PortraitInfo>(portraitInfoList.subList(1, portraitInfoList.size())));
                        }
                    }
                    if (!TextUtils.isEmpty(birthday)) {
                        int birthTime = Integer.parseInt(birthday);
                        Calendar now = Calendar.getInstance();
                        now.setTimeInMillis(System.currentTimeMillis());
                        int nowDay = now.get(Calendar.DATE);
                        // 与生日格式一致，月份取 1~12
                        int nowMonth = now.get(Calendar.MONTH) + 1;
                        int nowYear = now.get(Calendar.YEAR);
                        String nowDayStr = String.valueOf(nowDay);
                        String nowMonthStr = String.valueOf(nowMonth);
                        String nowYearStr = String.valueOf(nowYear);
                        if (nowDay < 10) {
                            nowDayStr = "0" + nowDayStr;
                        }
                        if (nowMonth < 10) {
                            nowMonthStr = "0" + nowMonthStr;
                        }
                        String nowTimeStr = nowYearStr + nowMonthStr + nowDayStr;
                        int nowTime = Integer.parseInt(nowTimeStr);
                        // Subtracting the two eight-digit values as plain numbers leaves the full
                        // years above the last four digits; a birthday not yet reached this year
                        // borrows one, so a difference of 339786 gives 33, and any difference
                        // below 10000, such as 200, gives 0.
                        int age = nowTime - birthTime;
                        String ageStr = String.valueOf(age);
                        if (ageStr.length() > 4) {
                            ageStr = ageStr.substring(0, ageStr.length() - 4);
                        } else {
                            ageStr = "0";
                        }
                        userInfoBean.setAge(Integer.valueOf(ageStr));
                        mAge = Integer.valueOf(ageStr);
                    }

                    // The bean is written only when it has a user id, and the local broadcast
                    // tells other screens that user info changed.
                    saveMyInfoCache();
                    Intent intent = new Intent();
                    intent.setAction(BroadcastActions.TAG_USER_INFO_UPDATE);
                    BroadcastManager.getInstance().sendLocalBroadcast(intent);
                }
                if (tag == 0) {
                    putResult(true);
                } else {
                    setSubmit2();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick, capture or crop leaves the slots and
        // isReSelectImage as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SINGLE_PIC:
                    Uri imageUri = data.getData();
                    Log.i("zht", "imageUri:" + imageUri + "   ");
                    cropPhoto(imageUri);
                    break;
                case REQUEST_CROP:
                    onResultCrop();
                    break;
                case REQUEST_CAMERA:
                    // Both Uris point at the camera output; from API 24 the FileProvider content
                    // Uri is passed to the crop activity, and earlier versions use the file Uri.
                    Uri cameraUri = Uri.parse("file://" + tempImagePathStr);
                    Uri contentUri = FileProvider.getUriForFile
                            (this, getPackageName() + ".fileprovider", new File(tempImagePathStr));
                    Log.i("zht", "imageUri:" + cameraUri + "   ");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cropPhoto(contentUri);
                    } else {
                        cropPhoto(cameraUri);
                    }
                    break;
                case UIHelper.REQUEST_CODE_CHOOSE_AREA://地区选择
                    onResultChooseArea(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void onResultCrop() {
        Log.i("zht", "cropPath:" + tempImagePathStr);
        View dragView;
        // A new image fills the first empty slot, at the index equal to the image count, so with
        // two images it goes to slot 2; when replacing, or when all six are full, it goes to
        // selectPostion.
        if (mDraggableGridView.getImageSize() < 6 && !isReSelectImage) {
            dragView = dragViewList.get(mDraggableGridView.getImageSize());
            HallFrescoImageLoader.loadImage((CtSimpleDraweView) dragView.findViewById(R.id.drag_view), tempImagePathStr, "");
            mDraggableGridView.addImage();
        } else {
            dragView = dragViewList.get(selectPostion);
            HallFrescoImageLoader.loadImage((CtSimpleDraweView) dragView.findViewById(R.id.drag_view), tempImagePathStr, "");
        }

        isChanged = true;
        // The preview shows the local file at once, and the upload marks the same view as
        // uploading until its callback fires.
        uploadAvatarImage(tempImagePathStr, dragView);
        //显示提示
        if (mDraggableGridView.getImageSize() > 1 && ProfileConfigUtils.getInstance().getMyAvatarTipsNeedShow()) {
            tipsRl.setVisibility(View.VISIBLE);
        }

        // The first-slot marker is rechecked because the image count may have just changed.
        checkFirstImageIsUpload();
    }

    private void onResultChooseArea(Intent data) {
        // The chooser returns either a UserCity, which leaves the district empty, or a
        // UserDistrict.
        Serializable object = data.getSerializableExtra("selectArea");
        String province = "";
        String city = "";
        String distirct = "";
        if (object instanceof UserCity) {
            province = ((UserCity) object).getProvinceName();
            city = ((UserCity) object).getCityName();
            ((UserCity) object).getProvinceID();
            ((UserCity) object).getCityID();
            selectProvinceStr = ((UserCity) object).getProvinceName();
            selectCityStr = ((UserCity) object).getCityName();
            selectDistirctStr = "";
        } else if (object instanceof UserDistrict) {
            province = ((UserDistrict) object).getProvinceName();
            city = ((UserDistrict) object).getCityName();
            distirct = ((UserDistrict) object).getDistrictName();
            ((UserDistrict) object).getProvinceID();
            ((UserDistrict) object).getCityID();
            ((UserDistrict) object).getDistrictID();
            selectProvinceStr = ((UserDistrict) object).getProvinceName();
            selectCityStr = ((UserDistrict) object).getCityName();
            selectDistirctStr = ((UserDistrict) object).getDistrictName();
        }

        // For a province that CityUtils.isDirectlyCity accepts, the label shows city and district
        // and mArea repeats the city; otherwise both use province and city.
        if (CityUtils.isDirectlyCity(province)) {
            areaTV.setText(city + " " + distirct);
            mArea = city + "_" + city;

        } else {
            areaTV.setText(province + " " + city);
            mArea = province + "_" + city;
        }
    }

    /**
     * Shows the first_iv marker on slot 0 only, and only while the grid reports no images; every
     * other slot hides it.
     */
    private void checkFirstImageIsUpload() {
        if (CollectionUtils.isNotEmpty(dragViewList)) {
            for (int i = 0; i < dragViewList.size(); i++) {
                if (i == 0) {
                    if (mDraggableGridView.getImageSize() > 0) {
                        dragViewList.get(0).findViewById(R.id.first_iv).setVisibility(View.GONE);
                    } else {
                        dragViewList.get(0).findViewById(R.id.first_iv).setVisibility(View.VISIBLE);
                    }
                } else {
                    dragViewList.get(i).findViewById(R.id.first_iv).setVisibility(View.GONE);
                }

            }
        }
    }

    public void getBtnStatus() {
        // Submit needs sex, area and birthday labels that differ from the unset placeholder (area
        // also non-empty), at least one image, and a first slot that is neither failed nor
        // uploading; otherwise each missing part flashes its red outline.
        if (!"未设置".equals(((TextView) findViewById(R.id.tv_sex)).getText().toString())
                && (!"未设置".equals(((TextView) findViewById(R.id.tv_area)).getText().toString()) && !"".equals(((TextView) findViewById(R.id.tv_area)).getText().toString()))
                && (!"未设置".equals(((TextView) findViewById(R.id.tv_birthday)).getText().toString()))
                && mDraggableGridView.getImageSize() >= 1 && (!mAvatarInfoList.get(0).isUploadFail() && !mAvatarInfoList.get(0).isUploading())) {
            submit();
            EventUtil.onEvent("event_number_click_identify");
        } else {
            // The hint toast is cancelled after 2000 ms.
            setToatBytTime(this, "请完善信息", 2000);
            //性别
            if ("未设置".equals(((TextView) findViewById(R.id.tv_sex)).getText().toString())) {
                showRedLine(sexView);
            }
            //地区
            if ("未设置".equals(((TextView) findViewById(R.id.tv_area)).getText().toString())||"".equals(((TextView) findViewById(R.id.tv_area)).getText().toString())) {
                showRedLine(areaView);
            }
            //生日
            if ("未设置".equals(((TextView) findViewById(R.id.tv_birthday)).getText().toString())) {
                showRedLine(birthView);
            }
            //头像
            if (mDraggableGridView.getImageSize() < 1 || mAvatarInfoList.get(0).isUploadFail() || mAvatarInfoList.get(0).isUploading()) {
                showRedLine(avatorView);
            }
        }
    }

    /**
     * 设置提交成功的返回结果并关闭页面
     */
    private void setIntentResult() {

        // Sets identify to 1 here, while putResult sets it to 0, and closes the screen straight
        // away.
        Intent intent = new Intent();
        if (!portraitInfoList.isEmpty()) {
            intent.putExtra("imagesStr", (Serializable) portraitInfoList);
        }
        intent.putExtra("dialogStr", "提交成功");
        intent.putExtra("identify", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void saveMyInfoCache() {
        // A cached bean without a user id is not written back.
        if (!TextUtils.isEmpty(userInfoBean.getUserID())) {
            mUserInfoCacheHelper.saveObject("userinfoBean" + ProfileManager.getInstance().getUserProfile().getUserId(), userInfoBean);
        }
    }

    @Override
    public void onBackPressed() {

        // super is not called, so back goes through the save path: setUserInfos runs here when
        // uploadFlag stays true, otherwise from the save dialog's confirm button.
        showSaveDialog();
        if (uploadFlag) {
            setUserInfos();
        }

    }

    public void showRedLine(final View view) {
        // Shows the outline, fades it in to 0.3 alpha over one second, then fades it out over
        // another second and hides it.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 0.3f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation alphaAnimationtwo = new AlphaAnimation(0.3f, 0);
                alphaAnimationtwo.setDuration(1000);
                alphaAnimationtwo.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.setAnimation(alphaAnimationtwo);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(alphaAnimation);
    }

    public static void setToatBytTime(Context c, String info, int time) {
        // Shows a centered long toast and cancels it after time ms, so it can be shown for less
        // than the long default; the Handler binds to the calling thread's looper, so callers must
        // be on the UI thread.
        final Toast toast = Toast.makeText(c, info, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                toast.cancel();
            }
        }, time);
    }
}
