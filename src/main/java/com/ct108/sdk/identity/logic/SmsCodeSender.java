/*
 * Sends SMS verification codes for binding, unbinding, password change, account cancel,
 * registration and phone login, and blocks repeat sends with a per-type Countdown. A send is
 * allowed when no countdown exists for the type, the countdown has run out, or the number or user
 * ID differs from the one it was started for. Otherwise the caller gets a "wait N seconds" failure
 * and the running countdown is pointed at this sender's listener. Results go to
 * OnSendSmsCodeListener, except the phone-login path, which reports to OnSendSmsLoginListener with
 * a data map. A countdown starts only after the server accepts a send.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.R;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSendSmsLoginListener;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.basicexperience.EventType;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 根据不同操作类型发送短信的帮助类，所有接口的底层都调用 {@link IdentityManager} 中对应的接口方法
 */
public class SmsCodeSender {

	/** 绑定手机 */
	public static final int TYPE_BINDPHONE = 0;
	/** 解除绑定手机 */
	public static final int TYPE_UNBINDPHONE = 1;
	/** 修改密码 */
	public static final int TYPE_MODIFYPASSWORD = 2;
	/** 手机注册 */
	public static final int TYPE_REGISTER = 3;
	/** 发送手机登陆短信 */
	public static final int TYPE_MOBILELOGIN = 4;
	/** 验证绑定手机的短信验证码 */
	public static final int TYPE_VERFYBIND = 5;
	/** 注销 */
	public static final int TYPE_CANCEL = 6;

	/** 发送手机登录或者注册短信 */
	public static final int TYPE_MobileSMS =7;
	

	/**
	 * Static, so all senders share it; set by paserSmsType or by the register and login senders,
	 * and read again when doSend's callback starts the countdown.
	 */
	private static int smsType = -1;
	private OnSendSmsCodeListener onSendSmsCodeListener;
  	private OnSendSmsLoginListener onSendSmsLoginListener;
	private OnCountdownListener onCountDownListener;
	// 以哪个唯一标识符倒计时,手机号码或者用户id
	private String operator;

	public void setOnSendSmsCodeListener(OnSendSmsCodeListener listener) {
		this.onSendSmsCodeListener = listener;
	}

	public void setOnSendSmsLoginCodeListener(OnSendSmsLoginListener listener){
		this.onSendSmsLoginListener = listener;
	}

	private void doCompleted(boolean success, String msg, int errorCode) {
		if (onSendSmsCodeListener != null) {
            onSendSmsCodeListener.onSendSmsCodeCompleted(success, msg, errorCode);
        }
	}

	/**
	 * Passing a null literal selects this overload, since an int cannot be null.
	 */
	private void doCompleted(boolean success, String msg, HashMap<String, Object> data) {
		if (onSendSmsLoginListener != null){
			onSendSmsLoginListener.onSendSmsCodeCompleted(success, msg, data);
		}
	}

