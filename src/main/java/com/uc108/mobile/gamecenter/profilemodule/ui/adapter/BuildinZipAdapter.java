/*
 * RecyclerView adapter that lists ZipBean entries by name. Tapping an entry extracts its archive
 * file into a folder named after the entry inside the update directory given by BusinessUtils.
 * Extraction waits one second on a main-thread Handler and then runs on a new thread, using
 * unZipFilesV2 from API 19 on and unZipFiles below that. The result is reported by toasts posted
 * back to the main looper: failure at once, success two seconds later.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.ZipUtil;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.ZipBean;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.util.List;

public class BuildinZipAdapter extends RecyclerView.Adapter<BuildinZipAdapter.MyViewHolder> {

    private List<ZipBean> mDatas;
    private Activity mContext;
    private LayoutInflater inflater;

    public BuildinZipAdapter(Activity context)
    {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * A null list is only logged. The previous data stays in place and no refresh is triggered.
     */
    public void setData(List<ZipBean>  datas)
    {
        if (datas == null) {
            LogUtil.d("ProfileSetData datas = null");
        } else {
            LogUtil.d("ProfileSetData size = " + datas.size());
            mDatas = datas;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount()
    {
        // Both a null list and an empty list count as zero rows.
        if(CollectionUtils.isEmpty(mDatas)){
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The last position reports type 0 and all others type 1. onCreateViewHolder inflates the
        // same layout for both.
        if(getItemCount() -1 == position)
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // Binding happens only for positions inside the current list size.
        if(position < getItemCount())
        {
            final  ZipBean item = mDatas.get(position);
            holder.mTextViewName.setText(item.name);
            holder.mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToastNoRepeat("开始解压");
                    // An entry named "abc" extracts to the update directory followed by "abc/".
                    final String dest = BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext) + item.name + "/";
                    Log.d("thmBuildin", "dest = " + dest);
                    // Unzipping starts after a 1 second delay and runs on a new thread; the toasts
                    // are posted back to the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                          // The extraction runs on its own thread so that the file work stays off
                          // the main thread.
                          new Thread(new Runnable() {
                           @Override
                           public void run() {
                            try {
                                if(Build.VERSION.SDK_INT >= 19)
                                    ZipUtil.unZipFilesV2(item.fileName, dest);
                                else
                                    ZipUtil.unZipFiles(item.fileName, dest);
                            }catch (Exception e) {
                                // Toasts must be shown from the main looper, so the failure
                                // message is posted there. The return that follows skips the
                                // success toast.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToastNoRepeat("解压失败");
                                    }
                                });
                                LogUtil.d("thmBuildin"+ e.getMessage());
                                e.printStackTrace();
                                return;
                            }

                            // Success is reported 2000 ms after extraction finishes, and only when
                            // no exception was thrown.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToastNoRepeat("解压完成");
                                }
                            }, 2000);

                           }
                          }).start();
                        }
                    }, 1000);


                }
            });



        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LogUtil.d("onCreateViewHolder");
        // The view is inflated with the parent for layout params but is not attached, because
        // RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.layout_buildin_item, parent,
                false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }


    /**
     * Looks up the name text, the clickable parent layout and the icon once per created row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView mTextViewName;
        RelativeLayout mParent;
        ImageView mImageViewIcon;

        public MyViewHolder(View view)
        {
            super(view);
            LogUtil.d("MyViewHolder(view)");
            mTextViewName = (TextView) view.findViewById(R.id.name);
            mParent = (RelativeLayout) view.findViewById(R.id.parent);
            mImageViewIcon = (ImageView) view.findViewById(R.id.icon);

        }
    }

}
