/*
 * Builds chained analytics records and passes them to CtPreciseLogsdk.preciseEvent, using
 * EventDataManager as a cache of the latest record for each event type and package. Every onPoint
 * overload ends in onPointWithReturn, which normalises the result code and message, then either
 * starts a new session or continues the cached one. Events with withWasteTime wait in the cache
 * and are uploaded by a later call for the same event, with the elapsed time since the first call;
 * other events upload at once. Nothing is recorded while isInTcyApp is false.
 */
package com.uc108.mobile.basicexperience;

import android.text.TextUtils;
import android.util.Log;

import com.uc108.preciselogsdk.CtPreciseLogsdk;
import com.uc108.preciselogsdk.PreciseDataBean;

import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 数据分析工具类，外部请求根据调用传入的数据，结合先前缓存的数据，进行汇总拼接和上传
 * 
 */
public class BasicEventUtil {

	/**
	 * Result codes stored on records: 0 or 200 become 200, 1 to 2000 are kept, and anything else
	 * is stored as 1000.
	 */
	public static final int SUCCESSED = 200;
	public static final int EXTERNAL_ERROE = 1000;
	public static final int INNER_ERROR = 2000;

	public static final long startTime = 0;
	/**
	 * Both flags are read on every event: isInTcyApp gates all recording, and isFirstStart selects
	 * firstFatherEvent when that is nonzero.
	 */
	public static boolean isFirstStart = false;
	public static boolean isInTcyApp = false;

	public static void onPoint(EventType eventType) {
		onPoint(eventType, (EventType) null);
	}

	public static void onPoint(EventType eventType, EventType fromEventType) {
		onPoint(eventType, fromEventType, SUCCESSED, "");
	}

	public static void onPoint(EventType eventType, int resultCode, String result) {
		onPoint(eventType, null, resultCode, result);
	}

	public static void onPoint(EventType eventType, int resultCode, String result, String requestUrl) {
		CommonData commonData = new CommonData();
		commonData.resultCode = resultCode;
		commonData.resultMsg = result;
		commonData.requestUrl = requestUrl;
		onPoint(eventType, null, commonData);
	}

	/**
	 * A null commonData is recorded as a success with an empty message.
	 */
	public static void onPoint(EventType eventType, CommonData commonData) {

		if (commonData != null) {

			onPoint(eventType, null, commonData);

		} else {
			onPoint(eventType, null, SUCCESSED, "");
		}

	}

	public static void onPoint(EventType eventType, EventType fromEventType, int resultCode, String result) {

		CommonData commonData = new CommonData();
		commonData.resultCode = resultCode;
		commonData.resultMsg = result;
		onPoint(eventType, fromEventType, commonData);
	}

	public static void onPoint(EventType eventType, EventType fromEventType, CommonData commonData) {

		onPointWithReturn(eventType,fromEventType,commonData);

	}