	public SmsCodeSender(OnCountdownListener onCountDownListener) {
		this.onCountDownListener = onCountDownListener;
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param isGetUserId
	 *            是否已登录
	 * @param smsCodeType
	 *            短信类型
	 * @param mobieNum
	 *            手机号码
	 * @param userId
	 *            用户id
	 */
	public void sendSmsCode(boolean isGetUserId, int smsCodeType,
			String mobieNum, String userId) {

		// Checked before the type: a null userId fails with -3 even for types keyed by phone
		// number.
		if (userId == null) {
			doCompleted(false, "未找到用户信息", -3);
			return;
		}

		// Request codes 4, 7, 13, 15, 16 and 18 map to countdown types; any other code leaves the
		// shared smsType as it was.
		paserSmsType(smsCodeType);
		if (smsType == -1) {
			doCompleted(false, "操作类型不存在", -3);
			return;
		}

		paserOperator(smsCodeType, mobieNum, userId);

		if (onSendSmsCodeListener != null) {
            onSendSmsCodeListener.onBerforSendSms();
        }

		Countdown countDown = Countdown.get(smsType);
		// For example, if a countdown for this type was started for the same operator and getCount
		// returns 42, no request is made and the listener gets "请等待42秒重新获取短信验证码" with code -1.
		if (countDown == null || countDown.isOverTime()
				|| countDown.isChangeOperator(operator)) {
			// 发送验证码
			doSend(isGetUserId, smsCodeType, mobieNum, userId);
		} else {
			if (countDown != null) {
                doCompleted(false,
                        "请等待" + countDown.getCount() + "秒重新获取短信验证码",
                        -1);
                // Moves the running countdown's ticks to this sender's listener, so a newly opened
                // screen shows the remaining time.
                countDown.setOnCountDownListener(onCountDownListener);
            }
		}
	}

	/**
	 * 注册发送验证码接口
	 * 
	 * @param phonenumber
	 *            手机号码
	 */
	public void SendRegisterSmsCode(final String phonenumber) {

		SendRegisterSmsCode(phonenumber,null);
	}

	public void SendRegisterSmsCode(final String phonenumber,EventType evenType) {
		// Written before the countdown check, so other senders see TYPE_REGISTER from here on.
		smsType = SmsCodeSender.TYPE_REGISTER;
		Countdown countDown = Countdown.get(smsType);
		if (countDown == null || countDown.isOverTime()
				|| countDown.isChangeOperator(phonenumber)) {
			// 发送验证码
			if (!StringUtils.isPhoneNumber(phonenumber)) {
                doCompleted(false, "手机号格式不正确", -3);
                return;
            }

			operator = phonenumber;
			if (onSendSmsCodeListener != null) {
                onSendSmsCodeListener.onBerforSendSms();
                // 发送验证码请求
                onSendSmsCodeListener.onRequestStartSendSms();
            }
			IdentityManager.getInstance().registerSendSmsCode(phonenumber,
					new UserJsonResponse() {

						@Override
						public void onSucceed(JSONObject data, BaseResponse baseResponse) {
							// Success is reported before the countdown starts, and the countdown
							// is keyed by operator, the number accepted above.
							doCompleted(true, null, 0);
							// 开启倒计时
							Countdown.createCountDown(
									onCountDownListener,
									SmsCodeSender.TYPE_REGISTER, operator);
						}

						@Override
						public void onFailed(int statusCode, String msg,
								JSONObject response, Exception e, BaseResponse baseResponse) {
							doCompleted(false, msg, statusCode);
						}
					},evenType);
		} else {
			if (countDown != null) {
                doCompleted(false,
                        "请等待" + countDown.getCount() + "秒重新获取短信验证码",
                        -1);
                countDown.setOnCountDownListener(onCountDownListener);
            }
		}
	}

	/**
	 * 发送手机登录或者注册短信
	 *
	 * @param phonenumber
	 *            手机号码
	 */
	public void SendMobileSmsCode(final String phonenumber) {

		SendMobileSmsCode(phonenumber,null);
	}

	/**
	 * Same countdown gating as SendRegisterSmsCode, but under TYPE_MobileSMS and reported to the
	 * login listener with a data map instead of an error code.
	 */
	public void SendMobileSmsCode(final String phonenumber,EventType eventType) {

		smsType = SmsCodeSender.TYPE_MobileSMS;
		Countdown countDown = Countdown.get(smsType);
		if (countDown == null || countDown.isOverTime() || countDown.isChangeOperator(phonenumber)) {
			// 发送验证码
			if (!StringUtils.isPhoneNumber(phonenumber)) {
				doCompleted(false, "手机号格式不正确", -3);
				return;
			}

			operator = phonenumber;
			if (onSendSmsLoginListener != null) {
				onSendSmsLoginListener.onBerforSendSms();
				// 发送验证码请求
				onSendSmsLoginListener.onRequestStartSendSms();
			}
			IdentityManager.getInstance().sendLoginOrRegisterSmsCode(phonenumber,
					new UserJsonResponse() {

						@Override
						public void onSucceed(JSONObject data, BaseResponse baseResponse) {

							HashMap<String, Object> dataMap = new HashMap<String, Object>();
							try {
								// Both StatusCode and Data.IsOpenMobileLogin must be present; if
								// either is missing, the send is reported as a failure and no
								// countdown starts.
								dataMap.put("StatusCode", data.getInt("StatusCode"));

								dataMap.put("IsOpenMobileLogin", data.getJSONObject("Data").get("IsOpenMobileLogin"));
							} catch (Exception e) {
								e.printStackTrace();
								onFailed(-3,
										StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), data, e, baseResponse);
								return;
							}
							doCompleted(true, null, dataMap);
							// 开启倒计时
							Countdown.createCountDown(
									onCountDownListener,
									SmsCodeSender.TYPE_MobileSMS, operator);
						}

						@Override
						public void onFailed(int statusCode, String msg,
											 JSONObject response, Exception e, BaseResponse baseResponse) {
							// The status code is dropped here; the login listener gets only the
							// message and null data.
							doCompleted(false, msg, null);
						}
					},eventType);
		} else {
			if (countDown != null) {
				doCompleted(false,
						 "请等待" + countDown.getCount() + "秒重新获取短信验证码",
						null);
				countDown.setOnCountDownListener(onCountDownListener);
			}
		}
	}

