/*
 * Shows a row of FoundModule menu entries with one highlighted position, choosedPosion. setDatas
 * replaces the list (capped at 100 entries) and picks the selection; renderDatas only renames
 * existing entries whose id matches. A click logs an event, then acts by businessType: it runs a
 * function code, opens a web page, or, for a tag, moves the highlight and reports it through
 * OnTagClickListener. onPagerScrolledFinished maps a pager page to the matching tag entry and
 * calls setChoosedItem, which reports through onTagChoosed. mCurChoosedTag keeps the last
 * highlighted TextView, so a tag click can restyle two views without rebinding every row.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.utils.EventUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFunctionAdapter extends RecyclerView.Adapter<HomeFunctionAdapter.HomeFunctionViewHolder> {
    public static final int FOUNDMODULE_MAXSIZE = 100;

    private Activity mContext;
    private List<FoundModule> foundModuleList = new ArrayList<>();
    private TextView mCurChoosedTag = null;
    /**
     * Names longer than this are cut to the first 4 characters plus "...": "ABCDEFG" becomes
     * "ABCD...". Cutting "ABCD..." again gives the same string, so repeated truncation is stable.
     */
    private final int FOUND_NAME_MAX_SIZE = 5;

    private final int DOUBLE_CLICK_TIME = 150;//双击时间

    private OnTagClickListener onTagClickListener;
    private int choosedPosion = 0;

    public HomeFunctionAdapter(Activity context,OnTagClickListener onTagClickListener) {
        mContext = context;
        this.onTagClickListener = onTagClickListener;
    }

    @Override
    public HomeFunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeFunctionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_function, parent, false));
    }

    /**
     * For each non-null incoming module, this scans every current entry. The name is truncated on
     * the incoming object itself, and this happens only when the current list is non-empty. An
     * entry is updated when its id matches and its name is a different String reference (!=), so
     * an equal but separate string still triggers notifyItemChanged for that row.
     */
    public void renderDatas(List<FoundModule> foundModuleList) {
        for (FoundModule foundModule : foundModuleList) {
            if (foundModule == null) {
                continue;
            }
            for (int i = 0; i < this.foundModuleList.size(); i++) {
                FoundModule item = this.foundModuleList.get(i);
                if (item != null) {
                    if (null != foundModule.menuName && foundModule.menuName.length() > FOUND_NAME_MAX_SIZE) {
                        foundModule.menuName = foundModule.menuName.substring(0, FOUND_NAME_MAX_SIZE - 1) + "...";
                    }
                    if (foundModule.id == item.id && foundModule.menuName != item.menuName) {
                        item.menuName = foundModule.menuName;
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Resets the selection to 0, then scans without breaking, so the last entry matching both
     * choosedModuleId and choosedTagId wins. If nothing matches, the selection stays at 0.
     */
    public void setDatas(List<FoundModule> foundModuleList,int choosedTagId,int choosedModuleId) {
        if (null != foundModuleList && foundModuleList.size() > FOUNDMODULE_MAXSIZE) {
            // subList is a view backed by the caller's list, not a copy.
            foundModuleList = foundModuleList.subList(0, FOUNDMODULE_MAXSIZE);
        }
        choosedPosion = 0;
        this.foundModuleList = foundModuleList;
        for (int i = 0; i < foundModuleList.size(); i++) {
            FoundModule foundModule = foundModuleList.get(i);
            if (foundModule != null && foundModule.id == choosedModuleId &&foundModule.tagId == choosedTagId) {
                choosedPosion = i;
            }
        }
        notifyDataSetChanged();
    }

    public void setDatas(List<FoundModule> foundModuleList,int choosedPosion) {
        if (null != foundModuleList && foundModuleList.size() > FOUNDMODULE_MAXSIZE) {
            foundModuleList = foundModuleList.subList(0, FOUNDMODULE_MAXSIZE);
        }
        this.foundModuleList = foundModuleList;
        // A negative choosedPosion keeps the previous selection; any other value is taken as
        // given.
        if (choosedPosion >= 0 ) {
            this.choosedPosion = choosedPosion;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final HomeFunctionViewHolder holder, final int position) {
        final FoundModule foundModule = foundModuleList.get(position);
        if (foundModule == null) {
            return;
        }
        if (position == choosedPosion) {
            holder.nameTV.setBackgroundResource(R.drawable.bg_tag_selected);
            // Records the highlighted view, so dealItemClick can un-highlight it directly later.
            mCurChoosedTag = holder.nameTV;
            holder.nameTV.setTextColor(mContext.getResources().getColor(R.color.find_game_tag_color_choosed));
        } else {
            holder.nameTV.setBackgroundResource(R.drawable.bg_tag_normal);
            holder.nameTV.setTextColor(mContext.getResources().getColor(R.color.find_game_tag_color));
        }

        holder.nameTV.setPadding(0, 0, 0, 0);


        String tagName = foundModule.menuName;

        holder.nameTV.setText(tagName);

        holder.parentRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Returns early when CommonUtils.isFastDouleClick reports a repeat within
                // DOUBLE_CLICK_TIME, dropping rapid re-clicks.
                if(CommonUtils.isFastDouleClick(DOUBLE_CLICK_TIME)){
                    return;
                }

                if (foundModule == null) {
                    return;
                }
                String event = "gamecenter_class_positionID_menuID_click";
                // For example, position 2 with id 15 gives
                // "gamecenter_class_position2_menu15_click". The position is the one captured when
                // the row was bound.
                event = event.replace("positionID", "position" + position).replace("menuID", "menu" + foundModule.id);
                EventUtil.onEvent(event);
                dealItemClick(foundModule, holder.nameTV, position);
            }
        });
    }

    private void dealItemClick(FoundModule item, TextView curChoosedTag, int position) {
        int type = item.businessType;
        if (type == FoundModule.TYPE_FUNCTION) {
            String code = item.menuCode;
            ApiManager.getHallApi().dealWithFunctionCode(mContext, code);
            if (null != onTagClickListener) {
                onTagClickListener.onFuncOrH5Click();
            }
        } else if (type == FoundModule.TYPE_H5) {
            // menuCode must be non-null here. "Hwdlb" opens the gift web screen; any other code
            // opens the event web screen with menuCode attached.
            if (item.menuCode.equals("Hwdlb")) {
                ApiManager.getHallApi().showGiftWebActivity(mContext, item.h5Url, item.menuName, null);
            } else {
                ApiManager.getHallApi().showEventWebActivity(mContext, item.h5Url, item.menuName, item.menuCode);
            }
            if (null != onTagClickListener) {
                onTagClickListener.onFuncOrH5Click();
            }
        } else if (type == FoundModule.TYPE_TAG) {
            // Updates only the old and new TextViews instead of calling notifyDataSetChanged, then
            // tells the listener through onTagClick.
            choosedPosion = position;
            if(null != mCurChoosedTag){
                mCurChoosedTag.setBackgroundResource(R.drawable.bg_tag_normal);
                mCurChoosedTag.setTextColor(mContext.getResources().getColor(R.color.find_game_tag_color));
            }
            mCurChoosedTag = curChoosedTag;
            if (null != mCurChoosedTag) {
                mCurChoosedTag.setBackgroundResource(R.drawable.bg_tag_selected);
                mCurChoosedTag.setTextColor(mContext.getResources().getColor(R.color.find_game_tag_color_choosed));
            }
            if (null != onTagClickListener) {
                onTagClickListener.onTagClick(item.tagId,item.id);
            }
        }
    }

    /**
     * Page 0 always selects entry 0, whatever its type. Page n selects the n-th TYPE_TAG entry,
     * counting from 0. With types [FUNCTION, TAG, H5, TAG, TAG], page 2 counts tags at i=1 (0),
     * i=3 (1) and i=4 (2), so entry 4 is selected. If the page is past the last tag, nothing
     * changes.
     */
    public void onPagerScrolledFinished(int pagerIndex) {
        if (pagerIndex == 0) {
            setChoosedItem(0);
        } else {
            int tabIndex = 0;
            for (int i = 0; i < foundModuleList.size(); i++) {
                if (foundModuleList.get(i).businessType == FoundModule.TYPE_TAG) {
                    if (tabIndex == pagerIndex) {
                        setChoosedItem(i);
                        return;
                    }
                    tabIndex++;
                }
            }
        }
    }

    public void setChoosedItem(int position) {
        // Acts only on a real change, so it reports through onTagChoosed rather than onTagClick
        // and then rebinds all rows. position must be within the list when a listener is set.
        if (position != choosedPosion) {
            choosedPosion =  position;
            if (null != onTagClickListener) {
                FoundModule foundModule = foundModuleList.get(position);
                if (null != foundModule) {
                    onTagClickListener.onTagChoosed(foundModule.tagId,foundModule.id);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return foundModuleList.size();
    }

    public class HomeFunctionViewHolder extends RecyclerView.ViewHolder {
        FrameLayout parentRl;
        TextView nameTV;
        public HomeFunctionViewHolder(View itemView) {
            super(itemView);
            parentRl = (FrameLayout) itemView.findViewById(R.id.rl_parent);
            nameTV = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int tagId,int moduleId);//点击预览功能中的tag

        void onTagChoosed(int tagId,int moduleId);//滑动到发现的某个状态的时候，对应发现功能中的tag中的状态

        void onFuncOrH5Click();//点击预览功能中的功能或活动的时候
    }
}
