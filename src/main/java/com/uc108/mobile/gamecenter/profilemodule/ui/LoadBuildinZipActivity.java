/*
 * Lists the .zip files found in a fixed "buildins" folder on external storage and shows them in a
 * three-column grid whose own vertical scrolling is turned off. initView builds the grid, its
 * spacing decoration and the adapter. It then scans the folder once through getFileList, on the
 * main thread during onCreate, and hands the adapter the resulting ZipBean list. Each ZipBean
 * holds the file's absolute path and its name without the extension.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.ZipBean;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.BuildinZipAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadBuildinZipActivity extends Activity {
    private static final String TAG = "thmBuildin";
    RecyclerView recyclerView;
    BuildinZipAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_buildin);
        initView();
    }

    private void initView(){

        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // Returning false from canScrollVertically turns off vertical scrolling of the grid
        // itself, so it shows only what fits in the height the layout gives the RecyclerView.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mAdapter = new BuildinZipAdapter(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Items in the first column (positions 0, 3, 6, ...) get no left gap, and the
                // other two columns get a 3-pixel left gap; every item gets a 3-pixel bottom gap.
                // Example: position 4 gives 4 % 3 = 1, so left = 3.
                if (parent.getChildLayoutPosition(view) % 3 == 0) {


                    outRect.left = 0;
                } else {
                    outRect.left = 3;
                }

                outRect.bottom = 3;
            }
        });


        String path = Environment.getExternalStorageDirectory()+ "/buildins";
        Log.d(TAG,"path = " + path);
        mAdapter.setData(getFileList(path));
    }

    private void initData(){

    }

    /**
     * Returns null, not an empty list, when the directory cannot be listed, and setData then
     * receives that null. Files without a dot are skipped. lastIndexOf splits at the last dot, so
     * "game.v2.zip" gives suf "zip" and prev "game.v2".
     */
    public  List<ZipBean> getFileList(String strPath) {
        List<ZipBean> zipBeens = new ArrayList<ZipBean>();
        File dir = new File(strPath);
        File[] files = dir.listFiles(); // 该文件目录下文件全部放入数组
        if (files == null){// 目录不存在或无法读取
            Log.d(TAG,"file is null");
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) { // 判断是文件还是文件夹
                System.out.println("---" + files[i].getAbsolutePath());
                getFileList(files[i].getAbsolutePath()); // 扫描子目录
            } else {
                String filename = files[i].getName();
                int j = filename.lastIndexOf(".");
                if (j < 0) {
                    continue;
                }
                String suf = filename.substring(j+1);
                String prev = filename.substring(0,j);
                Log.d(TAG,"suf = " + suf + " & prev = " + prev);
                // The extension is compared ignoring case, so "A.ZIP" is picked up as well as
                // "a.zip".
                if ("zip".equalsIgnoreCase(suf)){
                    ZipBean zipBean = new ZipBean();
                    zipBean.fileName = files[i].getAbsolutePath();
                    zipBean.name = prev;
                    zipBeens.add(zipBean);
                }
            }
        }
        return zipBeens;
    }
}
