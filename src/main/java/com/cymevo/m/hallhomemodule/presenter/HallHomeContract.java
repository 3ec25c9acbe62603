/*
 * Declares both sides only; what each call does lives in the activity and the presenter that
 * implement it. View extends BaseView, so it is handed its Presenter and supplies a request tag;
 * Presenter extends BasePresenter, so start() belongs to it as well.
 */
package com.cymevo.m.hallhomemodule.presenter;

import android.app.Dialog;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Contract pairing the alternative home (HallActivity) with its presenter: the activity renders
 * the dialogs and the bottom bar, the presenter runs the start-up requests, receivers and logins.
 */
public interface HallHomeContract {

    interface View extends BaseView<HallHomeContract.Presenter> {

        void showUpdateDialog();

        void showUpgradePhoneDialog(boolean isOneKeyReg);

        void setTag(boolean mtag);

        void showPortrait();
    }

    interface Presenter extends BasePresenter {

        void doInitLogic();

        void clearCookie();

        void updateBottomPortrait();

        void doOpenAppFunction();

        void doOnDestoryLogic();

        Bitmap takeScreenShot(Dialog pDialog);

        boolean savePic(Bitmap pBitmap, File strName);

        void removeFriendMsgListener();
    }
}
