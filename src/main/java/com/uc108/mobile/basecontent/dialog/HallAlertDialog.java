/*
 * Builds an app-styled alert dialog from an inflated layout holding a title, a description area
 * and positive and negative buttons. Each constructor ends in initDialog, which finds the views by
 * id, sizes the content to a fraction of the smaller screen side and gives both buttons a handler
 * that only dismisses. The nested Builder gathers texts, listeners, custom content and flags, then
 * create inflates a layout, constructs the dialog and applies them, replacing a default button
 * handler only when a listener was set. A touch outside the dialog is forwarded to one listener
 * held in a static field shared by all instances.
 */
package com.uc108.mobile.basecontent.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.basecontent.R;
import com.uc108.mobile.basecontent.widget.CancelButton;
import com.uc108.mobile.basecontent.widget.ConfirmButton;

/**
 * @Description: Dialog
 */

public class HallAlertDialog extends HallDialog {

    /**
     * Fraction of the smaller screen side used both as the content's minimum width and as the
     * description container's width; on a 1080 by 1920 screen that is 1080 * 0.8 = 864 px.
     */
    private static final double DIALOG_MINUM_WIDTH_PERCENT = 0.8;
    protected CancelButton mBtnNegative;
    protected ConfirmButton mBtnPositive;
    protected TextView mTvTitle;
    protected TextView mTvDescription;
    protected LinearLayout mLlDescContainer;
    protected View mContent;

    /**
     * Static, so one listener serves every HallAlertDialog; Builder.setOutsideListener replaces it
     * for all instances and it stays set after the dialog that set it is gone.
     */
    protected static OnTouchOutsideListener mOnTouchOutsideListener;

