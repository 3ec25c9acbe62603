/*
 * Feeds a ranking grid of users, where each cell shows name, rank, age with a sex-dependent badge,
 * a charm increase and an avatar. The constructor swaps the first two entries of the given list in
 * place and computes a cell width from the grid width, and getView sizes every cell from that
 * width. The first three positions use a separate rank layout that is taller by a rank dimension.
 * For that reason getView reuses a recycled view only when its stored layout type fits the
 * position, and inflates a new one otherwise. The last avatar size reported by any load is shared
 * by all cells and attached to each returned view as a tag.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.StarTop;
import com.uc108.mobile.gamecenter.profilemodule.utils.CommonUtilsInProfile;

import java.util.List;

public class StarTopAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private List<StarTop> mStarTops;
    private Context mContext;
    /**
     * Holds the entry most recently bound by setView; every cell overwrites it.
     */
    private StarTop starTop;
    private int width;
    double mWidth;
    /**
     * Set by whichever avatar load finishes last, so it is not tied to the cell being drawn. It
     * stays null until some load completes.
     */
    private CtImageSize mImageInfo;

    AbsListView.LayoutParams param;
    /**
     * The list is reordered in place, so the caller's list also sees its first two entries
     * swapped.
     */
    public StarTopAdapter(Context context, List<StarTop> starTops, int width){
        this.mContext = context;
        this.mStarTops = starTops;
        this.width = width;
        reorderList();
        setWidth();
    }

    private void setWidth(){
        if(mContext != null){
            // The subtraction and division are integer arithmetic done before widening to double.
            // A width of 1080 with a 30px offset gives 350, and any remainder is dropped: 1081
            // also gives 350.
            mWidth = (width - mContext.getResources().getDimensionPixelOffset(R.dimen.startop_width)) / 3;
        }
    }
    private void reorderList(){  //交换列表前两项的顺序
        // Only the first two entries trade places: [A, B, C] becomes [B, A, C]. Lists of zero or
        // one entry stay as they are.
        if(mStarTops.size() >= 2){
            StarTop firstitem = mStarTops.get(0);
            StarTop seconditem = mStarTops.get(1);
            // Removing index 0 twice takes out the original first entry and then the original
            // second one; both are then reinserted in swapped order.
            mStarTops.remove(0);
            mStarTops.remove(0);
            mStarTops.add(0, seconditem);
            mStarTops.add(1, firstitem);
        }
    }
    @Override
    public int getCount() {
        return mStarTops.size();
    }

    @Override
    public Object getItem(int position) {
        return mStarTops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){

            viewHolder = new ViewHolder();
            // Type 0 marks the rank layout used for positions 0 to 2, and type 1 marks the plain
            // layout used for the rest.
            if(position >= 0 && position < 3){  //星魅榜前三补头像上的RANK图标
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_startop_gridview_rank,null);
                viewHolder.type = 0;
            }else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_startop,null);
                viewHolder.type = 1;
            }
            viewHolder.usernameTv = (TextView) convertView.findViewById(R.id.tv_startop_username);
            viewHolder.addcharmTv = (TextView) convertView.findViewById(R.id.tv_startop_addcharm);
            viewHolder.ageTv = (TextView) convertView.findViewById(R.id.tv_startop_age);
            viewHolder.rankTv = (TextView) convertView.findViewById(R.id.tv_startop_rank);
            viewHolder.avatorIgv = (CtSimpleDraweView) convertView.findViewById(R.id.igv_startop);
            viewHolder.rankoneIgv = (ImageView) convertView.findViewById(R.id.igv_startop_rankone);
            viewHolder.rankIgv = (ImageView) convertView.findViewById(R.id.igv_startop_rank);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view is kept only when its type matches the position. For example, a
            // type-1 view arriving for position 1 is dropped, and a rank layout is inflated in its
            // place.
            if(!((viewHolder.type == 0 && position >= 0 && position < 3) || (viewHolder.type == 1 && position >= 3))){
                viewHolder = new ViewHolder();
                if(position >= 0 && position < 3){  //星魅榜前三补头像上的RANK图标
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_startop_gridview_rank,null);
                    viewHolder.type = 0;
                }else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_startop,null);
                    viewHolder.type = 1;
                }
                viewHolder.usernameTv = (TextView) convertView.findViewById(R.id.tv_startop_username);
                viewHolder.addcharmTv = (TextView) convertView.findViewById(R.id.tv_startop_addcharm);
                viewHolder.ageTv = (TextView) convertView.findViewById(R.id.tv_startop_age);
                viewHolder.rankTv = (TextView) convertView.findViewById(R.id.tv_startop_rank);
                viewHolder.avatorIgv = (CtSimpleDraweView) convertView.findViewById(R.id.igv_startop);
                viewHolder.rankoneIgv = (ImageView) convertView.findViewById(R.id.igv_startop_rankone);
                viewHolder.rankIgv = (ImageView) convertView.findViewById(R.id.igv_startop_rank);
                convertView.setTag(viewHolder);
            }
        }
        setView(viewHolder,position);
        // Top-three cells get the cell width plus the rank dimension as their height; all other
        // cells are square, for example 350 by 350.
        if(position >= 0 && position <= 2){
            param = new AbsListView.LayoutParams((int) mWidth , (int) mWidth + (int)(mContext.getResources().getDimension(R.dimen.startop_rank_width)));
        }else {
            param = new AbsListView.LayoutParams((int) mWidth,(int) mWidth);
        }
        convertView.setLayoutParams(param);

        // The tag uses the shared last-loaded size, so a cell may carry the size of a different
        // avatar.
        if(mImageInfo != null){
            convertView.setTag(R.id.id_startop,mImageInfo);
        }
        return convertView;
    }

    private void setView(ViewHolder viewHolder,int postion){
        starTop = mStarTops.get(postion);
        viewHolder.usernameTv.setText(CommonUtilsInProfile.getRemarksorUsername(""+starTop.getUserID(),""+starTop.getUserName()));
        viewHolder.rankTv.setText("" + starTop.getRank());
        viewHolder.ageTv.setText(""+starTop.getAge());

        viewHolder.addcharmTv.setText("+" +CommonUtilsInProfile.editCharmNum(starTop.getAddCharm()));

        HallFrescoImageLoader.loadAvatar(viewHolder.avatorIgv,starTop.getPortraitUrl(),new CtControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, CtImageSize ctImageSize, Animatable animatable) {
                mImageInfo = ctImageSize;
            }

            @Override
            public void onIntermediateImageSet(String id, CtImageSize ctImageSize) {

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
        // Rank 1 uses its own image view, while ranks 2 and 3 share the other one. In each case
        // the number text is made invisible rather than gone, so it still takes up layout space.
        if(starTop.getRank() == 1){
            viewHolder.rankTv.setVisibility(View.INVISIBLE);
            viewHolder.rankoneIgv.setVisibility(View.VISIBLE);
            viewHolder.rankoneIgv.setImageResource(R.drawable.ic_localstar_startop_rank1);
        }else if(starTop.getRank() == 2){
            viewHolder.rankTv.setVisibility(View.INVISIBLE);
            viewHolder.rankIgv.setVisibility(View.VISIBLE);
            viewHolder.rankIgv.setImageResource(R.drawable.ic_localstar_startop_rank2);
        }else if(starTop.getRank() == 3){
            viewHolder.rankTv.setVisibility(View.INVISIBLE);
            viewHolder.rankIgv.setVisibility(View.VISIBLE);
            viewHolder.rankIgv.setImageResource(R.drawable.ic_localstar_startop_rank3);
        }else {
            // For ranks other than 1 to 3, both rank images are removed from the layout.
            viewHolder.rankIgv.setVisibility(View.GONE);
            viewHolder.rankoneIgv.setVisibility(View.GONE);
        }

        // Sex 0 gets the male age badge, and any other value gets the female one.
        if(starTop.getSex() == 0){  //0男 1女
            viewHolder.ageTv.setBackgroundResource(R.drawable.male_with_age);
        }else {
            viewHolder.ageTv.setBackgroundResource(R.drawable.female_with_age);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * type records which layout the holder's views came from (0 for the rank layout, 1 for the
     * plain one), and getView checks it before reusing a view.
     */
    class ViewHolder{
        TextView rankTv;
        TextView usernameTv;
        TextView addcharmTv;
        CtSimpleDraweView avatorIgv;
        TextView ageTv;
        int type;
        ImageView rankoneIgv;
        ImageView rankIgv;
    }
}
