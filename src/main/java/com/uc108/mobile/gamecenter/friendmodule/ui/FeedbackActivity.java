/*
 * Runs a chat-style customer feedback screen. At start it picks where the FAQ header comes from
 * (static fields already filled, the on-disk cache, or a network request), builds a
 * FeedbackAdapter over the shared chatMessages list, and shows either stored unread history or a
 * greeting. Typed text and picked images are added to the list and saved to the admin conversation
 * database on a background task, then posted to the feedback web service; images are compressed
 * and uploaded first, and the upload URL is posted. Incoming messages, from the database or the
 * SDK listener, pass through dealChatMessage, which splits mixed text-and-image messages into
 * separate rows. A per-user guest key and security code are fetched when missing and go into every
 * send.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.tools.Tools;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.database.AdminConversationOperator;
import com.beldaro.chat.database.AdminMessageOperator;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatMessageBody;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.util.ImageUtils;
import com.beldaro.easemobchat.EaseMobAdminMessage;
import com.beldaro.file.FileListener;
import com.beldaro.file.FileUploader;
import com.beldaro.tools.LogIM;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.constants.Constants;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.bean.FeedBackAnswerType;
import com.uc108.mobile.gamecenter.friendmodule.bean.FeedBackBanner;
import com.uc108.mobile.gamecenter.friendmodule.bean.FeedbackData;
import com.uc108.mobile.gamecenter.friendmodule.request.FriendRequestManager;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.FeedbackAdapter;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendConfigUtils;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state sits in instance fields. chatMessages is the list every FeedbackAdapter here is
 * built over, so any change to it must be followed by notifyDataSetChanged or a new adapter before
 * it shows on screen.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    public static final int FEEDBACK_FROMAPP = 14; //app反馈ID
    public static final int FEEDBACK_FROMGAME = 15; //游戏反馈id
    public static final String FROM_ID = "fromid";//页面来源
    /**
     * Replaced in getData, getDataByRequest, addHistrotyMessages and sendMsg. initData,
     * saveToHardForImg, refreshUI and the question handlers dereference it, so they assume one has
     * already been built.
     */
    private FeedbackAdapter feedbackAdapter;

    /**
     * Static, so once filled from the cache or the network it outlives this activity. A later
     * opening in the same process takes the direct branch in getData, with no cache read and no
     * request.
     */
    public static ArrayList<FeedBackAnswerType> feedBackAnswerList;//反馈问题回答
    public static FeedBackBanner feedBackBanner;//反馈问题Banner图
    /**
     * May be null when no feedback conversation exists yet. saveAdminChatMessage re-reads it on a
     * worker thread after each save, so the value can change between calls.
     */
    private BeldaRoConversation conversation;//会话

    private EmptyView emptyView;
    private ImageButton plusBtn;
    private Button sendBtn;//发送反馈
    private View footView;
    private EditText inputET;
    private SwipeRefreshRecyclerView pullToRefreshListView;
    /**
     * Positions matter: when the FAQ header is shown it sits at index 0, and history paging in
     * addHistrotyMessages subtracts that header and the greeting from the size to get a database
     * offset.
     */
    private List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();//会话消息集合
    private CacheHelper<FeedbackData> feedbackDataCacheHelper = new CacheHelper<>();//缓存封装类
    private View topPullView;//刷新的view
    /**
     * Holds the last successful question download, written to the cache under the key
     * "feedbackData" that getData reads back.
     */
    private FeedbackData feedbackData;
    private int fromId = 114;
    /**
     * Synthetic row created by addTopHeader; it is never saved or sent.
     */
    private ChatMessage headerMessage;//头部问题
    private HashMap<String, String> imageList = new HashMap<String, String>();//消息id和图片url的对应
    /**
     * Wraps the pull-to-refresh tip view as the adapter's header; addHistrotyMessages removes it
     * once no older messages remain.
     */
    private BaseViewHolder topHolder;//头部
    private File cameraFile;//拍照生成File
    /**
     * Cleared by the back paths, so messages the SDK listener posts after leaving are not parsed
     * or added by refreshUI.
     */
    private boolean isGetImMsg = true;//是否可以从外部通知来获取消息
    public static final int REQUEST_CODE_NORMAL = 100;//查看个人信息code
    public static final int REQUEST_CODE_GETPIC = 101;//选择系统图片code
    public static final int REQUEST_CODE_CAMERA = 102;//拍照code
    private static final int MSGTYPE_AUTO_SEND = 1;//机器人自动发送文本消息
    private static final int MSGTYPE_AUTO_GET = 2;//自动接受文本消息
    public static final int MSGTYPE_SEND = 3;//发送消息
    private static final int MSGTYPE_GET = 4;//接受消息
    public static final int TYPE_TXT = 1;//文本消息
    public static final int TYPE_IMAGE = 2;//图片消息
    public static final int CODE_MESSAGE_TXT = 310;//纯文字消息标记
    public static final int CODE_MESSAGE_TXTANDIMAGE = 320;//文字和图片消息标记
    /**
     * While true, getSendMsgJsonobject attaches the recent-games list. It turns false on the first
     * response the send request gets, whether or not its Status is true.
     */
    private boolean isFirstSendMessage = true;//是否第一次反馈

    /**
     * 1.从缓存里拿数据 如果有走2.没有走3
     * 2.对缓存进行展示布局以及加载聊天记录
     * 3.网络请求数据解析
     * 4.缓存+展示布局
     * 5.加载聊天记录
     */
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // initView must run before getData, because getData, initData and the request callbacks
        // all touch the views it looks up. checkGuestKey starts a key fetch early so that later
        // sends are more likely to find a stored key.
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        Intent intent = getIntent();
        fromId = intent.getIntExtra(FROM_ID, 0);
        TcysdkListenerWrapper.addListener(tcysdkListener);
        getData();
        checkGuestKey();
    }

    /**
     * Picks one of three start paths. With aggregation open, no FAQ header or answers are used. If
     * the static answers are already loaded, they are used at once. Otherwise the cache is read: a
     * miss makes a blocking-style first request with a loading view, and a hit shows cached data
     * and then refreshes it quietly.
     */
    private void getData() {
        conversation = MsgUtils.getFeedbackConversation();
        // In this branch no header row is added, which is why addHistrotyMessages treats
        // aggregation like a failed header fetch when it computes offsets.
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {//开启聚合
            feedbackAdapter = new FeedbackAdapter(conversation, this, chatMessages, null, null);
            pullToRefreshListView.setAdapter(feedbackAdapter);//设置适配器
            pullToRefreshListView.smoothScrollToPosition(feedbackAdapter.getItemCount());
            emptyView.setVisibility(View.INVISIBLE);
            initData();
        } else {
            if (feedBackAnswerList != null) {
                // The header must be added before the adapter is built and before initData appends
                // messages, so it stays at index 0.
                addTopHeader();
                feedbackAdapter = new FeedbackAdapter(conversation, this, chatMessages, feedBackAnswerList, feedBackBanner);
                pullToRefreshListView.setAdapter(feedbackAdapter);//设置适配器
                pullToRefreshListView.smoothScrollToPosition(feedbackAdapter.getItemCount());
                initData();
            } else {
                // The callback fills the static fields from the cached object, so the next opening
                // skips this read.
                feedbackDataCacheHelper.openObject("feedbackData", new CacheHelper.CacheListener<FeedbackData>() {
                    @Override
                    public void onRead(FeedbackData object) {
                        if (object == null) {
                            // Cache miss: true shows the loading view and lets the response build
                            // the adapter.
                            getDataByRequest(true);
                        } else {
                            feedBackAnswerList = object.getFeedBackAnswerTypes();
                            feedBackBanner = object.getFeedBackBanner();
                            addTopHeader();
                            feedbackAdapter = new FeedbackAdapter(conversation, FeedbackActivity.this, chatMessages, feedBackAnswerList, feedBackBanner);
                            // initData runs after the adapter exists, since it attaches listeners
                            // and the header holder to feedbackAdapter.
                            initData();
                            pullToRefreshListView.setAdapter(feedbackAdapter);//设置适配器
                            pullToRefreshListView.smoothScrollToPosition(feedbackAdapter.getItemCount());
                            // false only refreshes the cache in the background; the screen already
                            // shows the cached questions and is not rebuilt.
                            getDataByRequest(false);
                        }
                    }
                });

            }
        }

    }

    /**
     * isFirst is true only when nothing was cached. In that case the response, or the error,
     * builds the adapter and runs initData. When it is false, a good response only rewrites the
     * cache and a failure does nothing.
     */
    private void getDataByRequest(final boolean isFirst) {
        if (isFirst) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setLoading(getString(R.string.loading));
        }
        FriendRequestManager.getFeedbackQuestion(new JsonListener() {
            @Override
            public void onError(int statusCode, Exception exception, BaseResponse response) {
                onError(statusCode + "");
            }

            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse response) {
                // The body is expected to hold a boolean Status, a Message string and a Data
                // object; a missing key falls back to false, an empty string or null through the
                // opt calls.
                boolean status = jsonObject.optBoolean("Status");
                String errotMsg = jsonObject.optString("Message");
                JSONObject data = jsonObject.optJSONObject("Data");
                if (status && data != null) {
                    try {
                        JSONObject bannerJob = data.optJSONObject("CustomerBanner");
                        JSONArray answerJarr = data.optJSONArray("QuestionAndAnswer");
                        // The banner is optional and stays null when CustomerBanner is absent.
                        // This local shadows the static field, so the static banner is not changed
                        // on this path.
                        FeedBackBanner feedBackBanner = null;
                        if (bannerJob != null) {
                            Gson gson = new Gson();
                            feedBackBanner = gson.fromJson(bannerJob.toString(), new TypeToken<FeedBackBanner>() {
                            }.getType());
                        }
                        //解析问答信息
                        Gson gson = new Gson();
                        // A missing QuestionAndAnswer array makes answerJarr null, so toString
                        // throws; the catch below turns that into the error path.
                        ArrayList<FeedBackAnswerType> answerTypes = gson.fromJson(answerJarr.toString(), new TypeToken<ArrayList<FeedBackAnswerType>>() {
                        }.getType());
                        onResult(status, answerTypes, feedBackBanner, errotMsg);
                    } catch (Exception e) {
                        onError("数据解析错误");
                    }

                } else {
                    // Status false, or no Data, still goes through onResult, which marks the
                    // header fetch as failed.
                    onResult(status, null, null, errotMsg);
                }
            }

            // On success with answers, it caches them and, on a first load, stores them in the
            // static list and inserts the header. With Status false it sets isGetTopError, so
            // history paging no longer subtracts a header row. The adapter is built only on a
            // first load, with whatever answerTypes arrived, possibly null.
            public void onResult(boolean status, ArrayList<FeedBackAnswerType> answerTypes, FeedBackBanner feedBackBanner, String errotMsg) {
                if (status) {
                    if (answerTypes != null) {
                        feedbackData = new FeedbackData();
                        feedbackData.setFeedBackAnswerTypes(answerTypes);
                        feedbackData.setFeedBackBanner(feedBackBanner);
                        // Saved even on the background refresh, so the next cache hit shows the
                        // newest questions.
                        feedbackDataCacheHelper.saveObject("feedbackData", feedbackData);
                        if (isFirst) {
                            feedBackAnswerList = answerTypes;
                            addTopHeader();
                        }
                    }
                } else {
                    isGetTopError = true;
                }
                // Runs for any status on a first load, so the screen leaves the loading state even
                // when the server refuses.
                if (isFirst) {
                    feedbackAdapter = new FeedbackAdapter(conversation, FeedbackActivity.this, chatMessages, answerTypes, feedBackBanner);
                    initData();
                    pullToRefreshListView.setAdapter(feedbackAdapter);//设置适配器
                    pullToRefreshListView.smoothScrollToPosition(feedbackAdapter.getItemCount());
                }
                emptyView.setVisibility(View.INVISIBLE);
            }

            // Only a first load needs a fallback: it builds an adapter without answers or banner,
            // and sets isGetTopError because no header row was inserted.
            public void onError(String errotMsg) {
                if (isFirst) {
                    isGetTopError = true;
                    feedbackAdapter = new FeedbackAdapter(conversation, FeedbackActivity.this, chatMessages, null, null);
                    initData();
                    pullToRefreshListView.setAdapter(feedbackAdapter);//设置适配器
                    pullToRefreshListView.smoothScrollToPosition(feedbackAdapter.getItemCount());
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Needs feedbackAdapter set. It wires taps, then fills chatMessages with unread history or
        // a greeting, then adds the pull tip as the adapter header.
        feedbackAdapter.setOnItemClickListener(itemClickListener);
        // Any touch on the list hides the keyboard and the image panel; returning false leaves the
        // event to the list, so scrolling still works.
        pullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onRootClicked();
                return false;
            }
        });
        //第一次进来
        if (conversation != null) {
            if (conversation.getUnreadMsgCount() > 0) {
                // Passes 0 and the unread count plus two to the conversation; each returned
                // message goes through dealChatMessage, which saves it and appends it to
                // chatMessages.
                List<ChatMessage> chatMessageList = conversation.loadMoreMsgFromDB(0, conversation.getUnreadMsgCount() + 2);
                addMessage(chatMessageList);
                // Messages loaded from the database carry a text body; this rebuilds image bodies
                // for the user's own image sends from their stored localUrl.
                dealTextBodyToImage();
            } else {
                // The greeting is an unsaved local row, so the flag tells history paging to
                // subtract one from the list size.
                isAddHelloMessage = true;
                addMessage("您好，请问有什么可以帮助您的呢？", false);
            }
        } else {
            isAddHelloMessage = true;
            addMessage("您好，请问有什么可以帮助您的呢？", false);
        }
        new BaseViewHolder(topPullView) {
            @Override
            public void onBindViewHolder(Object data) {

            }
        };
        // The header holder lets the refresh gesture show the tip above the messages until history
        // runs out.
        topHolder = new BaseViewHolder(topPullView) {
            @Override
            public void onBindViewHolder(Object data) {
            }
        };
        feedbackAdapter.addHeaderViewHolder(topHolder);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 添加头部问题答案
     */
    private void addTopHeader() {
        // The header row is typed as text, with msgType -1 and isExpand true in its attributes,
        // and gets a fresh random id; it is inserted at index 0 and never saved.
        headerMessage = ChatMessage.getInstance(false, Type.TXT);
        headerMessage.from = "11";
        headerMessage.typeId = 1102;
        headerMessage.msgId = UUID.randomUUID().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", -1);
            jsonObject.put("isExpand", true);
            jsonObject.put("questionCode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        headerMessage.attributeJson = jsonObject;
        chatMessages.add(0, headerMessage);
    }

    /*
     * 初始化view
     */
    private void initView() {
        // Looks up the views and wires every listener. Refresh starts enabled and is turned off in
        // addHistrotyMessages when paging finds nothing more.
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        plusBtn = (ImageButton) findViewById(R.id.plusBtn);
        sendBtn = (Button) findViewById(R.id.sendBtn);
        footView = findViewById(R.id.footextra);
        inputET = (EditText) findViewById(R.id.inputEt);
        pullToRefreshListView = (SwipeRefreshRecyclerView) findViewById(R.id.ptrLv);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false so it can be handed to a BaseViewHolder and added as an
        // adapter header.
        topPullView = inflater.inflate(R.layout.layout_feedback_tip_pulltorefresh, pullToRefreshListView, false);
        plusBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        inputET.addTextChangedListener(textWatcher);
        inputET.setOnFocusChangeListener(inputOnFocusChangeListener);
        inputET.setOnClickListener(inputEtOnClickListener);
        inputET.setOnEditorActionListener(editorListener);
        pullToRefreshListView.setRefreshEnabled(true);
        pullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        findViewById(R.id.ll_back).setOnClickListener(backListenr);
        findViewById(R.id.ibtn_back).setOnClickListener(backListenr);
    }

    /**
     * 加载数据
     */
    private void addHistrotyMessages() {
        // Posted to the main-thread handler so the list and adapter are touched on the UI thread
        // when the refresh callback fires.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no conversation there is nothing to page, so the refresh stops, a
                // no-more-data toast shows, and the tip header is dropped.
                if (conversation == null) {
                    pullToRefreshListView.refreshComplete();
                    ToastUtils.showToast(getString(R.string.toast_no_more_data), Toast.LENGTH_SHORT);
                    pullToRefreshListView.setRefreshEnabled(false);
                    if (topHolder != null) {
                        feedbackAdapter.removeHeaderViewHolder(topHolder);
                        feedbackAdapter.notifyDataSetChanged();
                    }
                } else {
                    List<ChatMessage> chatMessageList;
                    // The offset is the count of loaded database rows, that is, the list size
                    // minus the synthetic rows. Example: header present, greeting shown, 5 stored
                    // messages loaded gives a size of 7 and an offset of 7 − 2 = 5. With
                    // aggregation or a failed header fetch there is no header, so only the
                    // greeting is subtracted.
                    if (ApiManager.getGameAggregationApi().isOpenGameAggregation() || isGetTopError) {
                        chatMessageList = conversation.loadMoreMsgFromDB(isAddHelloMessage ? chatMessages.size() - 1 : chatMessages.size());
                    } else {
                        chatMessageList = conversation.loadMoreMsgFromDB(isAddHelloMessage ? chatMessages.size() - 2 : chatMessages.size() - 1);
                    }
                    if (chatMessageList != null && !chatMessageList.isEmpty()) {
                        // Older messages go to the front, in front of the header too; the adapter
                        // is then rebuilt so positions are recomputed from the new list.
                        chatMessages.addAll(0, chatMessageList);
                        pullToRefreshListView.refreshComplete();
                        dealTextBodyToImage();
                        feedbackAdapter = new FeedbackAdapter(conversation, FeedbackActivity.this, chatMessages, feedBackAnswerList, feedBackBanner);
                        pullToRefreshListView.setAdapter(feedbackAdapter);
                        pullToRefreshListView.smoothScrollToPosition(feedbackAdapter.getItemCount() - 1);
                    } else {
                        // An empty or null page ends paging for good in this activity: refresh is
                        // disabled and the tip header is removed.
                        pullToRefreshListView.refreshComplete();
                        ToastUtils.showToast(getString(R.string.toast_no_more_data), Toast.LENGTH_SHORT);
                        pullToRefreshListView.setRefreshEnabled(false);
                        if (topHolder != null) {
                            feedbackAdapter.removeHeaderViewHolder(topHolder);
                            feedbackAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * 处理textbody 转成image
     */
    private void dealTextBodyToImage() {
        // Rows saved as the user's own image sends (msgType MSGTYPE_SEND, contentType TYPE_IMAGE)
        // get a ChatImageMessageBody pointing at localUrl, so the adapter can draw them. Every
        // other row keeps its body.
        for (ChatMessage c : chatMessages) {
            JSONObject ext = c.attributeJson;
            int msgType = ext.optInt("msgType");
            int contentType = ext.optInt("contentType");
            String url = ext.optString("localUrl");
            if (msgType == MSGTYPE_SEND && contentType == TYPE_IMAGE) {
                ChatImageMessageBody body = new ChatImageMessageBody();
                body.setLocalUrl(url);
                c.chatMessageBody = body;
            }
        }
    }

    /*
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.plusBtn) {//类型按钮
            onBtnPlusClicked();
        } else if (id == R.id.sendBtn) {//发送按钮
            sendMsg();
        }
    }

    /**
     * 获取聊天信息
     */
    private ChatMessage getChatMessage(JSONObject jsonObject, ChatMessageBody chatMessageBody) {
        // Common factory for rows this screen creates: a fresh random id, type 1102, marked read,
        // status CREATE and the current time. Callers set a different status when the row needs
        // one.
        ChatMessage chatMessage = new EaseMobAdminMessage();
        chatMessage.from = "11";//后台反馈from为11
        chatMessage.msgId = UUID.randomUUID().toString();
        chatMessage.typeId = 1102;
        chatMessage.read = true;
        chatMessage.attributeJson = jsonObject;
        chatMessage.chatMessageBody = chatMessageBody;
        chatMessage.status = Status.CREATE;
        chatMessage.msgTime = System.currentTimeMillis();
        return chatMessage;
    }

    /**
     * 发送反馈
     */
    private void sendMsg() {
        // Adds the typed text as a CREATE row, adds it to the admin conversation and saves it. It
        // then waits 100 ms before the network send and before clearing the input, so the new row
        // is drawn first.
        try {
            final String text = inputET.getText().toString();
            final ChatMessage chatMessage = addMessage(text, true);
            BeldaRoManager.addNewMessagetoAdminConversation(chatMessage, new int[]{1102});
            saveAdminChatMessage(chatMessage);//保存数据库
            // A row can be added before any adapter exists, for example while the first question
            // request is still pending, so one is built over the same list here.
            if (feedbackAdapter == null) {//第一次加入
                feedbackAdapter = new FeedbackAdapter(conversation, this, chatMessages, null, null);
                pullToRefreshListView.setAdapter(feedbackAdapter);
                pullToRefreshListView.smoothScrollToPosition(feedbackAdapter.getItemCount());
            }
            feedbackAdapter.notifyDataSetChanged();
            // The text is captured above as a final local, so clearing the field inside this
            // runnable cannot change what is sent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMsgToWebService(text, "", chatMessage);
                    inputET.setText("");
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加聊天记录更新界面
     */
    private ChatMessage addMessage(String message, boolean isMine) {
        // isMine chooses MSGTYPE_SEND for the user's text and MSGTYPE_AUTO_GET for the local
        // greeting. The text is stored both in the body and under MessageContent. The row is
        // appended but the adapter is not notified here.
        JSONObject jsonObject = new JSONObject();
        try {
            if (isMine) {
                jsonObject.put("msgType", MSGTYPE_SEND);
            } else {
                jsonObject.put("msgType", MSGTYPE_AUTO_GET);
            }
            jsonObject.put("isExpand", false);
            jsonObject.put("questionCode", "");
            jsonObject.put("contentType", TYPE_TXT);
            jsonObject.put("MessageContent", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChatTextMessageBody body = new ChatTextMessageBody();
        body.setMessage(message);
        ChatMessage chatMessage = getChatMessage(jsonObject, body);
        chatMessage.status = Status.CREATE;
        chatMessages.add(chatMessage);//加入当前界面显示
        return chatMessage;
    }

    /**
     * 发送消息到接口
     *
     * @param message 发送文本消息
     * @param url     发送图片url
     */
    private void sendMsgToWebService(String message, String url, final ChatMessage chatMessage) {
        // Builds the request from text and url; the text path passes an empty url and the image
        // path passes empty text. Either callback ends by setting the row's status and saving it
        // through saveToHardForImg.
        checkGuestKey();//检测反馈唯一标识符
        JSONObject jsonObject = getSendMsgJsonobject(message, url);
        FriendRequestManager.sendFeedbackMessage(jsonObject, new JsonListener() {
            @Override
            public void onError(int statusCode, Exception exception, BaseResponse response) {
                onError();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse response) {
                // Any parsed response counts as the first send having happened, so later requests
                // drop RecentGames.
                isFirstSendMessage = false;
                boolean status = jsonObject.optBoolean("Status");
                String errotMsg = jsonObject.optString("Message");
                String data = jsonObject.optString("Data");
                onResult(status, data, errotMsg);
            }

            public void onResult(boolean status, String data, String errotMsg) {
                // Called before the status is changed, because it acts only when the row was
                // already FAIL, meaning this was a resend.
                doOnSendFromFail(chatMessage);
                if (status) {
                    chatMessage.status = Status.SUCCESS;
                } else {
                    chatMessage.status = Status.FAIL;
                    ToastUtils.showToast(errotMsg, Toast.LENGTH_SHORT);
                }
                // The timestamp is reset to the response time, so the saved row sorts by when the
                // send finished.
                chatMessage.msgTime = System.currentTimeMillis();
                saveToHardForImg(chatMessage);
            }

            // Transport failure: the row is marked FAIL and saved, which is what later lets
            // resendMessage and doOnSendFromFail treat it as a retry.
            public void onError() {
                ToastUtils.showToast(FeedbackActivity.this.getString(R.string.net_disconnect), Toast.LENGTH_SHORT);
                doOnSendFromFail(chatMessage);
                chatMessage.status = Status.FAIL;
                saveToHardForImg(chatMessage);
            }
        });
    }

    private void doOnSendFromFail(ChatMessage chatMessage) {
        // For a row that failed before, it deletes the old copy from the conversation and moves
        // the row to the end of chatMessages with a new time, so a retried message shows at the
        // bottom. Nothing moves when conversation is null.
        if (chatMessage.status == Status.FAIL) {
            if (conversation != null) {
                //再插入一次status信息
                conversation.deleteMessage(chatMessage.msgId);
                chatMessages.remove(chatMessage);
                chatMessage.msgTime = System.currentTimeMillis();
                chatMessages.add(chatMessage);
            }
        }
    }

    /**
     * 处理图片消息
     */
    public void saveToHardForImg(ChatMessage msg) {
        // The body is swapped to an empty text body just for the save and then restored in memory.
        // The database copy therefore holds text, and dealTextBodyToImage rebuilds the image body
        // from localUrl on reload. The refresh and scroll are posted because upload callbacks may
        // not run on the UI thread.
        ChatImageMessageBody chatImageMessageBody = null;
        if (msg.chatMessageBody instanceof ChatImageMessageBody) {
            chatImageMessageBody = (ChatImageMessageBody) msg.chatMessageBody;
            msg.chatMessageBody = new ChatTextMessageBody();
        }
        saveAdminChatMessage(msg);//保存chatms
        if (chatImageMessageBody != null) {
            msg.chatMessageBody = chatImageMessageBody;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                feedbackAdapter.notifyDataSetChanged();
                pullToRefreshListView.smoothScrollToPosition(feedbackAdapter.getItemCount() - 1);
            }
        });
    }

    private void addHelloTextMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", MSGTYPE_AUTO_SEND);
            jsonObject.put("isExpand", false);
            jsonObject.put("questionCode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChatTextMessageBody body = new ChatTextMessageBody();
        body.setMessage("");
        ChatMessage chatMessage = getChatMessage(jsonObject, body);
        chatMessage.status = Status.SUCCESS;
        chatMessages.add(chatMessage);//加入当前界面显示
    }

    /**
     * 发送选中的问题并自动回答
     */
    public void sendMsg(FeedBackAnswerType.QuestionAndAnswerListBean questionAndAnswerListBean) {
        // Echoes the chosen question as a local message (msgType MSGTYPE_AUTO_SEND), then 100 ms
        // later scrolls, saves it and appends the canned answer. No request is sent to the server
        // for a FAQ pick.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", MSGTYPE_AUTO_SEND);
            jsonObject.put("isExpand", false);
            jsonObject.put("questionCode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ChatTextMessageBody body = new ChatTextMessageBody();
        body.setMessage(questionAndAnswerListBean.getQuestion());
        final ChatMessage chatMessage = getChatMessage(jsonObject, body);
        chatMessage.status = Status.SUCCESS;
        chatMessages.add(chatMessage);//加入当前界面显示
        BeldaRoManager.addNewMessagetoAdminConversation(chatMessage, new int[]{1102});
        feedbackAdapter.notifyDataSetChanged();
        // Saving and answering wait for the question row to be drawn, so the answer appears after
        // it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.smoothScrollToPosition(feedbackAdapter.getItemCount());
                saveAdminChatMessage(chatMessage);//保存到数据库
                answerQuestion(questionAndAnswerListBean);
            }
        }, 100);

    }

    /**
     * 回答用户问题
     */
    private void answerQuestion(FeedBackAnswerType.QuestionAndAnswerListBean questionAndAnswerListBean) {
        // The answer row carries the question's code under questionCode, and its save runs 100 ms
        // later on mHandler.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", MSGTYPE_AUTO_GET);
            jsonObject.put("isExpand", false);
            jsonObject.put("questionCode", questionAndAnswerListBean.getQuestionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ChatTextMessageBody body = new ChatTextMessageBody();
        body.setMessage(questionAndAnswerListBean.getAnswer());
        final ChatMessage chatMessage = getChatMessage(jsonObject, body);
        chatMessage.status = Status.SUCCESS;
        chatMessages.add(chatMessage);//加入当前界面显示
        BeldaRoManager.addNewMessagetoAdminConversation(chatMessage, new int[]{1102});
        feedbackAdapter.notifyDataSetChanged();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveAdminChatMessage(chatMessage);
            }
        }, 100);
    }

    /**
     * 点击+号按钮
     */
    public void onBtnPlusClicked() {
        // Toggles the image panel. Opening hides the keyboard first and shows the panel 300 ms
        // later, so the two do not overlap while the keyboard closes. Closing brings the keyboard
        // back.
        if (footView.getVisibility() == View.VISIBLE) {
            footView.setVisibility(View.GONE);
            popSoftInput(inputET);
        } else {
            hideSoftInput(inputET);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    footView.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    /**
     * Shared dismiss action for list touches, item clicks and taps on the list view.
     */
    public void onRootClicked() {
        hideSoftInput(inputET);
        hideFootExtraView();
    }

    public void hideFootExtraView() {
        footView.setVisibility(View.GONE);
    }

    private void popSoftInput(EditText et) {
        AndroidInputBoard.showInputMethod(et);
    }

    private void hideSoftInput(EditText et) {
        AndroidInputBoard.dismissInputMethod(et);

    }

    /**
     * 监听布局中点击
     */
    public void onViewClick(View view) {
        // The gallery button opens the picker, hides the keyboard and makes sure the panel shows
        // after the same 300 ms delay used by the plus button.
        int id = view.getId();
        if (id == R.id.localIBtn) {//图册
            selectPicFromLocal();
            hideSoftInput(inputET);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    footView.setVisibility(View.VISIBLE);
                }
            }, 300);
        } else if (id == R.id.ptrLv) {
            onRootClicked();
        }
    }

    /**
     * 保存聊天信息到数据库
     */
    private void saveAdminChatMessage(final ChatMessage chatMessage) {
        // Runs on a ThreadManager task: it replaces the message row, re-reads the feedback
        // conversation and copies the message's status, attributes, time and body into it as the
        // last message before storing it. This also reassigns the conversation field from that
        // worker thread.
        TaskBase task = new TaskBase() {
            @Override
            public void run() {
                AdminMessageOperator.replace(chatMessage);
                conversation = MsgUtils.getFeedbackConversation();
                if (conversation != null) {
                    conversation.lastMessageStatus = chatMessage.status;
                    conversation.lastMessageAttributeJson = chatMessage.attributeJson;
                    conversation.setLastMessageTime(chatMessage.msgTime);
                    conversation.setLastMessageBody(chatMessage.chatMessageBody);
                    AdminConversationOperator.addAdminConversation(conversation);
                }
            }
        };
        ThreadManager.getInstance().addTask(task);
    }

    /**
     * 保存到数据库
     */
    private void saveMsgOnlyToHard(ChatMessage msg) {
        saveAdminChatMessage(msg);
    }

    /**
     * 发送图片消息
     */
    public void saveMsgForImage(final ChatMessage chatMessage, String path) {
        //加入会话
        BeldaRoManager.addNewMessagetoAdminConversation(chatMessage, new int[]{1102});
        // Adds the row to the conversation before the image body is attached, saves it with that
        // image body, appends it, then starts compress-and-upload. Upload success or failure later
        // sets the status.
        ChatImageMessageBody chatImageMessageBody = new ChatImageMessageBody();
        chatImageMessageBody.setLocalUrl(path);
        chatMessage.chatMessageBody = chatImageMessageBody;
        saveAdminChatMessage(chatMessage);
        chatMessages.add(chatMessage);
        upLoadImage(chatMessage);
        handler.post(new Runnable() {//更新界面
            @Override
            public void run() {
                feedbackAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed runnables on mHandler, such as the panel show or the canned
        // answer, and unregisters the SDK listener added in onCreate.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        TcysdkListenerWrapper.removeListener(tcysdkListener);
    }

    /**
     * 选择本地图片发送
     */
    private void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_GETPIC);
    }


    /**
     * 获取图片路径 响应startActivityForResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. A gallery result with no data or no URI sends nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_GETPIC) {
                if (data != null) {
                    Uri cameraFileUri = data.getData();
                    if (cameraFileUri != null) {
                        sendPicByUri(data.getData());
                    }
                }

            } else if (requestCode == REQUEST_CODE_NORMAL) {
                // The profile screen opened by openMyuserinfo returns with REQUEST_CODE_NORMAL; a
                // non-null result only redraws the list.
                if (data == null) {
                    return;
                }
                feedbackAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 根据图库图片uri发送图片
     */
    private void sendPicByUri(Uri selectedImage) {
        // A content URI is resolved to a file path through the DATA column. When the resolver
        // returns no cursor, the URI path is treated as a file path and used only if that file
        // exists.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        if (cursor != null) {//content:// style
            String picturePath = null;
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
            cursor.close();
            // The column can be empty or hold the literal text "null"; either way no message is
            // sent.
            if (picturePath != null && !picturePath.equals("null")) {
                sendImageMsg(picturePath);
            }

        } else {//file:// style
            File file = new File(selectedImage.getPath());
            if (file.exists()) {
                sendImageMsg(file.getAbsolutePath());
            }
        }
    }

    /**
     * 发送图片消息
     */
    private void sendImageMsg(String url) {
        // The local path is stored under localUrl and imageUrl is left empty. msgType MSGTYPE_SEND
        // with contentType TYPE_IMAGE is the pair dealTextBodyToImage looks for on reload.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", MSGTYPE_SEND);
            jsonObject.put("isExpand", false);
            jsonObject.put("questionCode", "");
            jsonObject.put("contentType", TYPE_IMAGE);
            jsonObject.put("localUrl", url);
            jsonObject.put("imageUrl", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A placeholder text body; saveMsgForImage replaces it with an image body before the first
        // save.
        ChatTextMessageBody body = new ChatTextMessageBody();
        final ChatMessage chatMessage = getChatMessage(jsonObject, body);
        chatMessage.status = Status.CREATE;
        saveMsgForImage(chatMessage, url);
    }

    /**
     * Each row goes through dealChatMessage, which does the appending, so rows are added in the
     * order they were loaded.
     */
    private void addMessage(List<ChatMessage> chatMessageList) {
        for (ChatMessage c : chatMessageList) {
            dealChatMessage(c);
        }
    }

    /**
     * 解析聊天记录
     */
    private void dealChatMessage(ChatMessage c) {
        // Server rows carry ContentType (capital C), while rows built here carry contentType, so
        // only server rows are rewritten; others just become SUCCESS, are saved and appended. The
        // isSpilt check stops a row that was already split from being split again when it is
        // reloaded.
        if (c.attributeJson.optInt("ContentType") == CODE_MESSAGE_TXTANDIMAGE && !c.attributeJson.optBoolean("isSpilt")) {//第一次进来图文混排
            JSONObject messageContent = c.attributeJson.optJSONObject("MessageContent");
            if (messageContent == null) {
                return;
            }
            JSONArray contentJarr = messageContent.optJSONArray("ImageUrl");
            String messageStr = messageContent.optString("Text");
            //拆分消息
            for (int k = 0; k < contentJarr.length(); k++) {
                // Each image URL becomes its own row: a copy of the attributes whose ImageUrl
                // array holds that one URL, marked as a received image and as split.
                ChatMessage chatmessage = null;
                try {
                    JSONObject j = new JSONObject(c.attributeJson.toString());
                    JSONObject liveContent = j.getJSONObject("MessageContent");
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(0, contentJarr.get(k));
                    liveContent.put("ImageUrl", jsonArray);
                    j.put("msgType", MSGTYPE_GET);
                    j.put("isExpand", false);
                    j.put("questionCode", "");
                    j.put("contentType", TYPE_IMAGE);
                    j.put("isSpilt", true);
                    chatmessage = getChatMessage(j, new ChatTextMessageBody());
                    // The offsets keep split images in order. Example: an original at time 1000
                    // with two images gives rows at 1000 and 1001, followed in the list by the
                    // text row.
                    chatmessage.msgTime = c.msgTime + k;
                    chatmessage.status = Status.SUCCESS;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BeldaRoManager.addNewMessagetoAdminConversation(chatmessage, new int[]{1102});
                saveAdminChatMessage(chatmessage);
                chatMessages.add(chatmessage);
            }
            // When the mixed message had no text, the original row is deleted from the
            // conversation and not shown, leaving only the image rows.
            if (TextUtils.isEmpty(messageStr) || "null".equals(messageStr)) {
                conversation.deleteMessage(c.msgId);
                return;
            }
            // The original row keeps its text and becomes a received text row marked split.
            c.attributeJson = getMsgObject(c);
        } else if (c.attributeJson.optInt("ContentType") == CODE_MESSAGE_TXT) {//第一次进来的时候文字消息处理
            // Plain server text is relabelled in place as a received text row, without the split
            // flag since there is nothing to split.
            JSONObject jsonObject = c.attributeJson;
            try {
                jsonObject.put("msgType", MSGTYPE_GET);
                jsonObject.put("isExpand", false);
                jsonObject.put("questionCode", "");
                jsonObject.put("contentType", TYPE_TXT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            c.attributeJson = jsonObject;
        }
        // Every row that reaches here is shown as delivered and is saved again with its new
        // attributes.
        c.status = Status.SUCCESS;
        saveMsgOnlyToHard(c);
        chatMessages.add(c);
    }

    /**
     * Changes the message's own attribute object and returns that same object rather than a copy.
     */
    private JSONObject getMsgObject(ChatMessage c) {
        JSONObject jsonObject = c.attributeJson;
        try {
            jsonObject.put("msgType", MSGTYPE_GET);
            jsonObject.put("isExpand", false);
            jsonObject.put("questionCode", "");
            jsonObject.put("contentType", TYPE_TXT);
            jsonObject.put("isSpilt", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 混合消息init
     */
    private void dealToMessages(JSONArray contentJarr, ChatMessage chatMessage, List<ChatMessage> messageList) {
        for (int y = 0; y < contentJarr.length(); y++) {
            ChatMessage chatmessage = ChatMessage.getInstance(false, Type.TXT);
            try {
                JSONObject j = new JSONObject(chatMessage.attributeJson.toString());
                JSONObject liveContent = j.getJSONObject("MessageContent");
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(0, contentJarr.get(y));
                liveContent.put("ImageUrl", jsonArray);
                j.put("msgType", MSGTYPE_GET);
                j.put("isExpand", false);
                j.put("questionCode", "");
                j.put("contentType", TYPE_IMAGE);
                j.put("isSpilt", true);
                chatmessage.attributeJson = j;
                chatmessage.typeId = 1102;
                chatmessage.msgTime = chatMessage.msgTime + y;
                chatmessage.from = "11";
                chatmessage.read = false;
                chatmessage.msgId = UUID.randomUUID().toString();
                chatmessage.chatMessageBody = new ChatTextMessageBody();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            messageList.add(chatmessage);
        }
    }

    /**
     * 组装发送消息
     */
    public JSONObject getSendMsgJsonobject(String message, String url) {
        // The request has two parts: HeaderFile carries the platform id, key, the per-user
        // security code and the user id; ParameterContent carries the guest key, dialog "0", the
        // content code, the send time, sender "10", recent games and the message. Example: an
        // image send with url U and empty text gives ContentType 320 and MessageContent {Text:"",
        // ImageUrl:[U]}.
        JSONArray recentGame = getRecentGames();
        JSONObject jsonObject = new JSONObject();
        JSONObject json = new JSONObject();
        JSONObject json1 = new JSONObject();
        try {
            json1.put("PlatformId", Constants.getAppId());
            json1.put("Key", "YOUR_FEEDBACK_KEY");
            json1.put("SecurityCode", getSecurityCode());
            json1.put("UserId", ApiManager.getHallApi().getUserId());
            jsonObject.put("HeaderFile", json1);
            json.put("GuestKeyId", getGuestKey());
            json.put("DialogId", "0");
            // An empty url marks a text-only send (310); any url marks text with image (320).
            if (TextUtils.isEmpty(url)) {
                json.put("ContentType", CODE_MESSAGE_TXT);
            } else {
                json.put("ContentType", CODE_MESSAGE_TXTANDIMAGE);
            }
            json.put("SentTime", System.currentTimeMillis());
            json.put("Sender", "10");
            if (isFirstSendMessage) {
                json.put("RecentGames", recentGame);
            } else {
                // With org.json, putting null under a name removes that name, so later sends carry
                // no RecentGames key.
                json.put("RecentGames", null);
            }
            JSONObject messageContent = new JSONObject();
            messageContent.put("Text", message);
            JSONArray imgUrl = new JSONArray();
            // ImageUrl is added only for a non-empty url, so text sends have no ImageUrl key at
            // all.
            imgUrl.put(url);
            if (!TextUtils.isEmpty(url)) {
                messageContent.put("ImageUrl", imgUrl);
            }
            json.put("MessageContent", messageContent);
            jsonObject.put("ParameterContent", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取最近玩的游戏信息
     */
    private JSONArray getRecentGames() {
        // Reads the opened-games cache synchronously and maps each app to five fields. With no
        // cached apps the result is an empty array; a JSON error partway keeps the entries already
        // added.
        JSONArray jsonArray = new JSONArray();
        CacheHelper<List<AppBean>> cacheHelper = new CacheHelper<>();
        List<AppBean> appBeanList = cacheHelper.openObjectSync("cache_helper_open_game");
        if (!CollectionUtils.isEmpty(appBeanList)) {
            try {
                for (AppBean appBean : appBeanList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appId", appBean.appId);
                    jsonObject.put("gameAbbreviation", appBean.gameAbbreviation);
                    jsonObject.put("gameName", appBean.gameName);
                    jsonObject.put("gameVersion", appBean.gameVersion);
                    jsonObject.put("gamePackageName", appBean.gamePackageName);
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    public String getSecurityCode() {
        // Stored per user, keyed by the user id as a string.
        return FriendConfigUtils.getInstance().getKeyFeedbackSecurityCode("" + ApiManager.getHallApi().getUserId());
    }

    public long getGuestKey() {
        // Returns the stored guest key for the current user; checkGuestKey treats -1 as not yet
        // fetched.
        return FriendConfigUtils.getInstance().getKeyFeedbackGuestKey("" + ApiManager.getHallApi().getUserId());
    }

    /**
     * Set when the FAQ header could not be loaded, so no header row sits at index 0; history
     * paging then subtracts only the greeting.
     */
    private boolean isGetTopError = false;//是否获取头部反馈答案失败
    /**
     * Set when the greeting row was added in initData, so history paging subtracts it from the
     * list size.
     */
    private boolean isAddHelloMessage = false;//是否加入hello消息

    /**
     * 上传图片url
     */
    private void upLoadImage(final ChatMessage chatMessage) {
        // Compresses first so the thumbnail file exists, then uploads that file, not the original.
        // On success the returned URL is posted and remembered by message id, so a later resend
        // can skip the upload.
        compressFile(chatMessage);
        String path = ImageUtils.getThumbnailImagePath("11", ((ChatImageMessageBody) chatMessage.chatMessageBody).getLocalUrl());
        FileUploader fileUploader = new FileUploader();
        fileUploader.uploadFile(path, "IMDATA/images", new FileListener() {
            @Override
            public void onProgress(int i, int i1) {
                LogUtil.e("cdh upload onprogress");
            }

            @Override
            public void onSucceed(String s) {
                LogUtil.e("cdh upload success");
                // The URL is posted with empty text, so the request goes out with ContentType 320.
                sendMsgToWebService("", s, chatMessage);
                imageList.put(chatMessage.msgId, s);
            }

            @Override
            public void onFailed(String s) {
                LogUtil.e("cdh upload failed");
                // As with a failed post, a row that had failed before is moved to the end before
                // being marked FAIL and saved.
                doOnSendFromFail(chatMessage);
                chatMessage.status = Status.FAIL;
                saveToHardForImg(chatMessage);
            }
        });
    }

    private void compressFile(ChatMessage chatMessage) {
        // Acts only on image bodies. The thumbnail path comes from the local path; when that file
        // already exists it is reused as is, and the stored width and height are not updated.
        if (chatMessage.chatMessageBody instanceof ChatImageMessageBody) {
            ChatImageMessageBody chatImageMessageBody = (ChatImageMessageBody) chatMessage.chatMessageBody;
            File file = new File(ImageUtils.getThumbnailImagePath("11", chatImageMessageBody.getLocalUrl()));
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The width and height of the returned bitmap are recorded only when it is
                // non-null.
                Bitmap b = ImageUtils.saveCompressFile(chatImageMessageBody.getLocalUrl(), file);
                if (b != null) {
                    chatImageMessageBody.setWidth(b.getWidth());
                    chatImageMessageBody.setHeight(b.getHeight());
                }
            } else {
                LogIM.logD("大图存在");
            }
        }
    }

    /**
     * 重新上传消息
     *
     * @param chatMessage 消息
     */
    public void resendMessage(ChatMessage chatMessage) {
        // Reads contentType with getInt; when it is missing, the type stays -1 and neither branch
        // runs, so nothing is resent.
        int contenType = -1;
        try {
            contenType = chatMessage.attributeJson.getInt("contentType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (contenType == TYPE_TXT) {//重新发送文本
            ChatTextMessageBody chatImageMessageBody = (ChatTextMessageBody) chatMessage.chatMessageBody;
            sendMsgToWebService(chatImageMessageBody.getMessage(), "", chatMessage);
        } else if (contenType == TYPE_IMAGE) {//图片
            // imageList only lives in memory, so after the activity is recreated an image resend
            // uploads the file again.
            if (imageList.containsKey(chatMessage.msgId)) {//发送过图片url
                sendMsgToWebService("", imageList.get(chatMessage.msgId), chatMessage);
            } else {
                upLoadImage(chatMessage);
            }
        }
    }


    public void openMyuserinfo() {
        // Uses request code 100, the value of REQUEST_CODE_NORMAL, which onActivityResult answers
        // with a list refresh.
        ApiManager.getProfileApi().showMyUserinfoActivity(mContext, 100);
    }

    /**
     * 返回按钮
     */
    View.OnClickListener backListenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops refreshUI from handling messages still queued on the handler after the screen
            // is closed.
            isGetImMsg = false;
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes the image panel; only a second press, with the panel hidden, leaves
        // the screen.
        if (footView.getVisibility() == View.VISIBLE) {//显示发图布局
            hideFootExtraView();
        } else {
            isGetImMsg = false;
            super.onBackPressed();
        }
    }

    /*
     ***一些Listener section***
    */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // When the edit would take the text past 500 characters, it calls setText with the
            // text as it stood before the change and shows a too-long toast.
            if (start + after > 500) {
                inputET.setText(s);
                Toast.makeText(
                        mContext,
                        getString(R.string.toast_input_length_too_long),
                        Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        public void afterTextChanged(Editable et) {
            // Whitespace-only input counts as empty: the plus button shows and the send button
            // hides, so blank text cannot be sent from the button.
            if (!Tools.isStringEmpty(inputET.getText().toString().trim())) {
                plusBtn.setVisibility(View.INVISIBLE);
                sendBtn.setVisibility(View.VISIBLE);
                inputET.getText();
            } else {
                plusBtn.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.INVISIBLE);
            }
        }
    };
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any editor action closes the image panel. A send action with non-empty text sends it
            // and restores the plus button.
            hideFootExtraView();
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (!inputET.getText().toString().equals("")) {
                    sendMsg();
                    plusBtn.setVisibility(View.VISIBLE);
                    sendBtn.setVisibility(View.GONE);
                }
            }
            // Returning false leaves the default handling of the action in place.
            return false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Marking everything read here means initData on the next opening loads only messages that
        // arrived after this visit.
        if (conversation != null)
            conversation.markAllMessagesAsRead();
    }

    public static void checkGuestKey() {
        // A stored key of -1 or an empty security code for the current user triggers a fresh
        // fetch. The check is static, so it reads only stored values, not activity state.
        if (FriendConfigUtils.getInstance().getKeyFeedbackGuestKey("" + ApiManager.getHallApi().getUserId()) == -1L
                || FriendConfigUtils.getInstance().getKeyFeedbackSecurityCode("" + ApiManager.getHallApi().getUserId()).equals("")) {
            getGuestKeyByService();
        }
    }

    /**
     * 通过serice获取feedback的游客关键字
     */
    public static void getGuestKeyByService() {
        // The outcome is visible only through what gets stored: a good response stores both values
        // per user, and any other result stores nothing, leaving the check to retry on the next
        // send.
        FriendRequestManager.getFeedBackKey("14", new JsonListener() {
            @Override
            public void onError(int statusCode, Exception exception, BaseResponse response) {
                super.onError(statusCode, exception, response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse response) {
                boolean status = jsonObject.optBoolean("Status");
                String errotMsg = jsonObject.optString("Message");
                JSONObject data = jsonObject.optJSONObject("Data");
                if (status && data != null) {
                    try {
                        //解析guestKid
                        long guestKid = data.getLong("GuestKeyId");
                        String securityCode = data.getString("SecurityCode");
                        // Both fields are required; if either is missing, the get calls throw and
                        // the catch ends in the no-op error handler.
                        onResult(status, guestKid, securityCode, errotMsg);
                    } catch (Exception e) {
                        this.onError("");
                    }

                } else {
                    onResult(status, -1, "", errotMsg);
                }
            }

            public void onResult(boolean status, long guestKid, String securityCode, String errotMsg) {
                // A guest key of -1 is never stored, since checkGuestKey reads -1 as missing.
                if (status && guestKid != -1) {
                    FriendConfigUtils.getInstance().setKeyFeedbackGuestKey("" + ApiManager.getHallApi().getUserId(), guestKid);
                    FriendConfigUtils.getInstance().setKeyFeedbackSecurityCode("" + ApiManager.getHallApi().getUserId(), securityCode);
                }
            }

            public void onError(String errotMsg) {

            }
        });
    }


    private FeedbackAdapter.OnItemClickListener itemClickListener = new FeedbackAdapter.OnItemClickListener() {
        @Override
        public void onItemClick() {
            // A tap on a list item dismisses the keyboard and the image panel, like a tap on the
            // list itself.
            FeedbackActivity.this.onRootClicked();
        }
    };

    private View.OnFocusChangeListener inputOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing the input closes the image panel so it does not sit under the keyboard.
            if (hasFocus) {
                hideFootExtraView();
            }
        }
    };

    private View.OnClickListener inputEtOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideFootExtraView();
        }
    };

    SwipeRefreshRecyclerView.OnRefreshListener mOnRefreshListener = new SwipeRefreshRecyclerView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The pull gesture loads one page of older messages from the database.
            addHistrotyMessages();
        }
    };

    /**
     * Both handlers are built along with the activity on the main thread, so anything posted to
     * them runs on the UI thread. mHandler carries the delayed UI steps and handler carries list
     * updates.
     */
    private Handler mHandler = new Handler();
    private Handler handler = new Handler();
    private TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(int state, String error, HashMap<String, Object> data) {

            // 6: 新消息通知
            if (state == 6
                    && data != null
                    && data.get("NewMessage") instanceof ChatMessage) {
                // Only feedback messages are taken; they are handed to the UI thread because this
                // callback may run on another thread.
                final ChatMessage chatMessage = (ChatMessage) data.get("NewMessage");
                if (MsgUtils.isFeedbackMsg(chatMessage)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshUI(chatMessage);
                        }
                    });
                }


            }
        }
    };

    private void refreshUI(ChatMessage chatMessage) {
        // Skipped once the user has left. Otherwise the message is parsed and saved through
        // dealChatMessage, which also appends it, before the list redraws.
        if (isGetImMsg) {
            dealChatMessage(chatMessage);//界面展示消息
            feedbackAdapter.notifyDataSetChanged();
        }
    }
}
