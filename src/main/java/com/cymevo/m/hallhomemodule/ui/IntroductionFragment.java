/*
 * Inflates one introduction page and picks its full-size image from the index and guide_type
 * arguments put in the bundle by whoever created it. For guide_new, indexes 1 to 4 use the new
 * guide pictures, and index 1 switches to the in-game building picture when the hall register
 * config has a game abbreviation. For guide, only index 1 sets guide_1. Any other combination
 * keeps whatever image the layout defines.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.RegisterConfig;
import com.uc108.mobile.basecontent.BaseFragment;

public class IntroductionFragment extends BaseFragment {

    private View contextView;
    private ImageView mImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_introduction,container,false);
        mImageView = (ImageView) contextView.findViewById(R.id.introduction_iv);
        // Arguments must be set before the view is created. A missing index reads as 0, which
        // matches no case, and guide_type must be present because equals is called on it directly.
        int index = getArguments().getInt("index");
        String guideType = getArguments().getString("guide_type");
        if (guideType.equals("guide_new")) {
            switch (index) {
                case 1:
                    // Both a null config and an empty abbreviation fall back to guide_01_new.
                    RegisterConfig registerConfig = ApiManager.getHallApi().getRegisterConfig();
                    if (registerConfig != null) {
                        if (!TextUtils.isEmpty(registerConfig.getGameAbbreviation())) {
                            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_buildingame_bg));
                        } else {
                            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_01_new));
                        }

                    } else {
                        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_01_new));
                    }
                    break;
                case 2:
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_02_new));
                    break;
                case 3:
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_03_new));
                    break;
                // Index 4 reuses the index 3 picture.
                case 4:
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_03_new));
                    break;
                default:
                    break;
            }
        } else if (guideType.equals("guide")){
            // Only index 1 has a picture for this type; other indexes leave the layout image
            // unchanged.
            switch (index) {
                case 1:
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_1));
                    break;
            }
        }
        return contextView;
    }
}
