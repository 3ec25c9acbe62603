/*
 * Text body that keeps one string. It uses that string unchanged as the list preview, the stored
 * content and the send map's "mg" entry, and both parse methods simply replace it.
 */
package com.beldaro.chat.model;

import java.util.HashMap;

/**
 * Text body: stored and received as the plain text, sent as {"mg": text, "ty": 1}.
 */
public class ChatTextMessageBody extends ChatMessageBody {

    private String message;

    public ChatTextMessageBody() {
    }

    public ChatTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        // A null message is turned into "" and written back to the field. The preview, the stored
        // content and the send map therefore never see null, even for a body made with the
        // no-argument constructor.
        if (message == null) {
            message = "";
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int getMessageBodyType() {
        return ChatMessage.TXT;
    }

    @Override
    public String getMessageBodyDepict() {
        return getMessage();
    }

    @Override
    public String getMessageContent() {
        return getMessage();
    }

    @Override
    public HashMap<String, Object> getMessageSendBaseMap() {
        HashMap<String, Object> baseSendMap = new HashMap<String, Object>();
        baseSendMap.put("mg", getMessage());
        // The wire type comes from ChatMessage.TXT, the same constant getMessageBodyType returns,
        // so the sent type and the local type code cannot drift apart.
        baseSendMap.put("ty", ChatMessage.TXT);
        return baseSendMap;
    }

    @Override
    public void parseMessageContent(String messageContent) {
        message = messageContent;
    }

    @Override
    public void parseReceivedMessageContent(String from, String content) {
        // The sender is not used; the received content is taken as the text itself.
        message = content;
    }
}
