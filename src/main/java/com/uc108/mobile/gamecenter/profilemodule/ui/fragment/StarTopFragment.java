/*
 * Shows a grid ranking of user portraits fetched from the server, and opens a profile screen when
 * one is tapped. onViewCreated reads the arguments, binds views in initUi and then calls getData.
 * getData's callback picks one of three states: a failure view with a reload action, an empty
 * layout with an optional button that opens IdentifyActivity, or a filled grid. mStarTops is
 * shared by the adapter and the click listener, so a tapped position indexes the same list the
 * grid displays. onDetach clears the base Fragment's child fragment manager field by reflection.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ct108.sdk.profile.ProfileManager;
import com.facebook.imagepipeline.image.ImageInfo;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.StarTop;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.IdentifyActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.LocalStarActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.LocalstarUserinfoActivaity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewMyUserinfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.StarTopAdapter;
import com.uc108.mobile.gamecenter.profilemodule.widget.scrollvp.ObservableRelativeLayout;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StarTopFragment extends LocalstarTabFragment {

    private Button nullBtn;

    private RelativeLayout nullRelativeLayout;
    /**
     * Request code passed to the hosting activity's startActivityForResult; because the activity
     * starts the screen, the result arrives in the activity's onActivityResult, not this
     * fragment's.
     */
    public static final int CODE_IDENTIFY = 111;
    /**
     * Starts empty and is replaced wholesale by the server list on each successful load, so grid
     * positions are valid only against the list the current adapter was built with.
     */
    private List<StarTop> mStarTops = new ArrayList<>();
    private GridView starTopGV;
    private StarTopAdapter startopadapter;
    private ObservableRelativeLayout obr;
    private EmptyView mEmptyView;

    private View placeHolderView;
    /**
     * Read from the "isShowBtn" argument; it decides whether the empty-state button is visible or
     * invisible.
     */
    boolean isShowBtn = false;

    // 点击头像监听
    AdapterView.OnItemClickListener starTopListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EventUtil.onEvent("event_startop_click_avator");
            Intent intent;
            // The grid only becomes clickable after a successful load has set both the adapter and
            // this list, so the position always refers to that list.
            StarTop stop = mStarTops.get(position);
            // Tapping the signed-in user's own portrait opens their own profile screen with no
            // extras; any other portrait opens the other-user screen with its id, portrait and
            // basic profile data.
            if (stop.getUserID() == ProfileManager.getInstance().getUserProfile().getUserId()) {
                intent = new Intent(mContext, NewMyUserinfoActivity.class);
            } else {
                intent = new Intent(getActivity(), LocalstarUserinfoActivaity.class);
                intent.putExtra("friendid", stop.getUserID() + "");
                intent.putExtra("imageview", stop.getPortraitUrl());
                intent.putExtra("type", LocalstarUserinfoActivaity.TYPE_FROMSTARTOP);
                intent.putExtra("username", stop.getUserName());
                intent.putExtra("age", stop.getAge());
                intent.putExtra("sex", stop.getSex());
                // When the tapped cell carries an ImageInfo under R.id.id_startop, that image's
                // height and width are passed along; an untagged cell sends no size extras.
                if(view.getTag(R.id.id_startop)!=null){
                    intent.putExtra("imageHeight", ((ImageInfo) view.getTag(R.id.id_startop)).getHeight());
                    intent.putExtra("imageWidth", ((ImageInfo) view.getTag(R.id.id_startop)).getWidth());
                }
            }

            // The scale-up transition grows from the center of the tapped cell and starts at zero
            // size; for a 200x300 cell it starts at (100, 150) relative to the view.
            ActivityOptionsCompat option=ActivityOptionsCompat.makeScaleUpAnimation(view,view.getMeasuredWidth()/2+0,view.getMeasuredHeight()/2+0,0,0);
            ActivityCompat.startActivity(getActivity(), intent,option.toBundle());
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_startop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires an arguments bundle; a missing key reads as false, which keeps the empty-state
        // button hidden.
        isShowBtn = getArguments().getBoolean("isShowBtn");

        // Views must be bound before getData runs, because its callback writes to them.
        initUi(view);

        getData();
    }

    /**
     * 获取排行榜首页数据
     */
    private void getData() {
        ProfileRequestManager.getStarTopList(new ProfileRequestManager.StarTopListener() {

            @Override
            public void onResult(String code, List<StarTop> data) {
                // The listener reports failure with the code string "false"; any other code counts
                // as success, even when the list is empty.
                if ("false".equals(code)) {
                    showFailEmptyView();
                } else {
                    if (CollectionUtils.isEmpty(data)) {
                        // An empty result shows the empty layout and hides the grid; INVISIBLE
                        // keeps the button's space, unlike GONE.
                        nullRelativeLayout.setVisibility(View.VISIBLE);
                        if (isShowBtn) {
                            nullBtn.setVisibility(View.VISIBLE);
                        } else {
                            nullBtn.setVisibility(View.INVISIBLE);
                        }
                        starTopGV.setVisibility(View.GONE);
                    } else {
                        LogUtil.e("cdh  getdata");
                        mStarTops = data;
                        // A new adapter is built on each successful load, sized by
                        // LocalStarActivity.width. The click listener is attached only here, so
                        // empty or failed states never route taps.
                        startopadapter = new StarTopAdapter(mContext, mStarTops, LocalStarActivity.width);
                        starTopGV.setAdapter(startopadapter);
                        starTopGV.setOnItemClickListener(starTopListener);
                        // Links the grid's scrolling to the enclosing observable layout through
                        // the base tab fragment.
                        initGvScrollStatus(obr, starTopGV);
                    }
                    // The loading view is hidden on both success branches; the failure path reuses
                    // it to show the error instead.
                    mEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                showFailEmptyView();
            }
        }, getRequestTag());
    }

    private void initUi(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyview_nearby);
        // Shows the loading state until the first response arrives.
        mEmptyView.setLoading(R.string.loading);
        starTopGV = (GridView) view.findViewById(R.id.gv_startop);
        obr = (ObservableRelativeLayout) view.findViewById(R.id.layout_content);
        nullRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_null);
        nullBtn = (Button) view.findViewById(R.id.btn_null);

        nullBtn.setOnClickListener (new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), IdentifyActivity.class);
                // Hands the portrait list held statically by LocalStarActivity to the identify
                // screen as a Serializable extra.
                intent.putExtra("imagesStr", (Serializable)LocalStarActivity.mPortraitInfoList);
                getActivity().startActivityForResult(intent, CODE_IDENTIFY);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //在dettach中反射将此field设置为null
        try {
            // Sets the support Fragment's private mChildFragmentManager to null on this instance.
            // If the field cannot be found or set, the checked exception is rethrown unchecked, so
            // detach fails loudly.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager"); childFragmentManager.setAccessible(true); childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) { throw new RuntimeException(e); } catch (IllegalAccessException e) { throw new RuntimeException(e); }
    }

    // 隐藏按钮
    public void hideButton() {
        // GONE removes the button's space as well; call this only after initUi has bound the
        // button.
        nullBtn.setVisibility(View.GONE);
    }
    
    //排行榜加载失败
	private void showFailEmptyView() {
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setLoadFailReason(R.string.load_fail_reason);
		// Reload calls getData again only when a network is present; otherwise a toast is shown
		// and the failure view stays.
		mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetUtils.hasNetWork()) {
					ToastUtils.showToastNoRepeat(R.string.net_disconnect);
					return;
				}
				// Switches back to loading before the new request, so a second failure can show
				// the error again.
				mEmptyView.setLoading(R.string.loading);
                getData();
				
			}
		});
	}
}
