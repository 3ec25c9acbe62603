/*
 * Runs the one-to-one chat screen for a single friend. It shows the friend's stored conversation
 * in a pull-to-refresh list, sends text, voice, picture and flower messages through FriendUtils,
 * and reacts to SDK callbacks about new messages, friend changes and send results. chatMessageList
 * is the one list the adapter draws, so each insertion, removal or reload here is paired with a
 * matching adapter notification. Creation reads the friend from the intent, registers the SDK
 * listener, then builds views before data, because the data step uses the list view, title views
 * and root layout. Older messages are paged in on a ThreadManager task and merged on the main
 * thread, while delayed panels, scrolls and flower animations run on mHandler until onDestroy
 * clears it.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.VoiceHelper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.util.CtSnsVoiceRecorder;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.widget.flowerview.GiveGoodsCallback;
import com.uc108.mobile.api.hall.widget.flowerview.SendFlowerView;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.ChatMsgAdapter;
import com.uc108.mobile.gamecenter.friendmodule.ui.view.ChatFootBar;
import com.uc108.mobile.gamecenter.friendmodule.ui.view.RecordVoiceView;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendUtils;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;
import com.uc108.mobile.gamecenter.friendmodule.widget.FlowerAnimatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's refresh callback, so pulling the message list down queues refreshRunner to
 * load an older page.
 */
public class ChatActivity extends BaseActivity implements SwipeRefreshRecyclerView.OnRefreshListener {

    private ImageButton plusBtn, emotionIBtn, keyboardIBtn;
    private TextView nameTv, onlineTv;
    private EditText inputEt;
    private Button recordBtn;
    private SwipeRefreshRecyclerView ptrLv;
    private CtLinearLayoutManager ctLinearLayoutManager;
    private RelativeLayout rootRl;
    private SendFlowerView sendFlowerView;
    private FlowerAnimatorView flowerAnimatorView;
    /**
     * Scales the level the recorder posts as message.what before it is drawn; for example 10
     * becomes (int)(10 * 3/7) = (int)4.28 = 4, since the cast truncates toward zero.
     */
    private static final float LONDNESS_SCALE = 3.0f / 7.0f;
    /**
     * Page size for message paging: initDatas turns pull-to-refresh on once at least 20 messages
     * are shown, and refreshRunner turns it off when a loaded page holds fewer than 20.
     */
    private static final int LOAD_MESSAGE_COUNTS = 20;
    /**
     * Prefix of the ids given to local not-friend notices; notFriendMsgCount is appended, so
     * successive notices get ids ending in 0, 1, 2 and so on, and deleteMessage and the send
     * callback can tell them apart by msgId.
     */
    private static final String NOT_FRIEND_ID_PREFIX = "notfriendmessagecount";
    /**
     * The mode held while the text input is visible and the record button hidden, as set by
     * voiceChagetoKey.
     */
    private static final int STATE_VOICE = 0;
    /**
     * The mode held while the record button is visible and the text input hidden, as set by
     * keyChagetoVoice.
     */
    private static final int STATE_KEYBOARD = 1;
    /**
     * The voice length that onActionUp reads as a recording failure and answers with the
     * permission toast; any other length of zero or below shows the too-short dialog instead.
     */
    private static final int RECORD_ERROR = -1011;
    /**
     * Compared with File.length() in bytes and strictly: a file of exactly 10 bytes is rejected,
     * one of 11 is sent.
     */
    private static final int RECORD_MIN_LENGTH = 10;     //语音文件最小长度
    /**
     * Intent extra holding a Serializable FriendData; onCreate and onNewIntent read it, and
     * initDatas dereferences the result, so the extra has to be present.
     */
    public static final String FRIEND_DATA_KEY = "friendData";
    private FriendData friendData;
    private BeldaRoConversation conversation;
    private CtSnsVoiceRecorder voiceRecorder;
    /**
     * Shared with chatMsgAdapter through its constructor and setDataList; the activity mutates it
     * in place and then notifies the adapter at the same index.
     */
    private List<ChatMessage> chatMessageList;
    private ChatMsgAdapter chatMsgAdapter;
    private RecordVoiceView recordVoiceView;
    private int keyboardState = STATE_VOICE;
    private Button sendBtn;
    private ChatFootBar chatFootBar;
    /**
     * Counts the not-friend notices inserted by this activity instance and supplies the numeric
     * suffix of their ids.
     */
    private int notFriendMsgCount = 0;
    /**
     * Request code for a gallery pick; onActivityResult reads the chosen image Uri from the
     * returned intent.
     */
    public static final int REQUEST_CODE_GETPIC = 101;
    /**
     * Request code for a camera capture; onActivityResult sends the file obtained from
     * chatFootBar.getCameraFile() instead of reading the returned intent.
     */
    public static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Set in onActivityResult for either picture request. Android delivers that result before
     * onResume, so the onResume that follows sees true, skips reloading the list from the
     * conversation, and then clears the flag.
     */
    private boolean isSelectPicture = false;

