/*
 * Shows the local celebrity tab: once the view exists it reads the isShowBtn argument, builds the
 * UI and requests the celebrity list, logging a show event. The request callback picks one of
 * three states: a retryable failure view, an empty placeholder with an optional identify button,
 * or a grid fed by mLocalCelebrities through a new CelebrityAdapter. Tapping a grid item opens
 * either the user's own profile or the celebrity's detail page with a scale-up animation. The
 * filled grid is handed to initGvScrollStatus from the parent class so its scrolling can drive the
 * host activity's tab bar.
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
import android.widget.RelativeLayout;

import com.ct108.sdk.profile.ProfileManager;
import com.facebook.imagepipeline.image.ImageInfo;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.LocalCelebrity;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.IdentifyActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.LocalStarActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.LocalstarUserinfoActivaity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewMyUserinfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.CelebrityAdapter;
import com.uc108.mobile.gamecenter.profilemodule.widget.LocalstarGridView;
import com.uc108.mobile.gamecenter.profilemodule.widget.scrollvp.ObservableRelativeLayout;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LocalCelebrityFragment extends LocalstarTabFragment {

    private CelebrityAdapter celebrityAdapter;
    /**
     * Backing list for the adapter; item clicks index into it by grid position, so it must hold
     * the same entries, in the same order, as the adapter shows.
     */
    private ArrayList<LocalCelebrity> mLocalCelebrities = new ArrayList<LocalCelebrity>();
    private LocalstarGridView localstarGridView;
    private ObservableRelativeLayout obr;
    private RelativeLayout nullRelativeLayout;
    private Button nullBtn;
    boolean isShowBtn = false;

    private EmptyView mEmptyView;

    /**
     * Request code for the identify screen started from the empty-state button.
     */
    public static final int CODE_IDENTIFY = 111;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_localcelebrity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must not be null here; a missing key reads as false, which keeps the
        // identify button invisible.
        isShowBtn = getArguments().getBoolean("isShowBtn");
        initUi(view);
        getLocalCelebritise();

        EventUtil.onEvent("event_cele_show_number");
    }

    private void getLocalCelebritise() {
        ProfileRequestManager.getLocalCelebrity(new ProfileRequestManager.LocalCelebrityListener() {
            @Override
            public void onResult(String result, List<LocalCelebrity> localCelebrities) {
                // A result of the string "false" counts as failure, as does onError; every other
                // result is treated as data, with an empty or null list meaning no celebrities.
                if ("false".equals(result)) {
                    showFailEmptyView();
                } else {
                    if (CollectionUtils.isEmpty(localCelebrities)) {
                        nullRelativeLayout.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the button's space in the placeholder layout, unlike
                        // hideButton, which uses GONE.
                        if (isShowBtn) {
                            nullBtn.setVisibility(View.VISIBLE);
                        } else {
                            nullBtn.setVisibility(View.INVISIBLE);
                        }
                        localstarGridView.setVisibility(View.GONE);
                    } else {
                        // Results replace the contents of mLocalCelebrities, so a reload after an
                        // earlier success shows each entry once.
                        mLocalCelebrities.clear();
                        for (LocalCelebrity l : localCelebrities) {
                            mLocalCelebrities.add(l);
                        }
                        // A new adapter is made on each successful load; scroll handling is only
                        // wired up once data exists, so the empty state never registers the
                        // intercepter.
                        celebrityAdapter = new CelebrityAdapter(mContext, mLocalCelebrities, LocalStarActivity.width);
                        localstarGridView.setAdapter(celebrityAdapter);
                        initGvScrollStatus(obr, localstarGridView);
                    }
                    // Hidden in both the empty and the filled case, replacing the loading
                    // indicator set in initUi or by a retry.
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
        // The empty view starts in its loading state and stays visible until the first result
        // arrives.
        mEmptyView.setLoading(R.string.loading);

        localstarGridView = (LocalstarGridView) view.findViewById(R.id.gv_localcelebrity);
        localstarGridView.setOnItemClickListener(celebriListener);
        obr = (ObservableRelativeLayout) view.findViewById(R.id.layout_detail_content);
        nullRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_null);
        nullBtn = (Button) view.findViewById(R.id.btn_null);
        nullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent identify = new Intent(getActivity(), IdentifyActivity.class);
                // The portrait list held statically by LocalStarActivity is passed as a
                // Serializable extra.
                identify.putExtra("imagesStr", (Serializable) LocalStarActivity.mPortraitInfoList);
                // Started through the activity, not the fragment, so the result goes to the
                // activity's onActivityResult.
                getActivity().startActivityForResult(identify, CODE_IDENTIFY);
            }
        });
    }

    AdapterView.OnItemClickListener celebriListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EventUtil.onEvent("event_cele_click_avator");
            final LocalCelebrity localCelebrity = mLocalCelebrities.get(position);
            Intent intent;
            // Tapping one's own entry opens the personal profile screen with no extras; any other
            // entry opens the celebrity detail page with the fields it shows.
            if (localCelebrity.getUserID() == ProfileManager.getInstance().getUserProfile().getUserId()) {
                intent = new Intent(mContext, NewMyUserinfoActivity.class);
            } else {
                intent = new Intent(getActivity(), LocalstarUserinfoActivaity.class);
                // The user ID is sent as a String, not a number.
                intent.putExtra("friendid", "" + localCelebrity.getUserID());
                intent.putExtra("imageview", localCelebrity.getPortraitUrl());
                intent.putExtra("type", LocalstarUserinfoActivaity.TYPE_FROMCELE);
                intent.putExtra("username", localCelebrity.getUserName());
                intent.putExtra("age", localCelebrity.getAge());
                intent.putExtra("sex", localCelebrity.getSex());
                intent.putExtra("charm", localCelebrity.getCharm());

                // When the cell carries an ImageInfo tag under R.id.id_localcele, its pixel size
                // is passed along; otherwise these extras are left out.
                if (view.getTag(R.id.id_localcele) != null) {
                    intent.putExtra("imageHeight", ((ImageInfo)view.getTag(R.id.id_localcele)).getHeight());
                    intent.putExtra("imageWidth", ((ImageInfo)view.getTag(R.id.id_localcele)).getWidth());
                }
            }
            // The new screen scales up from the centre of the tapped cell, starting from zero
            // size; for a 200×300 cell the origin is (100, 150).
            ActivityOptionsCompat option = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getMeasuredWidth() / 2 + 0, view.getMeasuredHeight() / 2 + 0, 0, 0);
            ActivityCompat.startActivity(getActivity(), intent, option.toBundle());
        }
    };


    /**
     * After the normal detach, reflection sets the support Fragment's private
     * mChildFragmentManager field to null, so this fragment no longer holds the child manager it
     * had. If the field is missing or cannot be written, the error is rethrown unchecked and
     * detach fails.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes the identify button from the layout; a later empty result sets it visible or
     * invisible again according to isShowBtn.
     */
    public void hideButton() {
        nullBtn.setVisibility(View.GONE);
    }

    /**
     * Shows the failure reason with a reload action. Reload first checks for a network connection:
     * with none it only shows a toast, otherwise it shows loading again and repeats the request,
     * which ends either in this view again or in data.
     */
    private void showFailEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoadFailReason(R.string.load_fail_reason);
        mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.hasNetWork()) {
                    ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                } else {
                    mEmptyView.setLoading(R.string.loading);
                    getLocalCelebritise();
                }
            }
        });
    }
}
