/*
 * Turns the LBS server's JSON replies into a single MCallBack call with an error code, a message
 * and a result map. Each method logs the reply and then reports one of three outcomes. When errno
 * is 0 and the reply's StatusCode is 0, it passes the caller's errno and message with a map
 * holding StatusCode 0. When errno is 0 but StatusCode is non-zero, it reports -1002 with the
 * reply's Message, and when errno is non-zero it reports -1002 with a network-failure text. A
 * JSONException reports -1003 with a parse-failure text, and a NullPointerException reports -1003
 * with an empty-data text. The three methods differ only in the fields they copy into the map.
 */
package com.uc108.mobile.lbs.http;

import com.uc108.mobile.lbs.PositionData;
import com.uc108.mobile.lbs.tools.LogLBS;
import com.uc108.mobile.lbs.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class JsonParseUtils {

	public static void getResult(MCallBack mCallBack, int errno, String message, JSONObject jSonData) {

		try {
			if (jSonData != null)
				LogLBS.LogD(jSonData.toString());

			HashMap<String, Object> mapData = new HashMap<String, Object>();
			// With errno 0 and a null jSonData, getInt throws NullPointerException and the catch
			// reports -1003. With a non-zero errno, the errno test short-circuits both conditions,
			// so the else branch runs even when jSonData is null.
			if (errno == 0 && jSonData.getInt("StatusCode") == 0) {
				mapData.put("StatusCode", 0);
				mCallBack.onCompleted(errno, message, mapData);
			} else if (errno == 0 && jSonData.getInt("StatusCode") != 0) {
				mCallBack.onCompleted(-1002, jSonData.getString("Message"), null);
			} else {
				mCallBack.onCompleted(-1002, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析为空", null);
		}
	}
	
	public static void getPositionInfo(MCallBack mCallBack, int errno, String message, JSONObject jSonData) {

		try {
			if (jSonData != null)
				LogLBS.LogD(jSonData.toString());

			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (errno == 0 && jSonData.getInt("StatusCode") == 0) {
				mapData.put("StatusCode", 0);
				JSONObject mData = jSonData.getJSONObject("Data");
				// org.json returns JSONObject.NULL for an explicit JSON null, and its toString is
				// "null". In that case the map simply has no UserPoiInfo entry. A missing key
				// makes get throw JSONException, which is reported as -1003.
				if (mData.get("UserPoiInfo") == null || mData.get("UserPoiInfo").toString().equals("null")) {
				} else {
					JSONObject jo = mData.getJSONObject("UserPoiInfo");
					PositionData pd = Tools.toPositionData(jo);
					mapData.put("UserPoiInfo", pd);
				}
				mCallBack.onCompleted(errno, message, mapData);
			} else if (errno == 0 && jSonData.getInt("StatusCode") != 0) {
				mCallBack.onCompleted(-1002, jSonData.getString("Message"), null);
			} else {
				mCallBack.onCompleted(-1002, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析为空", null);
		}
	}
	
	public static void getSearchNear(MCallBack mCallBack, int errno, String message, JSONObject jSonData) {

		try {
			if (jSonData != null)
				LogLBS.LogD(jSonData.toString());

			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (errno == 0 && jSonData.getInt("StatusCode") == 0) {
				mapData.put("StatusCode", 0);
				JSONObject mData = jSonData.getJSONObject("Data");
				// RecordCount is copied as whatever type the JSON holds, and get throws
				// JSONException if the key is absent.
				mapData.put("RecordCount", mData.get("RecordCount"));
				if (mData.get("UserPoiResultList") == null || mData.get("UserPoiResultList").toString().equals("null")) {
				} else {
					ArrayList<PositionData> list = new ArrayList<PositionData>();
					JSONArray array = mData.getJSONArray("UserPoiResultList");
					// Each array element becomes a PositionData through Tools.toPositionData, kept
					// in the order of the response.
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						PositionData pd = Tools.toPositionData(jo);
						list.add(pd);
					}
					mapData.put("UserPoiResultList", list);	
				}
				mCallBack.onCompleted(errno, message, mapData);
			} else if (errno == 0 && jSonData.getInt("StatusCode") != 0) {
				mCallBack.onCompleted(-1002, jSonData.getString("Message"), null);
			} else {
				mCallBack.onCompleted(-1002, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析为空", null);
		}
	}

}
