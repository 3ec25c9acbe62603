/*
 * Renders a list of LocalCelebrity entries as a weekly timeline. Row 0 is labelled "上周" and shows
 * the second timeline image, while later rows show their own date. Each row shows a
 * remark-or-username name, age on a sex-specific background, a charm text and an avatar loaded
 * through HallFrescoImageLoader. The maximum name width is set later by a posted runnable, from
 * the width passed in minus the widths of the neighbouring views.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.LocalCelebrity;
import com.uc108.mobile.gamecenter.profilemodule.utils.CommonUtilsInProfile;

import java.util.List;

public class CelebrityAdapter extends BaseAdapter {
	/**
	 * Kept as passed in; getCount and setView read it directly.
	 */
	private List<LocalCelebrity> mLocalCelebrity;
	private Context mContext;
	/**
	 * A single field for the whole adapter. It holds the image info of whichever avatar load
	 * finished last, on any row.
	 */
	private ImageInfo mImageInfo;//头像加载回调得到的图片信息
	/**
	 * Total width in pixels from which the space left for the username is computed.
	 */
	private int width;
	
	public CelebrityAdapter(Context context,List<LocalCelebrity> localCelebrity,int width) {
		this.mContext=context;
		this.mLocalCelebrity=localCelebrity;
		this.width=width;
	}
	
	
	@Override
	public int getCount() {
		return  mLocalCelebrity.size();
	}

	@Override
	public Object getItem(int position) {
		return mLocalCelebrity.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so layout params from the item's root are not applied
			// by the inflater.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_celebrity, null);
			viewHolder.usernameTv= (TextView) convertView.findViewById(R.id.tv_celebrity_username);
			viewHolder.charmTv= (TextView) convertView.findViewById(R.id.tv_celebrity_charm);
			viewHolder.ageTv= (TextView) convertView.findViewById(R.id.tv_celebrity_age);
			viewHolder.avatorIgv= (CtSimpleDraweView) convertView.findViewById(R.id.igv_celebrity_useravator);
			viewHolder.weekTv= (TextView) convertView.findViewById(R.id.tv_celebrity_week);
			viewHolder.lineIgv= (ImageView) convertView.findViewById(R.id.igv_celebrity_timeline);
			viewHolder.line2Igv= (ImageView) convertView.findViewById(R.id.igv_celebrity_timeline2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		setView(viewHolder,position);
		// The tag is set only after some avatar load has finished. It carries the latest image
		// info from any row, not necessarily this one's.
		if(mImageInfo!=null){
			convertView.setTag(R.id.id_localcele,mImageInfo);
		}
		
		
		return convertView;
	}
	private void setView(final ViewHolder viewHolder, int position){
		LocalCelebrity localCelebrity= mLocalCelebrity.get(position);

		// Appending "" turns the numeric id and the name into strings before looking up a remark.
		viewHolder.usernameTv.setText(CommonUtilsInProfile.getRemarksorUsername(localCelebrity.getUserID()+"",localCelebrity.getUserName()+""));
		// Row 0 gets the fixed label and the alternate timeline image. Every later row shows its
		// own date and the regular line image.
		if (position==0) {
			viewHolder.weekTv.setText("上周");
			viewHolder.line2Igv.setVisibility(View.VISIBLE);
			viewHolder.lineIgv.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.weekTv.setText(localCelebrity.getDate());
			viewHolder.line2Igv.setVisibility(View.INVISIBLE);
			viewHolder.lineIgv.setVisibility(View.VISIBLE);
		}
		
		viewHolder.ageTv.setText(localCelebrity.getAge()+"");
		viewHolder.charmTv.setText("魅力值 "+CommonUtilsInProfile.editCharmNum(localCelebrity.getCharm()));
		HallFrescoImageLoader.loadAvatar(viewHolder.avatorIgv,localCelebrity.getPortraitUrl(),
				new CtControllerListener() {

					@Override
					public void onSubmit(String id, Object callerContext) {
					}

					@Override
					public void onFinalImageSet(String id, CtImageSize imageInfo, Animatable animatable) {
						// The size object from the loader is cast to Fresco's ImageInfo before
						// being stored.
						mImageInfo=(ImageInfo) imageInfo;
					}

					@Override
					public void onIntermediateImageSet(String id, CtImageSize imageInfo) {
					}

					@Override
					public void onIntermediateImageFailed(String id, Throwable throwable) {
					}

					@Override
					public void onFailure(String id, Throwable throwable) {
					}

					@Override
					public void onRelease(String id) {
					}
				});
		// A sex of 0 uses the male background, and any other value uses the female one.
		if (localCelebrity.getSex()==0) {//男
			viewHolder.ageTv.setBackgroundResource(R.drawable.male_with_age);
		}else {
			viewHolder.ageTv.setBackgroundResource(R.drawable.female_with_age);
		}
		
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				viewHolder.usernameTv.setMaxWidth(width - mContext.getResources().getDimensionPixelOffset(R.dimen.celebrity_width)-
						viewHolder.lineIgv.getWidth()-viewHolder.ageTv.getWidth());
				
			}
		});
	}
	
	
	 /**
	  * Stored in the row tag so that recycled rows skip the findViewById calls.
	  */
	 class ViewHolder {
		TextView usernameTv;
		TextView charmTv;
		CtSimpleDraweView avatorIgv;
		TextView ageTv;
		TextView weekTv;
		ImageView lineIgv,line2Igv;
	}


}
