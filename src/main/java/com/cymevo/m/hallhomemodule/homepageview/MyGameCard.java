/*
 * Builds a home-page card that shows the user's classic-mode games in a grid, with a
 * spread/retract toggle, a one-time tips image and a background picture cached on disk. setData,
 * the toggle clicks and updateDownload all re-read the list through getMyGameAppBeanList, which
 * also sets realSize. retractMyGame reads realSize to trim the list to three entries, so the list
 * must be fetched before retracting. The background comes from filesDir/tcyPicture: the local file
 * if present, else a download, else the default drawable. Height changes only reach the outer view
 * passed to setConvertView.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaro.file.FileDownloader;
import com.beldaro.file.FileListener;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.homepageview.listener.DownLoadCallback;
import com.cymevo.m.hallhomemodule.homepageview.listener.MyGameModeChangeListener;
import com.cymevo.m.hallhomemodule.ui.adapter.MyGameAdapter;
import com.cymevo.m.hallhomemodule.util.NinaPatchUtils;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtGridLayoutManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGameCard extends RelativeLayout implements DownLoadCallback,MyGameModeChangeListener{
    private View myGameView;
    private CustomRecyclerView myGameRv;
    private MyGameAdapter myGameAdapter;
    /**
     * Passed to CtGridLayoutManager in initView when the grid is set up.
     */
    private final int DEFAULT_ROW_COUNT = 3;
    /**
     * updateDownload compares currentStatus with the literals 1 and 2, so these two values must
     * stay as they are.
     */
    private final int STATUS_DEFAULT = 1;
    private final int STATUS_ALL = 2;
    /**
     * Size of the full list last returned by getMyGameAppBeanList, counting the find-games entry;
     * retractMyGame compares it with DEFAULT_GAME_COUNT.
     */
    private int realSize;
    private List<AppBean> myGameAppList;
    private final int DEFAULT_GAME_COUNT = 3;
    private TextView spreadTextView;
    private TextView hintTextView;
    private CtSimpleDraweView gameTipsIgv;
    private FrameLayout spreadFrameLayout;
    /**
     * Last path segment of the background URL, used as the file name both when downloading and
     * when reading; a URL ending in "bg/card.png" is stored as filesDir/tcyPicture/card.png.
     */
    private String bgPath;
    private static final String FILE_PATH = "tcyPicture";
    private Context context;
    private View convertView;
    private boolean showFindGames;
    /**
     * Maps each background URL that was loaded to its file name; it is filled in
     * loadLocalBgPicture.
     */
    public Map<String,String> bgMap=new HashMap<>();

    public MyGameCard(Context context) {
        super(context);
        this.context=context;
        initView(context);
    }

    public MyGameCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView(context);
    }

    public MyGameCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView(context);
    }

    /**
     * Starts collapsed; setData re-applies whichever state is current each time the card is bound.
     */
    private int currentStatus = STATUS_DEFAULT;

    /**
     * A null item is ignored. The list is read from the cache only on the first call, while
     * myGameAppList is null; later changes come from updateDownload or the toggle. For example, 5
     * games plus the find-games entry give realSize 6 and a list of the first 3.
     */
    public void setData(HomePageCardItem homePageCardItem, final Context context){
        if (homePageCardItem!=null){
            showFindGames=homePageCardItem.canFindGame;
            if (myGameAppList==null){
                myGameAppList = getMyGameAppBeanList();
                if (myGameAppList.size()>DEFAULT_GAME_COUNT){
                    myGameAppList = myGameAppList.subList(0,DEFAULT_GAME_COUNT);
                }
                myGameAdapter.setDatas(myGameAppList);
            }
            showGameTips(myGameAppList);
            if (currentStatus==STATUS_DEFAULT){
                retractMyGame(myGameAppList);
            }else {
                spreadMyGame(myGameAppList);
            }
            // Without a background URL the default drawable is used; any failure in parsing the
            // URL or choosing the file is caught and printed.
            if (!TextUtils.isEmpty(homePageCardItem.backPictureUrl)){
                try {
                    String[] temp=homePageCardItem.backPictureUrl.split("/");
                    bgPath=temp[temp.length-1];
                    File file=new File(context.getFilesDir()+ File.separator+FILE_PATH+File.separator+bgPath);
                    if (file.exists()){
                        loadLocalBgPicture(homePageCardItem);
                    }else {
                        downloadBgPicture(homePageCardItem);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                myGameView.setBackgroundResource(R.drawable.bg_mygamecard);
            }
            // Runs after the state is applied, so it measures the list the adapter was given.
            refreshMyGameCardHeight(myGameAppList);
        }
    }

    /**
     * Shows the tips image at most once, because the hall flag is set as soon as it is shown. It
     * is skipped when the list holds only the find-games entry (size 1 with showFindGames on).
     */
    private void showGameTips(List<AppBean> myGameAppList) {
        if ((myGameAppList == null || myGameAppList.size() != 1 || showFindGames == false) &&
                !ApiManager.getHallApi().getHaveShowTipsMygamecard()){
            gameTipsIgv.setVisibility(VISIBLE);
            ApiManager.getHallApi().setHaveShowTipsMygamecard();
            // The empty listener makes the image clickable, so taps on it are absorbed instead of
            // reaching the card's own listener.
            gameTipsIgv.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onViewClick(View v) {
                }
            });
        }
    }

    /**
     * Saves the picture as bgPath under filesDir/tcyPicture. On success it reuses
     * loadLocalBgPicture; on failure it keeps the default drawable. Progress is ignored.
     */
    private void downloadBgPicture(final HomePageCardItem homePageCardItem) {
        new FileDownloader().downloadFile(homePageCardItem.backPictureUrl, MyGameCard.this.context.getFilesDir()+ File.separator+FILE_PATH, bgPath, new FileListener() {
            @Override
            public void onProgress(int progress, int max) {
            }
            @Override
            public void onSucceed(String filePath) {
                loadLocalBgPicture(homePageCardItem);
            }

            @Override
            public void onFailed(String error) {
                myGameView.setBackgroundResource(R.drawable.bg_mygamecard);
            }
        });
    }

    /**
     * Decodes the cached file, rounds it to 6 dp corners, turns it into a drawable through
     * NinaPatchUtils and sets it as the card background.
     */
    private void loadLocalBgPicture(HomePageCardItem homePageCardItem) {
        FileInputStream fis=null;
        try {
            fis = new FileInputStream(context.getFilesDir()+File.separator+FILE_PATH+File.separator+bgPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bgMap.put(homePageCardItem.backPictureUrl,bgPath);
        final Bitmap bitmap= BitmapFactory.decodeStream(fis);
        if (fis!=null){
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try{
            // OutOfMemoryError is caught so that a large picture leaves the current background in
            // place instead of ending the app.
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(),bitmap);
            roundedBitmapDrawable.setCornerRadius(PxUtils.dip2px(6));
            roundedBitmapDrawable.setAntiAlias(true);
            final Drawable drawable= NinaPatchUtils.getNinePatchDrawable(roundedBitmapDrawable.getBitmap(),context);
            // The background is set through the main-thread handler, so the view is changed there
            // whichever thread called this method, including the download listener.
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Falls back to the default drawable when NinaPatchUtils returns no drawable.
                    if (drawable==null){
                        myGameView.setBackgroundResource(R.drawable.bg_mygamecard);
                    }else {
                        myGameView.setBackgroundDrawable(drawable);
                    }
                }
            });
        }catch(OutOfMemoryError error){
            error.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With isUpdate only the item for that package is refreshed. Otherwise the whole list is read
     * again and the current state re-applied.
     */
    @Override
    public void updateDownload(String packagename, boolean isUpdate) {
        if(isUpdate){
            myGameAdapter.updateItem(packagename);
        }else {
            myGameAppList = getMyGameAppBeanList();
            if (1 == currentStatus) {
                setDataAndExpand(false);
            } else if (2 == currentStatus){
                // An expanded card with three or fewer entries has nothing more to show, so it
                // collapses; for example 4 entries minus one removal gives 3, and the toggle is
                // hidden.
                if (myGameAppList.size() <= DEFAULT_GAME_COUNT)
                {
                    setDataAndExpand(false);
                } else {
                    setDataAndExpand(true);
                }
            } else {
                Log.w(MyGameCard.class.getName(), "updateDownload current status is invalid!!!");
            }
            refreshMyGameCardHeight(myGameAppList);
        }
    }

    /**
     * Because the layout is inflated with this card as its attached root, myGameView is the card
     * itself, and its background and click listener apply to the whole card.
     */
    private void initView(Context context) {
        myGameView = LayoutInflater.from(context).inflate(R.layout.layout_homepage_mygamecard,this,true);
        findViewById(R.id.management_tv).setOnClickListener(customClickListener);
        myGameView.setOnClickListener(customClickListener);
        myGameView.setBackgroundResource(R.drawable.bg_mygamecard);
        spreadFrameLayout=(FrameLayout)findViewById(R.id.click_fl);
        spreadFrameLayout.setOnClickListener(customClickListener);
        spreadTextView=(TextView)findViewById(R.id.click_tv);
        gameTipsIgv=(CtSimpleDraweView)findViewById(R.id.igv_mygamecard_tips);
        myGameRv = (CustomRecyclerView)findViewById(R.id.mygame_rv);
        myGameRv.setLayoutManager(new CtGridLayoutManager(context,DEFAULT_ROW_COUNT));
        // The context must be an Activity; any other Context fails this cast.
        myGameAdapter = new MyGameAdapter((Activity) context);
        myGameAdapter.setOnModeChangedListener(onModeChangedListener);
        myGameRv.setAdapter(myGameAdapter);
        // A zero change duration lets updateItem refresh a cell without a change animation.
        myGameRv.getItemAnimator().setChangeDuration(0);
        hintTextView=(TextView)findViewById(R.id.hint_tv);
    }

    /**
     * Writes the trimmed list to the myGameAppList field, not to its argument. Callers must hand
     * that field to the adapter afterwards. realSize 5 gives the first 3 entries and a visible
     * toggle, while realSize 3 hides the toggle.
     */
    private void retractMyGame(List<AppBean> myGameList)
    {
        currentStatus = STATUS_DEFAULT;
        if (realSize>DEFAULT_GAME_COUNT)
        {
            myGameAppList = myGameList.subList(0,DEFAULT_GAME_COUNT);
            spreadTextView.setVisibility(VISIBLE);
        } else {
            spreadTextView.setVisibility(GONE);
        }
        // The hint appears only when the list is just the find-games entry.
        if (showFindGames&&myGameList.size()==1){
            hintTextView.setVisibility(VISIBLE);
        }else {
            hintTextView.setVisibility(GONE);
        }
        spreadTextView.setText(context.getResources().getString(R.string.click_to_spread));
        setDrawableLeft(R.drawable.icon_click_to_spread);
    }

    /**
     * Changes only the label and icon; the full list must already be in myGameAppList.
     */
    private void spreadMyGame(List<AppBean> myGameList)
    {
        currentStatus = STATUS_ALL;
        spreadTextView.setText(context.getResources().getString(R.string.click_to_retract));
        setDrawableLeft(R.drawable.icon_click_to_retract);
    }

    private void setDrawableLeft(int id){
        Drawable drawable= context.getResources().getDrawable(id);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        spreadTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * An empty list gives height 0, which hides the card inside its outer view; otherwise the
     * height wraps the content.
     */
    private void refreshMyGameCardHeight(List<AppBean> appBeans)
    {
        if (appBeans.size()==0){
            refreshMyGameViewHeight(0);
        }else {
            refreshMyGameViewHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    private void refreshMyGameViewHeight(int height)
    {
        // Does nothing until setConvertView has been called, or when that view has no layout
        // params yet.
        if (convertView != null)
        {
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            if (layoutParams != null)
            {
                layoutParams.height = height;
                convertView.setLayoutParams(layoutParams);
            }
        }
    }

    private CustomClickListener customClickListener=new CustomClickListener() {
        @Override
        protected void onViewClick(View v) {
            int id=v.getId();
            if(id==R.id.management_tv){
                ApiManager.getHallApi().showMyGameActivity((Activity)context);
                EventUtil.onEvent("homepage_mygame_manage_click");
            }else if(id==R.id.click_fl){
                // Both branches read the full list again, so spreading shows every entry and
                // retracting trims it afresh using the new realSize.
                if (currentStatus == STATUS_ALL){
                    myGameAppList = getMyGameAppBeanList();
                    setDataAndExpand(false);
                    EventUtil.onEvent("homepage_mygame_up_click");
                } else if (currentStatus == STATUS_DEFAULT) {
                    myGameAppList = getMyGameAppBeanList();
                    setDataAndExpand(true);
                    EventUtil.onEvent("homepage_mygame_down_click");
                } else {
                    Log.w(MyGameCard.class.getName(), "current status is invalid!!!");
                }
            }
        }
    };

    /**
     * Reads classic-mode games from GameCacheManager and, when showFindGames is on, adds the
     * find-games entry at the end. For example, 2 games plus that entry give realSize 3, which is
     * not more than the three-entry limit, so no toggle appears.
     */
    private List<AppBean> getMyGameAppBeanList()
    {
        List<AppBean> myGameList = GameCacheManager.getInstance().getMyGame(GameMode.MODE_CLASSIC);
        if (showFindGames){
            // extra entry shown as the "find games" item
            AppBean findGamesAppBean=new AppBean();
            findGamesAppBean.appType = AppBean.APP_TYPE_FIND_GAMES;
            myGameList.add(findGamesAppBean);
        }
        realSize=myGameList.size();
        return myGameList;
    }

    @Override
    public void changeMyGameMode() {
        if(myGameAdapter!=null){
            myGameAdapter.setOperateMode(1);
        }
    }

    @Override
    public void hideGameTips() {
        if (gameTipsIgv!=null){
            gameTipsIgv.setVisibility(View.GONE);
        }
    }

    /**
     * Retracting has to run before setDatas, because it is what trims myGameAppList to the list
     * the adapter then shows.
     */
    private void setDataAndExpand(boolean isSpread)
    {
        if (isSpread)
        {
            spreadMyGame(myGameAppList);
        } else {
            retractMyGame(myGameAppList);
        }
        myGameAdapter.setDatas(myGameAppList);
    }

    /**
     * Mode changes from the adapter are ignored; its request to hide the tips does the same as
     * hideGameTips.
     */
    private MyGameAdapter.OnModeChangedListener onModeChangedListener=new MyGameAdapter.OnModeChangedListener() {
        @Override
        public void onModeChanged(int mode) {
        }

        @Override
        public void hideGametips() {
            if (gameTipsIgv!=null){
                gameTipsIgv.setVisibility(View.GONE);
            }
        }
    };

    /**
     * This outer view is the one whose height refreshMyGameViewHeight changes; set it before
     * setData so that the first height update takes effect.
     */
    public void setConvertView(View convertView)
    {
        this.convertView = convertView;
    }
}
