/*
 * Wraps friend, invite, portrait, recent-game and position calls as static methods that build a
 * URL (and, for writes, a JSON body) and hand a JsonRequsetWithBasicHeader to the RequestManager
 * singleton for asynchronous sending. Every success handler passes the JSONObject, with status 0
 * and an empty message, to a parser, which turns it into the caller's MCallBack result. Every
 * error handler calls the callback directly with the transport code, the shared faileString and
 * null data. Methods that prepare input catch their own exceptions, report -1003 (or -1002 in
 * deleteFriend) and return before anything is sent.
 */
package com.ct108.tcysdk.http;

import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requests {
	/**
	 * Text given to every onError callback; the transport's error code is kept, only the message
	 * is replaced, and the reason and response objects are dropped.
	 */
	private static String faileString = "网络请求失败";

	/**
	 * Sends a bodiless request with no parameters; reading the reply and calling back are left to
	 * JsonParseUtils.getPortraitInfo.
	 */
	public static void getPortraitInfo(final MCallBack mCallBack) {
		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(RequestUrl.PORTRAIT_URL
						+ "portrait/getportrait", new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								// Status 0 and an empty message mark transport success; the raw
								// result is handed over unchanged.
								JsonParseUtils.getPortraitInfo(mCallBack, 0,
										"", result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}

	/**
	 * Same shape as getPortraitInfo but against the friend base URL, parsed by
	 * JsonParseUtils.getImToken.
	 */
	public static void getImToken(final MCallBack mCallBack) {
		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(RequestUrl.FRIEND_URL
						+ "user/getimtoken", new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								JsonParseUtils.getImToken(mCallBack, 0, "",
										result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}

	public static void getInviteListByTime(long timespan,
			final MCallBack mCallBack) {
		// The long is concatenated as decimal digits, e.g. 1500 gives
		// "...GetInviteListByTime/?timespan=1500", so no encoding is needed.
		String url = RequestUrl.FRIEND_URL
				+ "invite/GetInviteListByTime/?timespan=" + timespan;
		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(url, new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								JsonParseUtils.getInviteList(mCallBack, 0, "",
										result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}

	/**
	 * No parameters; the reply goes through JsonParseUtils.getFriendslist.
	 */
	public static void getAllFriends(final MCallBack mCallBack) {
		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(RequestUrl.FRIEND_URL
						+ "friend/getallfriends", new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								JsonParseUtils.getFriendslist(mCallBack, 0, "",
										result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}

	public static void getAllFriendsByTime(long timespan,
			final MCallBack mCallBack) {
		// Builds the same URL as getInviteListByTime; only the parser differs,
		// JsonParseUtils.getFriendslist here.
		String url = RequestUrl.FRIEND_URL
				+ "invite/GetInviteListByTime/?timespan=" + timespan;
		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(url, new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								JsonParseUtils.getFriendslist(mCallBack, 0, "",
										result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}

	public static void searchFriend(String key, final MCallBack mCallBack) {
		String keys;
		try {
			// Encodes the key so spaces and non-ASCII text survive in the query, e.g. "a b"
			// becomes "a+b"; a null key throws NullPointerException out of this method instead of
			// reaching the callback.
			keys = URLEncoder.encode(key, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			// Java platforms must support UTF-8, so this branch is not expected; if reached, the
			// callback gets -1003 and no request is sent.
			mCallBack.onCompleted(-1003, "数据解析失败", null);
			return;
		}
		String url = RequestUrl.FRIEND_URL + "friend/search?key=" + keys;
		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(url, new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								JsonParseUtils.getSearchUserInfo(mCallBack, 0,
										"", result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}

	/**
	 * userid is final because the success handler captures it and passes it on to the parser;
	 * Count is only used in the URL, e.g. 42 and 5 give "?UserId=42&Count=5".
	 */
	public static void getRecentlyGameInfo(final int userid, int Count,
			final MCallBack mCallBack) {
		String url = RequestUrl.GAMEPLAYED_URL
				+ "userrecentlyongame/getusergame/?UserId=" + userid + "&Count="
				+ Count;

		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(url, new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								JsonParseUtils.getRecentlyGameInfo(userid,
										mCallBack, 0, "", result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}

	/**
	 * The three fields are read from postData by fixed key names; the caller must use exactly
	 * these spellings.
	 */
	public static void excuteInvite(Map<String, Object> postData,
			final MCallBack mCallBack) {
		JSONObject jsonObject = new JSONObject();
		try {
			// A missing key yields null from get, and org.json's put with a null value removes the
			// name, so absent fields are simply left out of the body.
			jsonObject.put("receviceid", postData.get("receviceid"));
			jsonObject.put("State", postData.get("State"));
			jsonObject.put("isSendChatMessage",
					postData.get("isSendChatMessage"));
			// Remark is copied only when the key exists, so an absent and a null Remark both end
			// with no Remark in the body.
			if (postData.containsKey("Remark")) {
				jsonObject.put("Remark", postData.get("Remark"));
			}
			// The constant os value 6 is added to every invite body built here.
			jsonObject.put("os", 6);
		} catch (JSONException e1) {
			e1.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析异常", null);
			return;
		}

		// Passing jsonObject as the second argument selects the constructor that sends a JSON
		// body.
		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(RequestUrl.FRIEND_URL
						+ "invite/excute", jsonObject, new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								JsonParseUtils.getExcuteInviteResult(mCallBack,
										0, "", result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}

	/**
	 * Only receviceid is always copied; the other five fields are added only when their key is
	 * present in postData.
	 */
	public static void addFriend(Map<String, Object> postData,
			final MCallBack mCallBack) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("receviceid", postData.get("receviceid"));
			if (postData.containsKey("inviteinfo")) {
				// throws if inviteinfo is present but null
				String aString = postData.get("inviteinfo").toString();
				// The resulting string is discarded; the body at the next line gets the original
				// object, not its string form.
				aString.substring(0);
				jsonObject.put("inviteinfo", postData.get("inviteinfo"));
			}
			if (postData.containsKey("FromAppId")) {
				jsonObject.put("FromAppId", postData.get("FromAppId"));
			}

			if (postData.containsKey("Source")) {
				jsonObject.put("Source", postData.get("Source"));
			}

			if (postData.containsKey("Remark")) {
				jsonObject.put("Remark", postData.get("Remark"));
			}

			if (postData.containsKey("ThroughData")) {
				jsonObject.put("ThroughData", postData.get("ThroughData"));
			}

			jsonObject.put("os", 6);
		} catch (JSONException e1) {
			e1.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析异常", null);
			return;
		}

		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(RequestUrl.FRIEND_URL
						+ "invite/add", jsonObject, new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								JsonParseUtils.getResult(mCallBack, 0, "",
										result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}

	/**
	 * Builds {"UserIDs":[...]} in array order, e.g. {3, 7} becomes {"UserIDs":[3,7]}; an empty
	 * array sends an empty list, and a null array throws at userid.length before the try can
	 * report it.
	 */
	public static void getPortraitInfoByUserID(int[] userid,
			final MCallBack mCallBack) {
		JSONObject jsonObject = new JSONObject();
		try {

			JSONArray ja = new JSONArray();
			for (int i = 0; i < userid.length; i++) {
				ja.put(userid[i]);
			}
			// JSONArray.put of an int cannot fail, so the catch only guards the outer put.
			jsonObject.put("UserIDs", ja);
		} catch (JSONException e1) {
			e1.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析异常", null);
			return;
		}

		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(RequestUrl.PORTRAIT_URL
						+ "portrait/getuserportraits", jsonObject,
						new JsonListener(new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								JsonParseUtils.getPortraitInfoByUserID(
										mCallBack, 0, "", result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}
						})));
	}

	/**
	 * Body is {"FriendId":friend,"os":6}; a failure while building it is reported as -1002.
	 */
	public static void deleteFriend(int friend, final MCallBack mCallBack) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FriendId", friend);
			jsonObject.put("os", 6);
		} catch (JSONException e1) {
			e1.printStackTrace();
			mCallBack.onCompleted(-1002, "数据解析异常", null);
			return;
		}

		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(RequestUrl.FRIEND_URL
						+ "friend/deletefriend", jsonObject, new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								// Add, delete, remark and invite-delete replies all share
								// JsonParseUtils.getResult.
								JsonParseUtils.getResult(mCallBack, 0, "",
										result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}

	/**
	 * Neither field is checked for presence; a missing FriendId or Remark just leaves that name
	 * out of the body, and no os value is added.
	 */
	public static void excuteRemark(Map<String, Object> postData,
			final MCallBack mCallBack) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FriendId", postData.get("FriendId"));
			jsonObject.put("Remark", postData.get("Remark"));
		} catch (JSONException e1) {
			e1.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析异常", null);
			return;
		}

		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(RequestUrl.FRIEND_URL
						+ "friend/excuteremark", jsonObject, new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								JsonParseUtils.getResult(mCallBack, 0, "",
										result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}

	public static void deleteInvite(String sendid, final MCallBack mCallBack) {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null sendid makes put remove the name, leaving an empty body.
			jsonObject.put("SendId", sendid);
		} catch (JSONException e1) {
			e1.printStackTrace();
			mCallBack.onCompleted(-1003, "数据解析异常", null);
			return;
		}

		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(RequestUrl.FRIEND_URL
						+ "invite/delete", jsonObject, new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								JsonParseUtils.getResult(mCallBack, 0, "",
										result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}


	/**
	 * A user's last reported position ("UserPoiInfo"), parsed as the LBS module parses it.
	 */
	public static void getUserPosition(int userid, final MCallBack mCallBack) {
		// userid is an int, so concatenating it into the query needs no encoding.
		RequestManager.getInstance().sendAsyncRequest(
				new JsonRequsetWithBasicHeader(RequestUrl.FRIEND_URL
						+ "lbs/getuserpoiinfo?UserId=" + userid, new JsonListener(
						new BaseListener.Listener<JSONObject>() {

							@Override
							public void onSuccess(JSONObject result,
									BaseResponse response) {
								// The LBS parser expects its own MCallBack type, so this adapter
								// forwards errno, message and data unchanged to the caller's
								// callback.
								com.uc108.mobile.lbs.http.JsonParseUtils.getPositionInfo(
										new com.uc108.mobile.lbs.http.MCallBack() {
											@Override
											public void onCompleted(int errno, String message, java.util.HashMap<String, Object> data) {
												mCallBack.onCompleted(errno, message, data);
											}
										}, 0, "", result);
							}

							@Override
							public void onError(int errorCode,
									Exception reason, BaseResponse response) {
								mCallBack.onCompleted(errorCode, faileString,
										null);
							}

						})));
	}
}
