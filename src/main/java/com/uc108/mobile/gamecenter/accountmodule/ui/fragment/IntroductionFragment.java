/*
 * Shows one full-screen guide image chosen from two fragment arguments: the int "index" and the
 * string "guide_type". For "guide_new", index 1 shows a building-game background when the hall's
 * register config has a game abbreviation, and the first new-guide image otherwise. Indexes 2 to 4
 * show fixed images, and 3 and 4 share the same one. For "guide", only index 1 sets an image. Any
 * other type or index leaves the ImageView with no drawable set here.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.RegisterConfig;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.gamecenter.accountmodule.R;

public class IntroductionFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_introduction, container, false);
        ImageView mImageView = (ImageView) contextView.findViewById(R.id.introduction_iv);
        // getArguments() must not be null, so the fragment has to be created with a Bundle. A
        // missing "index" reads as 0, which matches no case.
        int index = getArguments().getInt("index");
        String guideType = getArguments().getString("guide_type");
        // Putting the literal first means a null guide_type does not throw. A null value falls
        // through both branches.
        if ("guide_new".equals(guideType)) {
            switch (index) {
                case 1:
                    RegisterConfig registerConfig = ApiManager.getHallApi().getRegisterConfig();
                    if(registerConfig != null){
                        if(!TextUtils.isEmpty(registerConfig.getGameAbbreviation())){
                            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_buildingame_bg));
                            // This break leaves the switch early, so the default first-guide image
                            // on the next line does not replace the building-game background.
                            break;
                        }
                       mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_01_new));
                    } else {
                        // Without a register config there is no abbreviation to check, so the
                        // plain first-guide image is used.
                        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_01_new));
                    }
                    break;
                case 2:
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_02_new));
                    break;
                case 3:
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_03_new));
                    break;
                case 4:
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_03_new));
                    break;
            }
        } else if ("guide".equals(guideType)) {
            switch (index) {
                case 1:
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_1));
                    break;
            }
        }
        return contextView;
    }
}
