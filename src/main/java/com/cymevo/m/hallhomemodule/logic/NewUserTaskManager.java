/*
 * Drives a new-user task countdown panel on a host Activity and falls back to a bottom advert
 * banner when no task time remains. init must run first: it binds the views and creates the Timer
 * and the Handler that later calls rely on. getNewTaskEntry stores the remaining seconds and the
 * red-point flag from the server, then starts a one-second TimerTask. That task decrements the
 * shared mTaskOverSecond on the timer thread and posts to the Handler, which redraws through
 * initCountDownData. Once the time is zero, the panel is hidden, and getBottomBanner renders the
 * first advert and routes its clicks by banner type.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.NewYearHuoDong;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewUserTaskManager {
  private Activity mContext;
    //显示任务时间
  private TextView mCountDownTV;
  // 显示红点
  private TextView mNewTaskRedPointTV;
  private RelativeLayout mNewTaskParentRL;
  private Timer mTimer;
  private NewTaskTimerTask mNewTaskTimerTask;
  /**
   * Remaining task seconds. The network callback writes it, the timer thread decrements it, and
   * the Handler's redraw reads it.
   */
  private long mTaskOverSecond = 0;
  private boolean mTaskShowRedPoint =false;
  /**
   * Created in init. Every message it receives triggers a full redraw, whatever the message holds.
   */
  private Handler mCountDownHandler;
  private CtSimpleDraweView mBottomBannerIb;
  private RelativeLayout mNewTaskRL;

  /**
   * The holder class is only initialised on the first call, and JVM class initialisation
   * guarantees a single shared instance.
   */
  public static NewUserTaskManager getInstance(){
    return NewuserTaskHolder.instance;
  }

  /**
   * Must be called before any other method, because the other methods dereference these views, the
   * Timer and the Handler without null checks. mParentRl is the task panel that is shown or
   * hidden, and ivBanner is the fallback advert view.
   */
  public void init(Activity context,TextView tvTime,TextView tvRedPoint,RelativeLayout mParentRl,CtSimpleDraweView ivBanner,RelativeLayout rlParent){
    mContext =context;
    mCountDownTV = tvTime;
    mNewTaskRedPointTV = tvRedPoint;
    mNewTaskParentRL = mParentRl;
    mBottomBannerIb = ivBanner;
    mNewTaskRL = rlParent;
    mTimer = new Timer();

    // A Handler built without an explicit Looper binds to the Looper of the thread calling init,
    // so the redraws run on that thread.
    mCountDownHandler = new Handler(){
      @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        initCountDownData();
      }
    };
  }

  // 获得新手任务数据
  public void getNewTaskEntry() {
    HallModuleRequestManager.receiveNewTask(new BaseListener.Listener<JSONObject>() {

      @Override public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
        if (jsonObject != null) {
          LogUtil.i(jsonObject.toString());
          // optBoolean yields false when the key is missing, so a malformed reply takes the reset
          // branch below.
          boolean isSuccessed = jsonObject.optBoolean("Successed");
          if (isSuccessed) {
            JSONObject jsonObjectData = jsonObject.optJSONObject("Data");
            // If Data is absent, the time stays 0, which is treated the same as having no task
            // time left.
            long overSendond = 0;
            boolean showRedPoint = false;
            if (jsonObjectData != null) {
               overSendond = jsonObjectData.optLong("OverSecond");
               showRedPoint = jsonObjectData.optBoolean("ShowRedPoint");
            }

            LogUtil.i("zht111", "overSendond:" + overSendond + "     showRedPoint:" + showRedPoint);

            mTaskOverSecond = overSendond;
            mTaskShowRedPoint = showRedPoint;
            if (mTaskOverSecond != 0) {
              ApiManager.getHallApi().setIsInUserTaskTime(true);
            } else {
              ApiManager.getHallApi().setIsInUserTaskTime(false);
            }
          } else {
            mTaskOverSecond = 0;
            mTaskShowRedPoint = false;
            ApiManager.getHallApi().setIsInUserTaskTime(false);
          }
          // The countdown is started even when the time is 0, so initCountDownData runs at once
          // and switches to the bottom banner.
          countDownStartPlay();
        }
      }

      // Network errors are ignored, so the previous countdown state and UI stay as they were.
      @Override public void onError(int i, Exception e, BaseResponse baseResponse) {

      }
    });
  }
  //开始倒计时
  public void countDownStartPlay() {
    // Draws immediately rather than waiting for the first message posted by the timer task.
    initCountDownData();
    if (mTimer != null) {
      // Cancels any earlier task so that repeated calls do not stack several decrements per
      // second.
      if (mNewTaskTimerTask != null) {
        mNewTaskTimerTask.cancel();
      }
      // 每1秒执行一次
      mNewTaskTimerTask = new NewTaskTimerTask();
      mTimer.schedule(mNewTaskTimerTask, 0,1000);
    }
  }
 //关闭倒计时
  public void countDownStopPlay() {
    if (mNewTaskTimerTask != null) {
      mNewTaskTimerTask.cancel();
    }
  }

  /**
   * Runs on the Timer's background thread. UI work is therefore handed to mCountDownHandler
   * instead of being done here.
   */
  class NewTaskTimerTask extends TimerTask{
    @Override public void run() {
      Message msg = new Message();
      // When no time is left, the task cancels itself and posts nothing more, so the countdown
      // stops.
      if (mTaskOverSecond <= 0) {
        countDownStopPlay();
      } else {
        mCountDownHandler.sendMessage(msg);
        mTaskOverSecond--;
      }
    }
  }

  /**
   * When time is up, this clears the hall's in-task flag, requests the banner and hides the panel.
   * Otherwise it hides the banner, sets the red point from the stored flag and shows only the
   * largest non-zero unit.
   */
  private void initCountDownData() {
    if (mTaskOverSecond <= 0) {
      ApiManager.getHallApi().setIsInUserTaskTime(false);
      getBottomBanner();
      mNewTaskParentRL.setVisibility(View.GONE);
    } else {
      mBottomBannerIb.setVisibility(View.INVISIBLE);
      if (mTaskShowRedPoint) {
        mNewTaskRedPointTV.setVisibility(View.VISIBLE);
      } else {
        mNewTaskRedPointTV.setVisibility(View.GONE);
      }
      mNewTaskParentRL.setVisibility(View.VISIBLE);
      // The cast applies to mTaskOverSecond before dividing, so the arithmetic is int. Minute and
      // second are true remainders only when the larger units are zero, which is the only case in
      // which they are displayed. For 3725 s: day 0 and hour 1 give "仅剩1小时". For 59 s: minute 0
      // and second 59 give "仅剩0分钟".
      int day = (int) mTaskOverSecond / 60 / 60 / 24;
      int hour = (int) mTaskOverSecond / 60 / 60 - day * 24;
      int minute = (int) mTaskOverSecond / 60 - hour * 60;
      int second = (int) mTaskOverSecond - minute * 60;

      if (day != 0) {
        mCountDownTV.setText("仅剩" + day + "天");
      } else if (hour != 0) {
        mCountDownTV.setText("仅剩" + hour + "小时");
      } else if (minute != 0) {
        mCountDownTV.setText("仅剩" + minute + "分钟");
      } else if (second != 0) {
        mCountDownTV.setText("仅剩" + "0分钟");
      }else{
        mNewTaskParentRL.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Walks Data[0].AdvertList[0].AdvertList[0]. If any level is missing, nothing happens, and the
   * banner keeps its current visibility and listener.
   */
  private void getBottomBanner() {
    HallModuleRequestManager.getBottomBannerData(new BaseListener.Listener<JSONObject>() {

      @Override public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
        if (jsonObject != null) {
          try {
            JSONArray reslutData = jsonObject.optJSONArray("Data");
            if (reslutData != null) {
              JSONObject jsonObjectTwo = reslutData.optJSONObject(0);

              if (jsonObjectTwo != null) {
                JSONArray jsonArray = jsonObjectTwo.optJSONArray("AdvertList");
                if (jsonArray != null) {
                  JSONObject jsonObjectThree = jsonArray.optJSONObject(0);
                  if (jsonObjectThree != null) {
                    JSONArray jsonArrayTwo = jsonObjectThree.optJSONArray("AdvertList");
                    if (jsonArrayTwo != null) {
                      JSONObject jsonObjectFour = jsonArrayTwo.optJSONObject(0);
                      if (jsonObjectFour != null) {
                        final NewYearHuoDong newYearHuoDong = new NewYearHuoDong(jsonObjectFour);
                        // Made visible before rendering. For app banners whose game is not cached,
                        // the view therefore shows without a newly loaded image.
                        mBottomBannerIb.setVisibility(View.VISIBLE);
                        if (newYearHuoDong != null) {
                          // App banners render only if the game package is in GameCacheManager.
                          // All other types go through renderGifImg.
                          if (newYearHuoDong.bannerType == NewYearHuoDong.BANNER_APP) {
                            //跳转游戏
                            renderNormalImg(newYearHuoDong);
                          } else {
                            //跳转H5或者其它页面
                            renderGifImg(newYearHuoDong);
                          }

                          // Each successful response replaces the previous click listener, so
                          // clicks follow the latest advert.
                          mBottomBannerIb.setOnClickListener(new CustomClickListener() {
                            @Override protected void onViewClick(View view) {
                              EventUtil.onEvent("event_click_bottom_banner");
                              // Clicks route by bannerType: app opens game detail, event opens a
                              // web page, topic opens a special page, function delegates by
                              // businessCode and news opens the news detail. Any other type does
                              // nothing beyond the click event.
                              if (newYearHuoDong.bannerType == NewYearHuoDong.BANNER_APP) {
                                gotoGameDeatil(newYearHuoDong);
                              } else {
                                if (newYearHuoDong.bannerType == NewYearHuoDong.BANNER_EVENT) {
                                  gotoEventWeb(newYearHuoDong);
                                }
                                if (newYearHuoDong.bannerType == NewYearHuoDong.BANNER_TOPIC) {
                                  dealSubjectBanner(newYearHuoDong, newYearHuoDong.bannerTitle);
                                } else if (newYearHuoDong.bannerType == NewYearHuoDong.BANNER_FUNCTION) {
                                  ApiManager.getHallApi()
                                      .dealWithFunctionCode(mContext, newYearHuoDong.businessCode);
                                } else if (newYearHuoDong.bannerType == NewYearHuoDong.BANNER_NEWS) {
                                  //兼容新闻
                                  dealNewsBanner(newYearHuoDong);
                                }
                              }
                            }
                          });
                        }
                      }
                    }
                  }
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      @Override public void onError(int i, Exception e, BaseResponse baseResponse) {

      }
    }, "");
  }

  //加载动图
  private void renderGifImg(NewYearHuoDong newYearHuoDong) {
    if (newYearHuoDong != null) {
      if (newYearHuoDong.imageUrl.endsWith(".gif")) {
        HallFrescoImageLoader.loadGifAuto(mBottomBannerIb, newYearHuoDong.imageUrl);
      } else {
        HallFrescoImageLoader.loadImage(mBottomBannerIb, newYearHuoDong.imageUrl);
      }
      mBottomBannerIb.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Looks the game up in the cache and loads the image only when it is present, so banners for
   * unknown games get no image.
   */
  private void renderNormalImg(NewYearHuoDong newYearHuoDong) {
    if (newYearHuoDong != null) {
      AppBean appBean = GameCacheManager.getInstance().getAppCache(newYearHuoDong.gamePackageName);
      if (appBean != null) {
        if (newYearHuoDong.imageUrl.endsWith(".gif")) {
          HallFrescoImageLoader.loadGifAuto(mBottomBannerIb, newYearHuoDong.imageUrl);
        } else {
          HallFrescoImageLoader.loadImage(mBottomBannerIb, newYearHuoDong.imageUrl);
        }
        mBottomBannerIb.setVisibility(View.VISIBLE);
      }
    }
  }
  // 跳转网页
  private void gotoEventWeb(NewYearHuoDong newYearHuoDong) {
    if (newYearHuoDong != null) {
      ApiManager.getHallApi()
          .showEventWebActivity(mContext, newYearHuoDong.h5Url,  newYearHuoDong.bannerTitle);
      EventUtil.onEvent("event_click_bottom_web");
    }
  }
  //  获取该游戏的详情页
  private void gotoGameDeatil(NewYearHuoDong newYearHuoDong) {
    AppBean appBean = GameCacheManager.getInstance().getAppCache(newYearHuoDong.gamePackageName);
    if (appBean != null) {
      ApiManager.getHallApi().showGameDetailActivity(mContext, appBean, false, "event_click_bottom_banner");
      EventUtil.onEvent("event_click_bottom_game");
    }
  }
  //专题页
  private void dealSubjectBanner(NewYearHuoDong newYearHuoDong, String bannerTitle) {
    if (TextUtils.isEmpty(bannerTitle)) {
      bannerTitle = mContext.getResources().getString(R.string.special);
    }
    if (TextUtils.isEmpty(newYearHuoDong.h5Url)) {
      ApiManager.getHallApi()
          .showSpecialActivity(mContext, String.valueOf(newYearHuoDong.specialID),
              "event_click_bottom_banner", bannerTitle);
    } else {
      ApiManager.getHallApi()
          .showSpecialWebActivity(mContext, newYearHuoDong.h5Url,bannerTitle);
    }
  }
  //新闻
  private void dealNewsBanner(NewYearHuoDong newYearHuoDong) {
    // Passes the news id, title and tag straight to the hall API.
    if (newYearHuoDong != null) {
      ApiManager.getHallApi().showNewsDetail(mContext,newYearHuoDong.newsID,newYearHuoDong.bannerTitle,newYearHuoDong.tag);
    }
  }

  private static class NewuserTaskHolder{
    public static NewUserTaskManager instance = new NewUserTaskManager();
  }

}
