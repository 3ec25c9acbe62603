/*
 * Loads the user's head-frame catalog from the server, turns it into tabbed lists for
 * HeadFrameLoadView, and handles requests to wear a chosen frame. The detail response is parsed in
 * three passes over the same Data object. The first pass builds a map of all frames keyed by id,
 * the second looks up the worn frame in that map, and the third builds the tabs, whose SortArray
 * ids pick frames from the map. The frame shown as worn is kept in currentDressHeadFrame.
 * dressHeadFrame stores the requested frame in currentSetDressHeadFrame, and the dress callback
 * swaps the two after the server accepts. Whenever a frame becomes worn, its url is written into
 * UserDataCenter's portrait data and saved to the database on a background thread.
 */
package com.uc108.mobile.gamecenter.profilemodule.presenter;

import android.text.TextUtils;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.HeadFrameBean;
import com.uc108.mobile.gamecenter.profilemodule.bean.HeadFrameListBean;
import com.uc108.mobile.gamecenter.profilemodule.listener.DataGetListener;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.view.HeadFrameLoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadFramePresenter implements DataGetListener {

    public final static String DEFAULT_HEADFRAME_URL = "res:///" + R.drawable.headframe_default;

    /**
     * JSON field names read from the head-frame response and written into the dress request.
     */
    private final String WEARINGHEADFRAMEID = "WearingHeadFrameId";
    private final String SERVERTIMESTAMP = "ServerTimeStamp";
    private final String TYPETABLIST = "TypeTabList";
    private final String HEADFRAMELIST = "HeadFrameList";
    private final String HEADFRAMETYPEID = "HeadFrameTypeId";
    private final String HEADFRAMETYPENAME = "HeadFrameTypeName";
    private final String SORTARRAY = "SortArray";
    private final String HEADFRAMEID = "HeadFrameID";
    private final String STATUS = "Status";
    private final String ISWEARING = "IsWearing";
    private final String HEADFRAMENAME = "HeadFrameName";
    private final String HEADFRAMEURL = "HeadFrameUrl";
    private final String SOURCE = "Source";
    private final String USERHEADFRAMEID = "UserHeadFrameID";
    private final String EXPIRETIME = "ExpiredTime";
    private final String CREATETIME = "CreateTime";
    private final String EXTJSONSTR = "ExtJsonStr";
    private final String HEADFRAMEDDES = "HeadFrameDescription";
    /**
     * One tag shared by the detail and dress requests, so removeRequest cancels both.
     */
    private final String requestTag = "requestHeadFrameDetaiTag";
    // 头像框 未拥有
    public final int STATUS_NOT_HAVE = 0;
    // 头像框 已拥有
    public final int STATUS_HAVE = 1;
    // 头像框 过期
    public final int STATUS_TIMEOUT = 2;

    private HeadFrameLoadView headFrameLoadView;
    /**
     * The frame currently worn. It is set by a detail load and replaced after each successful
     * dress. It must be set before a dress response arrives, because the success branch clears its
     * isWearing flag.
     */
    private HeadFrameBean currentDressHeadFrame;
    /**
     * The frame asked for by the latest dressHeadFrame call. The dress callback reads it when the
     * response comes back.
     */
    private HeadFrameBean currentSetDressHeadFrame;
    private DataGetListener dressListener = new DataGetListener() {

        @Override
        public void onDataGetSuccess(JSONObject response) {
            if(response != null && headFrameLoadView != null) {
                if (response.optInt("StatusCode") == 0) {
                    // 取消上次穿戴的
                    currentDressHeadFrame.isWearing = false;
                    currentSetDressHeadFrame.isWearing = true;
                    // The requested frame becomes the current one only after the server accepts. A
                    // failed request therefore leaves the worn frame and its flags unchanged.
                    currentDressHeadFrame = currentSetDressHeadFrame;
                    saveHeadFrameUrlLocal(currentDressHeadFrame);
                    headFrameLoadView.dressHeadFrameSuccess(currentDressHeadFrame);
                } else {//STATUS CODE != 0
                    // A non-zero StatusCode is sent to the error path with code -1003 and the
                    // server's message.
                    onDataGetError(-1003, response.optString("Message"));
                }
            }
        }

        @Override
        public void onDataGetError(int result, String message) {
            // Messages that are empty or contain 网络 are replaced by the fixed no-network text. Any
            // other message is shown as the server sent it.
            if (!TextUtils.isEmpty(message) && !message.contains("网络")) {
                headFrameLoadView.dressHeadFrameError(result, message);
            } else {
                headFrameLoadView.dressHeadFrameError(result, "当前无网络，请检查网络设置");
            }
        }
    };

    public HeadFramePresenter(HeadFrameLoadView headFrameLoadView) {
        this.headFrameLoadView = headFrameLoadView;
    }

    /**
     * 获取头像框详情
     * Note:需要在{@link #removeRequest()}方法中移除请求 
     */
    public void getHeadFrameDetail() {
        // Results come back to this presenter's own onDataGetSuccess and onDataGetError.
        ProfileRequestManager.getHeadFrameInfo(this, requestTag);
    }

    public void dressHeadFrame(HeadFrameBean headFrameBean) {
        try {
            // Recorded before the null check and before the request, so the dress callback always
            // reads the frame from the latest call.
            currentSetDressHeadFrame = headFrameBean;
            if(headFrameBean == null) {
                // A null bean is reported through the dress error path and no request is sent.
                dressListener.onDataGetError(-1, "set null headFrameBean");
            } else {
                JSONObject params = new JSONObject();
                params.put(USERHEADFRAMEID, headFrameBean.userHeadFrameID);
                ProfileRequestManager.dressHeadFrame(dressListener, params, requestTag);
            }
        } catch (JSONException e) {
            dressListener.onDataGetError(-1, "create jsonobject failed");
        }
    }

    @Override
    public void onDataGetSuccess(JSONObject response) {
        if (headFrameLoadView != null) {
            try {
                // getInt throws JSONException when StatusCode is missing, and that case is
                // reported as 数据解析失败.
                if (response.getInt("StatusCode") == 0 ) {
                    JSONObject data = response.optJSONObject("Data");
                    // 拿到所有头像框
                    HashMap<String, HeadFrameBean> headframeMap = parseAllHeadFrameBean(data);
                    // 拿到穿戴的头像框
                    HeadFrameBean mineHeadFrame = parseMyHeadFrame(data, headframeMap);
                    // 拿到所有的头像框(标签和穿戴的头像框在里面)
                    List<HeadFrameListBean> headFrameDetailList = parseHeadFrameDetail(data, headframeMap);
                    // A null list means TypeTabList is missing or some tab had an empty SortArray.
                    if(headFrameDetailList == null) {
                        onDataGetError(-1003, response.optString("Message"));
                    } else {
                        // 如果没有穿戴的头像框
                        if (mineHeadFrame == null) {
                            // When no frame is marked as worn, the first frame of the first tab is
                            // used. If that tab was parsed at index 0, this is the locally built
                            // classic frame. An empty list here throws IndexOutOfBoundsException,
                            // which is reported as 数据解析为空.
                            mineHeadFrame = headFrameDetailList.get(0).headFrameBeanList.get(0);
                            mineHeadFrame.isWearing = true;
                        }
                        // The worn frame is also the one preselected in the view. Its url is saved
                        // locally before the view is updated.
                        mineHeadFrame.isSelected = true;
                        saveHeadFrameUrlLocal(mineHeadFrame);
                        currentDressHeadFrame = mineHeadFrame;
                        headFrameLoadView.showMyHeadFrame(mineHeadFrame);
                        headFrameLoadView.showHeadFrameDetail(headFrameDetailList);
                    }
                } else {//NOT 0
                    onDataGetError(-1003, response.optString("Message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onDataGetError(-1003, "数据解析失败");
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                e.printStackTrace();
                onDataGetError(-1003, "数据解析为空");
            }
        }
    }

    /**
     * 保存头像框URL到本地
     * 
     * @param currentDressHeadFrame 当前头像框数据
     */
    private void saveHeadFrameUrlLocal(HeadFrameBean currentDressHeadFrame) {
        // The portrait data is changed in memory first. The background task then copies its
        // portrait url and head-frame url into an ImageData row with size -1.
        PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
        portraitData.headframeUrl = currentDressHeadFrame.headFrameUrl;
        UserDataCenter.getInstance().setPortraitData(portraitData);
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                ImageData data = new ImageData();
                data.userid = UserDataCenter.getInstance().getUserID() + "";
                data.url = portraitData.portraiturl;
                data.headFrameUrl = portraitData.headframeUrl;
                data.size = "-1";
                PortraitImageDataOperator.addPortraitImageData(data);
            }
        });
    }

    @Override
    public void onDataGetError(int result, String message) {
        if(headFrameLoadView != null) {
            headFrameLoadView.showError(result, message);
        }
    }

    /**
     * Keys are the frame id as a string, matching the ids read from WearingHeadFrameId and from
     * each SortArray. Returns null when HeadFrameList is absent, and an entry that fails
     * getJSONObject is skipped.
     */
    private HashMap<String, HeadFrameBean> parseAllHeadFrameBean(JSONObject data) {
        // optLong gives 0 when ServerTimeStamp is missing, and that 0 feeds the remaining-time
        // arithmetic.
        long serverTimeStamp = data.optLong(SERVERTIMESTAMP);

        JSONArray head_list = data.optJSONArray(HEADFRAMELIST);
        HashMap<String, HeadFrameBean> headFrameMap = null;
        if (head_list != null) {
            headFrameMap = new HashMap<String, HeadFrameBean>();
            for (int j = 0; j < head_list.length(); j++) {
                try {
                    HeadFrameBean headFrameBean = toHeadFrameBean(head_list.getJSONObject(j));
                    if(headFrameBean != null) {
                        // 设置剩余时间
                        dealHeadFrameTime(serverTimeStamp, headFrameBean);
                        // toHeadFrameBean never returns null, so every entry that parses is timed
                        // and stored. A later entry with the same id overwrites an earlier one.
                        headFrameMap.put(headFrameBean.headFrameId + "", headFrameBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return headFrameMap;
    }

    /**
     * 设置剩余时间
     * 
     * @param serverTime 服务器时间
     * @param bean 头像框
     */
    private void dealHeadFrameTime(long serverTime, HeadFrameBean bean) {
        // Frames that are not owned and frames that have expired both show 未获得, whatever their
        // expiry time.
        if(bean.status == STATUS_NOT_HAVE || bean.status == STATUS_TIMEOUT) {
            bean.headFrameTime = "未获得";
        } else {
            long time = bean.expireTime - serverTime;//时间戳差
            // A negative difference is shown as permanent, for example an expireTime of 0 against
            // a positive server time.
            if(time < 0) {
                bean.headFrameTime = "永久有效";
            } else {
                // Example: a difference of 90,000,000 ms gives 1 day (86,400,000 ms) with
                // 3,600,000 ms left over, which is 1 hour, so the text is 剩余:1天1小时. A difference
                // of 1,800,000 ms gives 0 days and 0 hours, so the text is 剩余:小于一小时.
                long lDay = time / (24 * 60 * 60 * 1000);//天
                long lHour = (time % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);//去除天的小时数
                if(lDay >= 1) {
                    bean.headFrameTime = "剩余:" + lDay + "天";
                    if(lHour > 0) {
                        bean.headFrameTime = bean.headFrameTime + lHour + "小时";
                    }//if(lHour > 0)
                } else {
                    if(lHour > 0) {
                        bean.headFrameTime = "剩余:" + lHour + "小时";
                    } else {
                        bean.headFrameTime = "剩余:" + "小于一小时";
                    }
                }//if(lDay >= 1)
            }//if(time < 0)
        }//if(bean.status == STATUS_NOT_HAVE || bean.status == STATUS_TIMEOUT)
    }

    private HeadFrameBean parseMyHeadFrame(JSONObject data, HashMap<String, HeadFrameBean> headframeMap) {
        // optString returns an empty string when the field is missing. That string matches no key
        // and yields null, which triggers the fallback in onDataGetSuccess.
        String wearingheadframeId = data.optString(WEARINGHEADFRAMEID);
        return headframeMap.get(wearingheadframeId);
    }

    private List<HeadFrameListBean> parseHeadFrameDetail(JSONObject data, HashMap<String, HeadFrameBean> headframeMap) {
        JSONArray type_list = data.optJSONArray(TYPETABLIST);
        List<HeadFrameListBean> mineHeadFrameListBeanList = null;
        if (type_list != null) {
            mineHeadFrameListBeanList = new ArrayList<HeadFrameListBean>();
            // Only the tab at index 0 is marked selected and gets the classic frame. A tab whose
            // JSON throws is skipped, while a tab with an empty SortArray makes the whole method
            // return null.
            for (int i = 0; i < type_list.length(); i++) {
                try {
                    HeadFrameListBean headFrameListBean = toHeadFrameListBean(type_list.getJSONObject(i), headframeMap, i);
                    if (headFrameListBean != null) {
                        if (i == 0) {
                            headFrameListBean.isSelect = true;
                        }
                        mineHeadFrameListBeanList.add(headFrameListBean);
                    } else {//if (headFrameListBean != null)
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mineHeadFrameListBeanList;
    }

    /**
     * Missing fields take the optX defaults (0, false, empty string). An empty url becomes the
     * bundled default, and a description equal to the text null is cleared to an empty string.
     */
    private HeadFrameBean toHeadFrameBean(JSONObject obj) {
        HeadFrameBean headFrameBean = new HeadFrameBean();
        headFrameBean.headFrameId = obj.optInt(HEADFRAMEID);
        headFrameBean.headFrameName = obj.optString(HEADFRAMENAME);
        headFrameBean.userHeadFrameID = obj.optLong(USERHEADFRAMEID);
        headFrameBean.status = obj.optInt(STATUS);
        headFrameBean.isWearing = obj.optBoolean(ISWEARING);
        headFrameBean.headFrameUrl = obj.optString(HEADFRAMEURL);
        if(TextUtils.isEmpty(headFrameBean.headFrameUrl)) {
            headFrameBean.headFrameUrl = DEFAULT_HEADFRAME_URL;
        }
        headFrameBean.source = obj.optString(SOURCE);
        headFrameBean.expireTime = obj.optLong(EXPIRETIME);
        headFrameBean.createTime = obj.optLong(CREATETIME);
        headFrameBean.headFrameContent = obj.optString(HEADFRAMEDDES);
        if(headFrameBean.headFrameContent != null && "null".equals(headFrameBean.headFrameContent)) {
            headFrameBean.headFrameContent = "";
        }
        headFrameBean.extJsonStr = obj.optString(EXTJSONSTR);
        return headFrameBean;
    }

    private HeadFrameListBean toHeadFrameListBean(JSONObject obj, HashMap<String, HeadFrameBean> headframeMap, int typePosition) {
        HeadFrameListBean headFrameListBean = new HeadFrameListBean();
        headFrameListBean.headFrameTypeId = obj.optInt(HEADFRAMETYPEID);
        headFrameListBean.headFrameTypeName = obj.optString(HEADFRAMETYPENAME);
        String sortArrayString = obj.optString(SORTARRAY);
        if (TextUtils.isEmpty(sortArrayString)) {
            return null;
        }
        headFrameListBean.headFrameBeanList = new ArrayList<HeadFrameBean>();
        // Drops the first and last characters, the brackets of text like [3,5], then splits on
        // commas. Ids not found in the map are skipped, so the tab's list keeps SortArray order.
        String sortArrayStringSub = sortArrayString.substring(1, sortArrayString.length() - 1);
        String[] split = sortArrayStringSub.split(",");
        if(typePosition == 0) {
            // The classic frame is built locally with userHeadFrameID 0, status 1 and a permanent
            // time text, and it always comes first in the first tab.
            HeadFrameBean headFrameBean = new HeadFrameBean();
            headFrameBean.headFrameName = "经典头像框";
            headFrameBean.status = 1;//默认使用
            headFrameBean.expireTime = 0;
            headFrameBean.userHeadFrameID = 0;
            headFrameBean.headFrameTime = "永久有效";
            headFrameBean.headFrameContent = "经典常在，永久相伴";
            headFrameBean.headFrameUrl = DEFAULT_HEADFRAME_URL;
            headFrameListBean.headFrameBeanList.add(headFrameBean);
        }
        for (String s : split) {
            HeadFrameBean headFrameBean = headframeMap.get(s);
            if(headFrameBean != null) {
                headFrameListBean.headFrameBeanList.add(headFrameBean);
            }
        }
        return headFrameListBean;
    }

    /**
     * Cancels every pending request made with requestTag, whether detail or dress.
     */
    public void removeRequest() {
        RequestManager.getInstance().cancelAll(requestTag);
    }
}
