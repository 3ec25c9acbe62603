/*
 * Holds one precise-log event: the timing, code and session fields, plus an ExtData of request,
 * device and app details that CtPreciseLogsdk.improveData fills in. The bean is Java-serialized to
 * disk. For upload it becomes a request JSON, an MD5 signature over its core fields and a protobuf
 * InteractiveLogInfo builder, and each of these carries ExtData as JSON text from
 * getExtDataJsonString. getEventJson gives a short session descriptor.
 */
package com.uc108.preciselogsdk;

import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;

import ctdc.interactivelog.api.model.proto.InteractiveLogProtoc;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PreciseDataBean implements Serializable{

    /**
     * Package-private and assigned by improveData, so callers cannot choose it per event.
     */
    int callerType;

    public String event;


    public int eventSessionIndex;

    public String fromEvent = "";

    public long eventBeginTs;

    public long eventEndTs;

    /**
     * Stays -1 unless the caller sets it; preciseEvent(JSONObject) parses it from the JSON.
     */
    public int code = -1;

    public String cuid = "";

    public String eventSessionId;

    /**
     * 事件的请求和回调的额外数据
     */
    public     ExtData data;


    /**
     * Captured when the bean is constructed, so a bean made before init holds null until
     * improveData overwrites it with the current session id.
     */
    String appSessionId = CtPreciseLogsdk.appSessionId;

    /**
     * 获取事件JSON
     */
    public JSONObject getEventJson() {
        // Carries the session ids and index; the fromEvent key holds this bean's own event, not
        // its fromEvent field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appSessionId", appSessionId);
            jsonObject.put("eventSessionId", eventSessionId);
            jsonObject.put("eventSessionIndex", eventSessionIndex);
            jsonObject.put("fromEvent", event);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * 获取上传的JSON
     */
    JSONObject getRequestJson() {

        // ExtData goes in as a JSON string rather than a nested object, and cuid is added only
        // when non-empty; a JSONException gives null.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appSessionId", appSessionId);
            jsonObject.put("event", event);
            jsonObject.put("eventSessionId", eventSessionId);
            jsonObject.put("eventSessionIndex", eventSessionIndex);
            jsonObject.put("fromEvent", fromEvent);
            jsonObject.put("eventBeginTs", eventBeginTs);
            jsonObject.put("eventEndTs", eventEndTs);
            jsonObject.put("code", code);
            jsonObject.put("callerType", callerType);
            jsonObject.put("ExtData", data.getExtDataJsonString());
            if (!TextUtils.isEmpty(cuid)){
                jsonObject.put("cuid", cuid);
            }
            return jsonObject;
        } catch (JSONException e) {
        }
        return null;
    }

    final static String DEBUG_sing_key = "DEBUG_SIGN_KEY_PLACEHOLDER";
    final static String RELEASE_sing_key = "RELEASE_SIGN_KEY_PLACEHOLDER";

    /**
     * The digest input is a fixed concatenation: callerType, the literal 1, the debug or release
     * key chosen by AppDataCenter, then the event fields in this order; with callerType 3 it
     * starts "31" followed by the key. Null strings are appended as the text null, and any
     * reordering changes the MD5.
     */
    String getSign(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(callerType);
        stringBuilder.append(1);
        stringBuilder.append(AppDataCenter.getInstance().isDebug()?DEBUG_sing_key:RELEASE_sing_key);
        stringBuilder.append(appSessionId);
        stringBuilder.append(event);
        stringBuilder.append(eventSessionId);
        stringBuilder.append(eventSessionIndex);
        stringBuilder.append(fromEvent);
        stringBuilder.append(eventBeginTs);
        stringBuilder.append(eventEndTs);
        stringBuilder.append(code);
        stringBuilder.append(cuid);
        return Utils.md5(stringBuilder.toString());
    }

    InteractiveLogProtoc.InteractiveLogInfo.Builder getBuilder(){
        // A null event or cuid becomes "", an empty fromEvent becomes "0", and ExtData is passed
        // as its JSON text.
        InteractiveLogProtoc.InteractiveLogInfo.Builder builder = InteractiveLogProtoc.InteractiveLogInfo.newBuilder();
        builder.setAppSessionId(appSessionId);
        builder.setCode(code);
        builder.setEvent(event==null?"":event);
        builder.setEventBeginTs(eventBeginTs);
        builder.setEventEndTs(eventEndTs);
        builder.setCuid(cuid==null?"":cuid);
        builder.setData(data.getExtDataJsonString());
        builder.setEventSessionId(eventSessionId);
        builder.setEventSessionIndex(eventSessionIndex);
        builder.setFromEvent(TextUtils.isEmpty(fromEvent)?"0":fromEvent);
        return builder;
    }

    /**
     * Extra event data: the public fields come from the caller, and the package-private ones are
     * filled by improveData.
     */
    public static class ExtData implements Serializable{

        public String requestUri;
        public String requestData;
        public String responseData;
        public float frameRate;
        public int gameId;
        public String gameCode;
        public String gameVersion;
        public int gameResolutionW;
        public int gameResolutionH;

        String pkgVersion; //游戏大厅版本号
        String platformVersion;

        int userid; //	用户id
        int groupId;
        String area; //	地区
        double longitude; //	经度
        double latitude;
        int pkgResolutionW;
        int pkgResolutionH; //大厅游戏盒子等容器的分辨率
        String hardId; //	硬ID
        String deviceName; //	设备名称
        String manufacturer; //	设备制造商
        /**
         * Fixed at 1 and paired with the constant osTypeName "Android" in the JSON.
         */
        int osType = 1;// 操作系统类型
        String osVersion; //	操作系统版本
        int resolutionW; // 设备分辨率宽
        int resolutionH; // 设备分辨率高
        int memorySize; //	内存大小
        float memoryUsageRate; //	内存使用率
        float cpuUsageRate; //	CPU占用率
        float LOBAT; // 电量
        int networkStandard; //	网络制式
        int mno;
        int wifiStandard; //	无线连接制式
        int romSize;
        long channelId; //	渠道ID
        /**
         * 0 and "" mean unset, and improveData then replaces them with pkgId and pkgCode.
         */
        public int appId = 0; //	应用ID
        public String appCode = ""; //	应用标识


        /**
         * JSON object text whose keys are merged into the top level of getExtDataJsonString's
         * output.
         */
        public String addJsonObject;

        String getExtDataJsonString() {
            JSONObject jsonObject = new JSONObject();
            try {
                // Request fields, gameId, gameCode, gameVersion and area are written only when
                // non-empty or non-zero; the rest are always written, though Android's JSONObject
                // drops a key whose value is null.
                if (!TextUtils.isEmpty(requestUri)) {
                    jsonObject.put("requestUri", requestUri);
                }
                if (!TextUtils.isEmpty(requestData)) {
                    jsonObject.put("requestData", requestData);
                }
                if (!TextUtils.isEmpty(responseData)) {
                    jsonObject.put("responseData", responseData);
                }
                jsonObject.put("userId", userid);
                jsonObject.put("groupId", groupId);
                jsonObject.put("platformVersion", platformVersion);
                jsonObject.put("pkgVersion", pkgVersion);
                jsonObject.put("pkgResolutionW", pkgResolutionW);
                jsonObject.put("pkgResolutionH", pkgResolutionH);
                jsonObject.put("hardId", hardId);
                jsonObject.put("manufacturer", manufacturer);
                jsonObject.put("deviceName", deviceName);
                jsonObject.put("osType", osType);
                jsonObject.put("osTypeName", "Android");
                jsonObject.put("osVersion", osVersion);
                jsonObject.put("resolutionW", resolutionW);
                jsonObject.put("resolutionH", resolutionH);
                jsonObject.put("memorySize", memorySize);
                jsonObject.put("memoryUsageRate", memoryUsageRate);
                jsonObject.put("cpuUsageRate", cpuUsageRate);
                jsonObject.put("frameRate", frameRate);
                jsonObject.put("romSize", romSize);
                jsonObject.put("LOBAT", LOBAT);
                jsonObject.put("networkStandard", networkStandard);
                jsonObject.put("mno", mno);
                jsonObject.put("wifiStandard", wifiStandard);
                jsonObject.put("appId", appId);
                jsonObject.put("appCode", appCode);
                if (gameId != 0){
                    jsonObject.put("gameId", gameId);
                }
                if (!TextUtils.isEmpty(gameCode)){
                    jsonObject.put("gameCode", gameCode);
                }
                if (!TextUtils.isEmpty(gameVersion)){
                    jsonObject.put("gameVersion", gameVersion);
                }
                jsonObject.put("gameResolutionW", gameResolutionW);
                jsonObject.put("gameResolutionH", gameResolutionH);
                jsonObject.put("channelId", channelId);
                if ( !TextUtils.isEmpty(area) )
                    jsonObject.put("area", area);
                jsonObject.put("longitude", longitude);
                jsonObject.put("latitude", latitude);
                // Extras are merged last, so a key such as appId in addJsonObject overrides the
                // field of that name. Each value is copied through getString, so {"appId":5}
                // becomes the string "5". Malformed extras throw here, after every fixed field is
                // already in place, so the result then lacks only the extras.
                if (addJsonObject != null){
                    JSONObject jb = new JSONObject(addJsonObject);
                    Iterator<String> iterator = jb.keys();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        String value = jb.getString(key);
                        jsonObject.put(key,value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }
}
