/*
 * Shows a list of InputNum entries as single text cells, one item_input_num view per entry;
 * setDatas swaps in a new list and redraws every cell.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.api.hallhome.bean.InputNum;

import java.util.ArrayList;
import java.util.List;

public class InputNumAdapter extends RecyclerView.Adapter<InputNumAdapter.InputNumViewHolder> {
    private Context mContext;
    private List<InputNum> mNumList = new ArrayList<>();
    private RecyclerView recyclerView;


    public InputNumAdapter(Context context) {
        mContext = context;
    }

    @Override
    public InputNumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InputNumViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_input_num, parent,false));
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it show up on the next
     * refresh. The list must not be null, because getItemCount calls size on it.
     */
    public void setDatas(List<InputNum> numList){
        this.mNumList = numList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final InputNumViewHolder holder, int position) {
        InputNum inputNum = mNumList.get(position);
        // A null or empty number hides the text with INVISIBLE rather than GONE, so the cell keeps
        // its size and the other cells stay in place. The else branch restores visibility on
        // recycled holders.
        if (TextUtils.isEmpty(inputNum.getNum())){
            holder.numTv.setVisibility(View.INVISIBLE);
        }else {
            holder.numTv.setVisibility(View.VISIBLE);
            holder.numTv.setText(inputNum.getNum());
        }
    }

    @Override
    public int getItemCount() {
        return mNumList.size();
    }

    public class InputNumViewHolder extends RecyclerView.ViewHolder {
        TextView numTv;
        public InputNumViewHolder(View itemView) {
            super(itemView);
            numTv = (TextView) itemView.findViewById(R.id.tv_input_num);
        }
    }
}