    @SuppressLint("HandlerLeak")
    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Converts the raw level to the scale recordVoiceView draws; the handler is handed to
            // the recorder in initRecord, so messages arrive while a recording is running.
            int londnessNum = (int) (message.what * LONDNESS_SCALE);
            recordVoiceView.refreshLondness(londnessNum);
        }
    };

    /**
     * Jumps without animation so that the last adapter item sits at the top edge with zero offset,
     * unlike smoothScrollToPosition which animates.
     */
    public void refreshListViewtoLast() {
        ctLinearLayoutManager.scrollToPositionWithOffset(chatMsgAdapter.getItemCount() - 1, 0);
    }

    /**
     * Collapses all input at once: the soft keyboard and both chatFootBar panels. Root clicks,
     * list clicks and item clicks all end up here.
     */
    public void onRootClicked() {
        this.hideSoftInput(inputEt);
        chatFootBar.hideEmotionExtraView();
        chatFootBar.hideFootExtraView();
    }


    private void hideSoftInput(EditText et) {
        AndroidInputBoard.dismissInputMethod(et);
    }

    /**
     * 显示不是好友的View
     */
    private void showIsNotFriend() {
        // Builds a local text message that looks as if it came from the current user to the
        // friend; it is shown in the list and stored in the conversation, but it is not passed to
        // any FriendUtils send method.
        ChatMessage message = ChatMessage.getInstance(true, Type.TXT);
        message.from = GlobalData.UserBasicInfo.getUserID() + "";
        message.to = friendData.FriendId;
        message.msgTime = System.currentTimeMillis();
        message.msgId = NOT_FRIEND_ID_PREFIX + notFriendMsgCount;
        ChatTextMessageBody body = new ChatTextMessageBody();
        body.setMessage(getString(R.string.you_and_ta_is_not_friend_retry_add_than_send_msg));
        message.chatMessageBody = body;
        // Appended before it is stored so that addLastChatMessage can first copy the previous
        // message's time into lasttimestamp.
        addLastChatMessage(message);
        conversation.insertChatMessage(message);
        // Raised only after the id has been used, so the first notice ends in 0.
        notFriendMsgCount++;
    }


    /**
     * refresh UI
     */
    public void refreshUI() {
        if (chatMsgAdapter != null) {
            chatMsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * delete message
     */
    public void deleteMessage(ChatMessage chatMessage) {
        // Linear search by msgId; when nothing matches, the index ends equal to the list size and
        // the guard below skips the delete.
        int chatMessagePosition = 0;
        for (ChatMessage msg : chatMessageList) {
            if (msg.msgId.equals(chatMessage.msgId)) {
                break;
            }
            chatMessagePosition++;
        }
        if (chatMessagePosition < chatMessageList.size()) {
            // The conversation, the list and the adapter are all updated at the same index, which
            // keeps the stored data, the shown data and the rows in step.
            conversation.deleteMessage(chatMessage.msgId);
            chatMessageList.remove(chatMessagePosition);
            chatMsgAdapter.ctNotifyItemRemoved(chatMessagePosition);
        }
    }


    /**
     * Swaps friendData for the GlobalData.friendlist entry with the same FriendId, so later reads
     * see the latest remark, state and portrait. The loop does not break, so the last match wins;
     * with no match the current object is kept. friendData must be non-null whenever the list is
     * non-empty.
     */
    private void findFriendData() {
        if (!CollectionUtils.isEmpty(GlobalData.friendlist)) {
            for (FriendData tempFriendData : GlobalData.friendlist) {
                if (tempFriendData.FriendId.equals(friendData.FriendId)) {
                    friendData = tempFriendData;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Voice playback is stopped whenever the screen stops being visible.
        VoiceHelper.getInstance().stopPlayVoice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the conversation when no list exists yet, or when the activity is not
        // returning from a picture pick.
        if (conversation != null && (chatMessageList == null || !isSelectPicture)) {
            chatMessageList = conversation.getMessages();
            chatMsgAdapter.setDataList(chatMessageList);
            chatMsgAdapter.notifyDataSetChanged();
        }
        isSelectPicture = false;
        // Undoes onPause, which made the input unfocusable so that the keyboard stays down while
        // the screen is away.
        inputEt.setFocusableInTouchMode(true);
        // Re-reads the name because the remark may have changed while the screen was hidden.
        nameTv.setText(getFriendName());
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_chat);
        friendData = (FriendData) getIntent().getSerializableExtra(FRIEND_DATA_KEY);
        // SDK callbacks are posted to the main thread through handler, so any callback arriving
        // now runs only after onCreate has built the views and the adapter.
        TcysdkListenerWrapper.addListener(tcysdkListener);
        // Must precede initDatas, which uses ptrLv, nameTv, onlineTv and rootRl.
        initViews();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed panels, scrolls and flower animations so that none of them runs
        // against a destroyed activity.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        // Undoes the registration made in onCreate.
        TcysdkListenerWrapper.removeListener(tcysdkListener);
        if (flowerAnimatorView != null)
            flowerAnimatorView.removeAnimatorListerer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // With a null intent the current friend is kept; either way initDatas rebuilds the
            // conversation, the list, the adapter, the title and the recorder target.
            friendData = (FriendData) intent.getSerializableExtra(FRIEND_DATA_KEY);
        }
        initDatas();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks the user's own avatar and the friend's data after returning, and closes the
        // chat when the friend is gone or the SDK no longer reports a friendship.
        chatMsgAdapter.checkOwnAvatar();
        findFriendData();
        if (friendData == null || !isFriend()) {
            this.finish();
            return;
        }
        // Hides the panels and the flower chooser only when the input still holds focus, so the
        // keyboard and the panels do not overlap.
        if (inputEt.hasFocus()) {
            chatFootBar.hideFootExtraView();
            chatFootBar.hideEmotionExtraView();
            sendFlowerView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the SDK with FriendId parsed as an int; a non-numeric id or any exception from the SDK
     * yields false, which makes onRestart close the screen.
     */
    private boolean isFriend() {
        boolean isFriend = false;
        try {
            isFriend = Tcysdk.getInstance().isFriend(Integer.parseInt(friendData.FriendId));
        } catch (Exception e) {
            //DO NOTHING
        }
        return isFriend;
    }

    private void initViews() {
        LogUtil.d("cdh initViews before");
        ptrLv = (SwipeRefreshRecyclerView) findViewById(R.id.ptrLv);
        ptrLv.setOnRefreshListener(this);
        ptrLv.addOnScrollListener(onScrollListener);
        ptrLv.addOnLayoutChangeListener(ptrLvLayoutChangelistener);
        ptrLv.setOnRefreshListener(this);
        // A zero change duration makes status updates from the send callback redraw the row at
        // once instead of cross-fading.
        ptrLv.getItemAnimator().setChangeDuration(0);
        // Casts whatever layout manager the list already carries, so that manager has to be a
        // CtLinearLayoutManager.
        ctLinearLayoutManager = (CtLinearLayoutManager) ptrLv.getLayoutManager();

        plusBtn = (ImageButton) findViewById(R.id.plusBtn);
        emotionIBtn = (ImageButton) findViewById(R.id.emotionIBtn);
        keyboardIBtn = (ImageButton) findViewById(R.id.keyboardIBtn);
        nameTv = (TextView) findViewById(R.id.nameTv);
        onlineTv = (TextView) findViewById(R.id.onlineTv);
        inputEt = (EditText) findViewById(R.id.inputEt);

        inputEt.setOnEditorActionListener(editorListener);
        inputEt.setOnClickListener(inputEtOnClickListener);
        inputEt.setOnFocusChangeListener(inputOnFocusChangeListener);
        inputEt.addTextChangedListener(textWatcher);
        recordBtn = (Button) findViewById(R.id.recordBtn);
        recordBtn.setOnTouchListener(voiceBtnOnTouchListener);

        chatFootBar = new ChatFootBar(this);
        rootRl = (RelativeLayout) findViewById(R.id.rootRl);
        sendBtn = (Button) findViewById(R.id.sendBtn);

        sendFlowerView = (SendFlowerView) findViewById(R.id.send_flower_view);
        // The count chosen in the flower chooser is passed on to doSendflower.
        sendFlowerView.setSendFlowerListener(new SendFlowerView.SendFlowerListener() {
            @Override
            public void sendFlower(final int count) {
                doSendflower(count);
            }
        });
        flowerAnimatorView = (FlowerAnimatorView) findViewById(R.id.flower_animator_view);
        // View.OnLayoutChangeListener first appeared in API level 11, so older devices get no
        // auto-scroll on root resizes.
        if (Build.VERSION.SDK_INT >= 11) {
            findViewById(R.id.rootRl).addOnLayoutChangeListener(rootLayoutChangeListener);
        }
        LogUtil.d("cdh initViews after");
    }


    /**
     * Order matters here: the friend is resolved first, unread flower messages are checked before
     * onPause marks them read, and the adapter is built from the list before the first scroll to
     * the bottom.
     */
    private void initDatas() {
        findFriendData();
        conversation = SnsBase.getConversation(friendData.FriendId);
        if (conversation != null) beforeMarkMsgsAsRead();
        if (conversation != null) {
            chatMessageList = conversation.getMessages();
        } else {
            chatMessageList = new ArrayList<>();
        }
        // With 20 messages the test is 20 > 19 and paging is enabled; with 19 or fewer the refresh
        // setting is left unchanged.
        if (chatMessageList.size() > LOAD_MESSAGE_COUNTS - 1) {
            ptrLv.setRefreshEnabled(true);
        }
        // The adapter receives the same list object that later methods mutate in place.
        chatMsgAdapter = new ChatMsgAdapter(conversation, chatMessageList, friendData, this);
        ptrLv.setAdapter(chatMsgAdapter);
        chatMsgAdapter.setOnItemClickListener(itemClickListener);
        refreshListViewtoLast();
        initTitle();
        initRecord(this, friendData);
    }

    /**
     * Fills the name and the presence line; an online friend shows the name of the app they are
     * using plus the in-game text, unless that name is empty or equals the platform's own app
     * name, in which case the plain online text is shown.
     */
    private void initTitle() {
        //name
        nameTv.setText(getFriendName());
        //online offline text
        String statetext = "";
        if (friendData.State == FriendData.STATE_OFFLINE) {//0表示离线，否则在线
            statetext = getString(R.string.chat_offline);
        } else {
            statetext = getString(R.string.chat_online);
            if (!TextUtils.isEmpty(friendData.OnAppName) && !getString(R.string.chat_app_platform).equals(friendData.OnAppName)) {
                statetext = friendData.OnAppName + getString(R.string.chat_status_in_game);
            }
        }
        onlineTv.setText(statetext);
    }

    /**
     * A non-empty remark takes precedence over the friend's own name.
     */
    private String getFriendName() {
        String nameText;
        if (!TextUtils.isEmpty(friendData.Remark)) {
            nameText = friendData.Remark;
        } else {
            nameText = friendData.FriendName;
        }
        return nameText;
    }

    /**
     * Ties the recording overlay to the root layout and sets the recorder's target to this friend;
     * the recorder is obtained with micImageHandler, through which it reports levels.
     */
    private void initRecord(Context context, FriendData data) {
        recordVoiceView = new RecordVoiceView(rootRl);
        voiceRecorder = CtSnsVoiceRecorder.getInstance(micImageHandler);
        voiceRecorder.setToTargetId(data.FriendId);
    }

    /**
     * Dispatches clicks by view id; the local and camera buttons are forwarded to chatFootBar, and
     * the back button returns RESULT_OK as onBackPressed does.
     */
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.plusBtn) {
            onBtnPlusClicked();
        } else if (id == R.id.rootRl) {
            onRootClicked();
        } else if (id == R.id.keyboardIBtn) {
            onKeyboardBtnClicked();
        } else if (id == R.id.emotionIBtn) {
            onEmotionBtnClicked();
        } else if (id == R.id.sendBtn) {
            onSendBtnClicked();
        } else if (id == R.id.sendFlowerIBtn) {
            chatFootBar.hideFootExtraView();
            sendFlowerView.setVisibility(View.VISIBLE);
        } else if (id == R.id.localIBtn) {
            chatFootBar.onClick(view);
        } else if (id == R.id.cameraIBtn) {
            chatFootBar.onClick(view);
        } else if (id == R.id.ibtn_back) {
            this.setResult(RESULT_OK, new Intent());
            this.finish();
        } else if (id == R.id.ptrLv) {
            this.onRootClicked();
        }
    }

    private void onKeyboardBtnClicked() {
        // In text mode the bar switches to the record button and closes both panels; otherwise it
        // switches back to text and opens the keyboard.
        if (keyboardState == STATE_VOICE) {
            keyChagetoVoice();
            chatFootBar.hideFootExtraView();
            chatFootBar.hideEmotionExtraView();
        } else {
            voiceChagetoKey();
            popSoftInput(inputEt);
        }
    }

    private void onEmotionBtnClicked() {
        // Leaving record mode first makes the emotion panel always open alongside the text input.
        if (keyboardState != STATE_VOICE) {
            voiceChagetoKey();
        }
        // Toggles: an open panel gives way to the keyboard; otherwise the keyboard is dismissed
        // and the panel appears 300 ms later, followed by a jump to the newest message.
        if (chatFootBar.getIsEmotionExtraShowing()) {
            chatFootBar.hideEmotionExtraView();
            popSoftInput(inputEt);
        } else {
            this.hideSoftInput(inputEt);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatFootBar.showEmotionExtraView();
                    refreshListViewtoLast();
                }
            }, 300);
        }
    }

    private void onSendBtnClicked() {
        // The send button is only visible when the trimmed text is non-empty, as set by
        // textWatcher.
        sendTextMessage(inputEt.getText().toString());
        inputEt.setText("");
        plusBtn.setVisibility(View.VISIBLE);
        sendBtn.setVisibility(View.INVISIBLE);
    }

    public void onBtnPlusClicked() {
        //防重复点击
        if (CommonUtils.isFastDouleClick()) {
            return;
        }
        if (keyboardState != STATE_VOICE) {
            voiceChagetoKey();
        }
        // Same toggle as the emotion button, applied to the extras panel.
        if (chatFootBar.getIsFootExtraShowing()) {
            chatFootBar.hideFootExtraView();
            popSoftInput(inputEt);
        } else {
            hideSoftInput(inputEt);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatFootBar.showFootExtraView();
                    refreshListViewtoLast();
                }
            }, 300);
        }
    }

    public void voiceChagetoKey() {
        inputEt.setVisibility(View.VISIBLE);
        recordBtn.setVisibility(View.GONE);
        keyboardIBtn.setBackgroundResource(R.drawable.chat_button_voice);
        keyboardState = STATE_VOICE;
    }

    public void keyChagetoVoice() {
        inputEt.setVisibility(View.GONE);
        recordBtn.setVisibility(View.VISIBLE);
        keyboardIBtn.setBackgroundResource(R.drawable.chat_button_keyboard);
        keyboardState = STATE_KEYBOARD;
        // The text field has just been hidden, so the keyboard is dismissed with it.
        hideSoftInput(inputEt);
    }

    private void popSoftInput(EditText et) {
        AndroidInputBoard.showInputMethod(et);
        // Gives the keyboard 200 ms to appear before the list scrolls to the newest message.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollToPosition();
            }
        }, 200);
    }

    public void setBtnEmotionBackgroundEmotion() {
        emotionIBtn.setBackgroundResource(R.drawable.chat_button_emotion);
    }

    public void setBtnEmotionBackgroundKeyboard() {
        emotionIBtn.setBackgroundResource(R.drawable.chat_button_keyboard);
    }

    /**
     * Each send helper below follows this pattern: FriendUtils builds and sends the message, a
     * null result is answered with the not-friend notice, and a non-null message is appended to
     * the list.
     */
    private void sendFlowerTextMsg(int sendCount) {
        ChatMessage chatMessage = FriendUtils.sendFlowerTextMsg(sendCount, friendData);
        if (chatMessage == null)
            showIsNotFriend();
        else
            addLastChatMessage(chatMessage);
    }

    public void sendTextMessage(String text) {
        ChatMessage chatMessage = FriendUtils.sendTextMessage(text, friendData);
        if (chatMessage == null)
            showIsNotFriend();
        else addLastChatMessage(chatMessage);
    }

    private void sendVoiceMessage() {
        // The recorder is passed as a whole, so the helper reads the just-finished recording from
        // it.
        ChatMessage chatMessage = FriendUtils.sendVoiceMessage(voiceRecorder, friendData);
        if (chatMessage == null)
            showIsNotFriend();
        else addLastChatMessage(chatMessage);
    }

    private void sendPictureMessage(String localPath) {
        ChatMessage chatMessage = FriendUtils.sendPictureMessage(localPath, friendData);
        if (chatMessage == null)
            showIsNotFriend();
        else
            addLastChatMessage(chatMessage);
    }


    /**
     * First asks MediaStore for the file path behind the Uri; a null or literal "null" path sends
     * nothing. If the cursor is null or the query throws, the Uri's own path is tried as a file
     * and sent only if that file exists. Any later exception is swallowed, so a failure sends
     * nothing.
     */
    private void sendPicByUri(Uri selectedImage) {
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    if (picturePath == null || picturePath.equals("null")) {
                        return;
                    }
                    sendPictureMessage(picturePath);
                    return;     //假如本地文件寻找成功，直接发送，寻找失败就用下面的方法重新添加发送消息
                } catch (Exception e) {
                    // 查询失败时按文件路径发送
                }
            }
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                return;
            }
            sendPictureMessage(file.getAbsolutePath());
        } catch (Exception e1) {
            // 忽略
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures are ignored; both picture requests set isSelectPicture even
        // when no file ends up being sent.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_GETPIC) {
                isSelectPicture = true;
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                isSelectPicture = true;
                File cameraFile = chatFootBar.getCameraFile();
                if (cameraFile != null && cameraFile.exists()) {
                    sendPictureMessage(cameraFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * handler
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onPause() {
        super.onPause();
        // Makes the input unfocusable so that the keyboard cannot pop up while the screen is
        // paused; onResume restores focus in touch mode.
        inputEt.setFocusable(false);
        this.hideSoftInput(inputEt);
        // Once messages are marked read here, beforeMarkMsgsAsRead no longer finds them unread and
        // does not replay their flower animation.
        if (conversation != null) conversation.markAllMessagesAsRead();
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            super.onScrollStateChanged(recyclerView, scrollState);
            // AbsListView's SCROLL_STATE_TOUCH_SCROLL and RecyclerView's dragging state are both
            // 1, so this fires when the user starts dragging the list with a finger.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && inputEt != null) {
                hideSoftInput(inputEt);
                if (chatFootBar != null) {
                    chatFootBar.hideFootExtraView();
                    chatFootBar.hideEmotionExtraView();
                }
            }
        }
    };

    /**
     * record voice
     */
    private View.OnTouchListener voiceBtnOnTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                onActionUp(v, event);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onActionDown(v);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                onActionMove(v, event);
            } else if (voiceRecorder != null) {
                voiceRecorder.discardRecording();
            }
            return true;
        }

        private void onActionUp(View v, MotionEvent event) {
            setRecordBtnPressed(v, false, false);
            // getY is relative to the button, so for a 100 px button releasing below y = -120,
            // more than 1.2 heights above its top, discards the recording instead of sending it.
            if (event.getY() < -v.getHeight() * 1.2) {//冲出上方太多就取消录
                voiceRecorder.discardRecording();
            } else {
                try {
                    voiceRecorder.stopRecoding();
                    // A positive length sends only if the file exists and exceeds
                    // RECORD_MIN_LENGTH bytes; otherwise the permission toast is shown.
                    if (voiceRecorder.getVoiceLength() > 0) {
                        File voiceFile = new File(voiceRecorder.getVoiceFilePath());
                        if (voiceFile.exists() && voiceFile.length() > RECORD_MIN_LENGTH) {
                            sendVoiceMessage();
                        } else {
                            Toast.makeText(mContext, getString(R.string.send_fail_check_persions), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (voiceRecorder.getVoiceLength() == RECORD_ERROR) {//录音错误
                            Toast.makeText(mContext, getString(R.string.have_no_record_persion), Toast.LENGTH_SHORT).show();
                        } else {//录音过短
                            recordVoiceView.showRecordErrorDialog();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, getString(R.string.send_fail_check_persions), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }

        /**
         * @param v
         * @return caller need judge whether need return true or false
         */
        private boolean onActionDown(View v) {
            boolean result = true;
            try {
                // 停止其他声音的播放
                VoiceHelper.getInstance().stopPlayVoice();
                this.setRecordBtnPressed(v, true, false);
                voiceRecorder.startRecording(ChatActivity.this);
            } catch (Exception e) {
                setRecordBtnPressed(v, false, false);
                if (voiceRecorder != null) {
                    voiceRecorder.discardRecording();
                }
                result = false;
                Toast.makeText(mContext, getString(R.string.record_fail_please_retry), Toast.LENGTH_SHORT).show();
            }
            return result;
        }

        private void onActionMove(View v, MotionEvent event) {
            // Uses the same 1.2-height threshold as release, so the cancel hint matches what
            // releasing at that point would do.
            setRecordBtnPressed(v, true, event.getY() < -v.getHeight() * 1.2);
        }

        /**
         * @param isPressed
         * @param isNeedCancel 是否是取消发送
         */
        private void setRecordBtnPressed(View v, boolean isPressed, boolean isNeedCancel) {
            v.setPressed(isPressed);
            if (isPressed) {//开始录制，展示相应的view
                recordBtn.setText(getString(R.string.loosen_record_end));
                recordVoiceView.showRecordingView();
            } else {
                recordBtn.setText(getString(R.string.press_record_voice));
                recordVoiceView.hideRecordingView();
            }
            recordVoiceView.showCancelText(isNeedCancel);
        }
    };

    @SuppressLint("NewApi")
    View.OnLayoutChangeListener ptrLvLayoutChangelistener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        }

    };
    /**
     * Runs on a ThreadManager task. If there is no conversation or fewer than one page is shown,
     * it only ends the refresh and disables paging. Otherwise it loads the next older page from
     * the database and hands the merge to the main thread.
     */
    private TaskBase refreshRunner = new TaskBase() {

        @Override
        public void run() {

            if (conversation == null || chatMessageList.size() < LOAD_MESSAGE_COUNTS) {
                ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        ptrLv.refreshComplete();
                    }
                });
                //防止更新多次
                ptrLv.setRefreshEnabled(false);
                return;
            }
            int showingCounts = chatMessageList.size();
            // The offset equals the number of messages already shown, so the next page continues
            // just above the oldest one.
            final List<ChatMessage> newList = conversation.loadMoreMsgFromDB(chatMessageList.size());
            // A missing or short page means the database holds no further messages, so paging is
            // switched off.
            if (newList == null || newList.size() < LOAD_MESSAGE_COUNTS) {
                ptrLv.setRefreshEnabled(false);
            }
            // This runs on a worker thread, so the list is changed on the main thread just below,
            // together with the insert notification.
            // With 20 shown and 20 loaded, the scroll target is 40 - 21 = 19. That is the last of
            // the new rows, sitting just above the old first row, so the view does not jump to the
            // oldest message.
            if (!CollectionUtils.isEmpty(newList)) showingCounts += 1;
            final int resultShowingCounts = showingCounts;
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {

                @Override
                public void run() {
                    chatMessageList.addAll(0, newList);
                    chatMsgAdapter.setDataList(chatMessageList);
                    // Announces only the new rows, 0 up to newList.size() - 1, so the existing
                    // rows are not rebound.
                    chatMsgAdapter.ctNotifyItemRangeInserted(0, newList.size());
                    ((CtLinearLayoutManager) ptrLv.getLayoutManager()).scrollToPositionWithOffset(chatMsgAdapter.getItemCount() - resultShowingCounts, 0);
                    ptrLv.refreshComplete();
                }
            });
        }
    };


    @Override
    public void onRefresh() {
        Log.d("ChatActivity", "onRefresh");
        // Queued rather than run directly, so the database read happens off the main thread.
        ThreadManager.getInstance().addTask(refreshRunner);
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the flower chooser, then the emotion panel, then
        // the extras panel, and only then the screen, with RESULT_OK.
        if (sendFlowerView.getVisibility() == View.VISIBLE) {
            sendFlowerView.setVisibility(View.GONE);
        } else if (this.chatFootBar.getIsEmotionExtraShowing()) {
            this.chatFootBar.hideEmotionExtraView();
        } else if (this.chatFootBar.getIsFootExtraShowing()) {
            this.chatFootBar.hideFootExtraView();
        } else {
            this.setResult(RESULT_OK, new Intent());
            super.onBackPressed();
        }
    }

    /**
     * Appends an insert and moves the caret to the end, but only if the result is at most 100
     * characters; 98 characters plus a 3-character insert gives 101, and the insert is dropped.
     */
    public void addInputText(String comment) {
        String str = inputEt.getText() + comment;
        if (str.length() <= 100) {
            inputEt.setText(str);
            Editable etext = inputEt.getText();
            Selection.setSelection(etext, etext.length());
        }
    }

    public void sendFlowerView() {
        sendFlowerView.setVisibility(View.VISIBLE);
    }

    public String getFriendId() {
        // Null when no friend has been set.
        return friendData != null ? friendData.FriendId : null;
    }


    /**
     * Gives the new message the previous last message's time as lasttimestamp; for example, a
     * previous msgTime of 1000 gives lasttimestamp 1000. On an empty list the field is left as it
     * was, and after the insert the list scrolls to the bottom.
     */
    private void addLastChatMessage(ChatMessage chatMessage) {
        if (!chatMessageList.isEmpty()) {
            chatMessage.lasttimestamp = chatMessageList.get(chatMessageList.size() - 1).msgTime;
        }
        chatMessageList.add(chatMessage);
        // The position passed is the index of the new row, the last in the list.
        chatMsgAdapter.ctNotifyItemInserted(chatMessageList.size() - 1);
        smoothScrollToPosition();
    }

    /**
     * 回到消息列表底部
     */
    private void smoothScrollToPosition() {
        // Scrolls only when there are at least two items.
        if (chatMsgAdapter.getItemCount() > 1)
            ptrLv.smoothScrollToPosition(chatMsgAdapter.getItemCount() - 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is offered to the recorder first, then to chatFootBar's helper if it exists,
        // and falls through to the default handling only if neither takes it.
        if (!voiceRecorder.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            if (null == chatFootBar.helper || !chatFootBar.helper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    private Handler handler = new Handler();
    /**
     * SDK callbacks may arrive on any thread, so each one is posted to the main thread before it
     * touches the list or the views.
     */
    private TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(final int result, String msg, final HashMap<String, Object> params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (result == 6) {//新消息
                        if (params != null && params.get("NewMessage") instanceof ChatMessage) {
                            ChatMessage msg = (ChatMessage) params.get("NewMessage");
                            // Messages from other senders are ignored; only this friend's messages
                            // join the list.
                            if (msg != null && msg.from.equals(friendData.FriendId)) {
                                // The flower check runs on the message before it is appended.
                                onGetNewMsg(msg);
                                addLastChatMessage(msg);
                            }
                        }
                    } else if (result == 7 || result == 8) {
                        // Re-resolves friendData from the friend list for these result codes.
                        findFriendData();
                    } else if (result == 14) {
                        findFriendData();
                        // Also redraws the name and presence line from the re-resolved data.
                        initTitle();
                    } else if (result == 23) {//发送回调
                        if (params != null && params.containsKey("msgId") && params.containsKey("isSuccess")) {
                            String msgId = params.get("msgId").toString();
                            boolean isSuccess = Boolean.parseBoolean(params.get("isSuccess").toString());
                            int position = 0;
                            // Finds the message by msgId, sets SUCCESS or FAIL from the parsed
                            // flag, and redraws that row.
                            for (ChatMessage message : chatMessageList) {
                                if (message.msgId.equals(msgId)) {
                                    if (isSuccess)
                                        message.status = Status.SUCCESS;
                                    else
                                        message.status = Status.FAIL;
                                    break;
                                }
                                position++;
                            }
                            chatMsgAdapter.ctNotifyItemChanged(position);
                        }
                    }
                }
            });
        }
    };

    @SuppressLint("NewApi")
    View.OnLayoutChangeListener rootLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // When the root's bottom edge moves down, for example from 1200 to 1800 px, the list
            // scrolls to the newest message once the pending layout pass has run.
            if (bottom > oldBottom && chatMsgAdapter != null && chatMsgAdapter.getItemCount() != 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollToPosition();
                    }
                });
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text counts as empty, so "   " keeps the plus button and hides send.
            if (!Tools.isStringEmpty(inputEt.getText().toString().trim())) {
                plusBtn.setVisibility(View.INVISIBLE);
                sendBtn.setVisibility(View.VISIBLE);
            } else {
                plusBtn.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.INVISIBLE);
            }
        }
    };

    private Section.OnItemClickListener itemClickListener = new Section.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object o, int i) {
            // Tapping a message row collapses the keyboard and the panels.
            onRootClicked();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object o, int i) {
            // Returns false, so long clicks are not consumed here.
            return false;
        }
    };
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any editor action closes both panels; only the send action also sends, and only when
            // the text is not empty.
            chatFootBar.hideFootExtraView();
            chatFootBar.hideEmotionExtraView();
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (!inputEt.getText().toString().equals("")) {
                    sendTextMessage(inputEt.getText().toString());
                    inputEt.setText("");
                    plusBtn.setVisibility(View.VISIBLE);
                    sendBtn.setVisibility(View.INVISIBLE);
                }
                // Returning false leaves the editor action to the default handling as well.
                return false;
            }
            return false;
        }
    };
    private View.OnClickListener inputEtOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the input swaps any open panel for the keyboard.
            chatFootBar.hideFootExtraView();
            chatFootBar.hideEmotionExtraView();
            popSoftInput(inputEt);
        }
    };
    private View.OnFocusChangeListener inputOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus also swaps the panels for the keyboard; losing focus does nothing
            // here.
            if (hasFocus) {
                chatFootBar.hideFootExtraView();
                chatFootBar.hideEmotionExtraView();
                popSoftInput(inputEt);
            }
        }
    };

    //判断本地是否有未读的飞花消息, 如果有开始动画
    private void beforeMarkMsgsAsRead() {
        // Scans from newest to oldest and animates only the newest unread flower message, 500 ms
        // later; older unread ones are skipped.
        List<ChatMessage> msgs = conversation.getMessages();
        if (msgs == null || msgs.isEmpty())
            return;
        for (int i = msgs.size() - 1; i >= 0; i--) {
            ChatMessage msg = msgs.get(i);
            if (!msg.read && MsgUtils.isFlowerMsg(msg)) {
                parseFlowerMsgAndShowAnim(msg, 500);
                return;
            }
        }
    }

    //判断新消息是否是飞花消息
    private void onGetNewMsg(ChatMessage msg) {
        // Unlike the stored-message check, this one animates a fresh unread flower message at
        // once, with no delay.
        if (friendData != null && msg.from.equals(friendData.FriendId)) {
            if (msg != null && !msg.read && MsgUtils.isFlowerMsg(msg)) {
                parseFlowerMsgAndShowAnim(msg, 0);
            }
        }
    }

    private void parseFlowerMsgAndShowAnim(ChatMessage msg, long animDelayTime) {
        try {
            // The flower count is read from a JSON string stored under ExtData in the message's
            // attributes. A missing Number reads as 0 and picks the smallest type, and a parse
            // failure only logs, with no animation.
            JSONObject extData = new JSONObject(msg.attributeJson.optString("ExtData"));
            int number = extData.optInt("Number");
            int flowerType;
            // Bands by count: 10 or fewer gives type 1, 11 to 98 gives type 11, 99 and above gives
            // type 99; for example 50 gives type 11.
            if (number <= 10)
                flowerType = FlowerAnimatorView.FLOWER_TYPE_1;
            else if (number < 99)
                flowerType = FlowerAnimatorView.FLOWER_TYPE_11;
            else
                flowerType = FlowerAnimatorView.FLOWER_TYPE_99;
            startFlowertAnimDelay(ApiManager.getHallApi().getMyAvatar(), friendData.PortraitUrl, flowerType, animDelayTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startFlowertAnimDelay(final String myAvatarUrl, final String friendAvatarUrl, final int flowerType, long delayTime) {
        // Posted on mHandler, so onDestroy cancels a pending animation.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startFlowertAnim(myAvatarUrl, friendAvatarUrl, flowerType);
            }
        }, delayTime);
    }

    private void startFlowertAnim(String myAvatarUrl, String friendAvatarUrl, int flowerType) {
        // While the view is visible, further requests are dropped, so a running animation is not
        // restarted.
        if (flowerAnimatorView.getVisibility() != View.VISIBLE) {
            flowerAnimatorView.setVisibility(View.VISIBLE);
            flowerAnimatorView.startGif(myAvatarUrl, friendAvatarUrl, flowerType);
        }
    }

    private void doSendflower(final int sendCount) {
        // Hands the gift to SendFlowerView with the root layout and the friend's id; on its
        // callback the local flower text message is sent with the count chosen here, not the
        // callback's number.
        sendFlowerView.doSendflower(new GiveGoodsCallback() {
            @Override
            public void onResult(int number, String friendId) {
                sendFlowerTextMsg(sendCount);
            }
        }, rootRl, sendCount, friendData.FriendId, -1001);
    }
}
