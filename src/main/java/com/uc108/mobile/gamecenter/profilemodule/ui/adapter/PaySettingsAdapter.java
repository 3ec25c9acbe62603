/*
 * Backs a RecyclerView pay-amount list: view type 0 inflates an editable amount row and view type
 * 1 a fixed-amount row. Text typed into the editable row goes through the shared mTextWatcher,
 * which turns it into an amount and passes it to the CheckMoneyChangedListener given to
 * setListener. mEditText is shared adapter state: the editable holder stores its field there, and
 * setTextValue reports nothing while that field or the listener is unset. reset restores the
 * default background of mLastClickView.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.gamecenter.profilemodule.R;

public class PaySettingsAdapter extends RecyclerView.Adapter<PaySettingsAdapter.MyViewHolder> {
    protected Activity mContext;
    protected RelativeLayout mLastClickView;
    protected boolean mHasNetwork;

    protected LayoutInflater inflater;

    public PaySettingsAdapter(Activity context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PaySettingsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 0 and 1 build a holder; any other value returns null.
        MyViewHolder myViewHolder = null;
        View view;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_paynum_edit, parent, false);
            // The two-argument constructor builds the editable variant; viewType only selects it
            // and is not stored.
            myViewHolder = new MyViewHolder(view, viewType);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.item_paynum, parent, false);
            myViewHolder = new MyViewHolder(view);
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(PaySettingsAdapter.MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mParent;
        TextView mTextViewMoney;
        CtSimpleDraweView mImageViewYunying;
        TextView mTextViewTongbao;

        public MyViewHolder(View view) {
            super(view);
            mTextViewMoney = (TextView) view.findViewById(R.id.textview_item_money);
            // Runs before the other views are looked up, which works because it needs only
            // mTextViewMoney.
            setItemColor();
            mTextViewTongbao = (TextView) view.findViewById(R.id.textview_item_tongbao);
            mParent = (RelativeLayout) view.findViewById(R.id.relativelayout_payitem_parent);
            mImageViewYunying = (CtSimpleDraweView) view.findViewById(R.id.imageview_yunying);
        }

        /**
         * Builds the editable row. It writes the adapter-level mEditText, so if several such
         * holders exist, the last one built is the one setTextValue checks.
         */
        public MyViewHolder(View view, int viewType) {
            super(view);
            mEditText = (EditText) view.findViewById(R.id.edit_num);
            mEditText.setCursorVisible(false);
            // Every editable row shares this one watcher instance, and so shares one inputString.
            mEditText.addTextChangedListener(mTextWatcher);
        }

        public void setItemColor() {
            int id;
            // mHasNetwork is read when this runs: with no network the amount is grey, otherwise it
            // uses the not-clicked money color.
            if (!mHasNetwork) {
                id = R.color.text_pure_gary;
            } else {
                id = R.color.payitem_notclick_money;
            }
            mTextViewMoney.setTextColor(mContext.getResources().getColor(id));
        }
    }

    public interface CheckMoneyChangedListener {

        public void notifyChanged(int money, double gold);
    }

    protected CheckMoneyChangedListener mCheckMoneyChangedListener;
    protected EditText mEditText;
    TextWatcher mTextWatcher = new TextWatcher() {
        // Keeps the text seen in onTextChanged so that afterTextChanged acts on the same edit's
        // final value.
        private String inputString;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            inputString = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text, or text equal to the fixed string "其它金额", is reported as zero straight
            // to the listener, which must already be set by then. Any other text goes through
            // setTextValue and its null checks.
            if (TextUtils.isEmpty(inputString) || "其它金额".equals(inputString)) {
                mCheckMoneyChangedListener.notifyChanged(0, 0);
            } else {
                setTextValue(inputString);
            }

        }
    };

    protected void setTextValue(String inputString) {
        if (mCheckMoneyChangedListener != null && mEditText != null) {
            // The text is parsed once. For "12" this reports (12, 1200.0). Text that is not an
            // integer, or that overflows an int, reports zero like empty text.
            int money;
            try {
                money = Integer.parseInt(inputString);
            } catch (NumberFormatException e) {
                money = 0;
            }
            mCheckMoneyChangedListener.notifyChanged(money, money * 100.0);
        }
    }

    public void setListener(CheckMoneyChangedListener checkMoneyChangedListener) {
        mCheckMoneyChangedListener = checkMoneyChangedListener;
    }

    /**
     * Only the row background is restored; the listener is not told and mLastClickView keeps its
     * value.
     */
    public void reset() {
        if (mLastClickView != null) {
            mLastClickView.setBackgroundResource(R.drawable.payitem_normal);
        }
    }
}
