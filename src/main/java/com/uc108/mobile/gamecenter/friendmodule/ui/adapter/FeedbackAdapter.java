/*
 * Shows a feedback chat in a RecyclerView where each ChatMessage becomes a right-hand bubble
 * (msgType 1 or 3), a left-hand bubble (any other msgType), or an embedded expandable list of
 * canned questions when its attributes set isExpand. That list is built by getListView around one
 * shared AutoFeedbackAdapter, with a banner header loaded from FeedBackBanner. Tapping a question
 * passes it to the hosting FeedbackActivity's sendMsg, and tapping a bubble calls the optional
 * OnItemClickListener. Group expansion is tracked in expandedItems so each newly built list view
 * reopens the same groups.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.widget.AutoFeedbackExpandListview;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.bean.FeedBackAnswerType;
import com.uc108.mobile.gamecenter.friendmodule.bean.FeedBackBanner;
import com.uc108.mobile.gamecenter.friendmodule.ui.FeedbackActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.view.ChatMsgItemForFeedback;
import com.uc108.mobile.gamecenter.friendmodule.ui.view.ChatMsgItemForFeedbackLeft;
import com.uc108.mobile.gamecenter.friendmodule.ui.view.ChatMsgItemForFeedbackRight;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FeedbackAdapter extends MultiItemTypeAdapter {
    Context mContext;
    List<ChatMessage> messagelist;
    AutoFeedbackExpandListview listView;
    CtSimpleDraweView simpleDraweeView;
    ArrayList<FeedBackAnswerType> answerTypeList;
    /**
     * Group positions currently expanded. The list outlives any single list view, so a rebuilt
     * list can restore them.
     */
    private ArrayList<Integer> expandedItems = new ArrayList<>();

    BeldaRoConversation conversation;
    private FeedBackBanner feedBackBanner;
    private OnItemClickListener itemClickListener;
    private AutoFeedbackAdapter autoFeedbackAdapter;

    public FeedbackAdapter(BeldaRoConversation conversation,Context context, List<ChatMessage> list, ArrayList<FeedBackAnswerType> answerTypeList, FeedBackBanner feedBackBanner) {
        super(list);
        // Combined with getItemId returning the position, each row's id is its index in the list.
        setHasStableIds(true);
        mContext = context;
        messagelist = list;
        this.answerTypeList = answerTypeList;
        this.conversation = conversation;
        this.feedBackBanner = feedBackBanner;
        // Built once and shared by every list view that getListView creates. It keeps its own copy
        // of the types plus a divider sentinel, so answerTypeList here has no sentinel.
        autoFeedbackAdapter = new AutoFeedbackAdapter(mContext,this.answerTypeList);
        // Any exception while registering delegates is only printed, leaving the adapter with
        // whatever delegates were added before it.
        try {
            initAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdapter() {
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            // Holds the message most recently passed to isViewTypeMatch. createHolderView builds
            // the initial bubble from it, and onBindViewHolder then sets the message actually
            // bound.
            private ChatMessage chatMessage;
            @Override
            public boolean isViewTypeMatch(ChatMessage baseViewModel, int position) {
                this.chatMessage = baseViewModel;
                boolean isMyMessage = false;
                try {
                    // msgType 1 and 3 are messages sent by the user
                    isMyMessage = baseViewModel.attributeJson != null && (baseViewModel.attributeJson.getInt("msgType")== 1 ||
                            baseViewModel.attributeJson.getInt("msgType")== 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing attributeJson counts the message as not sent by the user. A missing
                // msgType key logs the error and counts the message as not sent by the user.
                return (baseViewModel.attributeJson == null || !baseViewModel.attributeJson.optBoolean("isExpand")) && isMyMessage;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                // The holder keeps this one bubble object and calls setData on it for every
                // message later bound to the row.
                final ChatMsgItemForFeedback chatMsgItemForFeedback = new ChatMsgItemForFeedbackRight(chatMessage,chatMessage.msgTime,mContext);
                return new BaseViewHolder(chatMsgItemForFeedback.getLayout()) {
                    @Override
                    public void onBindViewHolder(Object o) {
                        chatMsgItemForFeedback.setData((ChatMessage)o);
                        // A new listener is set on each bind, replacing the previous one.
                        // itemClickListener is read at click time, so setOnItemClickListener may
                        // be called after rows exist.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(itemClickListener!=null) itemClickListener.onItemClick();
                            }
                        });
                    }
                };
            }
        });
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            private ChatMessage chatMessage;
            @Override
            public boolean isViewTypeMatch(ChatMessage baseViewModel, int position) {
                this.chatMessage = baseViewModel;
                boolean isMyMessage = false;
                try {
                    // msgType 1 and 3 are messages sent by the user
                    isMyMessage = baseViewModel.attributeJson != null && (baseViewModel.attributeJson.getInt("msgType")== 1 ||
                            baseViewModel.attributeJson.getInt("msgType")== 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is the mirror of the sent-message delegate above. Its null attributeJson
                // case is handled in the same way.
                return (baseViewModel.attributeJson == null || !baseViewModel.attributeJson.optBoolean("isExpand")) && !isMyMessage;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                // Same construction as the right-hand delegate, using the left-hand bubble class.
                final ChatMsgItemForFeedback chatMsgItemForFeedback = new ChatMsgItemForFeedbackLeft(chatMessage,chatMessage.msgTime,mContext);
                return new BaseViewHolder(chatMsgItemForFeedback.getLayout()) {
                    @Override
                    public void onBindViewHolder(Object o) {
                        chatMsgItemForFeedback.setData((ChatMessage)o);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(itemClickListener!=null) itemClickListener.onItemClick();
                            }
                        });
                    }
                };
            }
        });
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage baseViewModel, int position) {
                // Matches exactly when both bubble delegates decline (attributeJson present and
                // isExpand true), so every message fits exactly one of the three delegates.
                return baseViewModel.attributeJson != null?baseViewModel.attributeJson.optBoolean("isExpand"):false;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                // Each call builds a fresh list view. Binding does nothing because the list
                // already shows the answer types set up in getListView.
                return new BaseViewHolder(getListView()) {
                    @Override
                    public void onBindViewHolder(Object o) {

                    }
                };
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    private AutoFeedbackExpandListview getListView() {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
        // The new view replaces the one previously held in listView.
        listView = new AutoFeedbackExpandListview(mContext);
        listView.setLayoutParams(layoutParams);
        // With no answer types, the list is returned with only layout params, so no adapter,
        // header or listeners are attached.
        if(answerTypeList == null) return listView;
        listView.setGroupIndicator(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setChildDivider(mContext.getResources().getDrawable(R.drawable.divider_expand_child));
        listView.setDividerHeight(1);
        View topImage = LayoutInflater.from(mContext).inflate(R.layout.layout_feedback_expand_topimage,null);
        simpleDraweeView = (CtSimpleDraweView) topImage.findViewById(R.id.iv_banner);
        // The banner image URL is used only when a banner was given.
        HallFrescoImageLoader.loadImage(simpleDraweeView,feedBackBanner!=null?feedBackBanner.getImgUrl():"");
        listView.addHeaderView(topImage);
        listView.setAdapter(autoFeedbackAdapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Child i1 of group i is looked up in answerTypeList and handed to the hosting
            // activity, which must be a FeedbackActivity for the cast to succeed. The sentinel
            // group has no children, so it never reaches here, and returning true marks the click
            // as handled.
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                //自动回复
                FeedBackAnswerType.QuestionAndAnswerListBean question = answerTypeList.get(i).getQuestionAndAnswerListBeans().get(i1);
                ((FeedbackActivity) mContext).sendMsg(question);
                return true;
            }
        }) ;
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Expansion is toggled by hand and mirrored in expandedItems. Returning true keeps
                // the list's own group click handling from toggling it a second time.
                if(expandableListView.isGroupExpanded(i))  {
                    expandableListView.collapseGroup(i);
                    // Integer.valueOf selects remove(Object), removing the group number.
                    // remove(int) would drop by index: with [3, 0], collapsing group 0 would
                    // remove 3.
                    expandedItems.remove(Integer.valueOf(i));
                }
                else{
                    expandableListView.expandGroup(i);
                    expandedItems.add(i);
                }

                return true;
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((FeedbackActivity) mContext).onRootClicked();
                // Returning false lets the touch continue to the list, so scrolling and clicks
                // still work. onRootClicked runs for every touch event, not once per gesture.
                return false;
            }
        });
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The web page opens only when a banner exists and its URL is non-empty.
                if (feedBackBanner != null && !TextUtils.isEmpty(feedBackBanner.getURL())) {
                    ApiManager.getHallApi().showEventWebActivity(mContext, feedBackBanner.getURL(), feedBackBanner.getTitle());
                }
            }
        });

        // Reopens groups that were expanded in an earlier list view, so a rebuilt list shows the
        // same open groups.
        for(int i:expandedItems){
            listView.expandGroup(i);
        }
        return listView;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick();
    }

    /**
     * Ids equal positions, so an item moving to another index gets a new id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
