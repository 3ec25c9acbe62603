/*
 * Shows one news item: the article loads in a WebView that sits as the header of a comment list
 * that loads more on pull from the end, and a bottom input box posts comments. onCreate reads the
 * News extra, builds the views, asks for the default comment text and the first comment page,
 * wires the listeners, then starts the page load. The empty view covers the screen until the
 * WebView reports full progress, and the isError flag shared by the two web clients decides
 * whether it is hidden. Comment pages follow pageIndex, and a sent comment is inserted into the
 * local list instead of reloading it.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.request.RequestHeaderUtils;
import com.uc108.mobile.gamecenter.ui.adapter.CommentAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends BaseGameActivity implements SwipeRefreshRecyclerView.OnRefreshListener2 {

    private SwipeRefreshRecyclerView mPullToRefreshLV;//评论列表
    private EmptyView mEmptyView;
    /**
     * Stays null when the intent has no "news" extra, and then newsId, newsTypeName and
     * shareContent stay null too.
     */
    private News news;
    private TextView toolBarTV;
    private ImageButton mBackIBtn;
    private String newsId; //新闻id
    private String newsTypeName; //新闻类型名称
    private List<Comment> commentList = new ArrayList<>();
    private CommentAdapter commentAdapter;//评论适配器
    private WebView contentWV;//webView
    private View headerView;
    /**
     * Advances only when a page returns items, so while it is 1 every load takes the first-page
     * branch of initCommentNetData.
     */
    private int pageIndex = 1; //评论下一页
    private boolean isReply = false;//是否回复，默认是false
    private EditText commentET;//评论输入框
    private Button commentBtn;//发送评论

    private Comment replyComment;//被回复的评论
    /**
     * Index into commentList used by sendComment to find the comment that receives a reply.
     */
    private int replyPostion;//被回复的评论item的position
    /**
     * Empty until the server returns one; while set, the send button posts it when the input box
     * is empty, and any send result clears it.
     */
    private String defaultComment = ""; //默认评论文字
    private String shareContent;//从新闻详情拿来的shareConent
    private View rootView;
    /**
     * Set by onReceivedError and read then reset when progress reaches 100, so a failed load does
     * not hide the empty view.
     */
    private boolean isError = false;
    private String lastInputString = "";//输入法发生改变时，要对比的内容


    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_news_detail);
        news = (News) getIntent().getSerializableExtra("news");
        if (news != null) {
            newsId = String.valueOf(news.getId());
            newsTypeName = news.getClassName();
            shareContent = String.valueOf(news.getTitle());
        }
        // initView must run first because every later step touches the views it looks up; the
        // default comment and comment page requests answer asynchronously.
        initView();
        getDefaultComment();
        initCommentNetData(newsId);//评论网络
        initListener();
        initNetData();
    }

    private void initNetData() {
        // Loading state stays up until onProgressChanged hides the empty view at 100 percent.
        mEmptyView.setLoading(R.string.loading);
        WebSettings webSettings = contentWV.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        contentWV.getSettings().setDefaultFontSize(15);
        // Sends the header map from RequestHeaderUtils with the news detail request.
        contentWV.loadUrl(HallRequestManager.getGameNewsDetailUrl(newsId), RequestHeaderUtils.getHeaderMap());
        contentWV.getSettings().setJavaScriptEnabled(true);
        contentWV.setWebChromeClient(new WebChromeClient());
        contentWV.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Headers are attached only when the link has the same host and scheme as the news
                // detail URL; any other link loads without them.
                if (isNewsOrigin(url)) {
                    view.loadUrl(url, RequestHeaderUtils.getHeaderMap());
                } else {
                    view.loadUrl(url);
                }
                // Returning true keeps every link inside this WebView, since the view loads the
                // URL itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isError = true;
                mEmptyView.setVisibility(View.VISIBLE);
                // The reload button always requests the news detail URL again, not the failing
                // URL.
                mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.loadUrl(HallRequestManager.getGameNewsDetailUrl(newsId), RequestHeaderUtils.getHeaderMap());
                    }
                });
            }
        });
        // Replaces the plain chrome client set above, so this one receives the progress callbacks.
        contentWV.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.d("dbg + webview progress : " + newProgress);

                if (view != null) {

                    // At 100 percent the empty view is hidden only if no error was recorded and a
                    // network is present; resetting isError afterwards lets the next completed
                    // load, such as one started by the reload button, hide it.
                    if (newProgress == 100) {
                        if (!isError) {
                            if (NetUtils.hasNetWork()) {
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }
                        isError = false;
                    }
                    super.onProgressChanged(view, newProgress);
                }
            }
        });
    }

    /**
     * Host is compared ignoring case and the scheme must match too; port and path are ignored, and
     * a URL without a host or scheme never matches.
     */
    private boolean isNewsOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(HallRequestManager.getGameNewsDetailUrl(newsId));
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // Calls WebView.onPause by reflection; any reflection failure is only printed and
            // super.onPause still runs.
            contentWV.getClass().getMethod("onPause").invoke(contentWV, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // Same reflective call for onResume, with failures printed before super.onResume.
            contentWV.getClass().getMethod("onResume").invoke(contentWV, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    private void initView() {
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        // Inflated without a parent so it can be handed to the adapter as a header; the WebView
        // inside it scrolls with the comments.
        headerView = View.inflate(mContext, R.layout.news_detail_header, null);
        contentWV = (WebView) headerView.findViewById(R.id.news_detail_wv);

        mPullToRefreshLV = (SwipeRefreshRecyclerView) findViewById(R.id.listview);
        mPullToRefreshLV.setOnRefreshListener(this);
        commentAdapter = new CommentAdapter(this, commentList, CommentAdapter.CommentLayoutType.COMMENT_IN_NEWS);
        mPullToRefreshLV.setAdapter(commentAdapter);

        // Only pulling from the end is enabled, which drives onLoadMore; onRefresh does nothing.
        mPullToRefreshLV.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The header binds no data, so its holder body is empty.
        commentAdapter.addHeaderViewHolder(new BaseViewHolder(headerView) {
            @Override
            public void onBindViewHolder(Object data) {

            }
        });
        toolBarTV = (TextView) findViewById(R.id.toolbar_tv);
        // Shows null text when the intent had no news extra.
        toolBarTV.setText(newsTypeName);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭Activity
                NewsDetailActivity.this.finish();
                NewsDetailActivity.this.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });

        commentET = (EditText) findViewById(R.id.comment_et);
        commentBtn = (Button) findViewById(R.id.comment_btn);
    }

    private void initListener() {
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against double taps posting the same comment twice.
                if (!CommonUtils.isFastDouleClick()) {
                    // Empty-input checks apply only without a default comment; with one, an empty
                    // box falls through and posts the default.
                    if (TextUtils.isEmpty(defaultComment)) {
                        if (TextUtils.isEmpty(commentET.getText().toString())) {
                            ToastUtils.showToastNoRepeat(R.string.please_input_content);
                            return;
                        } else if (commentET.getText().toString().trim().isEmpty()) {
                            ToastUtils.showToastNoRepeat(R.string.not_all_empty);
                            return;
                        }
                    }
                    // 3: 回复评论, 2: 评论新闻
                    if (isReply) {
                        // Replies never fall back to the default comment; with an empty box the
                        // empty string reaches sendComment, which rejects it as shorter than 3
                        // characters.
                        sendComment(3, commentET.getText().toString().trim(), replyComment.getId());
                    } else {
                        // Example: default comment set and empty box sends the default as type 2;
                        // default set and a box of only spaces shows the not-all-empty toast
                        // instead.
                        if (!TextUtils.isEmpty(defaultComment) && TextUtils.isEmpty(commentET.getText().toString())) {
                            sendComment(2, defaultComment, newsId);
                        } else {
                            if (commentET.getText().toString().trim().isEmpty()) {
                                ToastUtils.showToastNoRepeat(R.string.not_all_empty);
                            } else {
                                sendComment(2, commentET.getText().toString().trim(), newsId);
                            }
                        }
                    }

                }
            }
        });

        commentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Gray when empty, green otherwise; clearing typed text turns it gray even when a
                // default comment exists.
                if (TextUtils.isEmpty(s.toString())) {
                    commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_comment_send_gray));
                } else {
                    commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_green_fill));
                }
            }
        });

        mPullToRefreshLV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list leaves reply mode and hides the keyboard; returning false
                // keeps normal scrolling.
                if (isReply) {
                    isReply = false;
                }
                resetComment();
                return false;
            }
        });
    }

    private void getDefaultComment() {
        HallRequestManager.getInstance().getDefaultComment(new HallRequestManager.DefaultCommentListListener() {
            @Override
            public void onResult(String defComment) {
                defaultComment = defComment;
                if (!TextUtils.isEmpty(defaultComment)) {
                    commentET.setHint(defaultComment);
                    commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_green_fill));
                }
            }

            @Override
            public void onError(String error) {
            }
        }, getRequestTag());
    }

    private void sendComment(final int sendType, final String contentString, final String sendId) {
        // Content under 3 characters asks the user to write a few more words and nothing is sent;
        // a logged-out user is sent to the login screen instead.
        if (contentString.length() < 3) {
            ToastUtils.showToastNoRepeat("请再写几个字吧");

        } else {
            if (!ApiManager.getAccountApi().isLogined()) {
                UIHelper.showLoginActivity(mContext);
            } else {
                showProgressDialog(R.string.sending);
                HallRequestManager.getInstance().sendCommentData(new HallRequestManager.SendCommentListener() {
                    @Override
                    public void onResult(int result, String area, final Long time, final String id) {
                        // The input, reply mode, hint and default comment are reset before the
                        // result is checked, so this happens for failures too.
                        dismissProgressDialog();
                        isReply = false;
                        commentET.setText("");
                        resetComment();
                        commentET.setHint(getResources().getString(R.string.comment_hint));
                        //相当于重新给默认评论赋值
                        defaultComment = "";
                        // Results 1 and 3 toast success and go on to insert the comment; 2
                        // (muted), 4 (commenting too often) and 10 (failed) toast and return
                        // without inserting; any other value inserts without a toast.
                        switch (result) {
                            case 1:
                                Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(getApplicationContext(), "您已经被禁言", Toast.LENGTH_SHORT).show();
                                return;

                            case 4:
                                ToastUtils.showToastNoRepeat("评论频繁，稍后再试");
                                return;
                            case 3:
                                Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                                break;
                            case 10:
                                ToastUtils.showToastNoRepeat("评论失败");
                                return;
                        }
                        // The avatar comes from the cached portrait data; when none is cached the
                        // head image is an empty string.
                        ImageData imageData = PortraitImageDataOperator.getUserAvatar(ProfileManager.getInstance().getUserProfile().getUserId() + "");
                        Comment mComment = new Comment();
                        mComment.setHeadImg(imageData == null ? "" : imageData.url);
                        mComment.setTime(time);
                        mComment.setArea(area);
                        mComment.setId(id);
                        mComment.setUserName(ProfileManager.getInstance().getUserProfile().getNickName());
                        mComment.setContent(contentString);
                        if (sendType == 3) {
                            // Appends to the reply list of the comment at replyPostion, creating
                            // that list when it is empty.
                            if (CollectionUtils.isNotEmpty(commentList.get(replyPostion).getListReply())) {
                                commentList.get(replyPostion).getListReply().add(mComment);
                            } else {
                                List<Comment> listComment = new ArrayList<Comment>();
                                listComment.add(mComment);
                                commentList.get(replyPostion).setListReply(listComment);
                            }
                        } else {
                            // The id "0" placeholder is removed before the new comment goes to
                            // index 0, so the newest comment shows first.
                            if (CollectionUtils.isNotEmpty(commentList) && commentList.get(0).getId().equals("0")) {
                                commentList.remove(0);
                            }
                            commentList.add(0, mComment);
                        }
                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String error) {
                        dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), "网络异常，请稍后再试。", Toast.LENGTH_SHORT).show();
                    }
                }, sendType, sendId, contentString, getRequestTag());
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret;
        // Back steps through the WebView history first and closes the screen only when there is
        // none.
        if (keyCode == KeyEvent.KEYCODE_BACK && contentWV.canGoBack()) {
            contentWV.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void initCommentNetData(String newid) {
        HallRequestManager.getInstance().getCommentListData(new HallRequestManager.CommentListListener() {
            @Override
            public void onResult(List<Comment> result, int fakeCount) {
                // Example: a first page with 0 items leaves the list empty, so a placeholder is
                // added and pageIndex stays 1; a later load with 3 items gives placeholder plus 3,
                // and size above 1 removes the placeholder.
                if (pageIndex == 1) {

                    if (CollectionUtils.isNotEmpty(result)) {
                        pageIndex++;
                    }
                    List<Comment> comments = getDeDuplicateCommentList(commentList, result);
                    commentList.addAll(comments);
                    // A list holding exactly one real comment keeps it, since only an id "0" entry
                    // at index 0 is removed.
                    if (commentList.size() > 1) {
                        if (commentList.get(0).getId().equals("0")) {
                            commentList.remove(0);
                        }
                    } else if (commentList.size() == 0) {
                        // 占位评论，id为"0"
                        Comment comment = new Comment();
                        comment.setId("0");
                        commentList.add(comment);
                    }
                    // Hands the whole list to the adapter and relayouts so the header WebView and
                    // the rows are measured again.
                    commentAdapter.setComment(commentList);
                    mPullToRefreshLV.requestLayout();
                } else {
                    if (CollectionUtils.isNotEmpty(result)) {
                        pageIndex++;
                    }
                    List<Comment> comments = getDeDuplicateCommentList(commentList, result);
                    // Later pages go through the adapter's addComment after duplicates already
                    // shown are removed.
                    commentAdapter.addComment(comments);
                    mPullToRefreshLV.requestLayout();
                }
                // Ends the load-more indicator on success; onError ends it as well so the list is
                // not left loading.
                mPullToRefreshLV.refreshComplete();

            }

            @Override
            public void onError(String error) {
                mPullToRefreshLV.refreshComplete();
                ToastUtils.showToastNoRepeat(R.string.network_error);
            }
        }, 2, newid, 10, pageIndex, getRequestTag());
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        initCommentNetData(newsId);
    }

    /**
     * Removes from the new page every comment that Comment.equals matches in the current list; the
     * passed list itself is changed and returned.
     */
    private static List<Comment> getDeDuplicateCommentList(List<Comment> originCommentList, List<Comment> newCommentList) {
        newCommentList.removeAll(originCommentList);
        return newCommentList;
    }

    public void resetComment() {

        // The keyboard is dismissed only when the input method service is available.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            AndroidInputBoard.dismissInputMethod(commentET);
        }
        //此处需要判断评论框中是否有文字，有文字的 就不能清空
        if (TextUtils.isEmpty(commentET.getText().toString())) {
            // The hint returns to the standard text only when no default comment is set, so a
            // default hint stays visible.
            if (TextUtils.isEmpty(defaultComment)) {
                commentET.setHint(getResources().getString(R.string.comment_hint));
            }
            commentBtn.setText("评论");
            isReply = false;
        }
    }
}
