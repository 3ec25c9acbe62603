/*
 * Shows the current user's avatar in a square frame, with a badge when the portrait is under
 * review or was rejected, and lets the user pick and upload a new one once the camera permission
 * is granted. onCreate builds the views and renders from the portrait data cached in
 * UserDataCenter. It then subscribes to user-data changes and fetches profile info from the server
 * only when MyUserinfoDataManager reports no data. Server results and upload successes both write
 * into the shared PortraitData, after which the screen is re-rendered through renderUI or the
 * change listener. Tapping the avatar or either back control closes the screen.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ct108.plugin.AppProtocol;
import com.ct108.sdk.avatarUploader.AvatarUploader;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.ctpermission.PermissionCallbackAdapter;
import com.uc108.mobile.ctpermission.PermissionGroup;
import com.uc108.mobile.ctpermission.PermissionHelper;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.MyUserinfoDataManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ChooseProfileActivity extends BaseActivity {
    private ImageView mIvChooseProfile;
    private ImageView mReviewIv;
    private RelativeLayout mRlAvatar;
    private CtSimpleDraweView mIvAvatar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_profile);
        initViews();
        // Runs before the listeners and the change subscription are set up, so the first frame
        // shows whatever portrait data is already cached.
        showAvatar();
        initListeners();
        // Paired with the removal in onDestroy; both must use the same listener instance for the
        // removal to match.
        UserDataChangeListenerWrapper.addUserDataChangeListener(userDataChangeListener);
        // The network request is made only when no local user info exists; otherwise the cached
        // portrait data rendered above is the only source.
        if(MyUserinfoDataManager.getInstance().isDataEmpty()){
        	getUserInfo();
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	UserDataChangeListenerWrapper.removeUserDataChangeListener(userDataChangeListener);
    }
    
    private void getUserInfo(){
        // The user id is turned into a string by appending it to an empty string, and the same
        // value is passed twice in the request call below.
        String userid = "" + AppProtocol.getInstance().getUserId();
        final String requestTag = getRequestTag();
        ProfileRequestManager.getUserInfos(new ProfileRequestManager.UserInfosListener() {
            
            @Override
            public void onResult(String message, boolean status, String statusCode,
                    UserInfoBean userInfoBean, List<AppBean> appShowList) {
                // The progress dialog is dismissed on both the result and the error path, so
                // neither path can leave it showing.
                ChooseProfileActivity.this.dismissProgressDialog();
                // A failed status or a null bean leaves the screen exactly as it was rendered from
                // cache.
                if(status && userInfoBean != null){
                    PortraitInfo portraitInfo = userInfoBean.getPortraitInfo();
                    PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
                    // Only an existing PortraitData is updated; if the data center holds none, the
                    // server URL is dropped and renderUI falls back to the locally stored avatar
                    // record.
                    if(portraitData != null && portraitInfo != null){
                        portraitData.portraiturl = portraitInfo.getPortraitUrl();
                        portraitData.status = portraitInfo.getPortraitStatus();
                        // The URL and status are written back before rendering, because renderUI
                        // reads only from the data center.
                        UserDataCenter.getInstance().setPortraitData(portraitData);
                        
                    }

                    renderUI();
                }
                
            }
            
            @Override
            public void onError() {
                ChooseProfileActivity.this.dismissProgressDialog();
                
            }
        }, requestTag, userid, userid);
    }
    
    private void initViews() {
        mIvChooseProfile = (ImageView) findViewById(R.id.iv_choose_profile);
        mReviewIv = (ImageView) findViewById(R.id.iv_review_status);
        mRlAvatar = (RelativeLayout) findViewById(R.id.rl_avtar);
        mIvAvatar = (CtSimpleDraweView) findViewById(R.id.iv_avatar);
        // The frame side is the smaller screen dimension so the square fits in either orientation;
        // a 1080x1920 screen gives a 1080x1080 frame.
        int width = Math.min(Utils.displayMetrics().widthPixels, Utils.displayMetrics().heightPixels);
        ViewGroup.LayoutParams lp= mRlAvatar.getLayoutParams();
        lp.width = width;
        lp.height = width;
        mRlAvatar.setLayoutParams(lp);
    }
    
    private void showAvatar(){
        // Also reached from the user-data change listener, so it guards against the views not
        // being bound yet.
        if (mIvAvatar == null || mReviewIv == null) return;
        renderUI();
    }
    
    
    private void renderUI(){
        PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
        // With no portrait URL in the data center, the avatar comes from the local portrait store
        // keyed by user id, and no review badge is shown.
        if (portraitData == null || TextUtils.isEmpty(portraitData.portraiturl) ) {
            ImageData imageData = PortraitImageDataOperator.getUserAvatar("" + ProfileManager.getInstance().getUserProfile().getUserId());
            // A missing record becomes an empty string, which displayAavtar turns into the default
            // head image.
            displayAavtar(imageData == null ? "" : imageData.url);
            mReviewIv.setVisibility(View.GONE);
        } else {
            int status = portraitData.status;
            // The under-review and review-failed states get different badge drawables; every other
            // status hides the badge.
            if (status == PortraitData.STATUS_AUDING) {
                mReviewIv.setVisibility(View.VISIBLE);
                mReviewIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar_reviewing));
            } else if (status == PortraitData.STATUS_AUDINGFAILED) {
                mReviewIv.setVisibility(View.VISIBLE);
                mReviewIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar_review_fail));
            } else {
                mReviewIv.setVisibility(View.GONE);
            }
            displayAavtar(portraitData.portraiturl);
        }
    }
    
    /**
     * An empty URL loads the default head image directly. Otherwise the URL is prefetched and
     * loaded, and only a final load failure swaps in the default head.
     */
    private void displayAavtar(String url) {
        if (TextUtils.isEmpty(url)) {
            HallImageLoader.getInstance().loadImage(mIvAvatar, CommonUtils.getDefaultHeadUri(), true, false, null);
        } else {
            HallImageLoader.getInstance().prefetchImage(url);
            HallImageLoader.getInstance().loadImage(mIvAvatar, Uri.parse(url), true, false, new CtControllerListener() {
                
                @Override
                public void onSubmit(String id, Object callerContext) {
                    
                }
                
                @Override
                public void onRelease(String id) {
                    
                }
                
                @Override
                public void onIntermediateImageSet(String id, CtImageSize imageSize) {
                    
                }
                
                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    
                }
                
                @Override
                public void onFinalImageSet(String id, CtImageSize imageSize, Animatable animatable) {
                    
                }
                
                @Override
                public void onFailure(String id, Throwable throwable) {
                    // The fallback load is queued on ThreadManager instead of running inside the
                    // loader callback; the intermediate and success callbacks above do nothing.
                    ThreadManager.getInstance().addTask(new TaskBase() {
                        
                        @Override
                        public void run() {
                            HallImageLoader.getInstance().loadImage(mIvAvatar, CommonUtils.getDefaultHeadUri(), true, false, null);
                        }
                    });
                    
                }
            });
        }
    }
    
    private void initListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The avatar and both back controls share this listener, and all of them simply
                // close the screen.
                finish();
            }
        };
        
        mIvAvatar.setOnClickListener(listener);
        findViewById(R.id.ibtn_back).setOnClickListener(listener);
        findViewById(R.id.ll_back).setOnClickListener(listener);
        mIvChooseProfile.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The helper is created once, on the first tap, and reused afterwards so that the
                // same instance receives the results in onRequestPermissionsResult.
                if(null==permissionHelper){
                    permissionHelper=new PermissionHelper(ChooseProfileActivity.this,new PermissionCallbackAdapter(){

                        @Override
                        public String[] getUnNecessaryPermissions() {
                            // Camera is the only permission group this helper is given.
                            return PermissionGroup.PERMISSION_CAMERA;
                        }

                        @Override
                        public void requestUnNecessaryPermissionRationale(String[] permissions) {
                            // This is a non-cancelable rationale dialog. Its confirm button
                            // dismisses it and opens the system settings through the same helper,
                            // and DialogUtil.needShowDialog decides whether it appears at all.
                            DialogBean bean = new DialogBean(DialogBean.DialogType.PERMISSION_RATIONALE,
                                    2, ChooseProfileActivity.this) {
                                @Override
                                public Dialog createDialog() {
                                    HallAlertDialog.Builder builder = new HallAlertDialog.Builder(ChooseProfileActivity.this).setTitle("相机权限被拒绝").setDescription("请在系统设置中允许使用相机权限")
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    permissionHelper.openSystemSettings();
                                                }
                                            });
                                    return builder.create();
                                }
                            };
                            if (DialogUtil.needShowDialog(bean)) {
                                bean.showDialog();
                            }
                        }

                        @Override
                        public void requestUnNecessaryPermissionsFail(String[] permissions) {
                            // The denial dialog only dismisses itself; the upload flow is not
                            // started.
                            DialogBean bean = new DialogBean(DialogBean.DialogType.PERMISSION_RATIONALE,
                                    2, ChooseProfileActivity.this) {
                                    @Override
                                    public Dialog createDialog() {
                                    HallAlertDialog.Builder builder = new HallAlertDialog.Builder(ChooseProfileActivity.this).setTitle("相机权限被拒绝").setDescription("需要同意权限才能使用相机功能")
                                                .setCancelable(false)
                                                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                    return builder.create();
                                    }
                            };
                                if (DialogUtil.needShowDialog(bean)) {
                                bean.showDialog();
                                }
                        }

                        @Override
                        public void requestPermissionsSuccess() {
                            // The avatar upload flow starts only from this success callback, never
                            // directly from the tap.
                            showChooseDialog();
                        }
                    });
                }
                // The request runs on every tap, including the first one right after the helper is
                // created.
                permissionHelper.requestPermissions();
            }
        });
    }
    
    private void showChooseDialog(){
        // The callback holds the activity only through a weak reference, so results that arrive
        // after the activity has been collected are dropped.
        AvatarUploader.startUpload(mContext, new AvatarUploaderCallback(ChooseProfileActivity.this));
    }
    
    /**
     * Reacts only to the avatar-change event type and re-renders through showAvatar; all other
     * event types are ignored.
     */
    private UserDataChangeListener userDataChangeListener = new UserDataChangeListener() {
        
        @Override
        public void onUserDataChangeListener(int type, String desc, HashMap<String, Object> data) {
            // 11: avatar changed
            if(type == 11){
                showAvatar();
            }
        }
    };
    /**
     * Stays null until the first tap on the choose button; onRequestPermissionsResult checks for
     * that case.
     */
    private PermissionHelper permissionHelper;

    public String[] getPermissions() {
        return PermissionGroup.PERMISSION_CAMERA;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Results the helper recognises are consumed there. Otherwise, or before the helper
        // exists, they go to BaseActivity.
        if(null==permissionHelper || !permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults)){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference is its only
     * link to it.
     */
    static class AvatarUploaderCallback implements AvatarUploader.Callback{
        WeakReference<Context> reference;

        public AvatarUploaderCallback(Context context) {
            reference=new WeakReference<Context>(context);
        }

        @Override
        public void onSuccess(String fileUrl, String extra) {
            // Success is handled only while the context is still reachable; otherwise the result
            // is discarded without updating the data center.
            if(null!=(reference.get())){
                ToastUtils.showToastNoRepeat(R.string.toast_uploadavator_success);

                PortraitData portraitData =UserDataCenter.getInstance().getPortraitData();
                // With no cached portrait, a fresh PortraitData is created and nothing is written
                // to the local store. With an existing one, the new URL is saved to the local
                // portrait store together with the current headframeUrl.
                if(portraitData==null){
                    portraitData=new PortraitData();
                }else{
                    ImageData imageData = new ImageData(String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()),
                            fileUrl, "","",UserDataCenter.getInstance().getPortraitData().headframeUrl);
                    PortraitImageDataOperator.addPortraitImageData(imageData);
                }
                portraitData.portraiturl=fileUrl;
                // A freshly uploaded avatar is always marked as under review, so the next render
                // shows the reviewing badge.
                portraitData.status = PortraitData.STATUS_AUDING;
                UserDataCenter.getInstance().setPortraitData(portraitData);
                // Reports a completed task with the arguments 1 and 1; both result handlers are
                // empty, so the outcome never reaches the user.
                ProfileRequestManager.completeTask(new ProfileRequestManager.CompleteTasListener() {

                    @Override
                    public void onResult(int statusCode, boolean status, String message) {
                    }

                    @Override
                    public void onError() {
                    }
                }, 1, 1);

            }
        }

        @Override
        public void onFailure(String message, String error) {
            if(null!=(reference.get())){
                // Shows the uploader's own message instead of a fixed string, and only while the
                // context is still reachable.
                ToastUtils.showToastNoRepeat(message);
            }
        }
    }
}
