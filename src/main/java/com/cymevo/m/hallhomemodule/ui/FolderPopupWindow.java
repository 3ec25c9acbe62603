/*
 * Shows one folder's name and games in a full-screen popup over the aggregation home. Callers set
 * the folder, its grid position, the icon's location and the icon's size, then call
 * showAtLocation, which fills the games and plays a scale-up from the icon's centre. The
 * MoreThan9GameView is made lazily on the first fill and reused afterwards. updateView and
 * updateDownloadStatus let the home push renamed folders and download progress into an open
 * window. A tap on the content view hands the close back to the home fragment, so the home can
 * restore its own views.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.aggregation.HomeShowLogic;
import com.cymevo.m.hallhomemodule.ui.aggregation.IGameView;
import com.cymevo.m.hallhomemodule.ui.aggregation.MoreThan9GameView;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;

/**
 * A folder of the aggregation home opened over the screen: its name and its games in 3x3 pages
 * (a MoreThan9GameView with background). It grows out of the folder's icon (location and size of
 * that view); a tap outside the panel, like Back, closes it through the home
 * (GameAggregationHomeFragment.isPopupWindowShow), which shows its grid and top menu again.
 */
public class FolderPopupWindow extends PopupWindow {

    private Context context;
    private boolean longScreen;
    private AppBean data;
    private int position;
    /**
     * Holds {0, 0} until setLocation receives an array with at least two entries; it is the pivot
     * source for the grow animation.
     */
    private int[] location = new int[2];
    private int endViewWidth;
    private int endViewHeight;

    private View contentView;
    private TextView titleTv;
    private FrameLayout gameContainer;
    private MoreThan9GameView gameView;

    public FolderPopupWindow(Context context, boolean longScreen) {
        // Full screen on both axes, so the background covers the whole home and taps anywhere land
        // on this window.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.longScreen = longScreen;
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_folder, null);
        titleTv = contentView.findViewById(R.id.tv_folder_name);
        gameContainer = contentView.findViewById(R.id.fl_folder_games);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the fragment in the host's fragment_content, which requires the context
                // to be a FragmentActivity; otherwise this cast throws.
                Fragment home = ((FragmentActivity) FolderPopupWindow.this.context).getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_content);
                if (home instanceof GameAggregationHomeFragment) {
                    ((GameAggregationHomeFragment) home).isPopupWindowShow();
                } else {
                    // When the home fragment is not there, the window closes itself, with nothing
                    // else restored.
                    dismiss();
                }
            }
        });
        setContentView(contentView);
        // Not focusable, so Back reaches the home's activity, which closes the folder the same way.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x99000000));
    }

    /**
     * Before the first show gameView is null, so the folder is only stored and showAtLocation
     * fills it; once shown, the games are refreshed at once.
     */
    public void setData(AppBean folder) {
        this.data = folder;
        if (gameView != null) {
            showGames();
        }
    }

    public AppBean getData() {
        return data;
    }

    public boolean isLocalGame() {
        return data != null && data.isLocal;
    }

    /** Index of the folder in the grid, counted in the folder's click events. */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Keeps the caller's array itself, so later edits to it move the animation pivot; a null or
     * one-entry array is ignored.
     */
    public void setLocation(int[] location) {
        if (location != null && location.length >= 2) {
            this.location = location;
        }
    }

    public void setEndViewSize(int width, int height) {
        this.endViewWidth = width;
        this.endViewHeight = height;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Games are filled before the window appears, so the panel never shows empty.
        showGames();
        super.showAtLocation(parent, gravity, x, y);
        View panel = contentView.findViewById(R.id.ll_folder_panel);
        if (panel != null) {
            // The pivot is the icon's centre: an icon at (300, 800) with an end size of 120 by 120
            // gives a pivot at (360, 800 + 60 = 860), and the panel grows from scale 0 to 1 over
            // 200 ms around it. setLocation and setEndViewSize must therefore be called before
            // this method.
            ScaleAnimation grow = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.ABSOLUTE,
                    location[0] + endViewWidth / 2f, ScaleAnimation.ABSOLUTE, location[1] + endViewHeight / 2f);
            grow.setDuration(200);
            panel.startAnimation(grow);
        }
    }

    /**
     * Takes the folder's current data from the home logic. The local folder may have been renamed:
     * its new name is returned; a folder that is gone returns null.
     */
    public String updateView(String folderName) {
        // The local folder is fetched without a name because it may have been renamed; any other
        // folder is looked up by the name passed in.
        AppBean folder = isLocalGame() ? HomeShowLogic.getInstance().getLocalAppBean()
                : HomeShowLogic.getInstance().getFolderByName(folderName);
        if (folder == null) {
            return null;
        }
        data = folder;
        // A hidden window only keeps the new data; the next showAtLocation draws it.
        if (isShowing()) {
            showGames();
        }
        return folder.gameName;
    }

    public void updateDownloadStatus(String packageName, boolean update, IGameView.DownloadStatus status) {
        if (gameView != null) {
            gameView.updateDownloadStatus(packageName, update, status);
        }
    }

    /**
     * Does nothing until setData has given a folder.
     */
    private void showGames() {
        if (data == null) {
            return;
        }
        titleTv.setText(TextUtils.isEmpty(data.gameName) ? "" : data.gameName);
        if (gameView == null) {
            // Built once and kept; position is passed at creation, and folderId is reassigned on
            // every call so a reused window follows the latest setPosition.
            gameView = new MoreThan9GameView(context, gameContainer, true, null, 0, position);
            gameContainer.addView(gameView.getView());
        }
        gameView.folderId = position;
        // A folder without a game list leaves the games shown before on screen.
        if (data.folder != null) {
            gameView.showGame(data.folder);
        }
    }
}
