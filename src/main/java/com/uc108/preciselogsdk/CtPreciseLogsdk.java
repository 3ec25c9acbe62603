/*
 * Turns game or app events into enriched PreciseDataBean records and saves each one as an upload
 * file. init reads package and channel settings from a map, creates appSessionId, samples RAM and
 * storage totals, registers a battery receiver, replays events buffered before init and schedules
 * CtPreciseDataUploadTask. Until appSessionId is set, preciseEvent only buffers beans; afterwards
 * each bean is enriched by improveData and written through CtFileUtils on a ThreadManager task.
 * The static settings are read at enrichment time, not when the event was reported.
 */
package com.uc108.preciselogsdk;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.ctstatistics.tools.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import tcy.log.sdk.Global;

public class CtPreciseLogsdk {

    final static String TAG = "CtPreciseLogsdk";
    /**
     * Caller type copied into every bean by improveData; init sets it and setCallerType can
     * replace it.
     */
    private static int callerTyper;
    /**
     * Set by init to "<callerType>-<random UUID>"; while it is empty, preciseEvent treats the SDK
     * as not yet initialised.
     */
    static String appSessionId;
    private static int pkgId;
    private static String pkgCode;
    private static String pkgVersion;
    private static String platformVersion;
    private static long channelId;

    /**
     * Beans reported before init, kept without enrichment; the list is created on first use, so
     * null means nothing was buffered.
     */
    private static List<PreciseDataBean> beforeInitList;

    /**
     * Reused for every game_event_error report, so each report replaces the previous alldata
     * entry.
     */
    private static HashMap<String,String> map = new HashMap<>();



