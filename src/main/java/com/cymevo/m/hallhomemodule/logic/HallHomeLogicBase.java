/*
 * Runs the hall home screen's background chores for one Activity: logging in, prompting WeChat or
 * QQ binding, prompting real-name checks, caching notices and newsletters, uploading download and
 * install records at most once a day, updating the account area from location, showing
 * server-configured pop-ups, and saving a dialog screenshot. Most methods hand a listener to a
 * request and do their work in its callback. Every pop-up is wrapped in a DialogBean whose
 * createDialog builds the view, and it is shown only when DialogUtil.needShowDialog allows it. The
 * Activity passed in must be a BaseActivity for login and a SplashActivityBase for newsletter
 * updates, since both are cast. requestTag goes with every HallModuleRequestManager call, and
 * mUnionDialogType carries the chosen bind type from the check to the dialog it builds.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.db.HallModuleDbManager;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.ShareJumpActivity;
import com.cymevo.m.hallhomemodule.ui.SplashActivityBase;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.NewNewsLetter;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.widget.SpecialDialog;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamelibrary.bean.PowerDialogBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallPowerdialogManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HallHomeLogicBase {
    /**
     * Tag handed to every HallModuleRequestManager request this object starts; it is fixed at
     * construction.
     */
    private String requestTag;
    protected Activity mContext;
    /**
     * Bind type chosen by checkAccountUnionDialog, 11 for WeChat or 1 for QQ. It is a field rather
     * than a local because the DialogBean's createDialog reads it later, when the dialog is
     * actually built.
     */
    private int mUnionDialogType;
    /**
     * Cache key under which initNewNewsLetterData stores the latest newsletter list, including an
     * empty list when the server returns none.
     */
    public static final String CACHE_HELPER_NEWNEWSLETTER = "cache_helper_newnewsletter";


    /**
     * The Activity is kept for the object's lifetime and used as the dialog context and, by cast,
     * as BaseActivity and SplashActivityBase.
     */
    public HallHomeLogicBase(Activity context, String tag) {
        mContext = context;
        requestTag = tag;
    }
    public void login(String username, String password, final boolean oneKeyReg) {
        // Logs in under game id 10000 with the SDK's extra login info. The progress dialog is
        // dismissed first in the callback, so one shown before calling is closed on every outcome.
        ApiManager.getAccountApi().loginAndCallback(mContext, 10000, username, password, CommonUtils.getSdkLoginExtInfo(), new AccountApi.LoginAndCallbackListener() {
            @Override
            public void onLoginCompleted(int resultCode, final String message, HashMap<String, Object> info) {
                ((BaseActivity) mContext).dismissProgressDialog();
                if (resultCode == 0) {
                    // Result code 0 is success. Only then, and only for a one-key registration,
                    // the last user's id is recorded in the module database with a count of 1 and
                    // the current time.
                    if (oneKeyReg) {
                        //一键注册成功
                        HallModuleDbManager.replaceUserLoginNoUpgradeTimes(ApiManager.getAccountApi().getLastUserInfo().getUserId() + "", 1, System.currentTimeMillis());
                    }
                } else {
                    // A failure message equal to the localized password-error string is replaced
                    // by a different first-login toast resource; any other message is shown as
                    // received.
                    if (message.equals(mContext.getString(R.string.toast_tips_pwd_error))) {
                        ToastUtils.showToastNoRepeat(R.string.toast_firstlogin_pswerror);
                    }else {
                        ToastUtils.showToastNoRepeat(message);
                    }
                }
            }
        });
    }

    public void registerXg() {
    }

    //检测账号绑定第三方登录弹窗
    public void checkAccountUnionDialog() {
        // Runs only when the account's game id is 10000. getAccountUnionList supplies the WeChat
        // and QQ entries the bind query checks.
        if (ApiManager.getAccountApi().getGameId() == 10000) {
            ApiManager.getAccountApi().obtainThirdBindInfoForApp(getAccountUnionList(), new AccountApi.ObtainThirdBindInfoForAppListener() {
                @Override
                public void onRsult(boolean isWeixinBindThirdAccount, boolean isWeixinBindThisAppGroupThirdAccount, boolean isQQBindThirdAccount, boolean isQQBindThisAppGroupThirdAccount) {
                    // When the hall app's update state is 2, no bind prompt is considered at all.
                    if (ApiManager.getHallApi().getTcyappUpdateState() != 2) {
                        // 11：微信，1：QQ
                        boolean isInstallWeixin = ApiManager.getAccountApi().isThirdLoginWaySupported(mContext, 11);
                        boolean isInstallQQ = ApiManager.getAccountApi().isThirdLoginWaySupported(mContext, 1);

                        // The bean is built before the bind type is known. createDialog reads
                        // mUnionDialogType only when the dialog is created, so each branch below
                        // sets the field before calling showDialog.
                        DialogBean accountUnionDialog = new DialogBean(DialogBean.DialogType.ACCOUNT_UNION, 3, mContext, false) {
                            @Override
                            public Dialog createDialog() {
                                return showAccountUnionDialog(mUnionDialogType);
                            }
                        };
                        // An app is a candidate when the account is bound to that third party but
                        // not within this app group. With both login ways supported, WeChat wins
                        // and QQ is the fallback; for example, WeChat bound inside the group and
                        // QQ bound outside it gives type 1. With only WeChat supported, only
                        // WeChat is checked, and with only QQ, only QQ. If nothing qualifies, no
                        // dialog is shown.
                        if(isInstallWeixin && isInstallQQ){
                            if (isWeixinBindThirdAccount && !isWeixinBindThisAppGroupThirdAccount) {
                                mUnionDialogType = 11;
                                if (DialogUtil.needShowDialog(accountUnionDialog)) {
                                    accountUnionDialog.showDialog();
                                }
                            } else if (isQQBindThirdAccount && !isQQBindThisAppGroupThirdAccount) {
                                mUnionDialogType = 1;
                                if (DialogUtil.needShowDialog(accountUnionDialog)) {
                                    accountUnionDialog.showDialog();
                                }
                            }
                        }else if(isInstallWeixin){
                            if (isWeixinBindThirdAccount && !isWeixinBindThisAppGroupThirdAccount) {
                                mUnionDialogType = 11;
                                if (DialogUtil.needShowDialog(accountUnionDialog)) {
                                    accountUnionDialog.showDialog();
                                }
                            }
                        }else if(!isInstallWeixin && isInstallQQ){
                            if (isQQBindThirdAccount && !isQQBindThisAppGroupThirdAccount) {
                                mUnionDialogType = 1;
                                if (DialogUtil.needShowDialog(accountUnionDialog)) {
                                    accountUnionDialog.showDialog();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the bind prompt from dialog_accountuniondialog. The close icon dismisses the dialog,
     * and the button starts a bind for the given code and then dismisses. Code 11 sets a WeChat
     * title and 1 a QQ title; any other code keeps the layout's own title text. Touching outside
     * does not cancel the dialog.
     */
    private Dialog showAccountUnionDialog(final int code) {
        SpecialDialog mAccountUnionDialog;
        LayoutInflater inflaterDl = LayoutInflater.from(mContext);
        RelativeLayout layout = (RelativeLayout) inflaterDl.inflate(R.layout.dialog_accountuniondialog, null);
        mAccountUnionDialog = new SpecialDialog(280, mContext);
        mAccountUnionDialog.setMyContent(layout);
        //标题
        TextView titleTv = (TextView) layout.findViewById(R.id.tv_title);
        //副标题
        TextView secondTv = (TextView) layout.findViewById(R.id.tv_second);
        //绑定按钮
        Button submitBtn = (Button) layout.findViewById(R.id.btn_login);
        ImageView shutdownIgv = (ImageView) layout.findViewById(R.id.igv_shutdown);

        // The subtitle is hidden here; showAccountEndDialog reuses the same layout and fills it.
        secondTv.setVisibility(View.GONE);
        // 关闭
        final SpecialDialog finalMAccountUnionDialog = mAccountUnionDialog;
        shutdownIgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalMAccountUnionDialog.dismiss();
            }
        });
        if (code == 11) {
            titleTv.setText("检测到您的账号绑定了微信");
        } else if (code == 1) {
            titleTv.setText("检测到您的账号绑定了QQ");
        }

        // 绑定
        final SpecialDialog finalMAccountUnionDialog1 = mAccountUnionDialog;
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind is only started here. Its result arrives later as a toast or a
                // follow-up dialog, after this dialog is already gone.
                bindAccountByAccountUnion(code);
                finalMAccountUnionDialog1.dismiss();
            }
        });
        mAccountUnionDialog.setCanceledOnTouchOutside(false);
        return mAccountUnionDialog;
    }

    /**
     * 通过账号合并绑定账号
     */
    private void bindAccountByAccountUnion(final int code) {
        // On success a short toast is shown. Error 32207 opens the already-bound dialog through
        // the dialog manager, and any other error shows its message as a short toast.
        ApiManager.getAccountApi().bindThirdAccount(code, new AccountApi.BindThirdAccountListener() {

            @Override
            public void onSuccess() {
                ToastUtils.showToast("绑定成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFaile(int errorCode, String errorMessage) {
                if (errorCode == 32207) {
                    // The code is passed on so that the end dialog names the same third party the
                    // bind was tried for.
                    DialogBean accountUnionEndlDialog = new DialogBean(DialogBean.DialogType.ACCOUNT_UNION_END, 3, mContext, false) {
                        @Override
                        public Dialog createDialog() {
                            return showAccountEndDialog(code);
                        }
                    };
                    if (DialogUtil.needShowDialog(accountUnionEndlDialog)) {
                        accountUnionEndlDialog.showDialog();
                    }
                } else {
                    ToastUtils.showToast(errorMessage, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 显示第三方账号已被其他账号绑定的弹出框
     */
    private Dialog showAccountEndDialog(final int code) {
        // Reuses the bind prompt layout as a notice. The title names WeChat or QQ by code, and the
        // subtitle, in black, says the account is bound elsewhere. The close icon is made
        // invisible, which keeps its space, and the button is relabelled to a "later" text that
        // only dismisses. Unlike the prompt, this dialog can be cancelled by touching outside.
        SpecialDialog mAccountUnionEndDialog;
        LayoutInflater inflaterDl = LayoutInflater.from(mContext);
        RelativeLayout layout = (RelativeLayout) inflaterDl.inflate(R.layout.dialog_accountuniondialog, null);
        mAccountUnionEndDialog = new SpecialDialog(280, mContext);
        mAccountUnionEndDialog.setMyContent(layout);
        //标题
        TextView titleTv = (TextView) layout.findViewById(R.id.tv_title);
        //副标题
        TextView secondTitleTv = (TextView) layout.findViewById(R.id.tv_second);
        //绑定按钮
        Button submitBtn = (Button) layout.findViewById(R.id.btn_login);
        //关闭按钮
        ImageView shutdownIgv = (ImageView) layout.findViewById(R.id.igv_shutdown);

        if (code == 11) {
            titleTv.setText("您的微信");
        } else if (code == 1) {
            titleTv.setText("您的QQ");
        }
        secondTitleTv.setText("已被其他同城游账号绑定");
        secondTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_black));
        shutdownIgv.setVisibility(View.INVISIBLE);
        submitBtn.setText("下次再说");

        final SpecialDialog finalMAccountUnionEndDialog = mAccountUnionEndDialog;
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalMAccountUnionEndDialog.dismiss();
            }
        });
        mAccountUnionEndDialog.setCanceledOnTouchOutside(true);
        return mAccountUnionEndDialog;
    }


    public void sendShowFlowerBroadcast() {
        // Posts an empty Object under the tag string; subscribers act on the tag, and the payload
        // carries nothing.
        EventBusManager.post("TAG_SHOW_FLOWER_NUM", new Object());
    }

    public void checkTcyAppUpdate() {
        ApiManager.getHallApi().checkTcyAppUpdate(mContext);
    }

    public void getQiandaoStatus(int times) {
    }

    /**
     * 未签到或上次签到早于今天时返回true
     *
     * @return
     */
    public boolean isFirstLogin() {
        // The last sign-in day is stored per user id as a yyyyMMdd string; an empty value means
        // the user has never signed in.
        String signTime = HomeConfigManager.getInstance().getStringValue("KEY_SIGN_TIME" + UserDataCenter.getInstance().getUserID(), "");
        Date currDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String nowTime = dateFormat.format(currDate);

        // Eight-digit yyyyMMdd numbers compare in calendar order because year, month and day fall
        // in decreasing place value. Any earlier day gives a smaller int and returns true, while
        // today's value returns false. A stored value that is not numeric makes Integer.parseInt
        // throw NumberFormatException.
        if (TextUtils.isEmpty(signTime) || Integer.parseInt(signTime) < Integer.parseInt(nowTime)) {
            return true;
        } else {
            return false;
        }

    }

    public void showH5() {

        // Opens the event web page with the URL and title held in ShareJumpActivity's static
        // fields, passing true as the last flag.
        ApiManager.getHallApi().showEventWebActivity(mContext, ShareJumpActivity.url, ShareJumpActivity.title, true);

    }

    public void perfetchMeIcon() {
        ApiManager.getProfileApi().perfetchMeIcon();
    }

    //实名认证
    public void idCardAuthor() {
        // Only users with no platform act who are not yet real-name verified are checked. The
        // config is fetched with 1, and errors are ignored, so nothing is shown when the fetch
        // fails.
        if (!GameUtils.isPlatformActExists() && !ProfileManager.getInstance().getUserProfile().isRealNameAuthention()) {
            ApiManager.getAccountApi().obtainRealNameConfig(1, new AccountApi.RealNameConfigListener() {
                @Override
                public void onresult(boolean isOpen, boolean isForce) {
                    if (isOpen) {
                        DialogBean idAuthor;
                        // A forced config gets the STRONG type with priority 2 and a dialog whose
                        // last flag is true. Otherwise it gets the WEEK type with priority 6 and
                        // both flags false. Either dialog is built only when the manager creates
                        // it.
                        if (isForce) {
                            idAuthor = new DialogBean(DialogBean.DialogType.STRONG_CERTIFICATION, 2, mContext, false) {
                                @Override
                                public Dialog createDialog() {
                                    return ApiManager.getAccountApi().showIdcardAuthorDialog(mContext, false, true);
                                }
                            };
                        } else {
                            idAuthor = new DialogBean(DialogBean.DialogType.WEEK_CERTIFICATION, 6, mContext, false) {
                                @Override
                                public Dialog createDialog() {
                                    return ApiManager.getAccountApi().showIdcardAuthorDialog(mContext, false, false);
                                }
                            };

                        }
                        if (DialogUtil.needShowDialog(idAuthor)) {
                            idAuthor.showDialog();
                        }
                    }
                }

                @Override
                public void onerror() {

                }
            });
        }
    }


    /**
     * 初始化通知数据
     */

    public void initNoticeData() {
        // The cached flag passed to the callback is not used. An empty result leaves the database
        // and the new-message flag untouched.
        HallModuleRequestManager.getNoticeData(new HallModuleRequestManager.NoticeListener() {
            @Override
            public void onResult(List<Message> result, boolean waschache) {
                if (CollectionUtils.isNotEmpty(result)) {
                    List<Message> newMessageList = new ArrayList<Message>();
                    // Each returned message is stamped with the current time in milliseconds as a
                    // string and marked unread with "0". Only commended messages go on to the
                    // database; for example, three results with one commended store one message.
                    for (Message message : result) {
                        message.setShowTime(System.currentTimeMillis() + "");
                        message.setIsRead("0");
                        //把接口返回的数据中的'|'替换成换行符
                        message.setContent(message.getContent().replace("|", "\n"));
                        //只缓存推荐的公告
                        if (message.isCommend()) {
                            newMessageList.add(message);
                        }
                    }

                    //如果消息列表中包含新的消息
                    if (HallModuleDbManager.hasNewMessage(newMessageList)) {
                        // 设置宿主中新的公告状态为未点击
                        ApiManager.getHallApi().setKeyHasNewMessageUnClick(true);
                    }
                    // 插入到数据库中
                    HallModuleDbManager.insertIntoMessage(newMessageList);
                }
            }

            @Override
            public void onError(String msg) {

            }
        }, requestTag);

    }

    /**
     * Used only by initNewNewsLetterData, always under CACHE_HELPER_NEWNEWSLETTER.
     */
    private CacheHelper<List<NewNewsLetter>> cacheHelper = new CacheHelper<>();

    /**
     * 获取最新消息列表
     */

    public void initNewNewsLetterData() {

        HallModuleRequestManager.getNewsLetterList(new HallModuleRequestManager.NewsLetterListListener() {

            @Override
            public void onResult(List<NewNewsLetter> newNewsLetters) {
                // An empty reply replaces the cache with an empty list and leaves the all-read
                // flag and the red point alone.
                if (CollectionUtils.isEmpty(newNewsLetters)) {
                    cacheHelper.saveObject(CACHE_HELPER_NEWNEWSLETTER, new ArrayList<NewNewsLetter>());
                } else {
                    List<NewNewsLetter> mlists = cacheHelper.openObjectSync(CACHE_HELPER_NEWNEWSLETTER);
                    // When the cache holds at least as many items as the reply, the flag is set to
                    // not-all-read only if the reply has an ID missing from the cache. Otherwise
                    // the flag is set false straight away. Example: with a, b and c cached, a
                    // reply of a and b leaves the flag; a reply of a and d sets it false because d
                    // is new; a reply of a, b, c and d skips the comparison, since 4 exceeds 3. In
                    // every non-empty case the reply overwrites the cache and the red point is
                    // refreshed.
                    if (!CollectionUtils.isEmpty(mlists) && newNewsLetters.size() <= mlists.size()) {
                        Set<String> dataSet = new HashSet<>();
                        Set<String> mListSet = new HashSet<>();
                        for (NewNewsLetter n : newNewsLetters) {
                            dataSet.add(n.newsID);
                        }
                        for (NewNewsLetter n : mlists) {
                            mListSet.add(n.newsID);
                        }
                        if (mListSet.containsAll(dataSet)) {
                            cacheHelper.saveObject(CACHE_HELPER_NEWNEWSLETTER, newNewsLetters);
                        } else {
                            ApiManager.getHallApi().setKeyNewsletterIsAllRead(false);
                            cacheHelper.saveObject(CACHE_HELPER_NEWNEWSLETTER, newNewsLetters);
                        }
                        // 更新消息小红点
                        updateNoticeRedPoint();
                    } else {
                        ApiManager.getHallApi().setKeyNewsletterIsAllRead(false);
                        cacheHelper.saveObject(CACHE_HELPER_NEWNEWSLETTER, newNewsLetters);
                        // 更新消息小红点
                        updateNoticeRedPoint();
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        }, requestTag);
    }

    /**
     * 更新小红点状态
     */
    private void updateNoticeRedPoint() {
        ((SplashActivityBase) mContext).updateNoticeRedPoint();
    }

    //上传下载次数
    public void uploadDownloadTimes() {
        // 24 * 3600 * 1000 is 86,400,000 ms, one day, and fits in an int. The stored time defaults
        // to 0, so the first call always uploads.
        if (System.currentTimeMillis() - HomeConfigManager.getInstance().getLongValue("last_upload_download_game", 0) > 24 * 3600 * 1000) {

            HallModuleRequestManager.getInstance().uploadMyDownloadGame(new HallModuleRequestManager.UploadDataListener() {

                @Override
                public void onResult(int result) {
                    // Only a result of 1 stamps the time and deletes all local download records.
                    // Any other result, or an error, leaves both in place, so the next call tries
                    // again.
                    if (result == 1) {
                        HomeConfigManager.getInstance().setLongValue("last_upload_download_game", System.currentTimeMillis());

                        GameDBManager.delAllDownloadInfo();
                    }
                }

                @Override
                public void onError(String msg) {
                }
            }, requestTag);
        }

    }

    public void getGameSliverDialogData() {
        // Runs only under game id 10000 and passes true where getPowerDialogBeanData passes false.
        // Only the game silver list is used; after it is handed on, gameSliverAppBeanMap is
        // cleared. A non-zero status shows the message as a long toast.
        if (ApiManager.getAccountApi().getGameId() == 10000) {
            HallModuleRequestManager.getPowerDialogBeans(requestTag, true, new HallModuleRequestManager.PowerDialogBeansListener() {
                @Override
                public void onResult(int status, String msg, ArrayList<PowerDialogBean> loginPowerDialogList, ArrayList<PowerDialogBean> gamePowerDialogList, ArrayList<PowerDialogBean> loginSilverPowerDialogList, ArrayList<PowerDialogBean> gameSilverPowerDialogList) {
                    if (status == 0) {
                        HallPowerdialogManager.dealWithGameSliverPowerDialogBean(gameSilverPowerDialogList);
                        HallPowerdialogManager.gameSliverAppBeanMap.clear();
                    } else {
                        ToastUtils.showToast(msg, Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onError(String errorid) {
                }

            });
        }
    }

    //获取用户定位信息，更新区域
    public void upadteUserArea() {
        ApiManager.getProfileApi().getLocation(new ProfileApi.LocationListener() {
            @Override
            public void onResult(String province, String city, String district, String dtLocation) {
                // An empty province means there is no usable location, and no area update is sent.
                if (!TextUtils.isEmpty(province)) {
                    // 直辖市按区县更新，其他按城市更新
                    if (ApiManager.getProfileApi().isDirectlyCity(province)) {
                        // Both lookups use the user's province list. A district update sends the
                        // district id unchanged, while a city update appends "00" to the city id,
                        // so city id X goes out as X00. An empty id sends nothing.
                        UserDistrict usereDistrict = ApiManager.getProfileApi().getDistrictByName(province, city, district, ApiManager.getProfileApi().getUserProvinceList(mContext));
                        if (!TextUtils.isEmpty(usereDistrict.getDistrictID())) {
                            ApiManager.getAccountApi().updateArea(usereDistrict.getDistrictID());
                        }
                    } else {
                        UserCity userCity = ApiManager.getProfileApi().getCityByName(province, city, ApiManager.getProfileApi().getUserProvinceList(mContext));
                        if (!TextUtils.isEmpty(userCity.getCityID())) {
                            ApiManager.getAccountApi().updateArea(userCity.getCityID() + "00");
                        }
                    }
                }
            }
        });
    }

    //上传用户安装的游戏
    public void uploadMyInstallGame() {
        // Uses the same one-day throttle as uploadDownloadTimes under its own key. A result of 1
        // stamps the time, but no local records are deleted here.
        if (System.currentTimeMillis() - HomeConfigManager.getInstance().getLongValue("last_upload_install_game", 0) > 24 * 3600 * 1000) {

            HallModuleRequestManager.getInstance().uploadMyInstallGame(mContext, new HallModuleRequestManager.UploadDataListener() {

                @Override
                public void onResult(int result) {
                    if (result == 1) {
                        HomeConfigManager.getInstance().setLongValue("last_upload_install_game", System.currentTimeMillis());
                    }
                }

                @Override
                public void onError(String msg) {
                }
            }, requestTag);
        }

    }

    //请求欢乐币数量
    public void requestHappyCoin() {
        // Neither callback uses the reply.
        HallModuleRequestManager.getHappyCoin(new HallModuleRequestManager.GetHappyCoinNumListener() {
            @Override
            public void onResult(boolean success, String totalHlbCoins, String canBeExtractedHlbCoins) {
            }

            @Override
            public void onError(String errorid) {
            }
        }, requestTag);
    }

    public void getPowerDialogBeanData() {
        if (!GameUtils.isPlatformActExists()) {
            // Runs only when no platform act exists. On status 0 the login and login-silver lists
            // are appended to HallPowerdialogManager's static lists, so repeated calls add to the
            // earlier entries; null lists are skipped.
            HallModuleRequestManager.getPowerDialogBeans(requestTag, false, new HallModuleRequestManager.PowerDialogBeansListener() {
                @Override
                public void onResult(int status, String msg, ArrayList<PowerDialogBean> loginPowerDialogList, ArrayList<PowerDialogBean> gamePowerDialogList, ArrayList<PowerDialogBean> loginSilverPowerDialogList, ArrayList<PowerDialogBean> gameSilverPowerDialogList) {
                    if (status == 0) {
                        if (loginPowerDialogList != null) {
                            HallPowerdialogManager.loginDialogList.addAll(loginPowerDialogList);
                        }
                        if (loginSilverPowerDialogList != null) {
                            HallPowerdialogManager.loginSliverDialogList.addAll(loginSilverPowerDialogList);

                        }
                        HallPowerdialogManager.dealWithGamePowerDialogBean(gamePowerDialogList);
                        HallPowerdialogManager.dealWithGameSliverPowerDialogBean(gameSilverPowerDialogList);
                        // showPowerDialog reads the login lists filled just above, so it must come
                        // after the addAll calls. dealPowerDialogBeans runs after it.
                        showPowerDialog();
                        HallPowerdialogManager.dealPowerDialogBeans();
                    } else {
                        ToastUtils.showToast(msg, Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onError(String errorid) {
                }
            });
        }
    }

    /**
     * Calls showAlertDialog at most once and looks only at the first entry of each list, silver
     * list first. A showTimesType of 2 shows the entry every time. Any other type shows it only
     * when more than 86,400,000 ms (24 hours) have passed since it was last shown for this user
     * and configId. If the silver entry is shown, the method returns. If the 24-hour rule skips
     * it, the ordinary login list is tried by the same rules.
     */
    private void showPowerDialog() {
        if (!CollectionUtils.isEmpty(HallPowerdialogManager.loginSliverDialogList)) {
            PowerDialogBean loginSliverDialog = HallPowerdialogManager.loginSliverDialogList.get(0);
            if (loginSliverDialog.getShowTimesType() == 2) {
                showAlertDialog(loginSliverDialog);
                return;
            } else {
                if (System.currentTimeMillis() - ApiManager.getHallApi().getPowerDialogShowTime(UserDataCenter.getInstance().getUserID() + "", loginSliverDialog.getConfigId()) > 86400000L) {
                    showAlertDialog(loginSliverDialog);
                    return;
                }
            }
        }

        if (!CollectionUtils.isEmpty(HallPowerdialogManager.loginDialogList)) {
            PowerDialogBean loginDialog = HallPowerdialogManager.loginDialogList.get(0);
            if (loginDialog.getShowTimesType() == 2) {
                showAlertDialog(loginDialog);
            } else {
                if (System.currentTimeMillis() - ApiManager.getHallApi().getPowerDialogShowTime(UserDataCenter.getInstance().getUserID() + "", loginDialog.getConfigId()) > 86400000L) {
                    showAlertDialog(loginDialog);
                }
            }
        }
    }

    private void showAlertDialog(final PowerDialogBean powerDialogBean) {
        // A null bean, or one whose end time has passed, is dropped without showing anything.
        if (powerDialogBean == null || powerDialogBean.getEndTime() < System.currentTimeMillis()) {
            return;
        }
        HallAlertDialog.Builder build = new HallAlertDialog.Builder(mContext);
        build.setTitle(powerDialogBean.getDialogTitle());
        build.setDescription(powerDialogBean.getDialogContent());
        build.setCancelable(false);
        // Confirm button types: 2 only closes, 3 opens the content as a web page, 4 passes the
        // content as a function code, and 5 looks up a cached app by the content as its
        // abbreviation and opens its detail page, doing nothing if no app is found. Type 1 means
        // no confirm button, but the dialog still shows. Any other value skips the dialog.
        if (powerDialogBean.getConfirmBtnType() >= 2 && powerDialogBean.getConfirmBtnType() <= 5) {
            build.setPositiveButton(powerDialogBean.getConfirmBtnText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (powerDialogBean.getConfirmBtnType() != 2) {
                        if (powerDialogBean.getConfirmBtnType() == 3) {
                            ApiManager.getHallApi().showEventWebActivity(mContext, powerDialogBean.getConfirmBtnContent(), "");
                        } else if (powerDialogBean.getConfirmBtnType() == 4) {
                            ApiManager.getHallApi().dealWithFunctionCode(mContext, powerDialogBean.getConfirmBtnContent());
                        } else {
                            AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(powerDialogBean.getConfirmBtnContent());
                            if (appBean != null) {
                                ApiManager.getHallApi().showGameDetailActivity(mContext, appBean);
                            }
                        }
                    }
                }
            });
        } else if (powerDialogBean.getConfirmBtnType() != 1) {
            return;//如果按钮类型不是1-5之间的数字，那么就不展示弹框
        }
        // Close button types 2 and 3 add a negative button with an empty handler, and type 1 adds
        // none. Any other value skips the dialog. For example, confirm type 1 with close type 1
        // still gives a dialog, but with no buttons.
        if (powerDialogBean.getCloseBtnType() == 2 || powerDialogBean.getCloseBtnType() == 3) {
            build.setNegativeButton(powerDialogBean.getCloseBtnText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        } else if (powerDialogBean.getCloseBtnType() != 1) {
            return;
        }
        final Dialog powerDialog = build.create();
        // The builder is not cancelable, so the back key is handled here: a non-forced dialog
        // dismisses and a forced one stays open. Returning false lets the key event continue on.
        powerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!powerDialogBean.isIsForce()) {//弹框是否强制
                        powerDialog.dismiss();
                    }
                }
                return false;
            }
        });
        DialogBean.DialogType dialogType;
        int dialogPriority;
        // Forced pop-ups use the STRONG type with priority 2 and others the WEEK type with
        // priority 6, the same pairing idCardAuthor uses. The fourth constructor argument here is
        // true, where the other dialogs pass false.
        if (powerDialogBean.isIsForce()) {
            dialogType = DialogBean.DialogType.STRONG_POWERDIALOG;
            dialogPriority = 2;
        } else {
            dialogType = DialogBean.DialogType.WEEK_POWERDIALOG;
            dialogPriority = 6;
        }
        DialogBean powerLoginDialog = new DialogBean(dialogType, dialogPriority, mContext, true) {
            @Override
            public Dialog createDialog() {
                return powerDialog;
            }
        };
        if (DialogUtil.needShowDialog(powerLoginDialog)) {
            powerLoginDialog.showDialog();
        }
        // The show time is recorded whether or not needShowDialog allowed the dialog, so the
        // 24-hour window in showPowerDialog starts from this call.
        ApiManager.getHallApi().setPowerDialogShowTime(UserDataCenter.getInstance().getUserID() + "", powerDialogBean.getConfigId(), System.currentTimeMillis());//记录该弹框的展示时间
    }

    public void checkRedPointWhenLoginCallback(int resultCode) {
        // Result codes 1 to 4, 24 and 27 lead to update(); every other code does nothing.
        switch (resultCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 24:
            case 27:
                update();
                break;
        }
    }

    private void update() {

    }

    /**
     * Builds the list checked by obtainThirdBindInfoForApp: a WeChat entry with id "11" and a QQ
     * entry with id "1", the same codes stored in mUnionDialogType. JSONObject.put throws only for
     * a null name or a non-finite number, neither of which occurs here; if it did, the trace is
     * printed and both objects are still added.
     */
    public List<JSONObject> getAccountUnionList() {
        List<JSONObject> list = new ArrayList<>();
        JSONObject weixinJsonObject = new JSONObject();
        JSONObject qqJsonObject = new JSONObject();
        try {
            weixinJsonObject.put("appid", "WEIXIN_APP_ID");
            weixinJsonObject.put("id", "11");
            qqJsonObject.put("appid", "QQ_APP_ID");
            qqJsonObject.put("id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        list.add(weixinJsonObject);
        list.add(qqJsonObject);
        return list;
    }

    /**
     * Measures the dialog's decor view with UNSPECIFIED specs so it takes its own preferred size,
     * lays it out at that size from the origin, builds the drawing cache and returns its bitmap.
     */
    public Bitmap takeScreenShot(Dialog dialog) {
        // 1.构建Bitmap
        View view = dialog.getWindow().getDecorView();
        // buildDrawingCache draws at the size set by layout, so caching is enabled and the view
        // measured and laid out before the cache is built.
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // 获取可见区域
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        return bitmap;

    }

    /**
     * Writes the bitmap as JPEG at quality 90 and returns true once the data is flushed. The file
     * is opened before the bitmap is checked, so a null bitmap still creates or empties the file
     * and then returns false. An open failure, or any exception during compress or flush, also
     * returns false. The stream is closed in finally on every path, and a failure while closing is
     * only printed and does not change the result.
     */
    public boolean savePic(Bitmap bitmap, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (null != fos && null != bitmap) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }
}
