/*
 * Static mappers that each read a fixed set of keys from one JSONObject into a new struct. Numbers
 * go through optInt, optLong and optBoolean, so a missing or unparsable value becomes 0 or false
 * instead of throwing, while text goes through Tools.getStringFromJason. Key names are
 * case-sensitive: "userId" would not match "UserId".
 */
package com.ct108.tcysdk.tools;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.ct108.tcysdk.data.struct.SearchUserData;

import org.json.JSONObject;

/**
 * Turns the friend and portrait servers' JSON objects into the SDK's structs. Friends use the
 * keys of the IM friend pushes (UserId, UserName, ...), invites those of the invite push
 * (SendId, SendName, ...).
 */
public class JSONObjectToDataStruct {

    public static PortraitData toPortraitData(JSONObject jo) {
        PortraitData pd = new PortraitData();
        pd.userid = jo.optInt("UserId");
        pd.portraiturl = Tools.getStringFromJason(jo, "PortraitUrl");
        pd.portraitkey = Tools.getStringFromJason(jo, "PortraitKey");
        pd.status = jo.optInt("Status");
        // optLong keeps values beyond the int range, such as 1500000000000.
        pd.updatetimestamp = jo.optLong("UpdateTimeStamp");
        pd.fromappid = jo.optInt("FromAppId");
        pd.headframeUrl = Tools.getStringFromJason(jo, "HeadFrameUrl");
        return pd;
    }

    public static FriendData toFriendData(JSONObject jo) {
        FriendData fd = new FriendData();
        // The id arrives under UserId and is kept as text, not as a number.
        fd.FriendId = Tools.getStringFromJason(jo, "UserId");
        fd.FriendName = Tools.getStringFromJason(jo, "UserName");
        fd.Remark = Tools.getStringFromJason(jo, "Remark");
        fd.PortraitUrl = Tools.getStringFromJason(jo, "PortraitUrl");
        fd.PortraitStatus = jo.optInt("PortraitStatus");
        fd.Sex = jo.optInt("Sex");
        fd.State = jo.optInt("State");
        fd.setOnAppName(Tools.getStringFromJason(jo, "OnAppName"));
        fd.GameCode = Tools.getStringFromJason(jo, "GameCode");
        fd.Source = Tools.getStringFromJason(jo, "Source");
        fd.SourceName = Tools.getStringFromJason(jo, "SourceName");
        fd.FromAppId = Tools.getStringFromJason(jo, "FromAppId");
        fd.FromAppName = Tools.getStringFromJason(jo, "FromAppName");
        // false when AddState is absent.
        fd.AddState = jo.optBoolean("AddState");
        // Parsed friends always start as not deleted; this flag is never read from the JSON.
        fd.isDeleted = false;
        return fd;
    }

    /**
     * Returns null for an entry without a sender.
     */
    public static InviteFriendData toInviteFriendData(JSONObject jo) {
        InviteFriendData ifd = new InviteFriendData();
        ifd.FriendId = Tools.getStringFromJason(jo, "SendId");
        // An empty SendId stops parsing here and the caller gets null, so it must skip the entry.
        if (ifd.FriendId.equals("")) {
            return null;
        }
        ifd.FriendName = Tools.getStringFromJason(jo, "SendName");
        ifd.TimeSpan = Tools.getStringFromJason(jo, "TimeSpan");
        ifd.CreateTime = Tools.getStringFromJason(jo, "CreateTime");
        ifd.PortraitUrl = Tools.getStringFromJason(jo, "PortraitUrl");
        ifd.PortraitStatus = jo.optInt("PortraitStatus");
        ifd.InviteInfo = Tools.getStringFromJason(jo, "InviteInfo");
        ifd.Source = Tools.getStringFromJason(jo, "Source");
        ifd.SourceName = Tools.getStringFromJason(jo, "SourceName");
        ifd.FromAppId = Tools.getStringFromJason(jo, "FromAppId");
        ifd.FromAppName = Tools.getStringFromJason(jo, "FromAppName");
        // State is read as a number and stored as text: "State":2 or "State":"2" gives "2", a
        // missing key gives "0".
        ifd.State = "" + jo.optInt("State");
        ifd.Sex = jo.optInt("Sex");
        // ExtInfo is filled from the ThroughData key, not from an ExtInfo key.
        ifd.ExtInfo = Tools.getStringFromJason(jo, "ThroughData");
        // Every parsed invite starts with isRead 0; no read flag is taken from the JSON.
        ifd.isRead = 0;
        return ifd;
    }

    /**
     * Shares the friend keys with toFriendData and adds IsFriend and Way; no Source, GameCode or
     * FromApp fields are read here.
     */
    public static SearchUserData toUserDataBySearch(JSONObject jo) {
        SearchUserData sd = new SearchUserData();
        sd.FriendId = Tools.getStringFromJason(jo, "UserId");
        sd.FriendName = Tools.getStringFromJason(jo, "UserName");
        sd.Remark = Tools.getStringFromJason(jo, "Remark");
        sd.PortraitUrl = Tools.getStringFromJason(jo, "PortraitUrl");
        sd.PortraitStatus = jo.optInt("PortraitStatus");
        sd.Sex = jo.optInt("Sex");
        sd.State = jo.optInt("State");
        // An absent IsFriend reads as false.
        sd.IsFriend = jo.optBoolean("IsFriend");
        sd.setOnAppName(Tools.getStringFromJason(jo, "OnAppName"));
        sd.way = Tools.getStringFromJason(jo, "Way");
        return sd;
    }

    /**
     * Names and TreasureLevel stay strings while the counters are ints, each 0 when its key is
     * missing.
     */
    public static RecentlyGameData toRecentlyGameData(JSONObject jo) {
        RecentlyGameData rgd = new RecentlyGameData();
        rgd.Gcode = Tools.getStringFromJason(jo, "Gcode");
        rgd.GName = Tools.getStringFromJason(jo, "GName");
        rgd.Lname = Tools.getStringFromJason(jo, "Lname");
        rgd.TreasureLevel = Tools.getStringFromJason(jo, "TreasureLevel");
        rgd.Deposit = jo.optInt("Deposit");
        rgd.GID = jo.optInt("GID");
        rgd.GType = jo.optInt("GType");
        rgd.Loss = jo.optInt("Loss");
        rgd.Score = jo.optInt("Score");
        rgd.Standoff = jo.optInt("Standoff");
        rgd.Win = jo.optInt("Win");
        return rgd;
    }
}
