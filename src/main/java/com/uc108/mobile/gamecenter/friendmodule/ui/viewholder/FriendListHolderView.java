/*
 * Fills one row of the friend list with an avatar, a name, an online status and a follow button
 * that can take the user into the game a friend is playing. Views are looked up once in the
 * constructor and kept in the inner ViewHolder, and each bind rewrites them from the FriendData.
 * The follow button's visibility and click action depend on the friend's state, the game they are
 * in, and what HallApi reports about that game: social support, installed version and whether an
 * update is needed.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.data.struct.FriendData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.gamecenter.friendmodule.R;

public class FriendListHolderView extends BaseViewHolder<FriendData> {


    /**
     * This activity supplies resources, strings and toasts, and starts game and detail screens
     * from the click handlers.
     */
    private Activity mContext;

    private ViewHolder viewHolder;

    public FriendListHolderView(Activity context, View itemView) {
        super(itemView);
        mContext = context;
        // The views must be found before the first bind, because showItemData writes to them
        // directly.
        initView();
    }

    private void initView() {
        viewHolder = new ViewHolder();
        View convertView = getConvertView();
        viewHolder.avarterIV = (PortraitAndFrameView) convertView.findViewById(R.id.iv_avatar);
        viewHolder.nickNameTV = (TextView) convertView.findViewById(R.id.tv_nick_name);
        viewHolder.statusTV = (TextView) convertView.findViewById(R.id.tv_status);
        viewHolder.offlineIV = (ImageView) convertView.findViewById(R.id.iv_avatar_offline);
        viewHolder.followIV = (ImageView) convertView.findViewById(R.id.iv_follow);
    }


    @Override
    public void onBindViewHolder(FriendData data) {
        // 填充每项数据
        if(data != null) {
            // For a null item nothing is written, so the row keeps whatever the previous bind
            // showed.
            showItemData(viewHolder, data);
        }
    }


    /**
     * 显示列表数据信息
     *
     * @param viewHolder
     * @param friendData
     */
    private void showItemData(final ViewHolder viewHolder, final FriendData friendData) {
        // 昵称
        if (!TextUtils.isEmpty(friendData.Remark)) {
            // A non-empty remark the user has set replaces the friend's own name.
            viewHolder.nickNameTV.setText(friendData.Remark);
        } else {
            viewHolder.nickNameTV.setText(friendData.FriendName);
        }
        // 头像
        DefaultPortraitUtils.loadPortrait(viewHolder.avarterIV,
                friendData.PortraitUrl, "", friendData.Sex);

        // 状态
        final AppBeanData appBean;
        final boolean isNeedUpadte;
        // The status text is built before the state check but is used only where OnAppName is
        // non-empty. For example, "XYZ" gives "XYZ 游戏中" with characters 0 to 3 coloured orange.
        String displayName = friendData.OnAppName + " 游戏中";
        SpannableString sStr = new SpannableString(displayName);
        if (friendData.OnAppName != null) {
            // The span covers only the game name and not the trailing " 游戏中".
            sStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orange)), 0, friendData.OnAppName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 状态，离线或在线状态，当前游戏
        if (friendData.State == FriendData.STATE_OFFLINE) {// 离线
            // Every branch below sets the offline icon, the status text and the follow button's
            // visibility, so a recycled row carries nothing over from its previous friend.
            viewHolder.offlineIV.setVisibility(View.VISIBLE);
            viewHolder.statusTV.setText("离线");
            viewHolder.followIV.setVisibility(View.GONE);

        } else {// 在线
            viewHolder.offlineIV.setVisibility(View.GONE);
            if (TextUtils.isEmpty(friendData.OnAppName)) {
                viewHolder.statusTV.setText("在线");
                viewHolder.followIV.setVisibility(View.GONE);
            } else if (friendData.OnAppName.contains(mContext.getString(R.string.tcy))) {
                // An app name that contains the R.string.tcy text counts as plain online, with no
                // follow button.
                viewHolder.followIV.setVisibility(View.GONE);
                viewHolder.statusTV.setText("在线");
            } else {
                viewHolder.statusTV.setText(sStr);
                // The game is looked up by GameCode; a null result means no follow button is
                // offered.
                appBean = (AppBeanData) ApiManager.getHallApi().getSocialSupportGameBean(friendData.GameCode);

                if (appBean == null) {
                    viewHolder.followIV.setVisibility(View.GONE);
                } else if (appBean.isSocialGame) {
                    // For social games the follow click goes through openSocialGame, which may
                    // start a download instead of opening the game.
                    viewHolder.followIV.setVisibility(View.VISIBLE);
                    viewHolder.followIV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openSocialGame(mContext, appBean, friendData.FriendId, friendData.FriendName);
                        }
                    });
                } else {
                    // Here version is the installed version name. The update flag is read now and
                    // captured by the click handler, so it reflects the state at bind time.
                    String version = ApiManager.getHallApi().getGameVersionName(mContext, appBean);
                    isNeedUpadte = ApiManager.getHallApi().isGameNeedUpdate(mContext, appBean);

                    // If the installed version is in socialVersionList, a click follows the friend
                    // directly; if an update is needed, it shows a toast and opens the game detail
                    // page instead.
                    if (!TextUtils.isEmpty(version) && appBean.socialVersionList != null && appBean.socialVersionList.contains(version)) {
                        viewHolder.followIV.setVisibility(View.VISIBLE);
                        viewHolder.followIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isNeedUpadte) {//不需要下载

                                    ApiManager.getHallApi().openGameFollowUser(mContext, appBean, friendData.FriendId, friendData.FriendName);

                                } else {//需要下载更新游戏

                                    Toast.makeText(mContext.getApplicationContext(), "请先更新游戏", Toast.LENGTH_SHORT).show();
                                    ApiManager.getHallApi().showGameDetailActivity(mContext, appBean);
                                }
                            }
                        });
                    } else if (appBean != null && appBean.socialVersionList != null && appBean.socialVersionList.contains(appBean.gameVersion)) {
                        // Otherwise, if the catalog gameVersion is supported, the button stays
                        // visible, but a click only asks the user to install and opens the detail
                        // page.
                        viewHolder.followIV.setVisibility(View.VISIBLE);
                        viewHolder.followIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Toast.makeText(mContext.getApplicationContext(), "请先安装此游戏", Toast.LENGTH_SHORT).show();
                                ApiManager.getHallApi().showGameDetailActivity(mContext, appBean);
                            }
                        });
                    } else {
                        // No supported version is known, so following is not offered.
                        viewHolder.followIV.setVisibility(View.GONE);
                    }
                }

            }
        }

    }

    /**
     * 如果游戏已安装，打开游戏，如果未安装，打开下载流程
     *
     * @param context
     */
    private void openSocialGame(Activity context, AppBeanData appBean, String friendId, String friendNickName) {
        // Both download callbacks are empty, so this row does nothing extra when the user starts
        // or cancels a download.
        ApiManager.getHallApi().openGameFollowUserOrDownload(
                context, appBean, friendId, friendNickName, new HallApi.DownloadBtnListener() {
                    @Override
                    public void onDownloadClick() {

                    }

                    @Override
                    public void onDownloadCancel() {

                    }
                });
    }

    /**
     * Holds the row's views found in initView, so binding never searches the layout again.
     */
    class ViewHolder {
        PortraitAndFrameView avarterIV;
        TextView nickNameTV;
        TextView statusTV;
        ImageView followIV;
        ImageView offlineIV;

    }
}
