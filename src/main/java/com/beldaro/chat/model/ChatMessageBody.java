/*
 * Contract that every kind of message body fulfils. A subclass picks its type code, its list
 * preview, the string it is stored as and the map it is sent as. The two parse methods must
 * rebuild the same body state, one from stored content and one from a received payload.
 */
package com.beldaro.chat.model;

import java.util.HashMap;

/**
 * Body of a chat message: stored locally as getMessageContent, sent as getMessageSendBaseMap
 * ("mg" payload and "ty" wire type) and filled from a received payload.
 */
public abstract class ChatMessageBody {

    public abstract int getMessageBodyType();

    /**
     * Short text shown for the body in conversation lists.
     */
    public abstract String getMessageBodyDepict();

    public abstract String getMessageContent();

    public abstract HashMap<String, Object> getMessageSendBaseMap();

    public abstract void parseMessageContent(String messageContent);

    public abstract void parseReceivedMessageContent(String from, String content);
}
