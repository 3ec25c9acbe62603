/*
 * Takes a VIEW intent whose URI carries a signed, Base64-encoded JSON payload, checks the
 * signature and routes on the payload's tid. getJsonObjectFromUrl pulls the data and sign values
 * out of the URI and checks them against a double MD5. dealUriData then decodes data into JSON and
 * reads tid. For the binding tid, url and title are stored in static fields that outlive this
 * activity, and startSplash hands off to HomeActivity or XYYLogic. Any other tid shows an update
 * dialog over the activity below, or sets needShowDialogNotSupported when there is none.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
import com.cymevo.m.hallhomemodule.logic.PlaytogetherTextUtils;
import com.cymevo.m.hallhomemodule.logic.XYYLogic;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.DeliverUrlBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.ctdataprocessing.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJumpActivity extends Activity {
    /**
     * Boolean extra, always set to true, on the HomeActivity intent that startSplash builds.
     */
    public final static String INTENT_KEY_FROM_XIAOYAOYOU = "is_from_xiaoyaoyou";

    private final static String TID_KEY = "tid";
    private final static String TITLE_KEY = "title";
    private final static String URL_KEY = "url";
    /**
     * Mixed into both MD5 rounds of the signature check in getJsonObjectFromUrl.
     */
    private final static String MD5_KEY = "YOUR_MD5_KEY";


    /**
     * Only this tid is parsed further for url and title; every other tid is accepted as soon as
     * the JSON parses.
     */
    private final static int TID_BIND_XIAOYAOYOU_ACCOUNT = 1;

    public static boolean needShowH5AfterLogin = false;
    /**
     * Static, so it keeps its value after this activity finishes; it is set only by
     * decodeXiaoyaoyouParams, with a timestamp parameter added.
     */
    public static String url;
    public static String title = "";
    private int tid;

    /**
     * Signature computed by the last getJsonObjectFromUrl call.
     */
    private String mySign;
    private boolean wait = false;
    /**
     * Set only when no activity below this one can host the update dialog, and never cleared here.
     */
    public static boolean needShowDialogNotSupported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.setIsDestroyed(false);
        // Returns before the intent is read when either PlaytogetherTextUtils check reports true.
        if(PlaytogetherTextUtils.isOurCopyText() || PlaytogetherTextUtils.isRadioText()){
            finish();
            return;
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                // dealUriData also sets tid, so it must run before the tid test below.
                boolean dataOk = dealUriData(uri);
                if (!dataOk){
                    ToastUtils.showToastNoRepeat(R.string.url_decode_err);
                    finish();
                }else {
                    if (tid == TID_BIND_XIAOYAOYOU_ACCOUNT){
                        startSplash();
                    } else {
                        // With two or more tracked activities, the second-to-last one is used as
                        // the dialog host, which is the one beneath this entry. On the dataOk path
                        // this activity does not finish itself.
                        int size = BaseActivity.mActivities.size();
                        if (size > 1) {
                            PlaytogetherManager.getInstance().showUpdateForShareDialog((BaseActivity) BaseActivity.mActivities.get(size - 2));
                        }else {
                            needShowDialogNotSupported = true;
                        }
                    }

                }
            }
        }
    }

    private void startSplash(){
        Intent intent = new Intent(ShareJumpActivity.this, HomeActivity.class);
        intent.putExtra(INTENT_KEY_FROM_XIAOYAOYOU,true);
        // No tracked activities means HomeActivity is started fresh. Otherwise the intent is
        // swapped onto this activity so that XYYLogic reads the extra from it.
        if (BaseActivity.mActivities.isEmpty()) {
            startActivity(intent);
        } else {
            // The hall is open: this entry, not its one running home (singleTask), is what XYYLogic may finish.
            setIntent(intent);
            new XYYLogic().dealXiaoyaoyouLogic(this, ApiManager.getAccountApi().isLogined());
        }
        // Runs on both branches, so this entry never stays on the back stack after a bind.
        finish();
    }

    /**
     * Returns true only if the signature matched and the data decoded to JSON, plus, for the
     * binding tid, a non-empty url. Any other tid, including a missing one read as 0, counts as
     * success.
     */
    private boolean dealUriData(Uri uri){
        boolean result = false;
        if (uri != null) {
            DeliverUrlBean deliverCommonBean = getJsonObjectFromUrl(uri);
            if (deliverCommonBean != null) {
                String dataJson;
                try {
                    // Invalid Base64 throws here and is caught as a plain Exception, giving false.
                    dataJson = decodeBase64(deliverCommonBean.data);
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
                JSONObject object;
                try {
                    object = new JSONObject(dataJson);
                    if(object == null){
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return result;
                }
                // optInt yields 0 when tid is absent or not numeric.
                tid = object.optInt(TID_KEY);
                if (tid == TID_BIND_XIAOYAOYOU_ACCOUNT){
                    result = decodeXiaoyaoyouParams(object);
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    private boolean decodeXiaoyaoyouParams(JSONObject object){
        boolean result = false;
        if(object != null) {
            url = object.optString(URL_KEY);
            title = object.optString(TITLE_KEY);
            if (!TextUtils.isEmpty(url)){
                if (url.contains("?")) {
                    url = url + "&t=" + System.currentTimeMillis();
                } else {
                    url = url + "?t=" + System.currentTimeMillis();
                }
                LogUtil.d("thm" + "Url" + "Test" + " tid = " + tid + " &" +
                        URL_KEY + " =" + url + " &" + TITLE_KEY + " = " + title);
                result = true;
            }
        }
        return result;
    }

    private boolean decodeInviteParams(JSONObject object){
        boolean result = false;
        if (object != null){
            result = true;
        }
        return result;
    }
    /**
     * Returns a bean only when the URI's sign value equals the locally computed signature;
     * otherwise it returns null.
     */
    private DeliverUrlBean getJsonObjectFromUrl(Uri uri) {
        DeliverUrlBean bean = null;
        if (uri != null) {
            String urlStr = uri.toString();
            if (!TextUtils.isEmpty(urlStr)) {
                String[] list = urlStr.split("&");
                String[] dataStr = null;
                String[] signStr = null;
                if (list.length > 1) {
                    dataStr = list[0].split("=");
                    signStr = list[1].split("=");
                }
                String data = "";
                String sign = "";
                if (dataStr != null && dataStr.length > 1) {
                    data = dataStr[1];
                }
                if (signStr != null && signStr.length > 1) {
                    sign = signStr[1];
                }
                try {
                    // If decoding throws, the raw values are kept and checked as they are.
                    data = URLDecoder.decode(data, "UTF-8");
                    sign = URLDecoder.decode(sign, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // The signature is md5(key + md5(data + key)). It must equal the received sign
                // exactly, case included, because equals is case-sensitive.
                mySign = MD5.md5(MD5_KEY + MD5.md5(data + MD5_KEY));
                if (mySign.equals(sign)) {
                    bean = new DeliverUrlBean(data, sign);
                }
            }
        }
        return bean;
    }

    /**
     * Decodes with NO_WRAP and turns the bytes into a String with the platform default charset.
     * Malformed input throws IllegalArgumentException.
     */
    public String decodeBase64(String input) throws Exception {
        return new String(Base64.decode(input, Base64.NO_WRAP));
    }
}