	private void doSend(boolean isGetUserId, int smsCodeType, String mobieNum,
			String userId) {
		if (onSendSmsCodeListener != null)
			// 发送验证码请求
            onSendSmsCodeListener.onRequestStartSendSms();

		// The countdown started on success uses the static smsType, which sendSmsCode set through
		// paserSmsType just before this call.
		IdentityManager.getInstance().sendSmsCode(userId, smsCodeType,
				mobieNum, isGetUserId, new UserJsonResponse() {

					@Override
					public void onSucceed(JSONObject data, BaseResponse baseResponse) {
						doCompleted(true, null, 0);
						// 开启倒计时
						Countdown.createCountDown(onCountDownListener,
								smsType, operator);
					}

					@Override
					public void onFailed(int statusCode, String msg,
							JSONObject response, Exception e, BaseResponse baseResponse) {
						doCompleted(false, msg, statusCode);
					}
				});
	}

	// 分离出唯一标识符 手机号码或者用户id
	private void paserOperator(int smsCodeType, String mobieNum, String userId) {
		// Raw request codes 13 and 4, which paserSmsType maps to modify password and unbind, key
		// the countdown by user ID; all others use the phone number.
		if (smsCodeType == 13
				|| smsCodeType == 4) {
            // 以用户id作为唯一标识
            operator = userId;
        } else {
            operator = mobieNum;
        }
	}

	/**
	 * 统一分离发送验证码类型
	 * 
	 * @param smsCodeType
	 * @return
	 */
	public static int paserSmsType(int smsCodeType) {
		switch (smsCodeType) {
			case 4:
				smsType = SmsCodeSender.TYPE_UNBINDPHONE;
				break;
			case 7:
				smsType = SmsCodeSender.TYPE_BINDPHONE;
				break;
			case 13:
				smsType = SmsCodeSender.TYPE_MODIFYPASSWORD;
				break;
			case 15:
				smsType = SmsCodeSender.TYPE_VERFYBIND;
				break;
			case 16:
				smsType = SmsCodeSender.TYPE_MOBILELOGIN;
				break;
			case 18:
				smsType = SmsCodeSender.TYPE_CANCEL;
				break;
			default:
				break;
		}
		return smsType;
	}

	/**
	 * 销毁倒计时
	 */
	public static void onDestroy(int type) {
		Countdown.destoryCountDown(type);
	}

}
