/*
 * Listener that the IM layer calls with each batch of new chat messages and with each single
 * command message.
 */
package com.beldaro.chat.callback;

import com.beldaro.chat.model.ChatMessage;

import java.util.List;

/**
 * Receives what the IM layer delivers: new chat messages and command messages.
 */
public interface EventCallBack {
    void newMessage(List<ChatMessage> messages);

    void cmeMessage(ChatMessage message);
}
