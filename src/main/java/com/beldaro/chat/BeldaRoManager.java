/*
 * Static facade for the chat layer. It keeps an in-memory conversation cache backed by the
 * database operators. Outgoing messages are stamped, cached and stored, then a background task
 * re-reads each one, compresses and uploads any image or voice file, and hands it to the native IM
 * manager. Admin conversations are keyed by type-id arrays in userDefineConversationMap; each is
 * built from stored admin data on first request and saved on a worker thread. It also tracks the
 * native-library init flag, the connection flag and per-user login counts.
 */
package com.beldaro.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseIntArray;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.struct.ExtConversationInfo;
import com.ct108.tcysdk.sns.BeldaRoUser;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.ConversationType;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.database.AdminConversationOperator;
import com.beldaro.chat.database.AdminMessageOperator;
import com.beldaro.chat.database.IMChatMessageOperator;
import com.beldaro.chat.database.IMConversationOperator;
import com.beldaro.chat.listener.ChatEventListener;
import com.beldaro.chat.model.ChatCmdMessageBody;
import com.beldaro.chat.model.ChatFileMessageBody;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.beldaro.chat.model.CtConversationCache;
import com.beldaro.chat.util.ImageUtils;
import com.beldaro.easemobchat.EaseMobAdminConversation;
import com.beldaro.file.FileListener;
import com.beldaro.file.FileUploader;
import com.beldaro.tools.IMPathUtils;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BeldaRoManager {


    /**
     * Set once onInit has loaded the native IM module; no shown code resets it, so logOut does not
     * cause a reload.
     */
    private static boolean sdkInited = false;

    /**
     * Written through setIsConnect and cleared by logOut(true); isConnected only reads it.
     */
    private static boolean isConnect = false;

    /**
     * logOut(true) swaps in a fresh instance, so code holding the old cache object will not see
     * later additions.
     */
    static CtConversationCache cacheConversation = new CtConversationCache();

    /**
     * Keyed by EaseMobAdminConversation.getAdminConversationKey of the conversation's type ids;
     * getAdminConversation fills it and addNewMessagetoAdminConversation updates entries already
     * present.
     */
    public static HashMap<String, BeldaRoConversation> userDefineConversationMap = new HashMap<String, BeldaRoConversation>();

    /**
     * SparseIntArray.get returns 0 for an absent key, so a user never counted reads 0.
     */
    private static SparseIntArray loginCountMap = new SparseIntArray();

    ;

    /**
     * The first call loads the native IM module; later calls do nothing because sdkInited stays
     * true.
     */
    public static void onInit() {

        if (!sdkInited) {

            CtNativeImManager.getInstance().loadIMNET();

            sdkInited = true;
        }
    }

    /**
     * 登出IM
     */
    public static void logOut(boolean isClearConversation) {
        // Clearing drops every cached conversation and the connection flag before signing out with
        // 0; the other branch signs out with 1 and leaves the cache and isConnect unchanged.
        if (isClearConversation) {
            cacheConversation = new CtConversationCache();
            isConnect = false;
            CtNativeImManager.getInstance().signOut(0);
        } else {
            CtNativeImManager.getInstance().signOut(1);
        }
    }


    public static boolean isConnected() {
        return isConnect;
    }


    /**
     * Fills the cache from the database, then announces completion to listeners with a command
     * message whose body carries "loadallconversation".
     */
    public static void loadAllConversations() {

        List<BeldaRoConversation> conversations = IMConversationOperator.queryAllBeldaRoConversation();
        cacheConversation.addConversations(conversations);

        ChatMessage message = getLoadAllConversationMessage();
        ChatEventListener.onCmdMessageReceived(message);
    }

    /**
     * The message type is TXT; listeners receive the signal through the command body, not through
     * the type.
     */
    private static ChatMessage getLoadAllConversationMessage() {
        ChatMessage message = ChatMessage.getInstance(false, Type.TXT);
        message.chatMessageBody = new ChatCmdMessageBody("loadallconversation");
        return message;
    }


    /**
     * The cache entry and database row go away before this returns; the conversation's directory
     * under IMPathUtils.getUserPath is removed later on a worker thread.
     */
    public static void deleteConversation(final String conversationId) {
        cacheConversation.removeConversation(conversationId);
        IMConversationOperator.deleteConversation(conversationId);

        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                File file = new File(IMPathUtils.getUserPath(conversationId));
                FileUtils.deleteDir(file);
            }
        });
    }


    /**
     * A null or empty id gives null. An unknown id yields a new conversation named after the id
     * and added to the cache, so later calls with that id return the same object; nothing is
     * written to the database here.
     */
    public static BeldaRoConversation getConversation(String conversationid) {
        if (conversationid == null || conversationid.equals("")) {
            return null;
        }
        BeldaRoConversation conversation = cacheConversation.getConversation(conversationid);
        if (conversation == null) {
            conversation = BeldaRoConversation.getInstance();
            conversation.setConversationName(conversationid);
            cacheConversation.addConversation(conversation);
        }
        return conversation;
    }


    public static List<BeldaRoConversation> getAllConversation() {
        return cacheConversation.getAllConversation();

    }

    /**
     * Stamps sender, CREATE status, read flag, app id and OS code 6, then updates the conversation
     * and inserts the row synchronously; the upload and send run later on a worker thread against
     * the stored copy.
     */
    public static void sendMessage(final ChatMessage message) {
        message.from = BeldaRoUser.getCurrentUserId();
        message.status = Status.CREATE;
        message.read = true;
        message.appid = CT108SDKManager.getInstance().getAppInfo().getAppId();
        message.operatingSystem = 6;

        updateConversation(message);
        saveMessagetoDB(message);


        // Only the id is captured; the task works on the message re-read from the database.
        final String msgId = message.msgId;

        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {

                ChatMessage messagefromdb = null;

                // The loop does not stop on a hit: it always runs five 500 ms rounds, about 2.5 s,
                // and the last query result wins. An exception only skips that round, leaving the
                // previous result in place.
                for (int i = 0; i < 5; i++) {
                    try {
                        Thread.sleep(500);
                        messagefromdb = IMChatMessageOperator.queryChatMessage(msgId);
                    } catch (Exception e) {
                        continue;
                    }
                }

                // If no row was found, the message is neither uploaded nor sent, and no failure
                // callback is made.
                if (messagefromdb != null) {


                    // Compression runs first so that an image thumbnail exists at the path
                    // uploadFile sends for IMAGE messages.
                    compressFile(messagefromdb);
                    final ChatMessage chatMessage = messagefromdb;
                    uploadFile(messagefromdb, new FileListener() {
                        @Override
                        public void onSucceed(String url) {
                            if (chatMessage != null) {

                                // Only file bodies get the remote URL stored and the row updated;
                                // for TXT, uploadFile passes an empty string.
                                if (chatMessage.chatMessageBody instanceof ChatFileMessageBody) {
                                    ((ChatFileMessageBody) chatMessage.chatMessageBody).setRemoteUrl(url);
                                    IMChatMessageOperator.updateMessageTable(chatMessage);

                                }

                                // Only ChatType.Chat messages go to the native manager; other chat
                                // types stop after the upload.
                                if (chatMessage.chatType == ChatType.Chat) {
                                    CtNativeImManager.getInstance().sendMessage(chatMessage);
                                }
                            }
                        }

                        @Override
                        public void onFailed(final String errorMsg) {
                            if (chatMessage != null) {
                                chatMessage.status = Status.FAIL;
                                IMChatMessageOperator.updateMessageTable(chatMessage);
                                HashMap<String, Object> result = new HashMap<String, Object>();
                                result.put("msgId", chatMessage.msgId);
                                result.put("isSuccess", false);
                                TcysdkListenerWrapper.onCallback(23, "", result);
                            }
                        }

                        @Override
                        public void onProgress(int total, int progress) {
                        }
                    });
                }

            }
        });


    }

    /**
     * A missing cached conversation, or one whose last time is 0, is replaced by a fresh one. The
     * old last time goes into message.lasttimestamp before being overwritten; for example,
     * previous time 1000 and msgTime 1500 give lasttimestamp 1000 and a conversation time of 1500.
     * Sending resets unread to 0, and the result is stored in both the cache and the database.
     */
    private static void updateConversation(ChatMessage chatMessage) {
        BeldaRoConversation conversation = cacheConversation.getConversation(chatMessage.getConversationId());

        if (conversation == null || conversation.getLastMessageTime() == 0) {
            conversation = BeldaRoConversation.getInstance();
            conversation.setConversationName(chatMessage.getConversationId());
            if (chatMessage.chatType == ChatType.Chat) {
                conversation.setType(ConversationType.Chat);
            }
        }
        chatMessage.lasttimestamp = conversation.getLastMessageTime();
        conversation.setLastMessageTime(chatMessage.msgTime);
        conversation.setLastMessageBody(chatMessage.chatMessageBody);
        conversation.setUnreadMsgCount(0);
        conversation.lastMessageStatus = Status.CREATE;

        cacheConversation.addConversation(conversation);
        IMConversationOperator.addConversation(conversation);
    }

    private static void saveMessagetoDB(ChatMessage message) {
        IMChatMessageOperator.insertMessageTable(message);
    }

    /**
     * TXT succeeds at once with an empty URL. IMAGE uploads the thumbnail path built from
     * message.to and the local URL to "IMDATA/images", and VOICE uploads the local file to
     * "IMDATA/voices". For any other type the listener is never called, so the message is neither
     * sent nor marked failed.
     */
    private static void uploadFile(final ChatMessage message, final FileListener listener) {
        if (message.type == Type.TXT) {
            listener.onSucceed("");
        } else {
            if (message.type == Type.IMAGE) {
                FileUploader uploader = new FileUploader();
                ChatImageMessageBody imageMessageBody = (ChatImageMessageBody) message.chatMessageBody;
                String realName = ImageUtils.getThumbnailImagePath(message.to, imageMessageBody.getLocalUrl());
                uploader.uploadFile(realName, "IMDATA/images", listener);
            } else if (message.type == Type.VOICE) {
                FileUploader uploader = new FileUploader();
                ChatVoiceMessageBody voiceMessageBody = (ChatVoiceMessageBody) message.chatMessageBody;
                uploader.uploadFile(voiceMessageBody.getLocalUrl(), "IMDATA/voices", listener);
            }

        }
    }


    /**
     * Status becomes INPROGRESS in memory. A null body switches it to FAIL and triggers callback
     * 23 without any upload attempt.
     */
    public static void resendMessage(final ChatMessage message) {

        message.status = Status.INPROGRESS;
        if (message.chatMessageBody == null) {
            message.status = Status.FAIL;
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("msgId", message.msgId);
            result.put("isSuccess", false);
            TcysdkListenerWrapper.onCallback(23, "", result);
        } else {
            String remoteUrl = null;

            // Non-TXT bodies are cast to ChatFileMessageBody. A remote URL that is null, the text
            // "null" or empty forces a new upload; TXT keeps remoteUrl null, so it always goes
            // through uploadFile, which succeeds at once.
            if (message.type != Type.TXT) {
                remoteUrl = ((ChatFileMessageBody) message.chatMessageBody).getRemoteUrl();
            }
            if (remoteUrl == null || remoteUrl.equals("null") || remoteUrl.equals("")) {
                uploadFile(message, new FileListener() {
                    @Override
                    public void onSucceed(String url) {

                        // Unlike sendMessage, no database update happens here; the URL and status
                        // change only on the in-memory message.
                        if (message.chatMessageBody instanceof ChatFileMessageBody) {
                            ((ChatFileMessageBody) message.chatMessageBody).setRemoteUrl(url);
                        }

                        if (message.chatType == ChatType.Chat) {
                            CtNativeImManager.getInstance().sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailed(final String errorMsg) {
                        message.status = Status.FAIL;
                        HashMap<String, Object> result = new HashMap<String, Object>();
                        result.put("msgId", message.msgId);
                        result.put("isSuccess", false);
                        TcysdkListenerWrapper.onCallback(23, "", result);
                    }

                    @Override
                    public void onProgress(int total, int progress) {
                    }
                });
            } else {

                // Already uploaded, so the message is sent without another upload.
                if (message.chatType == ChatType.Chat) {
                    CtNativeImManager.getInstance().sendMessage(message);
                }
            }
        }


    }


    /**
     * Appending "" turns the numeric user id into a string.
     */
    public static String getCurrentAccount() {
        return ProfileManager.getInstance().getUserProfile().getUserId() + "";
    }

    /**
     * Null typeIds gives null. Lookup order is the in-memory map, then the stored admin
     * conversation, then a new conversation built from admin messages.
     */
    public static BeldaRoConversation getAdminConversation(int[] typeIds, String extConversationName) {
        if (typeIds == null) {
            return null;
        }

        BeldaRoConversation conversation = userDefineConversationMap.get(EaseMobAdminConversation.getAdminConversationKey(typeIds));
        if (conversation == null) {
            conversation = AdminConversationOperator.getAdminConversation(typeIds);
            // A stored conversation takes the caller's display name and type ids and is cached
            // under its own adminConversationId.
            if (conversation != null) {
                conversation.setConversationName(extConversationName);
                conversation.setExtconversationName(extConversationName);
                conversation.setTypeId(typeIds);
                userDefineConversationMap.put(((EaseMobAdminConversation) conversation).adminConversationId, conversation);
                return conversation;
            } else {
                List<ChatMessage> messages = AdminMessageOperator.getAdminMessageBytypeId(typeIds, 0);

                conversation = BeldaRoConversation.createConversation(true);
                if (messages == null) {
                    messages = new ArrayList<ChatMessage>();
                }
                int unReadAdminMessageNum = 0;
                ChatMessage lastMessage = null;
                // The last list element becomes the preview. Unread counts are summed per type id
                // only when messages exist; for example, typeIds {3,7} with 2 and 5 unread give 7.
                if (!messages.isEmpty()) {
                    lastMessage = messages.get(messages.size() - 1);
                    for (int typeid : typeIds) {
                        unReadAdminMessageNum = unReadAdminMessageNum + AdminMessageOperator.getUnReadMessageNum(typeid);
                    }
                }

                conversation.setUnreadMsgCount(unReadAdminMessageNum);
                conversation.setConversationName(extConversationName);

                conversation.setExtconversationName(extConversationName);
                conversation.setTypeId(typeIds);
                ((EaseMobAdminConversation) conversation).adminConversationId = EaseMobAdminConversation.getAdminConversationKey(typeIds);
                if (!BeldaRoManager.isInUserDefineConversationlist(conversation)) {
                    userDefineConversationMap.put(((EaseMobAdminConversation) conversation).adminConversationId, conversation);
                }

                if (lastMessage != null) {
                    conversation.setLastMessageBody(lastMessage.chatMessageBody);
                    conversation.lastMessageAttributeJson = lastMessage.attributeJson;
                    conversation.lastMessageStatus = lastMessage.status;
                } else {
                    // With no messages, a placeholder text body and SUCCESS status stand in for
                    // the preview.
                    conversation.setLastMessageBody(new ChatTextMessageBody("暂无最新消息"));
                    conversation.lastMessageAttributeJson = null;
                    conversation.lastMessageStatus = Status.SUCCESS;
                }

                final BeldaRoConversation finalconversation = conversation;
                // The new conversation is saved on a worker thread, so it is returned before the
                // write finishes.
                ThreadManager.getInstance().addTask(new TaskBase() {
                    @Override
                    public void run() {
                        AdminConversationOperator.addAdminConversation(finalconversation);
                    }
                });
                return conversation;

            }
        } else {
            return conversation;
        }

    }


    /**
     * Membership is tested by the key derived from the conversation's own type ids; a null map or
     * conversation gives false.
     */
    public static boolean isInUserDefineConversationlist(BeldaRoConversation conversation) {
        if (userDefineConversationMap == null || conversation == null) {
            return false;
        } else {
            String result = EaseMobAdminConversation.getAdminConversationKey(conversation.getTypeId());
            if (userDefineConversationMap.containsKey(result)) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Null message or typeids gives no change.
     */
    public static void addNewMessagetoAdminConversation(final ChatMessage message, int[] typeids) {
        if (message == null || typeids == null) {
            return;
        }
        // Sorts the caller's array in place because binarySearch needs sorted input; for example,
        // {9,2,5} becomes {2,5,9}, and that sorted order is also used to build the key.
        Arrays.sort(typeids);
        // Applied only when the message's typeId is in the set and the conversation is already in
        // the map. Unread rises only for unread messages, and the conversation is saved on a
        // worker thread.
        if (Arrays.binarySearch(typeids, message.typeId) >= 0) {
            String result = EaseMobAdminConversation.getAdminConversationKey(typeids);

            if (userDefineConversationMap.containsKey(result)) {
                final BeldaRoConversation conversation = userDefineConversationMap.get(result);
                if (message.read == false) {
                    conversation.addUnreadMsgCount();
                }
                conversation.setLastMessageBody(message.chatMessageBody);
                conversation.lastMessageAttributeJson = message.attributeJson;
                ThreadManager.getInstance().addTask(new TaskBase() {
                    @Override
                    public void run() {
                        AdminConversationOperator.addAdminConversation(conversation);
                    }
                });

            }
        }
    }

    /**
     * Only image bodies are handled. A missing thumbnail is created (parent directories, then an
     * empty file) and filled with a compressed bitmap whose path and size are recorded.
     * createNewFile returning false ends the method, while an IOException is only logged.
     */
    private static void compressFile(ChatMessage message) {

        if (message.chatMessageBody instanceof ChatImageMessageBody) {
            ChatImageMessageBody imageMessage = (ChatImageMessageBody) message.chatMessageBody;
            File file = new File(ImageUtils.getThumbnailImagePath(message.to, imageMessage.getLocalUrl()));
            if (!file.exists()) {
                File parentPath = file.getParentFile();
                if (parentPath.exists() || parentPath.mkdirs()) {
                    try {
                        if (!file.createNewFile()) {
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = ImageUtils.saveCompressFile(imageMessage.getLocalUrl(), file);
                    if (bitmap != null) {
                        imageMessage.setThumbnailLocalPath(file.getAbsolutePath());
                        imageMessage.setWidth(bitmap.getWidth());
                        imageMessage.setHeight(bitmap.getHeight());
                    }
                }
            } else {
                // inJustDecodeBounds reads only the image header, giving width and height without
                // decoding pixels; the thumbnail path is not set on this branch.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                imageMessage.setWidth(options.outWidth);
                imageMessage.setHeight(options.outHeight);
            }


        }
    }


    /**
     * Keeps the order of infoList and skips entries for which getAdminConversation returns null,
     * such as null typeIds.
     */
    public static List<BeldaRoConversation> getAllAdminConversation(List<ExtConversationInfo> infoList) {
        List<BeldaRoConversation> result = new ArrayList<BeldaRoConversation>();
        for (int i = 0; i < infoList.size(); i++) {
            ExtConversationInfo info = infoList.get(i);
            BeldaRoConversation beldaRoConversation = getAdminConversation(info.typeIds, info.extConversationName);
            if (beldaRoConversation != null) {
                result.add(beldaRoConversation);
            }
        }
        return result;

    }

    public static void setIsConnect(boolean isConnect) {
        BeldaRoManager.isConnect = isConnect;
    }

    public static int getUserLoginCount(int userid) {
        return BeldaRoManager.loginCountMap.get(userid);
    }

    /**
     * Read-then-put: an absent user goes from 0 to 1.
     */
    public static void addLoginCount(int userid) {
        BeldaRoManager.loginCountMap.put(userid, BeldaRoManager.loginCountMap.get(userid) + 1);
    }
}
