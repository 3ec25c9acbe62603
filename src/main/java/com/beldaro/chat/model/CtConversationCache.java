/*
 * Keeps an in-memory map of conversations keyed by conversation name, backed by a
 * ConcurrentHashMap so lookups, adds and removes can run from different threads. Entries with a
 * null or empty name are never stored. A later add under the same name replaces the earlier entry.
 */
package com.beldaro.chat.model;

import com.beldaro.chat.BeldaRoConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CtConversationCache {

    private Map<String, BeldaRoConversation> conversations = new ConcurrentHashMap<String, BeldaRoConversation>();

    public BeldaRoConversation getConversation(String conversationid) {
        // The guard matters because ConcurrentHashMap.get throws on a null key; empty ids are also
        // treated as absent.
        if ((conversationid == null) || (conversationid.equals(""))) {
            return null;
        }

        return this.conversations.get(conversationid);
    }

    public void addConversations(List<BeldaRoConversation> beldaRoConversationList) {
        if (beldaRoConversationList != null) {
            for (BeldaRoConversation beldaRoConversation : beldaRoConversationList) {
                addConversation(beldaRoConversation);
            }
        }
    }

    public void addConversation(BeldaRoConversation beldaRoConversation) {
        // Null conversations and blank names are dropped silently, since ConcurrentHashMap would
        // reject a null key.
        if ((beldaRoConversation == null)
                || (beldaRoConversation.getConversationName() == null) || (beldaRoConversation.getConversationName().equals("")))
            return;
        String conversationName = beldaRoConversation.getConversationName();

        this.conversations.put(conversationName, beldaRoConversation);
    }

    public void removeConversation(String conversationId) {
        if ((conversationId == null) || (conversationId.equals(""))) {
            return;
        }
        BeldaRoConversation beldaRoConversation = this.conversations.get(conversationId);
        if (beldaRoConversation != null) {
            this.conversations.remove(conversationId);
        }
    }

    public List<BeldaRoConversation> getAllConversation() {
        // Copies the values into a new list, so callers can change the list without touching the
        // cache. The order follows the map's iteration and is unspecified.
        ArrayList<BeldaRoConversation> arrayList = new ArrayList<BeldaRoConversation>();
        arrayList.addAll(this.conversations.values());
        return arrayList;
    }

    public void clear() {
        this.conversations.clear();
    }

    public boolean isEmpty() {
        return this.conversations.isEmpty();
    }
}
