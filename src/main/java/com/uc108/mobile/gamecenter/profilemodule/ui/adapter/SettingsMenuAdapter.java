/*
 * Binds profile menu entries into rows with an icon, a name, a red dot and a separator line. A tap
 * clears the red dot, dispatches the menu through ProfileMenuManager and logs an event. GIF icons
 * are loaded with a listener that starts each animation once it is ready and keeps it in a map
 * keyed by its image view. That map lets startGif and stopGif resume or pause all of the
 * animations together. Every position is its own view type, so RecyclerView never hands one row's
 * holder to a different position.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsMenuAdapter extends RecyclerView.Adapter<SettingsMenuAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private List<FoundModule> mDatas = null;
    private Activity mContext;
    /**
     * Holds one entry per icon view: a later GIF loaded into the same view replaces the earlier
     * animation.
     */
    private HashMap<CtSimpleDraweView, Animatable> animatableHashMap = new HashMap<>();

    public SettingsMenuAdapter(Activity context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * A null list is ignored, and the previous data stays on screen.
     */
    public void setData(List<FoundModule> datas) {
        if (datas != null) {
            this.mDatas = datas;
            notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_settings_menu_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so holders, and the animations
        // tied to their icon views, are recycled only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The last row hides its separator line, so no line is drawn below the final entry.
        if (position < getItemCount()) {
            if (position == getItemCount() - 1) {
                holder.mViewLine.setVisibility(View.GONE);
            } else {
                holder.mViewLine.setVisibility(View.VISIBLE);
            }
            final FoundModule item = mDatas.get(position);
            // A null iconUrl is not treated as a GIF.
            if (item.iconUrl != null && item.iconUrl.endsWith(".gif")) {
                // The GIF is requested when the view has no recorded picture, an empty one, or one
                // not contained in the new URL. The empty value written after a failure therefore
                // forces a retry.
                if (null == holder.mIvIcon.lastSetPicture || holder.mIvIcon.lastSetPicture.isEmpty() || !item.iconUrl.contains(holder.mIvIcon.lastSetPicture)) {
                    HallImageLoader.getInstance().loadImage(holder.mIvIcon, Uri.parse(item.iconUrl), true, new CtControllerListener() {

                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, CtImageSize ctImageSize, final Animatable animatable) {
                            if (animatable != null) {
                                // The animation is started here and stored, so stopGif and
                                // startGif can later toggle it.
                                animatable.start();
                                animatableHashMap.put(holder.mIvIcon, animatable);
                            }
                        }

                        @Override
                        public void onIntermediateImageSet(String id, CtImageSize ctImageSize) {
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            holder.mIvIcon.lastSetPicture = "";
                        }

                        @Override
                        public void onRelease(String id) {
                        }
                    });
                }
            } else {
                HallFrescoImageLoader.loadImage(holder.mIvIcon, item.iconUrl);
            }
            holder.mTvName.setText(item.menuName);
            // The red dot shows while the item's stamp is newer than the stamp recorded at its
            // last click.
            if (item.redDotStamp > item.redDotLastClickStamp) {
                holder.mRedPoint.setVisibility(View.VISIBLE);
            } else {
                holder.mRedPoint.setVisibility(View.GONE);
            }
            holder.mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again at click time, using the position captured at
                    // bind time.
                    FoundModule item = mDatas.get(position);
                    if (holder.mRedPoint.getVisibility() == View.VISIBLE) {  // 设置点击时间
                        // Copying the stamp marks the dot as seen. replaceMenu with "type_sts"
                        // hands the updated item back to the menu manager before the dot is
                        // hidden.
                        item.redDotLastClickStamp = item.redDotStamp;
                        ProfileMenuManager.getInstance().replaceMenu(item, "type_sts");
                        holder.mRedPoint.setVisibility(View.GONE);
                    }
                    ProfileMenuManager.getInstance().onMenuClick(item, mContext);

                    // 埋点
                    String event = "me_menu_positionID_menuID_click";
                    // Both placeholders are replaced, and the position stays zero-based: position
                    // 2 with menu id 7 gives me_menu_position2_menu7_click.
                    event = event.replace("positionID", "position" + position).replace("menuID", "menu" + item.id);
                    EventUtil.onEvent(event);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        return CollectionUtils.isEmpty(mDatas) ? 0 : mDatas.size();
    }

    /**
     * Restarts every stored animation, for example after stopGif has paused them.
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
     * Pauses every stored animation without removing it from the map, so startGif can resume the
     * same set.
     */
    public void stopGif() {
        for (Map.Entry<CtSimpleDraweView, Animatable> entry : animatableHashMap.entrySet()) {
            Animatable animatable = entry.getValue();
            if (animatable != null) {
                animatable.stop();
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        CtSimpleDraweView mIvIcon;
        TextView mTvName;
        View mViewLine;
        ImageView mRedPoint;
        RelativeLayout mParent;

        public MyViewHolder(View view) {
            super(view);

            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mIvIcon = (CtSimpleDraweView) view.findViewById(R.id.iv_icon);
            mRedPoint = (ImageView) view.findViewById(R.id.iv_redpoint);
            mParent = (RelativeLayout) view.findViewById(R.id.parent);
            mViewLine = view.findViewById(R.id.line);
        }

    }
}
