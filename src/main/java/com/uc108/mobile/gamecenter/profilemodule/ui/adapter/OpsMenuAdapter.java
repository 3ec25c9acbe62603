/*
 * Shows up to four operations-menu tiles in a RecyclerView, each sized from the screen width with
 * an icon and an optional corner badge. setData ignores a list that matches the current one field
 * by field, otherwise keeps its first four entries and refreshes. GIF icons load with autoplay
 * through HallImageLoader, and their Animatable is kept in a map keyed by image view so startGif
 * and stopGif can resume or pause every recorded animation. Tapping a tile clears a visible badge
 * through ProfileMenuManager, hands the item to onMenuClick and sends an event named after the
 * position and menu id.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpsMenuAdapter extends RecyclerView.Adapter<OpsMenuAdapter.MyViewHolder> {
    private List<FoundModule> mDatas;

    private Activity mContext;
    private LayoutInflater inflater;

    /**
     * Keyed by image view, so a rebound holder overwrites its older entry; this class never
     * removes entries.
     */
    private HashMap<CtSimpleDraweView, Animatable> animatableHashMap = new HashMap<>();

    public OpsMenuAdapter(Activity context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * A null list is ignored and the current tiles stay.
     */
    public void setData(List<FoundModule> datas) {
        if (datas == null) {
            return;
        }
        boolean isSameDatas = false;
        // Any exception during comparison, such as a null field, leaves isSameDatas false and
        // forces a refresh.
        try {
            isSameDatas = isSameDatas(datas);
        } catch (Exception e) {
        }
        if (isSameDatas) {
            return;
        }
        // Keeps at most four tiles, e.g. six modules become the first four; subList is a view
        // backed by the caller's list.
        mDatas = datas.size() > 4 ? datas.subList(0, 4) : datas;
        notifyDataSetChanged();
    }

    /**
     * Same only when mDatas exists, sizes match and every pair agrees on menuCode, iconUrl, h5Url
     * and businessType; a null mDatas counts as different.
     */
    private boolean isSameDatas(List<FoundModule> newDatas) {
        boolean isSame = false;
        if (mDatas != null && mDatas.size() == newDatas.size()) {
            for (int i = 0; i < mDatas.size(); i++) {
                FoundModule oldModule = mDatas.get(i);
                FoundModule newModule = newDatas.get(i);
                if (!oldModule.menuCode.equals(newModule.menuCode) || !oldModule.iconUrl.equals(newModule.iconUrl)
                        || !oldModule.h5Url.equals(newModule.h5Url) || oldModule.businessType != newModule.businessType) {
                    return false;
                }
            }
            isSame = true;
        }
        return isSame;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_profile_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Guards against positions beyond the current list.
        if (position < getItemCount()) {
            final FoundModule item = mDatas.get(position);
            // A ".gif" suffix selects the animated loader; every other URL goes through
            // HallFrescoImageLoader.loadImage.
            if (item.iconUrl.endsWith(".gif")) {
                // Skips reloading when the view's non-empty lastSetPicture is contained in the
                // URL, so rebinding the same GIF keeps its running animation.
                if (TextUtils.isEmpty(holder.mImageViewIcon.lastSetPicture) || !item.iconUrl.contains(holder.mImageViewIcon.lastSetPicture)) {
                    HallImageLoader.getInstance().loadImage(holder.mImageViewIcon, Uri.parse(item.iconUrl), true, new CtControllerListener() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, CtImageSize imageInfo, Animatable animatable) {
                            // Starts the animation and records it so startGif and stopGif can
                            // reach it later.
                            if (animatable != null) {
                                animatable.start();
                                animatableHashMap.put(holder.mImageViewIcon, animatable);
                            }
                        }

                        @Override
                        public void onIntermediateImageSet(String id, CtImageSize imageInfo) {

                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // Clearing lastSetPicture makes the next bind try the GIF again
                            // instead of skipping it.
                            holder.mImageViewIcon.lastSetPicture = "";
                        }

                        @Override
                        public void onRelease(String id) {

                        }
                    });
                }
            } else {
                HallFrescoImageLoader.loadImage(holder.mImageViewIcon, item.iconUrl);
            }
            // The badge shows while the red-dot stamp is newer than the last click, e.g. 200 > 150
            // shows it and 150 > 150 hides it.
            if (item.redDotStamp > item.redDotLastClickStamp) {
                holder.mIcCorner.setVisibility(View.VISIBLE);
                // With an empty badge URL the badge is still made visible but nothing is loaded
                // into it.
                if (!TextUtils.isEmpty(item.cornerIconUncomplete)) {
                    HallFrescoImageLoader.loadAvatar(holder.mIcCorner, item.cornerIconUncomplete, new CtControllerListener() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onIntermediateImageSet(String id, CtImageSize imageInfo) {

                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {

                        }

                        @Override
                        public void onRelease(String id) {

                        }

                        @Override
                        public void onFinalImageSet(String id, final CtImageSize imageInfo, Animatable anim) {
                            // Resizes the badge to the decoded image's width and height, posted so
                            // the change runs after the callback.
                            if (imageInfo != null) {
                                holder.mIcCorner.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewGroup.LayoutParams lp = holder.mIcCorner.getLayoutParams();
                                        lp.width = imageInfo.width;
                                        lp.height = imageInfo.height;
                                        holder.mIcCorner.setLayoutParams(lp);
                                    }
                                }, 0);
                            }
                        }
                    });
                }
            } else {
                holder.mIcCorner.setVisibility(View.GONE);
            }
            // Set on each bind, replacing the listener from any earlier bind of this holder.
            holder.mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mDatas again at click time using the bound position.
                    FoundModule item = mDatas.get(position);
                    if (holder.mIcCorner.getVisibility() == View.VISIBLE) {
                        // Equal stamps make the check in onBindViewHolder hide the badge on later
                        // binds; the updated item is handed to replaceMenu with "type_ops".
                        item.redDotLastClickStamp = item.redDotStamp;
                        ProfileMenuManager.getInstance().replaceMenu(item, "type_ops");
                        holder.mIcCorner.setVisibility(View.GONE);
                    }
                    ProfileMenuManager.getInstance().onMenuClick(item, mContext);
                    // Position 1 and menu id 7 give "me_banner_position1_menu7_click".
                    String event = "me_banner_positionID_menuID_click";
                    event = event.replace("positionID", "position" + position).
                            replace("menuID", "menu" + item.id);
                    EventUtil.onEvent(event);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero tiles.
        return CollectionUtils.isEmpty(mDatas) ? 0 : mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CtSimpleDraweView mImageViewIcon;
        CtSimpleDraweView mIcCorner;
        RelativeLayout mParent;

        public MyViewHolder(View view) {
            super(view);
            mImageViewIcon = (CtSimpleDraweView) view.findViewById(R.id.icon);
            mIcCorner = (CtSimpleDraweView) view.findViewById(R.id.ic_corner);
            mParent = (RelativeLayout) view.findViewById(R.id.parent);
            initLayoutParams();
        }

        private void initLayoutParams() {
            // Two tiles per row: screen width minus 34 dp, halved, with height at 168:324; on a
            // 1080 px screen where 34 dp is 102 px, that gives 489 x 253.
            int gridWidth = (Utils.displayMetrics().widthPixels - PxUtils.dip2px(34.0F)) / 2;
            int gridHeight = (int) (gridWidth * 168 * 1.0 / 324.0);
            ViewGroup.LayoutParams layoutParams = mParent.getLayoutParams();
            layoutParams.width = gridWidth;
            layoutParams.height = gridHeight;
            mParent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Restarts every recorded GIF animation.
     */
    public void startGif() {
        for (Map.Entry<CtSimpleDraweView, Animatable> entry : animatableHashMap.entrySet()) {
            Animatable animatable = entry.getValue();
            if (animatable != null) {
                animatable.start();
            }
        }
    }

    /**
     * Stops every recorded GIF animation; the entries stay in the map for a later startGif.
     */
    public void stopGif() {
        for (Map.Entry<CtSimpleDraweView, Animatable> entry : animatableHashMap.entrySet()) {
            Animatable animatable = entry.getValue();
            if (animatable != null) {
                animatable.stop();
            }
        }
    }
}
