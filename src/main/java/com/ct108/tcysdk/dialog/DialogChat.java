/*
 * Drives a one-to-one chat screen with a single friend: it builds the layout, keeps the friend's
 * message list and shows it through a recycler adapter, and lets the user send text,
 * held-to-record voice, gallery or camera pictures and game invites. Text, voice and picture sends
 * each check first whether the friend was deleted, link the new message to the previous message's
 * time, append it to the in-memory list, and then refresh and scroll on the UI thread. Host events
 * (new messages, activity results, friend updates, deletions and send receipts) arrive through
 * onEvent and update the same list and friend data. The bottom controls switch among the text
 * field, the hold-to-talk button, the emotion panel and the extra panel, and opening a panel hides
 * the soft keyboard.
 */
package com.ct108.tcysdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.dialog.adapter.ChatMessageAdapter;
import com.ct108.tcysdk.dialog.base.ChatFootExtraBar;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.dialog.base.RecordView;
import com.ct108.tcysdk.listener.IInviteFriendCallback;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.CallFriendWrapper;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.TcysdkconfigJsonReader;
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
import com.uc108.gamecenter.commonutils.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天对话框
 */
public class DialogChat extends DialogBase implements View.OnClickListener, SwipeRefreshRecyclerView.OnRefreshListener, IInviteFriendCallback
{
    /**
     * Request codes that onActivityResult matches: a picked gallery image arrives as a Uri in the
     * result Intent, while a camera shot is read from the file that the footer bar prepared.
     */
    public static final int REQUEST_CODE_GETPIC = 101;
    public static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Replaced wholesale by a status event for the same friend id and flagged deleted by a delete
     * event; each text, voice and picture send checks its isDeleted flag first.
     */
    private FriendData                data;                  //对方玩家数据
    /**
     * The list returned by the conversation, cast to ArrayList, or a fresh empty list when there
     * is no conversation; the adapter is built on it and is handed it again on every refresh.
     */
    private ArrayList<ChatMessage>    chatMessages;          //消息对象集合
    private ChatMessageAdapter adapter;

    private CtLinearLayoutManager linearLayoutManager;       //查看对话框的滚动条
    private ChatFootExtraBar          footExtraBar;          //对话框底部点击按钮的视图

    private TextView                name;                  //聊天对方名称
    private ImageButton             btnKeyboard;           //切换语音按钮
    private ImageButton             btnEmotion;            //表情按钮
    private ImageButton             btnPlus;               //对话框底部其它操作按钮
    private EditText                input;                 //输入框
    private Button                  send;                  //发送按钮

    private CtSnsVoiceRecorder                voiceRecorder;
    private RecordView              dialogRecord;          //音量提示dialog

    private Button                  voicerecord;           //说话Button

    /**
     * The names are the reverse of the widget on screen: STATE_VOICE means the text field is
     * visible and the toggle offers voice, and STATE_KEYBOARD means the hold-to-talk button is
     * visible.
     */
    private final static int STATE_VOICE    = 0x00;
    private final static int STATE_KEYBOARD = 1;

    /**
     * Epoch milliseconds of the last accepted invite click; it starts at 0, so the first click
     * always passes the 3000 ms gate.
     */
    private long btninviteclicktime;
    private SwipeRefreshRecyclerView chatswipelayout;
    /**
     * Null when no conversation exists for the friend; the refresh, history-loading and show paths
     * check for this, and getConversation reassigns it.
     */
    private BeldaRoConversation conversation;