    public static void init(HashMap<String,Object> initData){
        if (initData == null){
            Log.e(TAG,"initData==null");
            return;
        }
        try {
            // A missing key throws NullPointerException and a non-numeric value throws
            // NumberFormatException; both end in the catch below and leave the fields already set
            // in place.
            callerTyper = Integer.parseInt(initData.get(INITDATA_CALLER_TYPE).toString());
            pkgId = Integer.parseInt(initData.get(INITDATA_PKG_ID).toString());
            pkgCode = initData.get(INITDATA_PKG_CODE).toString();
            pkgVersion = initData.get(INITDATA_PKG_VERSION).toString();
            platformVersion = initData.get(INITDATA_PLATFORM_VERSION).toString();
            channelId = Long.parseLong(initData.get(INITDATA_CHANNEL_ID).toString());
            // From here on appSessionId is non-empty, so later preciseEvent calls skip the buffer
            // even if a later step fails; for callerType 3 it reads "3-" followed by a UUID.
            appSessionId = callerTyper + "-" + UUID.randomUUID().toString();
            // RAM and storage totals are sampled once per process, and later init calls reuse the
            // non-zero values.
            if (memorySize == 0){
                memorySize = AndroidTools.getTotalRam();
            }
            if (romsize == 0){
                romsize = AndroidTools.getSDTotalSize();
            }
            CtGlobalDataCenter.applicationContext
                    .registerReceiver(new AndroidBatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Buffered beans are enriched and written on a worker thread now that the settings
            // they need exist; a bean whose enrichment fails is skipped.
            if (beforeInitList != null){
                ThreadManager.getInstance().addTask(new TaskBase() {
                    @Override
                    public void run() {
                        for (PreciseDataBean preciseDataBean: beforeInitList){
                            if (improveData(preciseDataBean))
                            writeLog(preciseDataBean);
                        }
                    }
                });
            }
            // Schedules CtPreciseDataUploadTask with the arguments 0 and 3000.
            ThreadUtils.resetScheduledTask(new CtPreciseDataUploadTask(), 0, 3000);
        } catch (Exception e) {
            Log.e(TAG,"initData数据异常");
        }

    }

    /**
     * 在支持多callerType的app中调用，在init之后设置，单个callerType的app请忽略此方法
     */
    public static void setCallerType(int callerType){
        // improveData reads this value when its task runs, so events still buffered or queued at
        // the time of the call are tagged with the new caller type.
        callerTyper = callerType;
    }

    public static String getAppSessionId() {
        return appSessionId;
    }

    /**
     * 通过组装json的方式，调用log sdk 精细化数据采集上传接口
     */
    public static void preciseEvent(final JSONObject jsonObject){
        if (jsonObject == null)
            return;
        final PreciseDataBean preciseDataBean = new PreciseDataBean();
        preciseDataBean.data = new PreciseDataBean.ExtData();
        try {
           // optString returns "" for absent keys, and parsing "" throws, so eventSessionIndex,
           // eventBeginTs, eventEndTs, code, frameRate, gameId, gameResolutionW and
           // gameResolutionH must all be present and numeric, or the whole event is dropped at the
           // outer catch.
           preciseDataBean.eventSessionIndex = Integer.parseInt(jsonObject.optString("eventSessionIndex"));
           preciseDataBean.event = jsonObject.optString("event");
           // A non-numeric event is reported to CtStatistics with the full JSON, but the event is
           // still recorded.
           try {
               Integer.parseInt(preciseDataBean.event);
           }catch (Exception e){
               map.put("alldata",jsonObject.toString());
               CtStatistics.customEvent("game_event_error",0,map);
           }
           preciseDataBean.fromEvent = jsonObject.optString("fromEvent");
           preciseDataBean.eventSessionId = jsonObject.optString("eventSessionId");
           if (TextUtils.isEmpty(preciseDataBean.eventSessionId)){
               preciseDataBean.eventSessionId = UUID.randomUUID().toString();
           }
           preciseDataBean.eventBeginTs = Long.parseLong(jsonObject.optString("eventBeginTs"));
           preciseDataBean.eventEndTs = Long.parseLong(jsonObject.optString("eventEndTs"));
           preciseDataBean.code = Integer.parseInt(jsonObject.optString("code"));
           preciseDataBean.data.requestUri = jsonObject.optString("requestUri");
           preciseDataBean.data.requestData = jsonObject.optString("requestData");
           preciseDataBean.data.responseData = jsonObject.optString("responseData");
           preciseDataBean.data.frameRate = Float.parseFloat(jsonObject.optString("frameRate"));
           preciseDataBean.data.gameId = Integer.parseInt(jsonObject.optString("gameId"));
           preciseDataBean.data.gameCode = jsonObject.optString("gameCode");
           preciseDataBean.data.gameVersion = jsonObject.optString("gameVersion");
           preciseDataBean.data.gameResolutionW = Integer.parseInt(jsonObject.optString("gameResolutionW"));
           preciseDataBean.data.gameResolutionH = Integer.parseInt(jsonObject.optString("gameResolutionH"));
           // appId and appCode are taken only when present, and improveData may still replace them
           // from AppDataCenter.
           if (jsonObject.has("appId")){
               preciseDataBean.data.appId = Integer.parseInt(jsonObject.optString("appId"));
           }
           if (jsonObject.has("appCode")){
               preciseDataBean.data.appCode = jsonObject.optString("appCode");
           }
           try {
               preciseDataBean.data.addJsonObject = jsonObject.optString("extData");
           } catch (Exception e) {
               e.printStackTrace();
           }
        } catch (Exception e) {

            Log.e(TAG,"game log parse error");
            return;
        }
        preciseEvent(preciseDataBean);
    }

    /**
     * 通过Bean的方式 调用log sdk 精细化数据采集上传接口
     */
    public static void preciseEvent(final PreciseDataBean preciseDataBean){
        if (TextUtils.isEmpty(preciseDataBean.event)){
            Log.e(TAG,"preciseDataBean.event==null");
            return;
        }
        // Before init the bean is only buffered for init to replay; after init it is enriched and
        // written on a ThreadManager task, and a failed enrichment means nothing is written.
        if (TextUtils.isEmpty(appSessionId)){
            if (beforeInitList == null)
                beforeInitList = new ArrayList<>();
            beforeInitList.add(preciseDataBean);
        }else {
            ThreadManager.getInstance().addTask(new TaskBase() {
                @Override
                public void run() {
                    if (improveData(preciseDataBean))
                    writeLog(preciseDataBean);
                }
            });
        }
    }

    /**
     * Write failures are logged to logcat and to the external CtPreciseLogsdk_log.txt through
     * CtFileUtils.writeLog, and the event itself is not kept.
     */
    private static void writeLog(PreciseDataBean preciseDataBean){
        try {
            CtFileUtils.writeUpLoadFile(preciseDataBean);
        } catch (IOException e) {
            Log.e(TAG,"io error");
            CtFileUtils.writeLog("write preciseData error",TAG);
        }
    }



    /**
     * Total RAM sampled in init; zero means it was not sampled, which also skips the usage rate in
     * improveData.
     */
    private static int memorySize;

    /**
     * Copied into every bean as LOBAT; nothing in this class assigns it.
     */
    static float battery;

    private static int romsize;

    /**
     * Fills a bean with session, app, user, device and resource data just before it is written,
     * and returns false on any exception so the caller skips the write.
     */
    private static boolean improveData(PreciseDataBean preciseDataBean) {
        try {
            if (TextUtils.isEmpty(preciseDataBean.eventSessionId)){
                preciseDataBean.eventSessionId = UUID.randomUUID().toString();
            }

            preciseDataBean.callerType = callerTyper;
            preciseDataBean.appSessionId = appSessionId;

            if (preciseDataBean.data == null) {
                preciseDataBean.data = new PreciseDataBean.ExtData();
            }
            // If the native app id is not numeric, the throw comes before appCode is read, so both
            // keep the caller's values; with appId 0 and an empty appCode they then fall back to
            // pkgId and pkgCode below.
            try {
                preciseDataBean.data.appId = Integer.parseInt(AppDataCenter.getInstance().getNativeAppId());
                preciseDataBean.data.appCode =  AppDataCenter.getInstance().getNativeAppCode();
            } catch (NumberFormatException e) {

            }
            if (preciseDataBean.data.appId == 0 ) {
                preciseDataBean.data.appId = pkgId;
            }
            if (TextUtils.isEmpty(preciseDataBean.data.appCode)) {
                preciseDataBean.data.appCode = pkgCode;
            }
            preciseDataBean.data.pkgVersion = pkgVersion;
            preciseDataBean.data.platformVersion = platformVersion;
            preciseDataBean.data.channelId = channelId;
            preciseDataBean.data.userid = ProfileManager.getInstance().getUserProfile().getUserId();
            preciseDataBean.data.latitude = Global.getLatitude();
            preciseDataBean.data.longitude = Global.getLongitude();
            preciseDataBean.data.area = Global.getAreaname();
            // The device resolution fills both the container and the device fields; if the array
            // is null or has fewer than two entries, all four stay unchanged.
            int[] resolution = Global.getBasic().getResolution();
            if (resolution != null && resolution.length>1){
                preciseDataBean.data.pkgResolutionW = resolution[0];
                preciseDataBean.data.resolutionW = resolution[0];
                preciseDataBean.data.pkgResolutionH = resolution[1];
                preciseDataBean.data.resolutionH = resolution[1];
            }
            preciseDataBean.data.hardId = Global.getBasic().getHardid();
            preciseDataBean.data.deviceName = Global.getBasic().getMobile();
            preciseDataBean.data.manufacturer = Global.getBasic().getFacturer();
            preciseDataBean.data.osVersion = Global.getBasic().getAndrvers();
            preciseDataBean.data.mno = Global.getBasic().getCarrier().getValue();
            preciseDataBean.data.memorySize = memorySize;
            if (memorySize != 0 ){
                // The division is done in floating point, so for example (4000 - 1500) / 4000
                // gives 0.625.
                preciseDataBean.data.memoryUsageRate = (float) (memorySize - AndroidTools.getAvailMemory(CtGlobalDataCenter.applicationContext)) / memorySize;
            }
            preciseDataBean.data.cpuUsageRate = AndroidTools.getTotalCpuRate();
            preciseDataBean.data.LOBAT = battery;
            preciseDataBean.data.networkStandard = Global.getBasic().getNet().getValue();
            preciseDataBean.data.wifiStandard = AndroidTools.obtainWifiInfo();
            preciseDataBean.data.romSize = romsize;
            preciseDataBean.data.groupId = CT108SDKManager.getInstance().getAppInfo().getGroupId();
            JSONObject jsonObject;
            // Caller extras must be valid JSON text; otherwise the JSONException makes this return
            // false and the event is not written.
            if (TextUtils.isEmpty(preciseDataBean.data.addJsonObject)){
                jsonObject = new JSONObject();
            }else {
                jsonObject = new JSONObject(preciseDataBean.data.addJsonObject);
            }
            // The extras object is passed to AndroidTools.getAppUseMemory and then stored back as
            // text, which getExtDataJsonString later merges into the top level of the ExtData
            // JSON.
            AndroidTools.getAppUseMemory(jsonObject);
            preciseDataBean.data.addJsonObject = jsonObject.toString();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keys that init reads from its map; each must be present for init to finish.
     */
    public static final String INITDATA_CALLER_TYPE = "callerType";
    public static final String INITDATA_PKG_ID = "pkgId";
    public static final String INITDATA_PKG_CODE = "pkgCode";
    public static final String INITDATA_PKG_VERSION = "pkgVersion";
    public static final String INITDATA_PLATFORM_VERSION = "platformVersion";
    public static final String INITDATA_CHANNEL_ID = "channelId";
}
