/*
 * Carries a game invitation between players and builds the text shown for it. The public fields
 * travel as JSON: playerInfoToJsonObject writes them and stringToPlayerInfo reads them back under
 * the same keys. extrainfo is itself a JSON string. getExtraInfo parses it into the private
 * fields, and each getter and getStringFromPlayerInfo calls it again before reading them. If that
 * parse fails, the private fields keep their last values, which start as empty strings.
 */
package com.ct108.tcysdk.data.struct;

import com.ct108.tcysdk.tools.Tools;

import org.json.JSONObject;

public class PlayerInfo {
    public static final int kInviteFriendSuccess = 0;
    public static final int kInviteFriendFailed = 1;

    public static final int kRoomTypeNormal = 0;
    public static final int kRoomTypeFriend = 1;

    public static final int kAgreeToBeInvitedSuccess = 0;
    public static final int kAgreeToBeInvitedFailed = 1;

    public static final int kReceiveInvitationdSuccess = 0;
    public static final int kReceiveInvitationdFailed = 1;

    public int touserid;
    public int errorcode;
    public String msg;
    public int roomtype;
    public int roomid;
    public int tableno;
    public int userid;
    public String hostname;

    public String extrainfo;

    private String right = "";
    private String gameName = "";
    private String roomName = "";
    private String gameCode = "";
    private String invitedContent = "";

    public PlayerInfo() {
        touserid = 0;
        errorcode = 0;
        roomtype = kRoomTypeNormal;
        roomid = 0;
        tableno = 0;
        userid = 0;
        hostname = "";
        msg = "";
        extrainfo = "";
    }

    /**
     * The tableid argument is stored in tableno.
     */
    public PlayerInfo(int errorcode, String msg, int roomid, int tableid, int userid, String hostname, int roomtype, String extrainfo, int touserid) {
        this.errorcode = errorcode;
        this.roomtype = roomtype;
        this.roomid = roomid;
        this.tableno = tableid;
        this.userid = userid;
        this.hostname = hostname;
        this.msg = msg;
        this.extrainfo = extrainfo;
        this.touserid = touserid;
    }

    /**
     * Reads the "abbr" key into gameCode. Any exception, including unparsable extrainfo, is
     * printed and swallowed, so the fields keep whatever they held before.
     */
    private void getExtraInfo() {
        try {
            JSONObject json = new JSONObject(this.extrainfo);
            right = Tools.getStringFromJason(json, "right");
            gameName = Tools.getStringFromJason(json, "gameName");
            roomName = Tools.getStringFromJason(json, "roomName");
            gameCode = Tools.getStringFromJason(json, "abbr");
            invitedContent = Tools.getStringFromJason(json, "invitedContent");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getStringFromPlayerInfo() {
        getExtraInfo();

        String str = "";

        // Non-empty invitedContent from extrainfo takes priority over the generated text for
        // either room type.
        if (invitedContent != null && !invitedContent.equals("")) {
            str = invitedContent;
        } else if (roomtype == kRoomTypeNormal) {
            str = "我在" + gameName + roomName + "来和我玩一局吧";
        } else if (roomtype == kRoomTypeFriend) {
            // right is added in quotes only when Tools.isStringEmpty reports it non-empty.
            // Example: roomid 123 and right "abc" add "，房号123，\"abc\"" before the closing phrase.
            String left = "";
            if (!Tools.isStringEmpty(right)) {
                left = "，\"" + right + "\"";
            }
            str = "我在" + gameName + "建了" + roomName + "，房号" + roomid + left + "，来和我玩一局吧";
        }

        // A roomtype other than normal or friend, with no invitedContent, yields an empty string.
        return str;
    }

    public JSONObject playerInfoToJsonObject() {
        JSONObject json = null;

        try {
            json = new JSONObject();
            json.put("touserid", touserid);
            json.put("errorcode", errorcode);
            json.put("msg", msg);
            json.put("roomtype", roomtype);
            json.put("roomid", roomid);
            json.put("tableno", tableno);
            json.put("userid", userid);
            json.put("hostname", hostname);
            json.put("extrainfo", extrainfo);
        } catch (Exception e) {
            // Callers get null rather than a partly filled object when any put fails.
            json = null;
            e.printStackTrace();
        }

        return json;
    }

    public static PlayerInfo stringToPlayerInfo(String str) {
        PlayerInfo palyerInfo = new PlayerInfo();

        try {
            // getInt throws on a missing or non-numeric key, so parsing stops at that key. Fields
            // set before it keep their parsed values, and later ones keep the constructor
            // defaults; the object is still returned, never null.
            JSONObject json = new JSONObject(str);
            palyerInfo.touserid = json.getInt("touserid");
            palyerInfo.errorcode = json.getInt("errorcode");
            palyerInfo.msg = Tools.getStringFromJason(json, "msg");
            palyerInfo.roomtype = json.getInt("roomtype");
            palyerInfo.roomid = json.getInt("roomid");
            palyerInfo.tableno = json.getInt("tableno");
            palyerInfo.userid = json.getInt("userid");
            palyerInfo.hostname = Tools.getStringFromJason(json, "hostname");
            palyerInfo.extrainfo = Tools.getStringFromJason(json, "extrainfo");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return palyerInfo;

    }

    public String getRoomName() {
        getExtraInfo();
        return roomName;
    }

    public String getGameCode() {
        getExtraInfo();
        return gameCode;
    }

    public String getGameName() {
        getExtraInfo();
        return gameName;
    }
}
