/*
 * Builds JSON requests that carry fixed client headers and the current user's Authorization value.
 * The two-argument form keeps the base request method; the three-argument form switches to POST
 * with a body.
 */
package com.ct108.tcysdk.http;

import com.ct108.tcysdk.data.GlobalData;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.request.JsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求信息基本头,用于请求时携带用户信息
 */
class JsonRequsetWithBasicHeader extends JsonRequest{
	
	JsonRequsetWithBasicHeader(String requestUrl, BaseListener listener){
		super(requestUrl, listener);
		Map<String, String> headersMap = new HashMap<String, String>();
		// The value is read once, when the request is constructed, so the request carries whatever
		// user info is current at that moment.
		headersMap.put("Authorization", GlobalData.UserBasicInfo.getAuthorization());
		headersMap.put("ClientVersion", "3.0.0");//API版本号
		headersMap.put("SystemType", "6");		 //客户端系统类型：Android
		this.setRequestHeaders(headersMap);
	}
	
	JsonRequsetWithBasicHeader(String requestUrl, Object jsonData, BaseListener listener){
		this(requestUrl, listener);
		// Method and body are set after the chained constructor has installed the headers, so POST
		// requests carry the same headers.
		this.setRequestMethod("POST");
		this.setRequestData(jsonData);
	}
}