    private int btnKeyboardState = STATE_VOICE;            //按钮状态
    /**
     * Touch Y at ACTION_DOWN; a later Y more than 200 pixels above it means the user slid up to
     * cancel.
     */
    private float    firstY           = 0f;                 //第一次按下Y的位置
    public HashMap<String, SpannableString> spStringmap;
    /**
     * 输入框监听事件
     */
    private TextWatcher  textWatcher  = new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // The text is trimmed, so whitespace-only text counts as empty; the send button is
            // then hidden only when the image feature is enabled.
            if(!Tools.isStringEmpty(input.getText().toString().trim())){
                send.setVisibility(View.VISIBLE);
            }else {
                hideSendButton();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler micImageHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is passed to the voice recorder in initRecord. A what of 10000 forces a
            // finish: passing firstY + 0xc9 (firstY + 201) makes firstY - y equal -201, which is
            // below the 200 cancel threshold, so doSendVoice stops and sends instead of
            // discarding.
            if (msg.what == 10000) {
                doSendVoice(firstY + 0xc9);
            } else {
                // Any other what is scaled by 6/14 in integer math before it reaches the volume
                // view; for example, 7 becomes 42/14 = 3 and 2 becomes 12/14 = 0.
                dialogRecord.refreshLondness((msg.what * 6) / 14);
            }
        }
    };
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Any editor action closes both bottom panels, not only the send action.
            footExtraBar.hideFootExtraView();
            footExtraBar.hideEmotionExtraView();
            if (actionId == EditorInfo.IME_ACTION_SEND)
            {
                // The check compares untrimmed text, so only a truly empty field is refused here;
                // returning false leaves the action to the input method.
                if(input.getText().toString().equals("")) {
                    return false;
                }
                hideSoftInput(input);
                hideSendButton();
                refreshListViewtoLast();
                // The text is read before setText clears it; clearing first would send an empty
                // string.
                sendTextMessage(input.getText().toString());
                input.setText("");
            }
            return true;
        }
    };

    private View.OnClickListener onclickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Tapping the field closes both panels and raises the keyboard, and popSoftInput then
            // scrolls to the newest message after 300 ms.
            footExtraBar.hideFootExtraView();
            footExtraBar.hideEmotionExtraView();
            popSoftInput(input);
        }
    };

    private View.OnFocusChangeListener onfocusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                footExtraBar.hideFootExtraView();
                footExtraBar.hideEmotionExtraView();
            }
        }
    };

    @SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
    private View.OnTouchListener      voiceButtonListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // On release, doSendVoice decides between sending and cancelling from how far the
            // finger moved above firstY.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                setButtonPressed(v, false);
                return doSendVoice(event.getY());
            }
            else if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // Recording starts before firstY is stored. If startRecording throws, the button
                // is released, the partial recording is discarded and false is returned, so the
                // rest of this gesture is not delivered to the listener.
                try
                {
                    setButtonPressed(v, true);
                    voiceRecorder.startRecording((Activity)context);
                    firstY = event.getY();
                }
                catch (Exception e)
                {
                    setButtonPressed(v, false);
                    if(voiceRecorder!=null){
                        voiceRecorder.discardRecording();
                    }
                    Toast.makeText(context, "录音失败，请重试！", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
                // Only the hint text changes while the finger moves, and the cancel decision is
                // made again on release; for example, firstY 800 and a current Y of 550 gives 250
                // > 200, so the release-to-cancel hint is shown.
                if (firstY - event.getY() > 200)
                {
                    dialogRecord.setText("松开手指，取消发送");
                }
                else
                {
                    dialogRecord.setText("手指上滑，取消发送");
                }
            } else {
                // Any other action, such as ACTION_CANCEL when a parent takes over the gesture,
                // resets the button and discards the recording without sending.
                setButtonPressed(v, false);
                if(voiceRecorder!=null){
                    voiceRecorder.discardRecording();
                }
            }
            return true;
        }

        // Keeps the button label and the recording overlay in step with the pressed state.
        private void setButtonPressed(View v, boolean pressed)
        {
            v.setPressed(pressed);
            if (pressed)
            {
                voicerecord.setText("松开 结束");
                dialogRecord.showDialogRecordingDialog();
            }else {
                voicerecord.setText("按住 说话");
                dialogRecord.hideDialogRecordingDialog();
            }
        }
    };

    /**
     * 构造方法
     * @param data 信息
     */
    public DialogChat(FriendData data) {
        // The conversation is looked up before init because init seeds the message list and the
        // adapter from it; when it is null the chat starts empty.
        super();
        this.data = data;
        this.conversation = SnsBase.getConversation(data.FriendId);
        this.spStringmap=new HashMap<String, SpannableString>();
        init();
    }

    @SuppressLint("NewApi")
    private void init()
    {
        mainView = DialogChat.this.findLayoutById(R.layout.tcy_chat);
        chatswipelayout=(SwipeRefreshRecyclerView)findViewById(mainView, R.id.chatswipelayout);
        if (conversation != null) {
            chatMessages = (ArrayList<ChatMessage>) conversation.getMessages();
        } else {
            chatMessages = new ArrayList<ChatMessage>();
        }
        // Besides the list, the adapter gets this dialog and the conversation; its item clicks are
        // routed to onRootClicked below.
        adapter = new ChatMessageAdapter(chatMessages, data, this,conversation);

        name = (TextView) findViewById(mainView, R.id.name);
        // setOnClickListener binds this dialog as the listener and returns the view. Clicks reach
        // onClick, which passes the view id to onExcuteClick; the handlers below carry
        // InjectHandlerEvent names that match these ids.
        btnKeyboard = (ImageButton) setOnClickListener(mainView, R.id.btn_keyboard, this);
        btnEmotion = (ImageButton) setOnClickListener(mainView, R.id.btn_emotion, this);
        btnPlus = (ImageButton) setOnClickListener(mainView, R.id.btn_plus, this);
        setOnClickListener(mainView, R.id.btn_back, this);
        setOnClickListener(mainView, R.id.btn_close, this);
        setOnClickListener(mainView, R.id.chatswipelayoutRoot, this);
        input = (EditText) findViewById(mainView, R.id.input);
        input.setOnEditorActionListener(editorListener);
        input.setOnClickListener(onclickListener);
        input.setOnFocusChangeListener(onfocusChangeListener);
        input.addTextChangedListener(textWatcher);
        voicerecord = (Button) findViewById(mainView, R.id.voicerecord);
        voicerecord.setOnTouchListener(voiceButtonListener);
        footExtraBar = new ChatFootExtraBar(this);
        setOnClickListener(mainView, R.id.invite, this);
        send = (Button) setOnClickListener(mainView, R.id.send, this);
        // Runs after name and mainView are bound, because the title and the record overlay both
        // need them.
        initData();

        //有的游戏基于不同的功能限制，如果有的功能不支持，则根据配置文件做相应的隐藏
        if(!TcysdkconfigJsonReader.getInstance().isChatVoice()){
            btnKeyboard.setVisibility(View.GONE);
            input.setVisibility(View.VISIBLE);
        }
        // When images are disabled, the plus button keeps its space as INVISIBLE and the send
        // button is shown for good, because hideSendButton hides it only when images are enabled.
        if(!TcysdkconfigJsonReader.getInstance().isChatImage()){
            btnPlus.setVisibility(View.INVISIBLE);
            send.setVisibility(View.VISIBLE);
            input.setVisibility(View.VISIBLE);
        }

        chatswipelayout.setRefreshEnabled(true);//设置是否支持下拉刷新
        chatswipelayout.setAdapter(adapter);//设置要适配的adapter
        // A zero change duration turns off item change animations, for example when a send receipt
        // updates one row's status.
        chatswipelayout.getItemAnimator().setChangeDuration(0);
        chatswipelayout.setOnRefreshListener(this); //设置监听
        linearLayoutManager= (CtLinearLayoutManager) chatswipelayout.getLayoutManager();
        // Opens scrolled to the last item so the newest message is in view.
        linearLayoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
        adapter.setOnItemClickListener(new Section.OnItemClickListener<ChatMessage>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, ChatMessage data, int position) {
                // Tapping any message row dismisses the keyboard and both panels.
                onRootClicked();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, ChatMessage data, int position) {
                return false;
            }
        });
    }

    private void hideSendButton() {
        if(TcysdkconfigJsonReader.getInstance().isChatImage()) {
            send.setVisibility(View.GONE);
        }
    }

    /**
     * 发送声音消息
     * @param y y轴坐标
     */
    private boolean doSendVoice(float y)
    {
        // Shared by the touch release and the recorder's forced-finish message; it always returns
        // true, so the touch event counts as consumed.
        try
        {
            // The hint is reset first, so the next recording starts with the slide-up prompt.
            dialogRecord.setText("手指上滑，取消发送");
            // For example, firstY 900 and y 650 gives 250 > 200, so the recording is dropped; y
            // 750 gives 150, so the clip is stopped and judged by its length.
            if (firstY - y > 200)
            {
                voiceRecorder.discardRecording();
            }
            else
            {

                voiceRecorder.stopRecoding();
                // A positive length sends. Otherwise, a length equal to FILE_INVALID is reported
                // as a missing record permission, and anything else shows the record error dialog.
                if(voiceRecorder.getVoiceLength()>0){
                    sendVoiceMessage();
                }else if(voiceRecorder.getVoiceLength()==CtSnsVoiceRecorder.FILE_INVALID){

                    Toast.makeText(context,
                            "没有录音权限", Toast.LENGTH_SHORT).show();
                }else{
                    dialogRecord.showRecordErrorDialog();
                }
            }

        }
        catch (Exception e)
        {
            // Any exception while stopping or sending is reported as a possible permission problem
            // and then swallowed.
            Toast.makeText(context,
                    "发送失败，请检查录音权限是否开通！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPause()
    {
        // Discards any recording in progress when the dialog pauses.
        if(voiceRecorder!=null){
            voiceRecorder.discardRecording();
        }
    }

    /**
     * 初始化对话框内容
     */
    private void initData()
    {
        initTitle();
        initRecord(data);
    }

    /**
     * 初始化title
     */
    private void initTitle()
    {
        String nametext;
        // A non-empty remark takes priority over the friend name.
        if (data.Remark != null && !data.Remark.equals(""))
        {
            nametext = data.Remark;
        }
        else
        {
            nametext = data.FriendName;
        }
        String statetext="";
        // Any state other than STATE_OFFLINE is shown as online in the app named by getOnAppName;
        // for example, an empty remark and the name A give A followed by the app name in
        // parentheses.
        if (data.State == FriendData.STATE_OFFLINE)
        {
            statetext = "(离线)";
        }
        else
        {
            statetext = "(" + data.getOnAppName() + "在线)";
        }
        name.setText(nametext + statetext);
    }

    /**
     * 初始化
     */
    private void initRecord(FriendData data)
    {
        // The overlay is attached to mainView cast to LinearLayout, so the chat layout root must
        // be a LinearLayout.
        dialogRecord = new RecordView((LinearLayout)mainView);
        // The recorder is given this dialog's handler and targeted at the current friend, so its
        // level and finish messages reach micImageHandler.
        voiceRecorder = CtSnsVoiceRecorder.getInstance(micImageHandler);
        voiceRecorder.setToTargetId(data.FriendId);
    }

    @Override
    public void show(boolean isfromleft) {
        super.show(isfromleft);
        // Marking the conversation read runs as a ThreadManager task rather than on the calling
        // thread.
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                if (conversation != null) {
                    conversation.markAllMessagesAsRead();
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        onExcuteClick(this, v.getId());
    }

    /**
     * 返回按钮点击监听
     */
    @InjectHandlerEvent(name = "btn_back")
    private void onBackButtonClicked() {
        //点击后，如果正在播放语音，停止播放语音
        VoiceHelper.getInstance().stopPlayVoice();
        onBack();
    }

    @InjectHandlerEvent(name = "send")
    private void onSendButtonClicked() {
        // Unlike the editor-action path, this handler also checks for null text and collapses the
        // panels and keyboard through onRootClicked.
        if(input.getText()==null||input.getText().toString().equals("")) {
            return;
        }
        onRootClicked();
        hideSendButton();
        refreshListViewtoLast();
        // Same order as the editor path: read the text, send it, then clear the field.
        sendTextMessage(input.getText().toString());
        input.setText("");
    }

    @InjectHandlerEvent(name = "btn_close")
    @Override
    public void onClose() {
        super.onClose();
    }

    @InjectHandlerEvent(name = "chatswipelayoutRoot")
    public void onRootClicked()
    {
        // Called from the root area click, from message row clicks and from the send button to
        // collapse every input surface.
        footExtraBar.showEmotionExtraView();
        footExtraBar.hideEmotionExtraView();
        hideSoftInput(input);
        footExtraBar.hideFootExtraView();
    }

    /**
     * Shows the hold-to-talk button and puts the keyboard icon on the toggle, recording
     * STATE_KEYBOARD so the next toggle click switches back.
     */
    public void KeyChagetoVoice() {
        input.setVisibility(View.GONE);
        voicerecord.setVisibility(View.VISIBLE);
        int drawableid = Utils.getIdByName("drawable", "tcy_button_keyboard");
        btnKeyboard.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
        btnKeyboardState = STATE_KEYBOARD;
        hideSoftInput(input);
    }

    /**
     * The reverse switch does not raise the keyboard itself; the toggle raises it afterwards,
     * while the emotion and plus handlers manage the keyboard on their own.
     */
    public void VoiceChagetoKey() {
        input.setVisibility(View.VISIBLE);
        voicerecord.setVisibility(View.GONE);
        int drawableid = Utils.getIdByName("drawable", "tcy_button_voice");
        btnKeyboard.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
        btnKeyboardState = STATE_VOICE;
    }

    @InjectHandlerEvent(name = "btn_keyboard")
    public void onBtnKeyboardClicked() {
        // When voice is disabled in the config, the toggle does nothing, matching its hidden state
        // from init.
        if(TcysdkconfigJsonReader.getInstance().isChatVoice()) {
            if (btnKeyboardState == STATE_VOICE) {
                //切换到语音输入
                KeyChagetoVoice();
                footExtraBar.hideFootExtraView();
                footExtraBar.hideEmotionExtraView();
            } else {
                //切换到键盘输入
                VoiceChagetoKey();
                popSoftInput(input);
            }
        }
    }

    /**
     * 表情按钮点击监听
     */
    @InjectHandlerEvent(name = "btn_emotion")
    public void onBtnEmotionClicked()
    {
        // 如果语音按钮是显示的
        if (btnKeyboardState != STATE_VOICE)
        {
            VoiceChagetoKey();
        }
        // The emotion panel alternates with the keyboard: closing the panel raises the keyboard,
        // and opening it hides the keyboard and scrolls to the newest message.
        if (footExtraBar.getIsEmotionExtraShowing())
        {
            footExtraBar.hideEmotionExtraView();
            popSoftInput(input);
        }
        else
        {
            hideSoftInput(input);
            footExtraBar.showEmotionExtraView();
            refreshListViewtoLast();
        }
    }

    /**
     * 设置表情按钮的背景
     */
    public void setBtnEmotionBackgroundEmotion()
    {
        // The drawable id is resolved by name at run time; the keyboard variant below uses the
        // same icon that the voice toggle shows in its keyboard state.
        int drawableid = Utils.getIdByName("drawable", "tcy_button_emotion");
        btnEmotion.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
    }

    public void setBtnEmotionBackgroundKeyboard()
    {
        int drawableid = Utils.getIdByName("drawable", "tcy_button_keyboard");
        btnEmotion.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
    }

    /**
     * 加号
     */
    @InjectHandlerEvent(name = "btn_plus")
    public void onBtnPlusClicked()
    {
        // Same shape as the emotion toggle, except that it scrolls to the newest message in both
        // branches.
        if (btnKeyboardState != STATE_VOICE)
        {
            VoiceChagetoKey();
        }
        if (footExtraBar.getIsFootExtraShowing())
        {
            footExtraBar.hideFootExtraView();
            popSoftInput(input);
            refreshListViewtoLast();
        }
        else
        {
            hideSoftInput(input);
            footExtraBar.showFootExtraView();
            refreshListViewtoLast();
        }
    }
    /**
     * 邀请按钮点击监听
     */
    @InjectHandlerEvent(name = "invite")
    public void onBtnInviteClicked() {
        //判断是否是好友关系，如果删除了好友，不允许发送消息
        if (data.isDeleted) {
            showIsNotFriend();
        } else {
            // Clicks within 3000 ms of the last accepted one are refused; for example, last 10000
            // and now 12500 gives 2500, so a toast is shown and the stored time is not updated.
            long nowtime = new Date().getTime();
            if (nowtime - btninviteclicktime > 3000) {
                btninviteclicktime = nowtime;
                // Loading stays on until onInviteFriend runs, unless getMyRoomInfo reports failure
                // at once, in which case it is hidden here.
                showLoading();
                if (!CallFriendWrapper.getInstance().getMyRoomInfo(Integer.parseInt(data.FriendId), this)) {
                    Toast.makeText(context, "获取您的房间信息失败", Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            } else {
                Toast.makeText(context, "您的邀请发送地过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 下拉监听
     */
    @Override
    public void onRefresh() {
        // A plain thread waits one second and then loads the older messages on the UI thread.
        new Thread(runonRefresh).start();
    }

    /**
     * 下拉监听线程
     */
    Runnable runonRefresh =new Runnable() {
        public void run() {
            try {
                Thread.sleep(1000);
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        // Older history is requested only once the conversation holds at least 20
                        // messages; otherwise the refresh spinner is just stopped.
                        if (conversation!=null && conversation.getMessages().size()>=20) {
                            int showingCounts=chatMessages.size();
                            // The offset is the number already shown, so the loaded batch is older
                            // than everything in the list and is inserted at index 0.
                            List<ChatMessage> newList = conversation.loadMoreMsgFromDB(chatMessages.size());
                            chatMessages.addAll(0, newList);
                            if(!newList.isEmpty()) {
                                // With one row per message, 20 shown and 10 loaded give 30 items
                                // and showingCounts 21, so the list scrolls to index 9, the newest
                                // of the loaded batch, just above the previously oldest message.
                                showingCounts++;
                            }
                            adapter.setDataList(chatMessages);
                            adapter.ctNotifyItemRangeInserted(0, newList.size());//通知插入
                            ((CtLinearLayoutManager) chatswipelayout.getLayoutManager()).scrollToPositionWithOffset(adapter.getItemCount()-showingCounts, 0);

                            chatswipelayout.refreshComplete();
                        } else {
                            chatswipelayout.refreshComplete();
                        }
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void refreshUI()
    {
        ((Activity)Tcysdk.getInstance().getTopContext()).runOnUiThread(new Runnable()
        {

            private Handler handler;

            @Override
            public void run()
            {
                // 更新页面
                handler = new Handler();
                // The Runnable is posted on the top activity's UI thread, and this handler is
                // created there, so refreshNormal runs on that thread after a further 50 ms.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshNormal();

                    }
                }, 50);
            }

        });
    }

    private void refreshNormal() {
        // A full rebind that redraws every row and then marks the conversation read, so messages
        // added while the chat is open count as read.
        adapter.setDataList(chatMessages);
        adapter.notifyDataSetChanged();
        //将最新消息置为已读
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Also reached through onEvent code 18, which unpacks the request code, result code and
        // Intent.
        if (requestCode == REQUEST_CODE_GETPIC)
        {
            if (data != null)
            {
                Uri selectedImage = data.getData();
                if (selectedImage != null)
                {
                    sendPicByUri(selectedImage);
                }
            }
        }
        else if (requestCode == REQUEST_CODE_CAMERA)
        { // 发送照片
            File file = footExtraBar.getCameraFile();
            // A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled camera leaves the
            // prepared file unsent even if it exists.
            if (file != null && file.exists() && resultCode != 0)
            {
                sendPictureMessage(file.getAbsolutePath());
            }
        }
    }

    private void sendPicByUri(Uri selectedImage)
    {
        // The gallery Uri is resolved to a file path through the media DATA column; if the query
        // throws, the method returns without sending.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(selectedImage
                    , filePathColumn , null , null , null);
        } catch (Exception e) {
            return;
        }
        if (cursor != null) {
            try {
                // Any exception while reading the row falls through to treating the Uri's own path
                // as a file.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                cursor = null;

                // A null path, or the literal text null, ends the method without trying the
                // fallback.
                if (picturePath == null || picturePath.equals("null"))
                {
                    return;
                }
                sendPictureMessage(picturePath);
                return;
            } catch (Exception e) {
                // 读取失败时改用Uri自身的路径
            }
        }
        try {
            // Fallback for Uris whose path names a real file; any failure here is ignored.
            File file = new File(selectedImage.getPath());
            if (file.exists()) {
                sendPictureMessage(file.getAbsolutePath());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 发送消息
     * @param content 信息内容
     */
    public void sendTextMessage(String content)
    {
        //判断是否是好友关系，如果删除了好友，不允许发送消息
        if (data.isDeleted) {
            showIsNotFriend();
            return;
        } else {
            // SnsBase builds and sends the message. lasttimestamp links it to the msgTime of the
            // previous message and is not assigned when the list is empty.
            ChatMessage message = SnsBase.sendTextMessage(content, data.FriendId);
            if (!chatMessages.isEmpty()) {
                message.lasttimestamp = chatMessages.get(chatMessages.size() - 1).msgTime;
            }
            chatMessages.add(message);
            refreshListViewtoLast();
        }
    }

    private void sendVoiceMessage()
    {
        //判断是否是好友关系，如果删除了好友，不允许发送消息
        if (data.isDeleted) {
            showIsNotFriend();
            return;
        } else {
            // The recorder is passed whole, so it must still hold the stopped clip; doSendVoice
            // calls this right after stopRecoding.
            ChatMessage message = SnsBase.sendVoiceMessage(voiceRecorder, data.FriendId);
            if (!chatMessages.isEmpty()) {
                message.lasttimestamp = chatMessages.get(chatMessages.size() - 1).msgTime;
            }
            chatMessages.add(message);
            refreshListViewtoLast();
        }
    }

    private void sendPictureMessage(String filePath)
    {
        //判断是否是好友关系，如果删除了好友，不允许发送消息
        if (data.isDeleted) {
            showIsNotFriend();
            return;
        } else {
            // Same pattern as text, using the image path.
            ChatMessage message = SnsBase.sendImageMessage(filePath, data.FriendId);
            if (!chatMessages.isEmpty()) {
                message.lasttimestamp = chatMessages.get(chatMessages.size() - 1).msgTime;
            }
            chatMessages.add(message);
            refreshListViewtoLast();
        }
    }


    public void refreshListViewtoLast()
    {
        // Posted to the UI thread so that senders and event callbacks can call it from elsewhere;
        // the scroll follows the rebind, so the item count already includes the new message.
        Tcysdk.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                refreshNormal();
                smoothScrollToPosition();
            }
        });
    }
    private void smoothScrollToPosition(){
        // With one item or none, nothing is scrolled.
        if(adapter.getItemCount() > 1){
            chatswipelayout.smoothScrollToPosition(adapter.getItemCount() -1);
        }
    }

    @Override
    public void onInviteFriend(PlayerInfo paramPlayerInfo) {
        final PlayerInfo finalPlayerInfo = paramPlayerInfo;
        // Loading and list changes are posted to the UI thread because this callback's thread is
        // not fixed here.
        Tcysdk.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // An errorcode of 0 sends and appends the invite message; any other code shows the
                // returned msg as a toast.
                if (finalPlayerInfo.errorcode == 0) {
                    ChatMessage message = SnsBase.sendInviteMessage(finalPlayerInfo, data.FriendId);
                    chatMessages.add(message);
                    refreshListViewtoLast();

                } else {
                    Toast.makeText(context, finalPlayerInfo.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showIsNotFriend() {
        //判断是否是好友关系，如果删除了好友，不允许发送消息
        ChatMessage messagetip = ChatMessage.getInstance(true, Type.TXT);
        messagetip.from = GlobalData.UserBasicInfo.getUserID() + "";
        messagetip.msgTime = new Date().getTime();
        ChatTextMessageBody chatTextMessageBody = new ChatTextMessageBody();
        chatTextMessageBody.setMessage( "你与他已经不是好友关系了，需要重新验证通过后才能互发消息。");
        messagetip.chatMessageBody=chatTextMessageBody;
        conversation.insertChatMessage(messagetip);
        chatMessages.add(messagetip);
        refreshListViewtoLast();
    }

    /**
     * 隐藏输入法
     * @param et
     */
    private void hideSoftInput(EditText et)
    {
        AndroidInputBoard.dismissInputMethod(et);
    }

    /**
     * pop up system soft keyboard
     * @param et 输入框
     */
    private void popSoftInput(EditText et) {
        AndroidInputBoard.showInputMethod(et);
        //弹起输入法后
        ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //改变滚动条
                ((CtLinearLayoutManager) chatswipelayout.getLayoutManager()).scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);

            }
        }, 300);
    }


    public void deleteMessage(String messageid) {
        // The conversation deletes the message by id; chatMessages is not edited here, and the
        // refresh rebinds whatever the list then holds.
        conversation.deleteMessage(messageid);
        refreshUI();
    }

    public void setMessageListened(ChatMessage chatMessage) {
        conversation.setMessageListened(chatMessage);
    }

    /**
     * 获取对方玩家数据
     * @return
     */
    public FriendData getFriendData()
    {
        return data;
    }

    public void setFriendData(FriendData data) {
        this.data = data;
    }
    /**
     * 获取聊天记录
     * @return
     */
    public BeldaRoConversation getConversation() {
        // Looks the conversation up again on every call and stores it in the field, so a
        // conversation created after the dialog opened is picked up.
        conversation = SnsBase.getConversation(data.FriendId);
        return conversation;
    }
    public void onEvent(int resultCode, String msg, HashMap<String,Object> data) {
        // The base class handles each event first, and then the resultCode selects the local
        // reaction.
        super.onEvent(resultCode, msg, data);
        switch (resultCode)
        {
            case 6:
                if (data.containsKey("NewMessage"))
                {
                    ChatMessage message = (ChatMessage)data.get("NewMessage");
                    if (message != null) {
                        // Incoming text messages with an empty body are dropped before the sender
                        // check.
                        if (message.chatMessageBody instanceof ChatTextMessageBody && ((ChatTextMessageBody)message.chatMessageBody).getMessage().equals("")) {
                            return;
                        }
                        String friendid = getFriendData().FriendId;
                        // Only messages whose sender equals this friend's id are appended;
                        // messages from other friends are ignored here.
                        if (friendid.equals(message.from)) {
                            //消息来自当前聊天对象，直接刷新
                            chatMessages.add(message);
                            refreshListViewtoLast();
                        }
                    }
                }
                break;
            case 18:
                // Code 18 carries an activity result packed under the requestCode, resultCode and
                // Intent keys.
                int requestCode = (Integer)data.get("requestCode");
                int resultCode1 = (Integer)data.get("resultCode");
                Intent intent = (Intent)data.get("Intent");
                onActivityResult(requestCode, resultCode1, intent);
                break;
            case 8:
                //状态更新用法
                FriendData temdata = (FriendData)data.get("FriendData");
                // A status update replaces the whole friend data, but only when the id matches
                // this chat.
                if (temdata.FriendId.equals(this.data.FriendId))
                {
                    this.data = temdata;
                }
                break;
            case 7:
                //删除好友用法,isDeleted改为true即可
                String friendid = data.get("friendid").toString();
                if (friendid.equals(this.data.FriendId)) {
                    this.data.isDeleted = true;
                }
                break;
            case 23:
                if (data != null && data.containsKey("msgId") && data.containsKey("isSuccess")) {
                    String msgId = data.get("msgId").toString();
                    boolean result = Boolean.parseBoolean(data.get("isSuccess").toString());
                    int position = 0;
                    // Finds the message by id, sets SUCCESS or FAIL from the receipt and then
                    // redraws only that row; position counts the rows scanned before the match.
                    for (ChatMessage msg2 : chatMessages) {
                        if (msg2.msgId.equals(msgId)) {
                            if (result) {
                                msg2.status = Status.SUCCESS;
                            } else {
                                msg2.status = Status.FAIL;
                            }
                            break;
                        }
                        position++;
                    }
                    adapter.ctNotifyItemChanged(position);
                }
                break;
        }
    }

    public boolean equals(Object obj) {
        // Two chat dialogs are equal when they talk to the same friend id.
        if (obj instanceof DialogChat) {
            if (((DialogChat) obj).getFriendData().FriendId.equals(data.FriendId)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void addInputText(String string) {
        try{
            // Inserts at the cursor. If that throws, for example when the selection start is -1,
            // the text is appended instead and the cursor moved to the end.
            int _start = input.getSelectionStart();
            Editable edit_text = input.getText();
            edit_text.insert(_start, string);
        }catch (Exception e) {
            String string2 = input.getText() + string;
            input.setText(string2);
            input.setSelection(input.getText().length());
        }
    }

    public String getFriendId() {
        return data.FriendId;
    }
}
