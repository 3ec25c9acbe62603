/*
 * Shows a single zoomable image whose URL comes from the "IMAGE_URL" argument, as one page of
 * ImageViewActivity, and closes the activity on a tap. Loading starts at view creation only for
 * the page that matched the activity's currentItem at creation; other pages load when they become
 * visible.
 */
package com.uc108.mobile.gamecenter.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.ImageViewActivity;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class ScaleImageViewFragment extends BaseFragment {


    private ImageViewActivity activity;
    private int index;
    private int currentItem;
    private String imgUrl;
    private PhotoDraweeView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgUrl = getArguments().getString("IMAGE_URL");
        index = getArguments().getInt("INDEX");
        activity = (ImageViewActivity) getActivity();
        // Snapshot taken at creation; later page changes reach this fragment through
        // setUserVisibleHint.
        currentItem = activity.currentItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_scale_image_view, container, false);
        imageView = (PhotoDraweeView) contextView.findViewById(R.id.image);
        if(index == currentItem){
            loadImage();
        }
        return contextView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadImage() {
        imageView.setPhotoUri(Uri.parse(imgUrl));

        imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if( getActivity() != null )
                    getActivity().finish();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // imageView is null until onCreateView, so a visibility change before then loads nothing;
        // the view-creation check handles the first page.
        if(isVisibleToUser && imageView != null){
            loadImage();
        }
    }

}
