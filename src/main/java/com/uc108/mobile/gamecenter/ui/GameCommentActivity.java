/*
 * Shows a game's comment list, lets the user post new comments, and switches the bottom bar
 * between download controls and a comment box depending on whether the game is installed. onCreate
 * reads the app bean, news area id, source string and share data from the intent, then binds
 * views, sets up the adapter and first page request, and attaches listeners. Paging is driven by
 * pageIndex: a refresh resets it to 1 and replaces the list and adapter, while load-more appends
 * only comments not already shown. A server-suggested default comment is fetched before every page
 * request; it becomes the input hint and is the text sent when the box is left empty. A successful
 * post is inserted into the local list without reloading.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.dd.processbutton.iml.SubmitProcessButton;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.CommentAdapter;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @class describe 游戏详情－评论
 */
public class GameCommentActivity extends BaseGameActivity implements SwipeRefreshRecyclerView.OnRefreshListener2{
    /**
     * List the adapter displays; a first-page result replaces this reference outright, so any
     * other holder of the old list stops seeing updates.
     */
    private List<Comment> commentList = new ArrayList<Comment>();
    private CommentAdapter commentAdapter;
    private Share mShare;
    private SwipeRefreshRecyclerView mPullToRefreshLV;
    private EmptyView mEmptyView;
    private TextView noDataTV;
    private ImageButton mBackIBtn;
    private EditText commentET;
    private Button commentBtn;
    private ImageView mMoreIV;
    private ImageView gameShareIV;
    private LinearLayout commentLL;

    private Comment replyComment;
    private int replyPostion;
    private String newsAreaId;

    /**
     * 1-based page number sent with the next list request; onRefresh resets it to 1 and onResult
     * advances it after a non-empty page.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server, while the end-of-list check in onResult uses a fixed threshold
     * of 5 items instead of this value.
     */
    private int mPageSize = 10;

    /**
     * Server-suggested comment text, empty when none; used as hint and as the sent content when
     * the box is empty, and cleared after every send reply.
     */
    private String defaultComment = "";

