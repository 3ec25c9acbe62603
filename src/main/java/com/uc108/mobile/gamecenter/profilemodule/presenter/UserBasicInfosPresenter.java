/*
 * Fetches the signed-in user's basic profile and passes the returned portrait data to local
 * stores. The listener reads the Data object and builds a PortraitData from its portrait status
 * and urls. It then saves the portrait url in ProfileConfigUtils, prefetches the image, puts the
 * data into UserDataCenter and writes an ImageData row on a background thread. Finally it caches
 * the user's age.
 */
package com.uc108.mobile.gamecenter.profilemodule.presenter;

import android.text.TextUtils;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.cache.UserinfoBeanCacheHelper;
import com.uc108.mobile.gamecenter.profilemodule.listener.DataGetListener;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBasicInfosPresenter {
    private DataGetListener dataGetListener = new DataGetListener() {
        @Override
        public void onDataGetSuccess(JSONObject jo) {
            //保存头像、头像框和年龄
            LogUtil.d("UserBasicInfosListener onResponse = " + jo.toString());
            List<PortraitInfo> list = new ArrayList<PortraitInfo>();
            jo = jo.optJSONObject("Data");
            // A missing Data object goes to this listener's own onDataGetError, whose body is
            // empty, so nothing is updated or shown.
            if (jo == null || TextUtils.isEmpty(jo.toString())) {
                dataGetListener.onDataGetError(-1, "数据返回错误");
                return;
            }
            JSONArray jsonArray = jo.optJSONArray("UserPortraitClients");
            if (jsonArray != null) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Entries of UserPortraitClients that fail getJSONObject are skipped; the
                    // others become PortraitInfo items.
                    try {
                        PortraitInfo info = new PortraitInfo(jsonArray.getJSONObject(i)
                                .optString("PortraitUrl"), jsonArray.getJSONObject(i).optInt("PortraitStatus"));
                        list.add(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            final PortraitData portraitData = new PortraitData();
            portraitData.status = jo.optInt("PortraitStatus");
            // The user id comes from UserDataCenter, not from the response.
            portraitData.userid = UserDataCenter.getInstance().getUserID();
            portraitData.portraiturl = jo.optString("PortraitUrl");
            portraitData.headframeUrl = jo.optString("HeadFrameUrl");
            ProfileConfigUtils.getInstance().setPortrait(portraitData.userid + "", portraitData.portraiturl);
            HallImageLoader.getInstance().prefetchImage(portraitData.portraiturl);
            UserDataCenter.getInstance().setPortraitData(portraitData);
            // The database write runs off the calling thread. portraitData is final so the task
            // can read it, and the row is written with size -1.
            ThreadManager.getInstance().addTask(new TaskBase() {
                @Override
                public void run() {
                    ImageData data = new ImageData(portraitData.userid + "", portraitData.portraiturl, "", "-1", portraitData.headframeUrl);
                    PortraitImageDataOperator.addPortraitImageData(data);
                }
            });
            int age = jo.optInt("Age");
            // Sex is read only for the log line; only age is cached.
            int sex = jo.optInt("Sex");
            LogUtil.d("userinfobeancache saveMyInfoCache-> age = " + age + " &sex = " + sex);
            UserinfoBeanCacheHelper.saveMyInfoCache(age);
        }

        @Override
        public void onDataGetError(int result, String message) {
        }
    };

    public void getUserBasicInfo() {
        // Passes an empty string as the request tag.
        ProfileRequestManager.getUserBasicInfos(dataGetListener, "");
    }

}
