/*
 * Backs an expandable list of feedback question categories. Each group is a FeedBackAnswerType,
 * and its children are that type's question-and-answer entries. The constructor copies the given
 * types and appends one plain Object, so the group count is one more than the number of types.
 * getGroupView draws that final entry with a divider-only layout, and getChildrenCount gives it no
 * children, so it never expands. Rows reuse views through holders kept in the view tag, and each
 * child row's height is chosen from the measured width of its question text.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.bean.FeedBackAnswerType;

import java.util.ArrayList;

public class AutoFeedbackAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Holds the copied FeedBackAnswerType entries followed by one plain Object sentinel. It stays
     * null when the constructor receives a null list.
     */
    private ArrayList<Object> answerTypeList;

    public AutoFeedbackAdapter(Context mContext,ArrayList<FeedBackAnswerType> answerTypeList) {
        this.mContext = mContext;
        if(answerTypeList!=null){
            this.answerTypeList = new ArrayList<>();
            this.answerTypeList.addAll(answerTypeList);
            this.answerTypeList.add(new Object());//用于解决最后一项分割线的问题
        }
    }

    @Override
    public int getGroupCount() {
        return answerTypeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Object item = answerTypeList.get(groupPosition);
        // The sentinel returns 0 here, which is why setDataForChild can cast every group that has
        // children to FeedBackAnswerType.
        return item instanceof FeedBackAnswerType?((FeedBackAnswerType)item).getQuestionAndAnswerListBeans().size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return answerTypeList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object item = answerTypeList.get(groupPosition);
        // For the sentinel group an empty bean is returned instead of indexing a list.
        return item instanceof FeedBackAnswerType?((FeedBackAnswerType)item).getQuestionAndAnswerListBeans().
                get(childPosition):new FeedBackAnswerType.QuestionAndAnswerListBean();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since only the child position is used, and hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(groupPosition==answerTypeList.size()-1){//如果是最后一项，只是显示一个分割线而已
            // The divider layout is inflated fresh and gets no tag. When it later comes back as
            // convertView for a real group, getTag gives null and a normal row is inflated below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_expand_parent_end,parent,false);
        }else{
            GroupViewHolder groupViewHolder = null;
            if(convertView!=null){
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            // A null holder covers both a first use and a recycled divider view.
            if(groupViewHolder==null){
                groupViewHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_expand_parent,parent,false);
                groupViewHolder.answerTypeTv = (TextView) convertView.findViewById(R.id.tv_answertype);
                groupViewHolder.overflowIgv = (ImageView) convertView.findViewById(R.id.igv_down);
                convertView.setTag(groupViewHolder);
            }
            setData(groupPosition, groupViewHolder, isExpanded);
        }
        return convertView;
    }

    private void setData(int groupPosition, GroupViewHolder groupViewHolder, boolean isExpanded) {
        FeedBackAnswerType item =  (FeedBackAnswerType) answerTypeList.get(groupPosition);
        groupViewHolder.answerTypeTv.setText(item.getQuestionTypeName());
        if(isExpanded) groupViewHolder.overflowIgv.setImageResource(R.drawable.icon_expand_parent_up);
        else groupViewHolder.overflowIgv.setImageResource(R.drawable.icon_expand_parent_down);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if(convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_expand_child,parent,false);
            childViewHolder.answerTv = (TextView) convertView.findViewById(R.id.tv_answer);
            convertView.setTag(childViewHolder);
        }else{
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        setDataForChild(groupPosition, childPosition, childViewHolder ,convertView);
        return convertView;
    }

    private void setDataForChild(int groupPosition, int childPosition, ChildViewHolder childViewHolder,View view) {
        FeedBackAnswerType.QuestionAndAnswerListBean item = ((FeedBackAnswerType)answerTypeList.get(groupPosition)).getQuestionAndAnswerListBeans().get(childPosition);
        // The width in pixels is measured with the row's own paint, so it reflects the question as
        // one unwrapped line.
        float widthTxt = childViewHolder.answerTv.getPaint().measureText(item.getQuestion());
        childViewHolder.answerTv.setText(item.getQuestion());
        LogUtil.e("cdh width:"+widthTxt);
        // The cast holds because inflating with the list as parent gives the row the list's
        // AbsListView.LayoutParams.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
        // Text wider than the screen width minus dip2px(90) gets a dip2px(60) row, otherwise
        // dip2px(40). For example, if dip2px(90) is 270 on a 1080px-wide screen, a question
        // measuring 900px exceeds 810 and gets the taller row.
        params.height = widthTxt>(Utils.displayMetrics().widthPixels-PxUtils.dip2px(90.0F))?PxUtils.dip2px(60.0F):PxUtils.dip2px(40.0F);
        view.setLayoutParams(params);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder{
        ImageView overflowIgv;
        TextView  answerTypeTv;
    }

    class ChildViewHolder{
        TextView answerTv;
    }
}
