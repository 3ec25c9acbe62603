/*
 * Static helpers over two tables: "tcyapp_message" for messages and "search_count" for
 * per-category search keyword counts. Every call goes through the CommonDaoSupportImpl singleton,
 * and each database exception is caught and logged, so callers get a fallback value instead of an
 * exception. replaceKeyWord relies on getKeyWord to produce the next count before writing it back.
 */
package com.uc108.mobile.gamecenter.db;

import android.content.ContentValues;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.gamecenter.bean.SearchCount;

import java.util.ArrayList;
import java.util.List;

public class HallDbManager {

    /**
     * If the query throws, the empty list created here is returned instead.
     */
    public static List<Message> getMessages() {
        List<Message> messages = new ArrayList<>();
        try {
            messages = CommonDaoSupportImpl.getInstance().findAll(Message.class, "tcyapp_message");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        return messages;
    }

    public static void markAllMsgRead() {
        ContentValues values = new ContentValues();
        // With null selection and arguments, the update applies to every row, marking all messages
        // read in one statement.
        values.put("is_read", "1");
        try {
            CommonDaoSupportImpl.getInstance().update("tcyapp_message", values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    public static void replaceIntoMessage(Message newMsg) {
        try {
            CommonDaoSupportImpl.getInstance().replace("tcyapp_message", newMsg);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    public static void delMessage(int msgId) {
        try {
            // The id is passed as a bound argument rather than concatenated into the where clause.
            CommonDaoSupportImpl.getInstance().delete("tcyapp_message", "id=?", new String[]{String.valueOf(msgId)});
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    public static void delAllMessage() {
        try {
            CommonDaoSupportImpl.getInstance().clearTable("tcyapp_message");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    /**
     * Unread rows are those whose is_read equals "0". A failed query or a null result counts as 0.
     */
    public int getUnReadMessageCount() {
        List<Message> messages = new ArrayList<>();
        try {
            messages = CommonDaoSupportImpl.getInstance().find(Message.class, "tcyapp_message", null, "is_read=?", new String[]{"0"}, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        return messages != null ? messages.size() : 0;
    }

    /**
     * Converts the stored rows of one category into HotKeyword objects, copying the keyword as
     * title and the count as click number. Null rows are skipped, and a failed query gives an
     * empty list.
     */
    public static List<HotKeyword> getKeyWordsList(String type){
        List<HotKeyword> hotKeywords = new ArrayList<>();
        List<SearchCount> searchCounts = new ArrayList<>();
        try {
            searchCounts = CommonDaoSupportImpl.getInstance().find(SearchCount.class, "search_count",null,"type=?",new String[]{type},null,null,null,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(CollectionUtils.isNotEmpty(searchCounts)){
            for (SearchCount c: searchCounts) {
                if(c != null){
                    HotKeyword keyword = new HotKeyword();
                    keyword.setTitle(c.keyword);
                    keyword.setClickNum(c.count);
                    hotKeywords.add(keyword);
                }
            }
        }
        return hotKeywords;
    }

    /**
     * Replace is used as upsert: a new keyword starts at 1, an existing one gets the count from
     * getKeyWord, which is already one above the stored count.
     */
    public static void replaceKeyWord(String key,String type){
        SearchCount searchCount = new SearchCount();
        HotKeyword hotKeyword = getKeyWord(key,type);

        if(hotKeyword != null){
            searchCount.type = type;
            searchCount.keyword = key;
            searchCount.count = hotKeyword.getClickNum();
        }else {
            searchCount.type = type;
            searchCount.keyword = key;
            searchCount.count = 1;
        }
        try {
            // Replace writes the row whole, so the count set above overwrites what was stored.
            CommonDaoSupportImpl.getInstance().replace("search_count",searchCount);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    /**
     * Looks up one keyword within a category and returns it with the count already incremented. A
     * stored count of 3 comes back as 4. It returns null when the row is absent or the query
     * fails.
     */
    public static HotKeyword getKeyWord(String key,String type){
        HotKeyword hotKeyword = null;
        SearchCount searchCount = null;
        try {
            searchCount = CommonDaoSupportImpl.getInstance().findSingle(SearchCount.class, "search_count", "keyword=?AND type=?",new String[]{key,type});
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        if(searchCount != null){
            hotKeyword = new HotKeyword();
            hotKeyword.setClickNum(searchCount.count + 1);
            hotKeyword.setTitle(searchCount.keyword);
        }
        return hotKeyword;
    }

    public static boolean delAllKeyword(String type){
         int i = 0;
         try {
            i = CommonDaoSupportImpl.getInstance().delete("search_count", "type=?", new String[]{type});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports true only if at least one row of the category was deleted. It returns false both
        // when nothing matched and when the delete threw, since i stays 0.
        return i >= 1;
    }
}
