/*
 * Shows a list of settings modules in a CustomRecyclerView through one section of the
 * multi-section adapter base. setData stores the list and rebuilds that section. Each row's holder
 * binds the title, a left or right divider chosen by position parity, and an icon loaded either as
 * an animated GIF or as a still image. A row tap forwards the module to the click listener and
 * logs an event built from the position. setData has to run before the list is counted or bound,
 * because both read the stored list directly.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.adapter.MultiSectionAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.listener.SettingsClickListener;
import com.uc108.mobile.gamecenter.profilemodule.ui.SettingsActivity;

import java.util.List;

public class SettingsAdapter extends MultiSectionAdapter {

    private List<FoundModule> foundModuleList;
    private Context context;
    private View footView;
    private Section<FoundModule> section;
    private SettingsClickListener mSettingsClickListener;
    private CustomRecyclerView mRecyclerView;

    /**
     * The activity argument is stored as the click listener, so it has to implement
     * SettingsClickListener.
     */
    public SettingsAdapter(Context context,SettingsActivity mSettingsClickListener, CustomRecyclerView recyclerView){
        this.context = context;
        this.mSettingsClickListener = mSettingsClickListener;
        this.mRecyclerView = recyclerView;
    }
    public void setData(List<FoundModule> data){
        foundModuleList = data;
        initDelegate();
        notifyDataSetChanged();
    }
    /**
     * Clearing the section list first means each setData call replaces the single section instead
     * of stacking a new copy on top of the old ones.
     */
    private void initDelegate(){
        getSectionManager().clearSectionList();
        section = new Section<>(foundModuleList);
        section.getItemViewDelegateManager().addDelegate(new ItemViewDelegate<FoundModule>(){

            @Override
            public boolean isViewTypeMatch(FoundModule item, int position) {
                // Matching every item means all rows use the one settings row layout and holder.
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_settings_recyclerview,parent,false);
                return new MyViewHolder(view);
            }

        });
        getSectionManager().addSection(section);
    }

    @Override
    public int getItemCount() {
        // The count comes from the stored list rather than from the section manager, so it equals
        // the module count passed to setData.
        return foundModuleList.size();
    }

    public class MyViewHolder extends BaseViewHolder<FoundModule>{

        CtSimpleDraweView ctSimpleDraweView;
        TextView titleTv;
        RelativeLayout parent;
        ImageView divider;
        public MyViewHolder(View itemView) {
            super(itemView);
            ctSimpleDraweView = (CtSimpleDraweView) itemView.findViewById(R.id.igv_tag);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            parent = (RelativeLayout) itemView.findViewById(R.id.ll_frame);
            divider = (ImageView) itemView.findViewById(R.id.divider);
        }

        @Override
        public void onBindViewHolder(FoundModule data) {
            titleTv.setText(data.menuName);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSettingsClickListener.onclick(data);
                    // The event name carries the one-based position: a tap on the first row
                    // (position 0) logs gamecollection_setting_position1_click.
                    String event = "gamecollection_setting_positionID_click".replace("ID", String.valueOf(position+1));
                    Log.e("devlog",event);
                    EventUtil.onEvent(event);
                }
            });

            // Even positions get the left divider drawable and odd positions get the right one.
            if(position % 2 == 0){
                divider.setImageResource(R.drawable.shape_setting_divider_left);
            }else {
                divider.setImageResource(R.drawable.shape_setting_divider_right);
            }
            // With an even count the last two items hide their dividers; with an odd count only
            // the last item does. With 6 items, positions 4 and 5 hide theirs (6-4=2, 6-5=1). With
            // 5 items, only position 4 does.
            if(foundModuleList.size() % 2 == 0){
                if(foundModuleList.size() - position <= 2){
                    divider.setVisibility(View.INVISIBLE);
                }else {
                    divider.setVisibility(View.VISIBLE);
                }
            }else {
                if(foundModuleList.size() - position <= 1){
                    divider.setVisibility(View.INVISIBLE);
                }else {
                    divider.setVisibility(View.VISIBLE);
                }
            }

//            icon
            if(data.iconUrl != null && data.iconUrl.endsWith(".gif")){
                // The GIF is requested only when the view has no recorded picture or the recorded
                // value is not part of the new URL, which avoids reloading the same animation when
                // the row is bound again.
                if(null == ctSimpleDraweView.lastSetPicture || !data.iconUrl.contains(ctSimpleDraweView.lastSetPicture)){
                    HallImageLoader.getInstance().loadImage(ctSimpleDraweView, Uri.parse(data.iconUrl),true,new CtControllerListener(){

                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, CtImageSize ctImageSize, Animatable animatable) {
                        }
                        @Override
                        public void onIntermediateImageSet(String id, CtImageSize ctImageSize) {
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // Clearing the recorded picture after a failed load lets the next bind
                            // try again.
                            ctSimpleDraweView.lastSetPicture = null;
                        }

                        @Override
                        public void onRelease(String id) {
                        }
                    });
                }
            }else {
                // Non-GIF URLs, including a null one, go through the plain image loader.
                HallFrescoImageLoader.loadImage(ctSimpleDraweView, data.iconUrl);
            }
        }
    }


}