	public static PreciseDataBean onPointWithReturn(EventType eventType, EventType fromEventType, CommonData commonData)
	{
		PreciseDataBean mBasicEventEndData = null;
		try {

			// Returns null without touching the cache when recording is switched off.
			if(!isInTcyApp)
			{
				return mBasicEventEndData;
			}

			Log.i("BasicEvent", "event:" + eventType.getEvent());

			//容错机制
			int code = SUCCESSED;
			String responceData = "";
			String packageName = "";
			String requestUrl = "";
			String jsonData = "";
			if (commonData != null) {

				responceData = commonData.resultMsg;
				// Example: resultCode 404 with message "fail" gives code 404 and "fail code:404";
				// resultCode 5000 gives code 1000 and "fail code:5000".
				if (commonData.resultCode != 0 && commonData.resultCode != SUCCESSED) {

					if (commonData.resultCode >= 0 && commonData.resultCode <= 2000) {
						code = commonData.resultCode;
						responceData += " code:" + commonData.resultCode;
					} else {
						code = 1000;
						responceData += " code:" + commonData.resultCode;

					}

				} else {
					code = SUCCESSED;
				}
				packageName = commonData.packageName;
				requestUrl = commonData.requestUrl;

				// A commonResultMsg replaces the whole message, including any code suffix added
				// above.
				if(commonData.commonResultMsg != null)
					responceData = commonData.commonResultMsg.getResultMsg();

				// A nonzero speed travels as a JSON string such as {"speed":120} in addJsonObject.
				if(commonData.speed != 0){

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("speed", commonData.speed);
					jsonData = jsonObject.toString();

				}
			}
			//--------------------------------------------------------------容错机制处理完毕------------------------------------

			//只有首启事件执行这段代码，用来清除缓存中的该事件
			if (eventType.isFirstEvent) {
				LinkedList<PreciseDataBean> list = EventDataManager.getInstance().getEventList(eventType, packageName);
				// For a first-start event, cached history is dropped when it holds several records
				// or one finished or non-timed record. A single pending timed record, or a null
				// entry, is kept so its timing can still complete.
				if (list != null && list.size() > 1) {
					EventDataManager.getInstance().removeEventList(eventType, packageName);
				} else if (list != null && list.size() == 1) {

					if (eventType.withWasteTime) {
						PreciseDataBean data = list.get(0);
						//缓存的事件耗时已统计完成时才清除
						if (data != null && data.eventBeginTs != data.eventEndTs) {
							EventDataManager.getInstance().removeEventList(eventType, packageName);
						}
					} else {
						EventDataManager.getInstance().removeEventList(eventType, packageName);
					}
				}
			}

			PreciseDataBean mPreData = null;
			// The previous record is looked up under fromEventType when one is given, so the new
			// record can join another event's chain.
			if (fromEventType != null) {
				mPreData = EventDataManager.getInstance().getPrevEventData(fromEventType, packageName);
			} else {
				mPreData = EventDataManager.getInstance().getPrevEventData(eventType, packageName);
			}


			mBasicEventEndData = new PreciseDataBean();

			if (isFirstStart)
			{

				if (eventType.firstFatherEvent != 0)
				{
					mBasicEventEndData.event = String.valueOf(eventType.firstFatherEvent + eventType.eventID);
				}
				else
				{
					mBasicEventEndData.event = String.valueOf(eventType.fatherEvent + eventType.eventID);
				}
			}
			else
			{
				mBasicEventEndData.event = String.valueOf(eventType.fatherEvent + eventType.eventID);;
			}

			//有上一个事件时接续串联
			if (mPreData != null) {

				// Continuing a session keeps its id, and begin and end start equal, which marks a
				// timing that is not yet finished. Whichever branch follows, the record is then
				// cached, so the next call chains from it.
				mBasicEventEndData.eventSessionId = mPreData.eventSessionId;
				mBasicEventEndData.eventBeginTs = System.currentTimeMillis();
				mBasicEventEndData.eventEndTs = mBasicEventEndData.eventBeginTs;

				mBasicEventEndData.code = code;
				PreciseDataBean.ExtData extProperties = new PreciseDataBean.ExtData();

				extProperties.responseData = responceData;
				if(!TextUtils.isEmpty(jsonData)){
					extProperties.addJsonObject = jsonData;
				}
				mBasicEventEndData.data = extProperties;

				//耗时事件：如果是同一个请求事件并且上一个请求事件的耗时尚未统计，不变更索引，沿用上次的begin时间统计耗时，上传并更新缓存
				if (eventType.withWasteTime) {

					// Example: the cached record for the same event began at 1000 and is still
					// pending; a call at 1450 uploads with begin 1000, end 1450 and the old
					// fromEvent and index, reporting 450 ms.
					if (mBasicEventEndData.event.equals(mPreData.event) && (mPreData.eventEndTs - mPreData.eventBeginTs == 0)) {

						if(!TextUtils.isEmpty(requestUrl))
							extProperties.requestUri = requestUrl;
						else{

							if(mPreData.data != null)
								extProperties.requestUri = mPreData.data.requestUri;

						}
						//这个事件替换上一个未完成的同类事件，所以fromEvent和index与之前保持一致
						mBasicEventEndData.fromEvent = mPreData.fromEvent;
						mBasicEventEndData.eventSessionIndex = mPreData.eventSessionIndex;
						mBasicEventEndData.eventBeginTs = mPreData.eventBeginTs;

						CtPreciseLogsdk.preciseEvent(mBasicEventEndData);
						Log.i("BasicEvent", "event:" + mBasicEventEndData.event
										+ "\n waste time:" + (mBasicEventEndData.eventEndTs - mBasicEventEndData.eventBeginTs)
										+ "\n fromEvent" + mBasicEventEndData.fromEvent
										+ "\n eventId" + mBasicEventEndData.eventSessionId
										+ "\n code:" + mBasicEventEndData.code
										+ "\n index:" + mBasicEventEndData.eventSessionIndex
										+ "\n url:" + mBasicEventEndData.data.requestUri
										+ "\n data:" + mBasicEventEndData.data.responseData
										+"\n addJsonObject" + mBasicEventEndData.data.addJsonObject
						);

					} else {

						//如果没有上个事件的相关参数也没有更新缓存，至少要在这个位置记录requestURL
						if(!TextUtils.isEmpty(requestUrl))
							extProperties.requestUri = requestUrl;

						//不是同一个请求事件时只更新缓存，等待下一次请求
						if (mPreData.event.equals(mBasicEventEndData.event)) {
							// In both branches nothing is uploaded here; the record is cached with
							// index plus one and begin equal to end, so the next call for the same
							// event completes it.
							mBasicEventEndData.fromEvent = mPreData.fromEvent;
							mBasicEventEndData.eventSessionIndex = (mPreData.eventSessionIndex + 1);
						} else {
							mBasicEventEndData.fromEvent = mPreData.event;
							mBasicEventEndData.eventSessionIndex = (mPreData.eventSessionIndex + 1);
						}
					}

				} else {

					//环境事件结束
					extProperties.requestUri = requestUrl;
					//环境事件的结束时间应该都是创建时间，事实上也和调用者没有关系
					mBasicEventEndData.fromEvent = mPreData.event;
					// Non-timed events upload at once and name the previous event as their source.
					mBasicEventEndData.eventSessionIndex = (mPreData.eventSessionIndex + 1);

					Log.i("BasicEvent", "event:" + mBasicEventEndData.event
									+ "\n waste time:" + (mBasicEventEndData.eventEndTs - mBasicEventEndData.eventBeginTs)
									+ "\n fromEvent" + mBasicEventEndData.fromEvent
									+ "\n eventId" + mBasicEventEndData.eventSessionId
									+ "\n code:" + mBasicEventEndData.code
									+ "\n index:" + mBasicEventEndData.eventSessionIndex
									+ "\n url:" + mBasicEventEndData.data.requestUri
									+ "\n data:" + mBasicEventEndData.data.responseData
									+"\n addJsonObject" + mBasicEventEndData.data.addJsonObject
					);

					CtPreciseLogsdk.preciseEvent(mBasicEventEndData);

				}

	//execute data -> cache

				EventDataManager.getInstance().setCurrentEventData(eventType, mBasicEventEndData, packageName);

			} else {

				//首次串联开始，没有上一个事件
				PreciseDataBean.ExtData extProperties = new PreciseDataBean.ExtData();

				mBasicEventEndData.eventSessionId = UUID.randomUUID().toString();
				mBasicEventEndData.eventBeginTs = System.currentTimeMillis();
				mBasicEventEndData.eventEndTs = mBasicEventEndData.eventBeginTs;

				mBasicEventEndData.code = code;
				//串联中首个事件的fromEvent为0
				mBasicEventEndData.fromEvent = "0";
				mBasicEventEndData.eventSessionIndex = 1;


				extProperties.requestUri = requestUrl;
				extProperties.responseData = responceData;
				if(!TextUtils.isEmpty(jsonData)){
					extProperties.addJsonObject = jsonData;
				}
				mBasicEventEndData.data = extProperties;

				//如果是耗时事件只更新缓存，等待下一个请求上传
				if (eventType.withWasteTime) {
					// A timed event that starts a session is only cached; the next call for it
					// finds begin equal to end and uploads the elapsed time.
					EventDataManager.getInstance().setCurrentEventData(eventType, mBasicEventEndData, packageName);
				} else {
					//如果是环境事件直接上传并更新缓存
					mBasicEventEndData.code = code;
					EventDataManager.getInstance().setCurrentEventData(eventType, mBasicEventEndData, packageName);
					Log.i("BasicEvent", "event:" + mBasicEventEndData.event
									+ "\n waste time:" + (mBasicEventEndData.eventEndTs - mBasicEventEndData.eventBeginTs)
									+ "\n fromEvent" + mBasicEventEndData.fromEvent
									+ "\n eventId" + mBasicEventEndData.eventSessionId
									+ "\n code:" + mBasicEventEndData.code
									+ "\n index:" + mBasicEventEndData.eventSessionIndex
									+ "\n url:" + mBasicEventEndData.data.requestUri
									+ "\n data:" + mBasicEventEndData.data.responseData
									+"\n addJsonObject" + mBasicEventEndData.data.addJsonObject
					);
					CtPreciseLogsdk.preciseEvent(mBasicEventEndData);
				}
			}

		} catch (Exception exception) {
			// Any exception, such as a null eventType or a JSON error, makes the method return
			// null; cache updates or uploads already done stay done.
			exception.printStackTrace();
			mBasicEventEndData = null;
		}

		return mBasicEventEndData;
	}

	public static String getHeaderKey() {
		return "BesLinkData";
	}

	/**
	 * Never returns null: a missing event type, cached record or record JSON yields an empty
	 * object.
	 */
	public static JSONObject getHeaderValue(EventType eventType) {

		JSONObject jsonObject = null;

		if(eventType == null){

			jsonObject = new JSONObject();

		}else{

			PreciseDataBean data = EventDataManager.getInstance().getPrevEventData(eventType);
			if(data != null && data.getEventJson() != null)
				jsonObject = data.getEventJson();
			else
				jsonObject = new JSONObject();

		}
		return  jsonObject;
	}
}
