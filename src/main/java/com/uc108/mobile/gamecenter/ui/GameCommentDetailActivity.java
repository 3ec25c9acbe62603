/*
 * Shows one game comment with its replies and lets the user post a reply to it. onCreate reads the
 * comment and a keyboard flag from the intent and binds the views. initData then fills a header
 * from the comment and requests page 1 of replies. Refresh and load-more reuse the same request,
 * and renderUI either rebuilds the list on page 1 or appends deduplicated items later, advancing
 * the shared pageIndex after each non-empty page. Sending checks the input and posts it under the
 * same type code 3 and comment id used for fetching, then appends a locally built Comment and
 * raises the header count.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.dd.processbutton.iml.SubmitProcessButton;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.CommentReplyAdapter;

import java.util.ArrayList;
import java.util.List;

public class GameCommentDetailActivity extends BaseGameActivity implements SwipeRefreshRecyclerView.OnRefreshListener2{
    /**
     * Comment being viewed, taken from the "comment" intent extra; its id keys both the reply
     * fetch and the reply post, and its user id is what the header taps open.
     */
    private Comment mComment;

    private ImageButton   mBackIBtn;
    private ImageView     mMoreIV;
    private LinearLayout  commentLL;
    private SwipeRefreshRecyclerView   mPullToRefreshLV;
    private RelativeLayout commentHeaderRL;
    private RelativeLayout commentFooterRL;
    private PortraitAndFrameView     mHeaderIV;
    private TextView      mHeaderCityTV;
    private TextView      mHeaderContentTV;
    private TextView      mHeaderCountTV;
    private TextView      mHeaderUserNameTV;
    private TextView      mHeaderTimeTV;
    private EmptyView     mEmptyView;

    private CommentReplyAdapter    commentReplyAdapter;

    private EditText commentET;//评论内容
    private Button commentBtn;//发送按钮

    /**
     * Backing list handed to the adapter; cleared and refilled on page 1, and appended to by
     * updateComment.
     */
    private List<Comment> commentList = new ArrayList<>();
    /**
     * 1-based number of the next reply page to request; reset to 1 by onRefresh and advanced by
     * renderUI.
     */
    private int pageIndex = 1;
    /**
     * Sent to the server as the page size, while renderUI treats any page under 5 items as the
     * last one.
     */
    private int mPageSize = 10;

    /**
     * One-shot request to open the keyboard, set from the intent or from a tap on the reply count,
     * and cleared by showSoftInput once acted on.
     */
    private boolean isShowSoftInput = false;//默认不显示软键盘
    /**
     * Total reply count shown in the header: replaced by each fetch result and incremented locally
     * after a successful post.
     */
    private int mCommentCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_comment_detail);
        mComment = (Comment) getIntent().getSerializableExtra("comment");
        isShowSoftInput = getIntent().getBooleanExtra("is_show_soft_input", false);
        // initView must run first, since initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
        registerDownloadListener();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes renderUI clear the list instead of appending to it.
        pageIndex = 1;
        initCommentNetData();
    }

    @Override
    public void onLoadMore() {
        // Uses pageIndex as renderUI left it, so the page after the last non-empty one is
        // requested.
        initCommentNetData();
    }

    private void initListener() {
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });

        mMoreIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDouleClick()) {
                    showPopupWindow(v);
                }
            }
        });

        mPullToRefreshLV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //收起输入法
                resetComment();
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // refreshes after the keyboard is hidden.
                return false;
            }
        });

        //发送评论
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkOk()) {
                    // Type 3 matches the type used by the reply fetch; the text is trimmed here
                    // before sendComment checks its length.
                    sendComment(3, commentET.getText().toString().trim(), mComment.getId());
                }
            }
        });
        commentET.addTextChangedListener(textWatcher);

        mHeaderCountTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The flag must be set first because showSoftInput does nothing while it is false.
                isShowSoftInput = true;
                showSoftInput();
            }
        });

        mHeaderUserNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtil.onEvent("event_click_comment_username");
                // Both header taps open the commenter's profile, passing the logged-in user's id
                // alongside the comment author's id.
                UIHelper.showUserinfoActivity(mContext,String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()),
                        String.valueOf(mComment.getUserId()),"评论");
            }
        });

        mHeaderIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtil.onEvent("event_click_comment_head");
                UIHelper.showUserinfoActivity(mContext,String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()),
                        String.valueOf(mComment.getUserId()),"评论");
            }
        });
    }

    /**
     * Returns true only for non-blank text outside a fast double click. Empty and whitespace-only
     * text get different toasts: for example "   " passes the isEmpty check but trims to empty, so
     * not_all_empty is shown. A fast double click is rejected without a toast.
     */
    private boolean checkOk() {
        boolean flag = false;
        if (CommonUtils.isFastDouleClick()) {
            flag = false;
        } else if (TextUtils.isEmpty(commentET.getText().toString())) {
            ToastUtils.showToastNoRepeat(R.string.please_input_content);
        } else if (commentET.getText().toString().trim().isEmpty()) {
            ToastUtils.showToastNoRepeat(R.string.not_all_empty);
        } else {
            flag = true;
        }
        return flag;
    }

    public void initView() {
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mMoreIV = (ImageView) findViewById(R.id.iv_detail);
        mSPBtnDownload = (SubmitProcessButton) findViewById(R.id.spbtn_download);
        commentLL = (LinearLayout) findViewById(R.id.comment_ll);
        mPullToRefreshLV = (SwipeRefreshRecyclerView) findViewById(R.id.listview);

        // The header is inflated here but attached to the list only in initData, through the
        // adapter's header view holder.
        commentHeaderRL = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.header_comment_detail,null);
        mHeaderIV = (PortraitAndFrameView) commentHeaderRL.findViewById(R.id.head_iv);
        mHeaderCityTV = (TextView) commentHeaderRL.findViewById(R.id.city_tv);
        mHeaderContentTV = (TextView) commentHeaderRL.findViewById(R.id.comment_tv);
        mHeaderCountTV = (TextView) commentHeaderRL.findViewById(R.id.tv_reply_count);
        mHeaderTimeTV = (TextView) commentHeaderRL.findViewById(R.id.comment_time_tv);
        mHeaderUserNameTV = (TextView) commentHeaderRL.findViewById(R.id.nick_name_tv);

        mEmptyView = (EmptyView) findViewById(R.id.empty_view);

        commentET = (EditText) findViewById(R.id.comment_et);
        commentBtn = (Button) findViewById(R.id.comment_btn);
    }

    private void initData() {
        // The loading state stays until the first fetch result hides the empty view or an error
        // turns it into a reload prompt.
        mEmptyView.setLoading(getString(R.string.loading));
        if (commentReplyAdapter == null) {
            commentReplyAdapter = new CommentReplyAdapter(GameCommentDetailActivity.this,commentList);
        }
        mPullToRefreshLV.setAdapter(commentReplyAdapter);
        // Header and footer holders bind nothing; their views are filled directly, the header by
        // initHeaderData and the footer only toggled visible by renderUI and updateComment.
        commentReplyAdapter.addHeaderViewHolder(new BaseViewHolder(commentHeaderRL) {
            @Override
            public void onBindViewHolder(Object data) {

            }
        });
        commentFooterRL = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.footer_comment_detail,mPullToRefreshLV,false);
        commentReplyAdapter.addFootViewHolder(new BaseViewHolder(commentFooterRL) {
            @Override
            public void onBindViewHolder(Object data) {

            }
        });
        mPullToRefreshLV.setOnRefreshListener(this);
        mPullToRefreshLV.setLoadMoreEnable(true);
        // The reply hint prefers the friend display name for the comment's author and falls back
        // to the user name stored on the comment.
        String userName = ApiManager.getFriendApi().getFriendShowNameIfIsFriend(String.valueOf(mComment.getUserId()));
        if(TextUtils.isEmpty(userName)){
            userName = mComment.getUserName();
        }
        commentET.setHint("回复"+userName);
        initHeaderData();
        // The first fetch runs with pageIndex 1, so its result takes the rebuild path in renderUI.
        initCommentNetData();
    }

    private void showSoftInput() {
        // Clearing the flag after opening means each request opens the keyboard once. renderUI
        // calls this on every page-1 result, so the intent flag takes effect only after the first
        // page arrives.
        if (isShowSoftInput) {
            commentET.requestFocus();
            AndroidInputBoard.showInputMethod(commentET);
            isShowSoftInput = false;
        }
    }

    private void initHeaderData() {
        mHeaderContentTV.setText(mComment.getContent());
        mHeaderTimeTV.setText(CommonUtils.getShowTime(mComment.getTime()));
        mHeaderCityTV.setText(mComment.getArea());
        // Same friend-name preference as the input hint, applied to the header's name label.
        String nickNameIfIsFriend = ApiManager.getFriendApi().getFriendShowNameIfIsFriend(String.valueOf(mComment.getUserId()));
        if(!TextUtils.isEmpty(nickNameIfIsFriend)){
            mHeaderUserNameTV.setText(nickNameIfIsFriend);
        }else{
            mHeaderUserNameTV.setText(mComment.getUserName());
        }
    }

    //获取评论数据
    private void initCommentNetData() {
        // Fetches with type 3, the viewed comment's id, mPageSize and the current pageIndex; the
        // request tag lets onDestroy remove it.
        HallRequestManager.getInstance().getCommentListData(new HallRequestManager.CommentListListener() {
            @Override
            public void onResult(List<Comment> commentList,int countResult) {
                mPullToRefreshLV.refreshComplete();
                // The server's total count replaces any value raised locally by updateComment.
                mCommentCount = countResult;
                mHeaderCountTV.setText(CommonUtils.getShowPlayNum(mCommentCount, ""));
                mEmptyView.setVisibility(View.GONE);
                renderUI(commentList);

            }

            @Override
            public void onError(String error) {
                // The refresh indicator is stopped here only when the first page fails.
                if (pageIndex <= 1) {
                    mPullToRefreshLV.refreshComplete();
                }
                // The reload prompt appends the error text to the failure message; tapping it
                // retries with the unchanged pageIndex.
                mEmptyView.setReload(getResources().getString(R.string.load_fail) + error, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView.setLoading(getString(R.string.loading));
                        initCommentNetData();
                    }
                });
            }
        }, 3, mComment.getId(), mPageSize, pageIndex, getRequestTag());

    }

    /**
     * pageIndex is advanced only when a page returns items. An empty or short page leaves
     * load-more disabled, so the same page is not asked for again until a refresh.
     */
    private void renderUI(List<Comment> responseItem) {
        // Page 1 path: the list is rebuilt, the footer shows only when there are no replies, and
        // the keyboard may be opened.
        if (pageIndex == 1) {
            commentList.clear();
            if(CollectionUtils.isEmpty(responseItem)){
                commentFooterRL.setVisibility(View.VISIBLE);
            }else{
                commentFooterRL.setVisibility(View.GONE);
            }
            showSoftInput();
            if (CollectionUtils.isNotEmpty(responseItem)) {
                // The last-page cutoff is 5 items, not mPageSize: 4 replies disable load-more,
                // while 7 replies keep it on and move pageIndex to 2.
                if (responseItem.size() < 5) {
                    mPullToRefreshLV.setLoadMoreEnable(false);
                } else {
                    mPullToRefreshLV.setLoadMoreEnable(true);
                }
                pageIndex++;
            }else {
                mPullToRefreshLV.setLoadMoreEnable(false);
            }
            List<Comment> gameArrayList = new ArrayList<>();
            // commentList was just cleared, so nothing is filtered out on page 1.
            List<Comment> deDuplicateCommentList = getDeDuplicateCommentList(commentList, responseItem);
            commentList.addAll(deDuplicateCommentList);
            commentReplyAdapter.setComment(commentList);
        } else {
            if (CollectionUtils.isNotEmpty(responseItem)) {
                pageIndex++;
            }
            // Load-more is only switched off on this path; turning it back on takes a page-1
            // result with 5 or more items.
            if (CollectionUtils.isEmpty(responseItem) || responseItem.size() < 5) {
                mPullToRefreshLV.setLoadMoreEnable(false);
            }
            List<Comment> gameArrayList = new ArrayList<>();
            // Drops replies already listed, compared by Comment's equals, so overlapping pages do
            // not show duplicates.
            List<Comment> deDuplicateCommentList = getDeDuplicateCommentList(commentList, responseItem);
            commentReplyAdapter.addComment(deDuplicateCommentList);
            mPullToRefreshLV.requestLayout();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes requests registered under this activity's tag.
        HallRequestManager.getInstance().removeRequest(getRequestTag());
    }

    /**
     * 去掉重复出现的评论
     *
     * @param originCommentList
     * @param newCommentList
     * @return
     */
    private static List<Comment> getDeDuplicateCommentList(List<Comment> originCommentList, List<Comment> newCommentList) {
        // removeAll edits newCommentList in place and returns that same list: with origin [A, B]
        // and new [B, C], the caller's list becomes [C].
        newCommentList.removeAll(originCommentList);
        return newCommentList;
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button turns green for any non-empty text, including whitespace that checkOk
            // will still reject.
            if (TextUtils.isEmpty(s.toString())) {
                commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_comment_send_gray));
            } else {
                commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_green_fill));
            }
        }
    };

    /**
     * 发表评论
     * @param sendType
     * @param contentString
     * @param sendId
     */
    private void sendComment(int sendType, final String contentString, String sendId) {
        // The caller trims first, so "ab" or "  ab  " is rejected and "abc" goes on; the login
        // check runs only after the length check.
        if (contentString.length() < 3) {
            ToastUtils.showToastNoRepeat(getString(R.string.toast_please_write_more));//字数不能少于3个字
        } else if (!ApiManager.getAccountApi().isLogined()) {
            UIHelper.showLoginActivity(mContext);
        } else {
            showProgressDialog(R.string.sending);
            HallRequestManager.getInstance().sendCommentData(new HallRequestManager.SendCommentListener() {
                @Override
                public void onResult(int resultType,String area,Long time,String id) {
                    // Every result code, failures included, clears the input, hides the keyboard
                    // and resets the hint, dropping the reply-to-author hint set in initData.
                    dismissProgressDialog();
                    commentET.setText("");
                    resetComment();
                    commentET.setHint(getResources().getString(R.string.comment_hint));
                    // Codes 1 and 3 fall through to append the new reply; 2, 4 and 10 show a toast
                    // and return; any other code appends the reply without a toast.
                    switch (resultType){
                        case 1://发表成功
                            ToastUtils.showToastNoRepeat(getString(R.string.chat_sendmessage_success));
                            break;
                        case 3:
                            ToastUtils.showToastNoRepeat(getString(R.string.chat_sendmessage_success));
                            break;
                        case 2://禁言
                            ToastUtils.showToastNoRepeat(getString(R.string.toast_canot_write));
                            return;
                        case 4://发表过于频繁
                            ToastUtils.showToastNoRepeat(getString(R.string.toast_write_frequently));
                            return;
                        case 10://发表失败
                            ToastUtils.showToastNoRepeat(getString(R.string.toast_write_fail));
                            return;
                    }
                    // The reply is rebuilt locally: time, area and id come from the server result,
                    // the name and user id from the logged-in profile, and the portrait from
                    // UserDataCenter.
                    PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
                    Comment comment = new Comment();
                    comment.setTime(time);
                    comment.setArea(area);
                    comment.setUserName(ProfileManager.getInstance().getUserProfile().getNickName());
                    if(portraitData != null){
                        comment.setHeadImg(portraitData.portraiturl);
                    }
                    // The frame url comes from the portrait data when it has one; otherwise the
                    // cached avatar's url is used, but when portraitData is null the frame is set
                    // to an empty string even if a cached avatar exists.
                    if (portraitData != null && portraitData.headframeUrl != null) {
                        comment.setHeadFrameUrl(portraitData == null ? "" : portraitData.headframeUrl);
                    } else {
                        ImageData imageData = PortraitImageDataOperator.getUserAvatar("" + UserDataCenter.getInstance().getUserID());
                        if (imageData != null) {
                            comment.setHeadFrameUrl(portraitData == null ? "" : imageData.url);
                        }
                    }
                    comment.setId(id);
                    comment.setUserId(ProfileManager.getInstance().getUserProfile().getUserId());
                    comment.setContent(contentString);
                    updateComment(comment);
                }

                @Override
                public void onError(String error) {
                    // On a network error the typed text stays in the input, since only the success
                    // path clears it.
                    dismissProgressDialog();
                    ToastUtils.showToastNoRepeat(getString(R.string.network_error));
                }
            }, sendType, sendId, contentString, getRequestTag());
        }

    }

    public void resetComment() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            AndroidInputBoard.dismissInputMethod(commentET);
        }
        // With empty input the default hint and send label come back; text still being typed is
        // left alone.
        if (TextUtils.isEmpty(commentET.getText().toString())) {
            commentET.setHint(getResources().getString(R.string.comment_hint));
            commentBtn.setText(getString(R.string.comment));
        }
    }

    /**
     * 添加评论后更新UI
     * @param comment
     */
    private void updateComment(Comment comment){
        // Adds one to the last server count instead of fetching again, so the header reflects the
        // post at once; the footer is hidden because at least one reply now exists.
        mCommentCount++;
        mHeaderCountTV.setText(CommonUtils.getShowPlayNum(mCommentCount,""));
        commentFooterRL.setVisibility(View.GONE);
        // The new reply goes to the end of the list, after whatever pages are loaded.
        commentList.add(comment);
        commentReplyAdapter.notifyDataSetChanged();
    }
}