    /**
     * Inflates the stock layout_dialog; normalFlag false switches to the variant with the
     * bg_dialog background and no button row.
     */
    public HallAlertDialog(Context context, boolean normalFlag) {
        super(context, R.style.progress_dialog_theme);
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog, null);
        initDialog(normalFlag, root);
    }

    public HallAlertDialog(Context context) {
        super(context, R.style.progress_dialog_theme);
        initDialog();
    }

    /**
     * Uses the caller's view as the whole dialog content in normal mode; that view must contain
     * btn_positive, btn_negative and tv_title, since initDialog uses them without null checks.
     */
    public HallAlertDialog(Context context, View v) {
        super(context, R.style.progress_dialog_theme);
        initDialog(true, v);
    }


    public HallAlertDialog(Context context, boolean isNomal, View v) {
        super(context, R.style.progress_dialog_theme);
        initDialog(isNomal, v);
    }

    /**
     * Takes a custom theme, unlike the constructors above that fix progress_dialog_theme, and
     * builds the normal stock layout.
     */
    public HallAlertDialog(Context context, int theme) {
        super(context, theme);
        initDialog();
    }

    /**
     * Cancelable and the cancel listener are set before initDialog runs, so they hold even when
     * the Builder is not used.
     */
    public HallAlertDialog(Context context, int theme, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, theme);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        initDialog();
    }

    /**
     * Returns the root view passed in or inflated by the constructor, not the description area.
     */
    public View getContentView() {
        return mContent;
    }

    private void initDialog() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog, null);
        initDialog(true, root);
    }

    private void initDialog(boolean isNormal, View v) {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // Taking the smaller side makes the width the same in portrait and landscape; a 1920 by
        // 1080 screen also gives 864 px.
        int minumSize = Math.min(screenWidth, screenHeight);
        mContent = v;
        mContent.setMinimumWidth((int) (minumSize * DIALOG_MINUM_WIDTH_PERCENT));
        mBtnPositive = (ConfirmButton) mContent.findViewById(R.id.btn_positive);
        // Default handler; Builder.create replaces it only when a positive listener was given, so
        // without one the button still closes the dialog.
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HallAlertDialog.this.dismiss();
            }
        });
        mBtnNegative = (CancelButton) mContent.findViewById(R.id.btn_negative);
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HallAlertDialog.this.dismiss();
            }
        });
        mTvTitle = (TextView) mContent.findViewById(R.id.tv_title);
        mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvDescription = (TextView) mContent.findViewById(R.id.tv_description);
        mLlDescContainer = (LinearLayout) mContent.findViewById(R.id.ll_descriptionContainer);
        // The container is optional in normal mode; when present it gets the same 0.8 width as the
        // content's minimum.
        if (mLlDescContainer != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (minumSize * DIALOG_MINUM_WIDTH_PERCENT), LinearLayout.LayoutParams.WRAP_CONTENT);
            mLlDescContainer.setLayoutParams(layoutParams);
        }

        // The non-normal variant needs ll_root, ll_descriptionContainer and ll_btn in the layout;
        // it swaps the background, pads the description area by 22 dp sideways and 10 dp
        // vertically, and hides the whole button row.
        if (!isNormal) {
            LinearLayout mContentRoot = (LinearLayout) mContent.findViewById(R.id.ll_root);
            mContentRoot.setBackgroundResource(R.drawable.bg_dialog);
            mLlDescContainer.setPadding(PxUtils.dip2px(22f), PxUtils.dip2px(10f), PxUtils.dip2px(22f), PxUtils.dip2px(10f));
            mContent.findViewById(R.id.ll_btn).setVisibility(View.GONE);
        }
        // Wrap-content on both axes lets the minimum width set above decide the narrowest size
        // while larger content can still widen the dialog.
        setContentView(mContent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Null or empty text hides the title view instead of showing an empty line; TextUtils.isEmpty
     * treats both alike.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setTitle: null or empty hides the description view.
     */
    public void setDescription(CharSequence desc) {
        if (!TextUtils.isEmpty(desc)) {
            mTvDescription.setText(desc);
            mTvDescription.setVisibility(View.VISIBLE);
        } else {
            mTvDescription.setVisibility(View.GONE);
        }
    }

    public void setDescriptionGrivity(int grivity) {
        mTvDescription.setGravity(grivity);
    }

    /**
     * Collects settings without touching any view; nothing is inflated until create, so setters
     * can be called in any order and each create makes a new dialog from the same settings.
     */
    public static class Builder {

        protected View mContentView;
        protected CharSequence mTitle;
        protected CharSequence mDescription;
        protected CharSequence mPositionButtonText;
        protected CharSequence mNegativeButtonText;
        protected Context mContext;
        protected DialogInterface.OnClickListener mNegativeButtonListener, mPositionButtonListener;
        protected DialogInterface.OnCancelListener mOnCancelListener;
        protected DialogInterface.OnDismissListener mOnDismissListener;
        protected int mGravity = Gravity.CENTER;//描述文字的对齐方式
        /**
         * When true, a wrapped button click dismisses the dialog before calling the listener; when
         * false the listener has to dismiss it itself.
         */
        protected boolean autoDismiss = true;
        /**
         * Drives both setCancelable and setCanceledOnTouchOutside in create.
         */
        protected boolean mCancelable = true;
        /**
         * -1 marks that no color was given; create applies a background only for any other value.
         */
        protected int background = -1;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public Builder setOncancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.mOnDismissListener = onDismissListener;
            return this;
        }

        /**
         * Sets only the listener; with no text set, create hides the positive button, since its
         * visibility follows the text, not the listener.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.mPositionButtonListener = listener;
            return this;
        }

        /**
         * Resolves the string resource at once through the Builder's context.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.mPositionButtonText = mContext.getString(textId);
            this.mPositionButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.mPositionButtonText = text;
            this.mPositionButtonListener = listener;
            return this;
        }

        /**
         * As with setPositiveButton(listener), the negative button stays hidden unless a text is
         * also given.
         */
        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Writes the shared static field at once, not in create, so it affects every
         * HallAlertDialog, including ones already showing.
         */
        public Builder setOutsideListener(OnTouchOutsideListener listener) {
            HallAlertDialog.mOnTouchOutsideListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = mContext.getString(textId);
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setDialogAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setTitle(int titleId) {
            this.mTitle = mContext.getString(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.mContentView = v;
            return this;
        }

        public Builder setDescription(int messageId) {
            this.mDescription = mContext.getString(messageId);
            return this;
        }

        public Builder setDescriptionGravity(int grivity) {
            this.mGravity = grivity;
            return this;
        }

        public Builder setDescription(CharSequence message) {
            this.mDescription = message;
            return this;
        }

        public Builder setBackground(int color) {
            this.background = color;
            return this;
        }

        public HallAlertDialog create() {
            return create(true);
        }

        public HallAlertDialog create(boolean isNomal) {
            return create(isNomal, R.layout.layout_dialog);
        }

        /**
         * layoutId must provide the ids initDialog looks up; it is passed through the custom-view
         * constructor, so isNomal still chooses the plain or non-normal styling.
         */
        public HallAlertDialog create(boolean isNomal, int layoutId) {
            final View contentView = LayoutInflater.from(mContext).inflate(layoutId, null);
            final HallAlertDialog dialog = new HallAlertDialog(mContext, isNomal, contentView);
            // One flag covers both back-key cancel and cancel on outside touch; the Builder cannot
            // set them apart.
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            dialog.setOnCancelListener(mOnCancelListener);
            dialog.setOnDismissListener(mOnDismissListener);
            //negative按钮
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                dialog.mBtnNegative.setText(mNegativeButtonText);
                dialog.mBtnNegative.setVisibility(View.VISIBLE);
            } else {
                dialog.mBtnNegative.setVisibility(View.GONE);
            }
            if (mNegativeButtonListener != null) {
                dialog.mBtnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismiss request comes before the callback, so the listener always
                        // runs after dismiss has been asked for when autoDismiss is on.
                        if (autoDismiss) {
                            dialog.dismiss();
                        }
                        mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            //positive按钮
            if (!TextUtils.isEmpty(mPositionButtonText)) {
                dialog.mBtnPositive.setText(mPositionButtonText);
                dialog.mBtnPositive.setVisibility(View.VISIBLE);
            } else {
                dialog.mBtnPositive.setVisibility(View.GONE);
            }
            if (mPositionButtonListener != null) {
                dialog.mBtnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (autoDismiss) {
                            dialog.dismiss();
                        }
                        mPositionButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            //view内容部分
            if (mContentView != null && dialog.mLlDescContainer != null) {
                dialog.mLlDescContainer.removeAllViews();
                // Android throws IllegalStateException when adding a view that already has a
                // parent, so the view is detached first, which also lets one content view be
                // reused across create calls.
                if (mContentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mContentView.getParent()).removeView(mContentView);
                }
                dialog.mLlDescContainer.addView(mContentView);
            }

            if (background != -1) {
                dialog.mContent.setBackgroundColor(background);
            }

            // findViewById works on the dialog here because the constructor already set its
            // content view; the divider is optional in the layout.
            if (TextUtils.isEmpty(mTitle)) {
                View titleDivider = dialog.findViewById(R.id.title_divider);
                if (titleDivider != null) {
                    titleDivider.setVisibility(View.GONE);
                }
            }
            // Title, description and gravity are applied last through the dialog's own setters, so
            // null or empty values hide their views.
            dialog.setTitle(mTitle);
            dialog.setDescription(mDescription);
            dialog.setDescriptionGrivity(mGravity);
            return dialog;
        }

        /**
         * Always uses create(), the normal stock layout; other variants need create(false) or
         * create(isNomal, layoutId) followed by show.
         */
        public HallAlertDialog show() {
            HallAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

    /**
     * HallDialog's own handling runs first, then the shared static listener if one was set.
     */
    @Override
    protected void onTouchOutside() {
        super.onTouchOutside();
        if (mOnTouchOutsideListener != null) {
            mOnTouchOutsideListener.onTouchOutside();
        }
    }

    public interface OnTouchOutsideListener {
        void onTouchOutside();
    }
}
