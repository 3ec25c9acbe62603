/*
 * Builds a share request for the app and passes it to the inherited doShare method. The share
 * settings come from a JSON string supplied by the profile API and are parsed into a Share. If
 * parsing fails or yields null, an empty Share is used, so every field falls back to a resource
 * default. When shareType is 2, the big image is downloaded asynchronously and only a compressed
 * bitmap is shared, on the UI thread. Otherwise the URL, image, title and description are filled
 * synchronously and shared at once.
 */
package com.uc108.mobile.gamecenter.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.gamecenter.commonutils.utils.BitmapUtils;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.ctsharesdk.tools.Utils;
import com.uc108.mobile.gamecenter.R;

import java.util.HashMap;

public class HallApiImpl extends HallApiImplBase {

    @Override
    public void shareApp(final Activity activity, final int platform, final HallApi.ShareListener listener) {
        if (activity == null) {
            return;
        }
        // Platform 2 is refused with a toast when Utils reports no QQ client, and nothing is
        // shared or reported to the listener.
        if (platform == 2 && !Utils.isQQClientAvailable(activity)) {
            ToastUtils.showToastNoRepeat(R.string.toast_tips_uninstasll_qq);
            return;
        }

        String shareJson = ApiManager.getProfileApi().getKeyShareJson();
        Share share = null;
        // A parse failure is only printed; share stays null and is replaced just below.
        try {
            share = new Gson().fromJson(
                    shareJson, new TypeToken<Share>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (share == null) {
            share = new Share();
        }
        // integer keys are the share SDK's request fields
        final HashMap<Object, Object> cpInfo = new HashMap<Object, Object>();
        // Key 0 starts at 2, and the big-image path overwrites it with 1 once the image has
        // loaded, so the two paths send different values under this key.
        cpInfo.put(0, 2);
        cpInfo.put("Activity", activity);
        if (share.shareType == 2) {
            // loadImage returns before the image arrives, so shareApp finishes first and the
            // captured final cpInfo is completed later in the callback.
            HallImageLoader.getInstance().loadImage(share.bigImgUrl, new CtImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(final int result, String imageUri, View view, final Bitmap loadedImage, String focsU) {
                    // Hops to the activity's UI thread, so doShare and the listener run there
                    // whichever thread the loader calls back on.
                    activity.runOnUiThread(new Runnable() {


                        @Override
                        public void run() {
                            // Only result 0 counts as success; any other value calls onError on a
                            // non-null listener and shares nothing.
                            if (result == 0) {
                                cpInfo.put(0, 1);
                                // On this path the map holds only key 0, the Activity and this
                                // bitmap under key 6; no URL, title or description keys are set.
                                cpInfo.put(6, BitmapUtils.compressBitmap(loadedImage, 400, 400));
                                LogUtil.d("thmShare sharBigImg313");
                                doShare(platform, cpInfo, listener);
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                        }
                    });


                }


            });
        } else {
            if (TextUtils.isEmpty(share.url)) {
                // Without a configured URL, the share_url resource is formatted with the channel
                // from ChannelUtils.
                String url = String.format(activity.getString(R.string.share_url),
                        ChannelUtils.getTcyChannel());
                cpInfo.put(8, url);
            } else {
                cpInfo.put(8, share.url);
            }
            if (TextUtils.isEmpty(share.imgUrl)) {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.ic_launcher);

                // Both sides must exceed 100. A 192x192 icon is scaled to 100x100 and the original
                // recycled, since only the scaled copy is stored. A 100x144 icon is stored
                // unchanged.
                if (bitmap.getHeight() > 100 && bitmap.getWidth() > 100) {
                    Bitmap bitmapTemp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    cpInfo.put(6, bitmapTemp);
                    bitmap.recycle();
                } else {
                    cpInfo.put(6, bitmap);
                }
            } else {
                // With an image URL, key 5 carries the URL and key 6 stays unset, so the map holds
                // either a bitmap or an image URL, not both.
                cpInfo.put(5, share.imgUrl);
            }

            if (TextUtils.isEmpty(share.title)) {
                cpInfo.put(1, activity.getResources().getString(R.string.tcy));
            } else {
                cpInfo.put(1, share.title);
            }
            if (TextUtils.isEmpty(share.content)) {
                cpInfo.put(3, activity.getResources().getString(R.string.share_description));
            } else {
                cpInfo.put(3, share.content);
            }

            doShare(platform, cpInfo, listener);
        }
    }
}