    /**
     * One-shot request from the intent to open the keyboard; showSoftInput consumes it after the
     * first page arrives.
     */
    private boolean isShowSoftInput = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isComment = true;
        setContentView(R.layout.activity_game_detail_comment);
        mAppBean = (AppBean) getIntent().getSerializableExtra("app_bean");
        newsAreaId = getIntent().getStringExtra("news_area_id");
        mFromStr = getIntent().getStringExtra("from_str");
        mShare = (Share) getIntent().getSerializableExtra("share");
        //是否打开键盘
        isShowSoftInput = getIntent().getBooleanExtra("is_show_soft_input", false);
        // Order matters: views must be bound before initData attaches the adapter and starts the
        // request, and initListener hooks handlers onto those same views.
        initView();
        initData();
        initListener();
        registerDownloadListener();
    }

    @Override
    protected void registerDownloadListener() {
        super.registerDownloadListener();
        // Broadcasts for other packages are ignored; a matching one replaces mAppBean with the
        // broadcast copy before the download state is redrawn.
        mGameUpdateReceiver = new HallBroadcastManager.HallGameUpdateBroadcastReceiver(new HallBroadcastManager.HallGameUpdateListener() {
            @Override
            public void onGameUpdate(Intent intent, BroadcastReceiver receiver) {
                AppBean appBean = (AppBean) intent.getSerializableExtra("appBean");
                if (appBean == null || mAppBean == null || !TextUtils.equals(appBean.gamePackageName, mAppBean.gamePackageName)) {
                    return;
                }
                mAppBean = appBean;
                initDownloadState();
            }
        });
        HallBroadcastManager.getInstance().registerGameUpdateBroadcastReceiver(this, mGameUpdateReceiver);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onResult take the replace branch rather than the append
        // branch.
        pageIndex = 1;
        initCommentNetData();
    }

    @Override
    public void onLoadMore() {
        // Reuses pageIndex as already advanced by the previous result, so the next unseen page is
        // requested.
        initCommentNetData();
    }

    private void initListener() {
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
        mMoreIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 防止短时间快速点击 **/
                if (!CommonUtils.isFastDouleClick()) {
                    showPopupWindow(v);
                }
            }
        });
        // Any touch on the list hides the keyboard and restores the hint; returning false keeps
        // normal scrolling and refresh gestures working.
        mPullToRefreshLV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetComment();
                return false;
            }
        });
        commentBtn.setOnClickListener(onClickListener);
        commentET.addTextChangedListener(textWatcher);
        setUpdateInstallListener(onUpdateInstallListener);
    }

    /**
     * Adds a just-posted comment locally: sendType 1 inserts it at the head of commentList, any
     * other value appends it as a reply under the comment at mPosition, creating the reply list
     * when it is null or empty.
     */
    private void updateComment(Comment temp, int sendType, int mPosition) {
        if (sendType == 1) {
            commentList.add(0, temp);
            noDataTV.setVisibility(View.GONE);
        } else {
            if (CollectionUtils.isNotEmpty(commentList.get(mPosition).getListReply())) {
                commentList.get(mPosition).getListReply().add(temp);
            } else {
                List<Comment> listRelpy = new ArrayList<>();
                listRelpy.add(temp);
                commentList.get(mPosition).setListReply(listRelpy);
            }
        }
        // A full refresh is used because inserting at index 0 shifts every existing position.
        commentAdapter.notifyDataSetChanged();
    }

    public void initView() {
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mMoreIV = (ImageView) findViewById(R.id.iv_detail);
        noDataTV = (TextView) findViewById(R.id.nodata);
        mSPBtnDownload = (SubmitProcessButton) findViewById(R.id.spbtn_download);
        gameShareIV = (ImageView) findViewById(R.id.game_share_iv);
        gameShareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showShareApp2WXActivity(mContext, mShare);
            }
        });

        commentLL = (LinearLayout) findViewById(R.id.comment_ll);
        mPullToRefreshLV = (SwipeRefreshRecyclerView) findViewById(R.id.listview);
        mPullToRefreshLV.setOnRefreshListener(this);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        commentET = (EditText) findViewById(R.id.comment_et);
        commentBtn = (Button) findViewById(R.id.comment_btn);
        // Installed games show the comment bar and hide the download button and share icon;
        // otherwise the inherited download state is set up.
        if (GameUtils.isGameInstalled(mAppBean)) {
            mSPBtnDownload.setVisibility(View.GONE);
            gameShareIV.setVisibility(View.GONE);
            commentLL.setVisibility(View.VISIBLE);
        } else {
            initDownloadState();
        }
    }

    private void initData() {
        mEmptyView.setLoading(getString(R.string.loading));
        // The adapter is created only once here; a later first-page result swaps in a new one.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this, commentList, CommentAdapter.CommentLayoutType.COMMENT_IN_GAME_DETAIL);
        }
        mPullToRefreshLV.setAdapter(commentAdapter);
        mPullToRefreshLV.setRefreshEnabled(true);
        // Starts the page-1 request; its handler hides the loading empty view on success.
        initCommentNetData();
        initDownloadState();
    }

    private void showSoftInput() {
        // Opens the keyboard only when requested and when the comment bar is visible, i.e. the
        // game is installed; the flag is cleared so later refreshes do not reopen it.
        if (isShowSoftInput && GameUtils.isGameInstalled(mAppBean)) {
            commentET.requestFocus();
            AndroidInputBoard.showInputMethod(commentET);
            isShowSoftInput = false;
        }
    }

    private void initCommentNetData() {
        // Every list request, including refresh and load-more, also re-fetches the default
        // comment.
        getDefaultComment();

        HallRequestManager.getInstance().getCommentListData(new HallRequestManager.CommentListListener() {
            @Override
            public void onResult(List<Comment> commentLists, int totalPage) {
                mPullToRefreshLV.refreshComplete();
                mEmptyView.setVisibility(View.GONE);
                if (pageIndex == 1) {
                    showSoftInput();
                    if (CollectionUtils.isNotEmpty(commentLists)) {
                        // A first page with fewer than 5 items is treated as the last one: with 3
                        // items load-more turns off while pageIndex still moves to 2.
                        if (commentLists.size() < 5) {
                            mPullToRefreshLV.setLoadMoreEnable(false);
                        } else {
                            mPullToRefreshLV.setLoadMoreEnable(true);
                        }
                        // pageIndex only advances when a page came back non-empty; an empty or
                        // short later page turns load-more off until a refresh.
                        pageIndex++;
                    } else {
                        mPullToRefreshLV.setLoadMoreEnable(false);
                    }
                    if (!CollectionUtils.isNotEmpty(commentLists)) {
                        noDataTV.setVisibility(View.VISIBLE);
                    } else {
                        noDataTV.setVisibility(View.GONE);
                    }
                    // The old adapter is handed the new list, then a fresh adapter bound to it
                    // replaces it on the view.
                    commentList = commentLists;
                    commentAdapter.setComment(commentList);
                    commentAdapter = new CommentAdapter(GameCommentActivity.this, commentList, CommentAdapter.CommentLayoutType.COMMENT_IN_GAME_DETAIL);
                    mPullToRefreshLV.setAdapter(commentAdapter);
                } else {
                    if (CollectionUtils.isNotEmpty(commentLists)) {
                        pageIndex++;
                    }
                    // For example a page of 10 leaves load-more on, while a page of 4 or an empty
                    // page turns it off until the next refresh.
                    if (CollectionUtils.isEmpty(commentLists) || commentLists.size() < 5) {
                        mPullToRefreshLV.setLoadMoreEnable(false);
                    }
                    List<Comment> newList = new ArrayList<>();
                    // Strips comments already on screen from the incoming page so overlapping
                    // pages do not show duplicates; the empty list created on the line above is
                    // discarded.
                    newList = getDeDuplicateCommentList(commentList, commentLists);
                    commentAdapter.addComment(newList);
                }
            }

            @Override
            public void onError(String errmsg) {
                // On failure the empty view shows the load-fail text plus the server message, and
                // its retry button repeats the request with the current pageIndex.
                mPullToRefreshLV.refreshComplete();
                mEmptyView.setReload(getResources().getString(R.string.load_fail) + errmsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView.setLoading(getString(R.string.loading));
                        initCommentNetData();
                    }
                });
            }
        }, 1, newsAreaId, mPageSize, pageIndex, getRequestTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending requests that were issued under this screen's request tag.
        HallRequestManager.getInstance().removeRequest(getRequestTag());
    }

    /**
     * 去重，如果list的评论中在full的评论里有同样的数据，删除掉list的评论
     */
    private static List<Comment> getDeDuplicateCommentList(List<Comment> full, List<Comment> list) {
        // removeAll compares by Comment.equals, mutates and returns the incoming list, and leaves
        // full unchanged.
        list.removeAll(full);
        return list;
    }

    /**
     * sendType 评论1 回复2
     **/
    private void sendComment(final int sendType, final String contentString, final String sendId) {
        // Content shorter than 3 characters is refused before the login check, e.g. "ok" (2
        // characters) only shows a toast.
        if (contentString.length() < 3) {
            ToastUtils.showToastNoRepeat(getString(R.string.toast_please_write_more));
            return;
        }

        // Without a login the login screen opens and nothing is sent.
        if (!ApiManager.getAccountApi().isLogined()) {
            UIHelper.showLoginActivity(mContext);
            return;
        }
        showProgressDialog(R.string.sending);
        HallRequestManager.getInstance().sendCommentData(new HallRequestManager.SendCommentListener() {
            @Override
            public void onResult(int status, String area, Long time, String commentId) {
                // The input box, default comment and hint are reset on every server reply,
                // including rejection statuses.
                dismissProgressDialog();
                defaultComment = "";
                commentET.setText("");
                resetComment();
                commentET.setHint(getResources().getString(R.string.comment_hint));

                // Statuses 1 and 3 go on to add the comment locally; 2, 4 and 10 show their
                // message and return; any other status adds the comment without a toast.
                switch (status) {
                    case 1:
                        ToastUtils.showToastNoRepeat(getString(R.string.chat_sendmessage_success));
                        break;
                    case 2:
                        ToastUtils.showToastNoRepeat(getString(R.string.toast_canot_write));
                        return;
                    case 3:
                        ToastUtils.showToastNoRepeat(getString(R.string.chat_sendmessage_success));
                        break;
                    case 4:
                        ToastUtils.showToastNoRepeat(getString(R.string.toast_write_frequently));
                        return;
                    case 10:
                        ToastUtils.showToastNoRepeat(getString(R.string.toast_write_fail));
                        return;
                }

                // The local copy combines the server-returned time, area and id with the current
                // profile; a null portrait leaves both image URLs empty.
                PortraitData portrait = UserDataCenter.getInstance().getPortraitData();
                Comment comment = new Comment();
                comment.setTime(time);
                comment.setArea(area);
                comment.setUserName(ProfileManager.getInstance().getUserProfile().getNickName());
                comment.setHeadImg(portrait == null ? "" : portrait.portraiturl);
                comment.setHeadFrameUrl(portrait == null ? "" : portrait.headframeUrl);
                comment.setId(commentId);
                comment.setUserId(ProfileManager.getInstance().getUserProfile().getUserId());
                comment.setContent(contentString);
                // replyPostion only matters for replies; a sendType 1 comment always goes to index
                // 0.
                updateComment(comment, sendType, replyPostion);
            }

            @Override
            public void onError(String errmsg) {
                dismissProgressDialog();
                ToastUtils.showToastNoRepeat(getString(R.string.network_error));
            }
        }, sendType, sendId, contentString, getRequestTag());
    }

    private void getDefaultComment() {
        HallRequestManager.getInstance().getDefaultComment(new HallRequestManager.DefaultCommentListListener() {
            @Override
            public void onResult(String comment) {
                // Stored even when empty; a non-empty value becomes the hint and turns the send
                // button green so the empty box looks sendable.
                defaultComment = comment;
                if (!TextUtils.isEmpty(defaultComment)) {
                    commentET.setHint(defaultComment);
                    commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_green_fill));
                }
            }

            // Failures are ignored, so the previous defaultComment value remains.
            @Override
            public void onError(String errmsg) {

            }
        }, getRequestTag());
    }

    public void resetComment() {
        // The service is only checked for null; the helper does the actual dismissal.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            AndroidInputBoard.dismissInputMethod(commentET);
        }
        // Only an empty box is reset: the hint returns to the standard text unless a default
        // comment is set, and the button label goes back to its comment text.
        if (TextUtils.isEmpty(commentET.getText().toString())) {
            if (TextUtils.isEmpty(defaultComment)) {
                commentET.setHint(getResources().getString(R.string.comment_hint));
            }
            commentBtn.setText(getString(R.string.comment));
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button turns gray whenever the text is cleared, even if a default comment would
            // still be sent.
            if (TextUtils.isEmpty(s.toString())) {
                commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_comment_send_gray));
            } else {
                commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_green_fill));
            }
        }
    };

    /**
     * Invoked when the install status changes; like initView it toggles the bottom bar, and for an
     * uninstalled game it also makes the download button and share icon visible again.
     */
    BaseGameActivity.OnUpdateInstallListener onUpdateInstallListener = new BaseGameActivity.OnUpdateInstallListener() {
        @Override
        public void onUpdateIntallStatus() {
            if (GameUtils.isGameInstalled(mAppBean)) {
                mSPBtnDownload.setVisibility(View.GONE);
                gameShareIV.setVisibility(View.GONE);
                commentLL.setVisibility(View.VISIBLE);
            } else {
                mSPBtnDownload.setVisibility(View.VISIBLE);
                gameShareIV.setVisibility(View.VISIBLE);
                commentLL.setVisibility(View.GONE);
                initDownloadState();
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Rapid repeated taps are ignored.
            if (!CommonUtils.isFastDouleClick()) {
                // With no default comment, empty and whitespace-only input are rejected with
                // separate messages.
                if (TextUtils.isEmpty(defaultComment)) {
                    if (TextUtils.isEmpty(commentET.getText().toString())) {
                        ToastUtils.showToastNoRepeat(R.string.please_input_content);
                        return;
                    } else if (commentET.getText().toString().trim().isEmpty()) {
                        ToastUtils.showToastNoRepeat(R.string.not_all_empty);
                        return;
                    }
                }

                // An empty box with a default comment sends the default text; otherwise the
                // trimmed input is sent, e.g. "  hi  " becomes "hi", which then fails the
                // 3-character check in sendComment.
                if (!TextUtils.isEmpty(defaultComment) && TextUtils.isEmpty(commentET.getText().toString())) {
                    sendComment(1, defaultComment, String.valueOf(newsAreaId));
                } else {
                    if (commentET.getText().toString().trim().isEmpty()) {
                        ToastUtils.showToastNoRepeat(R.string.not_all_empty);
                    } else {
                        sendComment(1, commentET.getText().toString().trim(), String.valueOf(newsAreaId));
                    }
                }
            }
        }
    };
}
