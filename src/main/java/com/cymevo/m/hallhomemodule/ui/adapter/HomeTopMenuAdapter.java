/*
 * Shows the hall home screen's top menu as one section of a multi-section list, and turns taps on
 * its icons into in-app actions and analytics events. setData copies the given modules into the
 * adapter's own list, rebuilds the single section over that list and refreshes the view. The
 * section picks a row layout from each module's topposition: value 1 uses the plain layout, and
 * value 2 uses a layout that can also show a red dot. Both row types load the icon the same way
 * and send taps to dealItemClick, which uses businessType to open a function or a web page and
 * then logs the click.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.widgets.recyclerview.adapter.MultiSectionAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.utils.EventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeTopMenuAdapter extends MultiSectionAdapter {
    /**
     * The adapter owns this list: setData clears and refills it instead of keeping the caller's
     * list, so the section built over it sees the current data and later edits to the caller's
     * list do not leak in.
     */
    private List<FoundModule> mFoundModuleList = new ArrayList<>();
    private Context mContext;
    private Section section;

    public HomeTopMenuAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<FoundModule> foundModuleList) {
        mFoundModuleList.clear();
        mFoundModuleList.addAll(foundModuleList);
        // The section is rebuilt on every call, and initSection clears the section manager before
        // adding it, so repeated calls leave exactly one section.
        initSection();
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so edits to it change what the section shows after the
     * next refresh.
     */
    public List<FoundModule> getData() {
        return mFoundModuleList;
    }

    private void initSection() {
        section = new Section<FoundModule>(mFoundModuleList);
        section.getItemViewDelegateManager().addDelegate(new ItemViewDelegate<FoundModule>() {
            @Override
            public boolean isViewTypeMatch(FoundModule foundModule, int position) {
                // Rows with topposition 1 use the first layout; modules with topposition 2 go to
                // the second delegate below.
                return foundModule.topposition == 1;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_hall_home_top_menu_one, null);
                return new BaseViewHolder<FoundModule>(rootView) {
                    @Override
                    public void onBindViewHolder(FoundModule foundModule) {
                        final CtSimpleDraweView menuIcon = (CtSimpleDraweView) getConvertView().findViewById(R.id.igv_menu);

                        // Gif icons go through HallImageLoader, guarded by the view's
                        // lastSetPicture: the load is skipped when lastSetPicture is non-empty and
                        // contained in the URL, so rebinding the same row does not request the
                        // same gif again. Other icons, including a null URL, go to
                        // HallFrescoImageLoader.
                        if (foundModule.iconUrl != null && foundModule.iconUrl.endsWith(".gif")) {
                            if (null == menuIcon.lastSetPicture || menuIcon.lastSetPicture.isEmpty() || !foundModule.iconUrl.contains(menuIcon.lastSetPicture)) {
                                HallImageLoader.getInstance().loadImage(menuIcon, Uri.parse(foundModule.iconUrl), true, new CtControllerListenerAdapter() {
                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        // Clearing the marker after a failed load lets the guard
                                        // above pass on the next bind, so the gif is requested
                                        // again.
                                        menuIcon.lastSetPicture = "";
                                    }
                                });
                            }
                        } else {
                            HallFrescoImageLoader.loadImage(menuIcon, foundModule.iconUrl);
                        }

                        // A new listener is set on each bind, so a tap reports the module
                        // currently bound to this recycled holder.
                        menuIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dealItemClick(foundModule);
                            }
                        });

                    }
                };
            }
        });

        section.getItemViewDelegateManager().addDelegate(new ItemViewDelegate<FoundModule>() {
            @Override
            public boolean isViewTypeMatch(FoundModule foundModule, int position) {
                return foundModule.topposition == 2;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_hall_home_top_menu_two, null);
                return new BaseViewHolder<FoundModule>(rootView) {
                    @Override
                    public void onBindViewHolder(FoundModule foundModule) {
                        final CtSimpleDraweView menuIcon = (CtSimpleDraweView) getConvertView().findViewById(R.id.igv_menu);

                        // Same icon-loading guard as the first row type.
                        if (foundModule.iconUrl != null && foundModule.iconUrl.endsWith(".gif")) {
                            if (null == menuIcon.lastSetPicture || menuIcon.lastSetPicture.isEmpty() || !foundModule.iconUrl.contains(menuIcon.lastSetPicture)) {
                                HallImageLoader.getInstance().loadImage(menuIcon, Uri.parse(foundModule.iconUrl), true, new CtControllerListenerAdapter() {
                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        menuIcon.lastSetPicture = "";
                                    }
                                });
                            }
                        } else {
                            HallFrescoImageLoader.loadImage(menuIcon, foundModule.iconUrl);
                        }

                        // Both branches are needed because holders are recycled: a dot left
                        // visible by an earlier module must be hidden explicitly.
                        if (foundModule.showRedPoint) { //只有该字段为true时才显示红点
                            getConvertView().findViewById(R.id.img_red_point).setVisibility(View.VISIBLE);
                        } else {
                            getConvertView().findViewById(R.id.img_red_point).setVisibility(View.GONE);
                        }

                        menuIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dealItemClick(foundModule);
                            }
                        });
                    }
                };
            }
        });

        getSectionManager().clearSectionList();
        getSectionManager().addSection(section);
    }

    /**
     * position is the first index whose module equals the tapped one, as decided by
     * FoundModule.equals, and it becomes part of the event name.
     */
    private void dealItemClick(FoundModule foundModule) {
        int position = mFoundModuleList.indexOf(foundModule);
        HashMap<String, String> map = new HashMap<>();
        switch (foundModule.businessType) {
            // Function items are handled in-app by menuCode. This branch and the gift page cast
            // the constructor's Context to Activity, so they throw ClassCastException if it is not
            // one.
            case FoundModule.TYPE_FUNCTION:
                // 内部处理
                ApiManager.getHallApi().dealWithFunctionCode((Activity) mContext, foundModule.menuCode);
                break;
            case FoundModule.TYPE_H5:
                // The menuCode "Hwdlb" opens the gift web page, and every other H5 menu opens the
                // event web page with its menuCode. Only H5 clicks add the url entry to the event
                // map.
                if (foundModule.menuCode.equals("Hwdlb")) {
                    ApiManager.getHallApi().showGiftWebActivity((Activity) mContext, foundModule.h5Url, foundModule.menuName, null);
                } else {
                    ApiManager.getHallApi().showEventWebActivity(mContext, foundModule.h5Url, foundModule.menuName, foundModule.menuCode);
                }
                map.put("url", foundModule.h5Url);
                break;
            default:
                break;
        }
        // Example event name: a module at index 2 with menuCode "abc" gives
        // "gamecollection_topmenu_position2_functionabc_click_type" followed by the current
        // aggregation type. Other business types still log the event, with an empty map.
        EventUtil.onEventCustom("gamecollection_topmenu_position" + position + "_function" + foundModule.menuCode + "_click_type" + ApiManager.getGameAggregationApi().getAggregationType().type, map);
    }
}
