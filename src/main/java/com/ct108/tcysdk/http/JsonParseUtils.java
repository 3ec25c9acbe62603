/*
 * Turns HTTP JSON replies into a result code, a message and a map of parsed values, then reports
 * them through an MCallBack. Every parser follows one pattern. On success it puts the status into
 * a HashMap with the parsed payload and passes the caller's result and msg on unchanged. Any other
 * status calls back with -1002 and the server's Message. A JSONException or NullPointerException
 * calls back with -1003 and a null map. Most parsers treat StatusCode 0 as success; the
 * recent-game parser treats Status 1 as success.
 */
package com.ct108.tcysdk.http;

import android.util.SparseArray;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.tools.JSONObjectToDataStruct;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON数据解析
 */
class JsonParseUtils {

	/**
	 * 获取头像信息
	 */
	static void getPortraitInfo(MCallBack mCallBack, int result, String msg, JSONObject data) {
		// onCompleted is called inside the try, so a JSONException or NullPointerException thrown
		// by the callback itself is also caught and produces a second call with -1003.
		try {
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			// A null data raises NullPointerException, giving -1003 "数据解析为空"; a reply without
			// StatusCode throws JSONException, giving -1003 "数据解析失败".
			if (data.getInt("StatusCode") == 0) {
					mapData.put("StatusCode", 0);
					JSONObject resultdata = data.getJSONObject("Data");
					
					// get throws when the key is absent, so a reply without PendingAuditShow fails
					// as a whole with -1003; the raw value is stored without conversion.
					mapData.put("PendingAuditShow", resultdata.get("PendingAuditShow"));
					
					// A JSON null prints as "null", so for a reply with "UserPortraitInfo": null
					// the map gets no UserPortraitInfo entry and success is still reported.
					if (resultdata.get("UserPortraitInfo") != null && !resultdata.get("UserPortraitInfo").toString().equals("null")) {//不为空
						JSONObject portraitdata = resultdata.getJSONObject("UserPortraitInfo");
						PortraitData pd = JSONObjectToDataStruct.toPortraitData(portraitdata);
						mapData.put("UserPortraitInfo", pd);
					}
					
					mCallBack.onCompleted(result, msg, mapData);
					

			}else if(data.getInt("StatusCode") != 0) {
				// getString throws when Message is missing, which turns this failure into -1003
				// instead of -1002.
				mCallBack.onCompleted(-1002, data.getString("Message"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析为空", null);
		}
	}
	
	/**
	 * 获取imtoken
	 */
	static void getImToken(MCallBack mCallBack, int result, String msg, JSONObject data) {
		try {
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (data.getInt("StatusCode") == 0) {
					mapData.put("StatusCode", 0);
					
					// optString does not throw on a missing key, so a reply without Data still
					// succeeds with an imtoken entry.
					String imtoken = data.optString("Data");
					mapData.put("imtoken", imtoken);
				
					mCallBack.onCompleted(result, msg, mapData);
					

			}else if(data.getInt("StatusCode") != 0) {
				mCallBack.onCompleted(-1002, data.getString("Message"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析为空", null);
		}
	}
	
	/**
	 * 批量获取人物信息
	 */
	static void getPortraitInfoByUserID(MCallBack mCallBack, int result, String msg, JSONObject data) {
		try {
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (data.getInt("StatusCode") == 0) {
					mapData.put("StatusCode", 0);
					JSONObject resultdata = data.getJSONObject("Data");
					
					mapData.put("PendingAuditShow", resultdata.get("PendingAuditShow"));
					
					if (resultdata.get("UserPortraitInfos") != null && !resultdata.get("UserPortraitInfos").toString().equals("null")) {//不为空
						JSONArray portraitdata = resultdata.getJSONArray("UserPortraitInfos");
						// Keyed by each portrait's userid. For example, entries with userid 5 and
						// 9 give keys 5 and 9; if two entries share a userid, the later one in the
						// array replaces the earlier.
						SparseArray<PortraitData> sa = new SparseArray<PortraitData>();
						for(int i=0;i<portraitdata.length();i++){
							JSONObject jo = portraitdata.getJSONObject(i);
							PortraitData pd = JSONObjectToDataStruct.toPortraitData(jo);
							sa.put(pd.userid, pd);
						}
						mapData.put("UserPortraitInfos", sa);
					}
					
					mCallBack.onCompleted(result, msg, mapData);
					

			}else if(data.getInt("StatusCode") != 0) {
				mCallBack.onCompleted(-1002, data.getString("Message"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析为空", null);
		}
	}
	
	static void getResult(MCallBack mCallBack, int result, String msg, JSONObject data) {
		try {
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (data.getInt("StatusCode") == 0) {
					mapData.put("StatusCode", 0);
					// The whole reply, not just its Data part, is handed to the caller to read.
					mapData.put("jsonobject", data);
					mCallBack.onCompleted(result, msg, mapData);
					

			}else if(data.getInt("StatusCode") != 0) {
				mCallBack.onCompleted(-1002, data.getString("Message"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析为空", null);
		}
	}
	
	static void getExcuteInviteResult(MCallBack mCallBack, int result, String msg, JSONObject data) {
		try {
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (data.getInt("StatusCode") == 0) {
					mapData.put("StatusCode", 0);
					
					// Data may be JSON null, in which case success is reported without a
					// FriendData entry.
					if (data.get("Data") != null && !data.get("Data").toString().equals("null")) {//不为空
						FriendData fd = JSONObjectToDataStruct.toFriendData(data.getJSONObject("Data"));
						mapData.put("FriendData", fd);
					}
					
					mCallBack.onCompleted(result, msg, mapData);

			}else if(data.getInt("StatusCode") != 0) {
				// On failure this parser, and only this one, returns a map holding the server's
				// actual StatusCode alongside -1002.
				mapData.put("StatusCode", data.getInt("StatusCode"));
				mCallBack.onCompleted(-1002, data.getString("Message"), mapData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析为空", null);
		}
	}
	
	static void getInviteList(MCallBack  mCallBack,
			int result, String msg, JSONObject data) {
		try {
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (data.getInt("StatusCode") == 0) {
				mapData.put("StatusCode", 0);
				JSONObject resultdata = data.getJSONObject("Data");
				 
				mapData.put("timespan",  resultdata.get("timespan"));
					
				// A JSON null list leaves the list entry out of the map, a missing list key throws
				// and yields -1003, and an empty array yields an empty list.
				if (!resultdata.get("list").toString().equals("null")) {//不为空
					ArrayList<InviteFriendData> list = new ArrayList<InviteFriendData>();
					
					JSONArray array = resultdata.getJSONArray("list");
					
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						InviteFriendData ifdata = JSONObjectToDataStruct.toInviteFriendData(jo);
						// Entries the converter returns as null are dropped, so the list can be
						// shorter than the array.
						if(ifdata!=null){
							list.add(ifdata);
						}
					}
					
					mapData.put("list", list);
				}
				mCallBack.onCompleted(result, msg, mapData);
			}else if(data.getInt("StatusCode") != 0) {
				mCallBack.onCompleted(-1002, data.getString("Message"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析为空", null);
		}
	}
	
	static void getFriendslist(MCallBack  mCallBack,
			int result, String msg, JSONObject data) {
		try {
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (data.getInt("StatusCode") == 0) {
				mapData.put("StatusCode", 0);
				JSONObject resultdata = data.getJSONObject("Data");
				
				mapData.put("timespan", resultdata.get("timespan"));	
				
				if (!resultdata.get("list").toString().equals("null")) {//不为空
					ArrayList<FriendData> list = new ArrayList<FriendData>();
				
					JSONArray array = resultdata.getJSONArray("list");
					
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						FriendData fdata = JSONObjectToDataStruct.toFriendData(jo);
						// There is no null filtering here, so every converted entry is added as
						// returned.
						list.add(fdata);
					}
					
					mapData.put("list", list);
				}
				mCallBack.onCompleted(result, msg, mapData);
			}else if(data.getInt("StatusCode") != 0) {
				mCallBack.onCompleted(-1002, data.getString("Message"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析为空", null);
		}
	}
	
	static void getSearchUserInfo(MCallBack  mCallBack,
			int result, String msg, JSONObject data) {
		try {
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (data.getInt("StatusCode") == 0) {
				mapData.put("StatusCode", 0);
				// Here Data itself is the array of search results; a JSON null Data leaves the
				// UserDataBySearch entry out while still reporting success.
				if (!data.get("Data").toString().equals("null")) {//不为空
					ArrayList<SearchUserData> list = new ArrayList<SearchUserData>();
					JSONArray array = data.getJSONArray("Data");
					
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						SearchUserData pd = JSONObjectToDataStruct.toUserDataBySearch(jo);
						list.add(pd);
					}
					mapData.put("UserDataBySearch", list);
				}
				mCallBack.onCompleted(result, msg, mapData);
			}else if(data.getInt("StatusCode") != 0) {
				mCallBack.onCompleted(-1002, data.getString("Message"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析为空", null);
		}
	}

    /**
     * userid is not read from the reply; it is copied into every parsed RecentlyGameData.
     */
    static void getRecentlyGameInfo(int userid,MCallBack mCallBack, int result, String msg, JSONObject data) {
        try {
            HashMap<String, Object> mapData = new HashMap<String, Object>();
            // This endpoint signals success with Status 1 instead of StatusCode 0, and the map
            // carries Status rather than StatusCode.
            if (data.getInt("Status") == 1) {
                mapData.put("Status", 1);
                if (data.get("Data") != null && !data.get("Data").toString().equals("null")) {//不为空
					ArrayList<RecentlyGameData> list = new ArrayList<RecentlyGameData>();
					JSONArray array = data.getJSONArray("Data");
					// The time is taken once before the loop, so every entry from one reply gets
					// the same local timestamp in milliseconds.
					long timespan = new Date().getTime();
					for(int i=0;i<array.length();i++){
						JSONObject jo = array.getJSONObject(i);
						RecentlyGameData rgd = JSONObjectToDataStruct.toRecentlyGameData(jo);
						// rgd is used directly, so a null from the converter raises
						// NullPointerException and the whole reply is reported as -1003.
						rgd.userid = userid;
						rgd.timespan = timespan;
						list.add(rgd);
					}
                    mapData.put("RecentlyGameInfo", list);
					
                }
                mCallBack.onCompleted(result, msg, mapData);
            }else if(data.getInt("Status") != 1) {
                mCallBack.onCompleted(-1002, data.getString("Message"), null);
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
