/*
 * Extends the WVJB bridge WebView so page JavaScript can call native code by name. A caller passes
 * a listener object and one of four type codes, and registerCtWebviewHandler picks the matching
 * fixed list of names. It registers one bridge handler per name. When JavaScript calls a name, its
 * handler finds the listener's public method of that same name by reflection and passes it the
 * call's data and response callback. Any listener used here must declare a public method taking
 * (Object, WVJBResponseCallback) for each name it should answer.
 */
package com.cymevo.m.ctwebview.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cymevo.m.ctwebview.manager.H5ApiForAppListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class CtWebview extends WVJBWebView {
    /**
     * Two-argument constructor, the form used when the view is inflated from a layout with
     * attributes; both constructors only pass through to WVJBWebView.
     */
    public CtWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtWebview(Context context) {
        super(context);
    }

    /**
     * Type codes accepted by registerCtWebviewHandler; they are instance fields, not static, so
     * callers read them through a view instance, and any value other than 1 to 4 registers
     * nothing.
     */
    public final int TYPE_FOR_APP = 0x01;
    public final int TYPE_FOR_GAMEAGGREGATION_TCY = 0x02;
    public final int TYPE_FOR_GAMEAGGREGATION = 0x03;
    public final int TYPE_FOR_H5GAME = 0x04;


    // handler list for App H5API
    String[] handlerListForApp = new String[] {
            "tcy_isLogined",
            "tcy_getUserId",
            "tcy_setSignState",
            "tcy_getUserName",
            "tcy_setPageTitle",
            "tcy_isInstalledGame",
            "tcy_isGameNeedUpdate",
            "tcy_copyText",
            "tcy_downloadGame",
            "tcy_openGame",
            "tcy_openDWCGame",
            "tcy_openDWC",
            "tcy_location",
            "tcy_showShareView",
            "tcy_openCamera",
            "tcy_openPhoto",
            "tcy_getTcyVersion",
            "tcy_getTcyCode",
            "tcy_getFlower",
            "tcy_getGamePackageName",
            "tcy_isBindMobile",
            "tcy_openActivity",
            "tcy_showWebErrorPage",
            "tcy_openChooseAreaPage",
            "tcy_getHeaderInfo",
            "tcy_getCityNameById",
            "tcy_getProvinceNameById",
            "tcy_getdistrictNameById",
            "tcy_payForProduct",
            "tcy_isPaySuccessed",
            "tcy_getNickName",
            "tcy_getSex",
            "tcy_getMobile",
            "tcy_getHidePhone",
            "tcy_getUserArea",
            "tcy_getPositionData",
            "tcy_getPortraitData",
            "tcy_getLocation",
            "tcy_isEmailBound",
            "tcy_isRealNameApprove",
            "tcy_sendSmsCode",
            "tcy_isMobileLoginEnbale",
            "tcy_openMobileLogin",
            "tcy_queryThirdBindInfo",
            "tcy_getQQAccountInfo",
            "tcy_getWechatAccountInfo",
            "tcy_updateQQAccountInfo",
            "tcy_updateWechatAccountInfo",
            "tcy_bindQQAccount",
            "tcy_bindWechatAccount",
            "tcy_openWebPage",
            "tcy_onActive",
            "tcy_closeWebPage",
            "tcy_getNetworkType",
            "tcy_openFullWebPage",
            "tcy_openSpecialPage",
            "tcy_updateWealth",
            "tcy_getH5ApiVersion",
            "tcy_getAndroidType",
            "tcy_getH5ApiVersion",
            "tcy_resumeGameDownload",
            "tcy_pauseGameDownload",
            "tcy_onActivityPaused",
            "tcy_hideTitleBar",
            "onActivityOnresume"
    };

    /**
     * Same names as handlerListForApp minus tcy_openChooseAreaPage and tcy_openSpecialPage.
     */
    String[] handlerListForGameAggregationTcy = new String[] {
            "tcy_isLogined",
            "tcy_getUserId",
            "tcy_setSignState",
            "tcy_getUserName",
            "tcy_setPageTitle",
            "tcy_isInstalledGame",
            "tcy_isGameNeedUpdate",
            "tcy_copyText",
            "tcy_downloadGame",
            "tcy_openGame",
            "tcy_openDWCGame",
            "tcy_openDWC",
            "tcy_location",
            "tcy_showShareView",
            "tcy_openCamera",
            "tcy_openPhoto",
            "tcy_getTcyVersion",
            "tcy_getTcyCode",
            "tcy_getFlower",
            "tcy_getGamePackageName",
            "tcy_isBindMobile",
            "tcy_openActivity",
            "tcy_showWebErrorPage",
            "tcy_getHeaderInfo",
            "tcy_getCityNameById",
            "tcy_getProvinceNameById",
            "tcy_getdistrictNameById",
            "tcy_payForProduct",
            "tcy_isPaySuccessed",
            "tcy_getNickName",
            "tcy_getSex",
            "tcy_getMobile",
            "tcy_getHidePhone",
            "tcy_getUserArea",
            "tcy_getPositionData",
            "tcy_getPortraitData",
            "tcy_getLocation",
            "tcy_isEmailBound",
            "tcy_isRealNameApprove",
            "tcy_sendSmsCode",
            "tcy_isMobileLoginEnbale",
            "tcy_openMobileLogin",
            "tcy_queryThirdBindInfo",
            "tcy_getQQAccountInfo",
            "tcy_getWechatAccountInfo",
            "tcy_updateQQAccountInfo",
            "tcy_updateWechatAccountInfo",
            "tcy_bindQQAccount",
            "tcy_bindWechatAccount",
            "tcy_openWebPage",
            "tcy_onActive",
            "tcy_closeWebPage",
            "tcy_getNetworkType",
            "tcy_openFullWebPage",
            "tcy_updateWealth",
            "tcy_getH5ApiVersion",
            "tcy_getAndroidType",
            "tcy_getH5ApiVersion",
            "tcy_resumeGameDownload",
            "tcy_pauseGameDownload",
            "tcy_onActivityPaused",
            "tcy_hideTitleBar",
            "onActivityOnresume"
    };

    /**
     * Narrower than handlerListForGameAggregationTcy: it also lacks tcy_showShareView,
     * tcy_payForProduct, tcy_queryThirdBindInfo and the QQ and Wechat get, update and bind
     * entries.
     */
    String[] handlerListForGameAggregation = new String[] {
            "tcy_isLogined",
            "tcy_getUserId",
            "tcy_setSignState",
            "tcy_getUserName",
            "tcy_setPageTitle",
            "tcy_isInstalledGame",
            "tcy_isGameNeedUpdate",
            "tcy_copyText",
            "tcy_downloadGame",
            "tcy_openGame",
            "tcy_openDWCGame",
            "tcy_openDWC",
            "tcy_location",
            "tcy_openCamera",
            "tcy_openPhoto",
            "tcy_getTcyVersion",
            "tcy_getTcyCode",
            "tcy_getFlower",
            "tcy_getGamePackageName",
            "tcy_isBindMobile",
            "tcy_openActivity",
            "tcy_showWebErrorPage",
            "tcy_getHeaderInfo",
            "tcy_getCityNameById",
            "tcy_getProvinceNameById",
            "tcy_getdistrictNameById",
            "tcy_isPaySuccessed",
            "tcy_getNickName",
            "tcy_getSex",
            "tcy_getMobile",
            "tcy_getHidePhone",
            "tcy_getUserArea",
            "tcy_getPositionData",
            "tcy_getPortraitData",
            "tcy_getLocation",
            "tcy_isEmailBound",
            "tcy_isRealNameApprove",
            "tcy_sendSmsCode",
            "tcy_isMobileLoginEnbale",
            "tcy_openMobileLogin",
            "tcy_openWebPage",
            "tcy_onActive",
            "tcy_closeWebPage",
            "tcy_getNetworkType",
            "tcy_openFullWebPage",
            "tcy_updateWealth",
            "tcy_getH5ApiVersion",
            "tcy_getAndroidType",
            "tcy_getH5ApiVersion",
            "tcy_resumeGameDownload",
            "tcy_pauseGameDownload",
            "tcy_onActivityPaused",
            "tcy_hideTitleBar",
            "onActivityOnresume"
    };

    /**
     * for H5Game Api
     */
    String[] handlerListForH5Game = new String[] {
            "tcy_exit",
            "tcy_refresh",
            "tcy_openBrowser",
            "tcy_copyToClipboard",
            "tcy_openUrl",
            "tcy_startDownloadGame",
            "tcy_stopDownloadGame",
            "tcy_startGame",
            "tcy_startH5Game",
            "tcy_loginH5Game",
            "tcy_onLoadSuccess",
            "tcy_payForProductForH5Game",
            "tcy_onActivityPaused",
            "tcy_hideTitleBar",
            "onActivityOnresume"
    };

    /**
     * Registers bridge handlers for every name in the list chosen by type; the listener is
     * captured by each handler and dereferenced only when JavaScript calls a name, so a null
     * listener raises no error here but fails later inside the handler with an uncaught
     * NullPointerException.
     */
    public void registerCtWebviewHandler(final H5ApiForAppListener h5ApiForAppListener, final int type) {
        String[] handlerList;
        // The chain maps each code to one list, for example type 0x02 selects
        // handlerListForGameAggregationTcy and 0x04 selects handlerListForH5Game.
        if (type == TYPE_FOR_APP) {
            handlerList = handlerListForApp;
        } else if (type == TYPE_FOR_GAMEAGGREGATION_TCY) {
            handlerList = handlerListForGameAggregationTcy;
        } else if (type == TYPE_FOR_GAMEAGGREGATION) {
            handlerList = handlerListForGameAggregation;
        } else if (type == TYPE_FOR_H5GAME) {
            handlerList = handlerListForH5Game;
        } else {
            // Unknown type codes leave the bridge unchanged and give the caller no signal.
            return;
        }

        // handlerName is final so each anonymous handler captures its own name; a single handler
        // body then serves every entry, with the name alone deciding which listener method runs.
        for (final String handlerName : handlerList) {
            registerHandler(handlerName, new WVJBHandler() {
                @Override
                public void handler(final Object data, final WVJBResponseCallback wvjbResponseCallback) {
                    try {
                        // getMethod sees only public methods, inherited ones included, whose
                        // parameter types are exactly Object and WVJBResponseCallback; a
                        // JavaScript call to tcy_getUserId resolves to tcy_getUserId(Object,
                        // WVJBResponseCallback) on the listener's runtime class, and the lookup
                        // repeats on every call.
                        Method method = h5ApiForAppListener.getClass().getMethod(handlerName, Object.class, WVJBResponseCallback.class);
                        // The listener method gets the raw bridge data and the callback and
                        // decides itself whether and when to answer; any return value is
                        // discarded.
                        method.invoke(h5ApiForAppListener, data, wvjbResponseCallback);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
