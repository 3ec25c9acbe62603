/*
 * Represents one home-page row of cards, filled by Gson from JSON through the SerializedName keys
 * and stored in a database row through the BaseBean ContentValues pair. On write, the card item
 * list is flattened into a single "cardData" string column, and on read it is rebuilt from that
 * string, so both methods must use the same column names.
 */
package com.cymevo.m.hallhomemodule.bean;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 一行的卡片数据
 */
public class HomePageRow extends BaseBean implements Serializable{
    private static final long serialVersionUID = -8914242378526731481L;
    public static final int CARD_TYPE_TYPE_ONE = 1;
    public static final int CARD_TYPE_TYPE_TWO = 2;
    public static final int CARD_TYPE_TYPE_THREE = 3;
    public static final int CARD_TYPE_TYPE_CLASSIFICATION = 4;
    public static final int CARD_TYPE_TYPE_DIVIDER = 5;
    public static final int CARD_TYPE_TYPE_MYGAME = 6;
    public static final int CARD_TYPE_TYPE_NEWSLETTER = 7;
    public static final int SHOW_TYPE_TYPE_ONE_PICTURE = 100;
    public static final int SHOW_TYPE_TYPE_NO = 0;
    public static final int SHOW_TYPE_TYPE_GAMEAGGREGATION = 601;
    public static final int SHOW_TYPE_TYPE_RIGHT_LEFT = 200;
    public static final int SHOW_TYPE_TYPE_LEFT_LARGE = 201;
    public static final int SHOW_TYPE_TYPE_RIGHT_LARGE = 202;
    public static final int SHOW_TYPE_TYPE_THREE_DIVISION = 30;

    @SerializedName("CardEditId")
    public String cardId;
    /**
     * 布局数据
     */
    @SerializedName("Items")
    public List<HomePageCardItem> cardContentList;
    /**
     * 卡片类型
     */
    @SerializedName("SizeType")
    public int cardType;
    /**
     * 显示类型
     */
    @SerializedName("ShowType")
    public int showType;


    public HomePageRow() {
    }


    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("cardType", cardType);
        values.put("showType", showType);
        values.put("cardId",cardId);
        // The list is stored as one string via StringUtils.object2String; parseContentValues
        // reverses this with string2Object.
        values.put("cardData", StringUtils.object2String(cardContentList));
        return values;
    }

    @Override
    public void parseContentValues(ContentValues values) {
        // getAsInteger returns null for a missing column, and unboxing that into an int field
        // throws NullPointerException, so cardType and showType must be present. The card list
        // comes back through an unchecked cast.
        cardType = values.getAsInteger("cardType");
        cardId=values.getAsString("cardId");
        showType = values.getAsInteger("showType");
        cardContentList = (List<HomePageCardItem>) StringUtils.string2Object(values.getAsString("cardData"));
    }

}
