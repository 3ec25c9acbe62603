/*
 * Extends the SDK's invite record with a flower count and exposes setters over its public fields,
 * so a request row can be built field by field and its state changed later. NewFriendViewHolder
 * reads getState and getGiftNum to draw the row and calls setState after the server answers.
 */
package com.uc108.mobile.gamecenter.friendmodule.bean;

import com.ct108.tcysdk.data.struct.InviteFriendData;

/**
 * A friend request as the new-friends list shows it: the SDK's InviteFriendData plus the number
 * of flowers sent with it.
 */
public class CustomInviteFriendData extends InviteFriendData {
    /**
     * Not part of the SDK record. It stays 0 until setGiftNum is called, which keeps the flower
     * line hidden in NewFriendViewHolder.
     */
    private int giftNum;

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }

    public void setExtInfo(String extInfo) {
        this.ExtInfo = extInfo;
    }

    public void setFriendId(String friendId) {
        this.FriendId = friendId;
    }

    public void setFriendName(String friendName) {
        this.FriendName = friendName;
    }

    public void setFromAppId(String fromAppId) {
        this.FromAppId = fromAppId;
    }

    public void setFromAppName(String fromAppName) {
        this.FromAppName = fromAppName;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setSex(int sex) {
        this.Sex = sex;
    }

    public void setSource(String source) {
        this.Source = source;
    }

    public void setSourceName(String sourceName) {
        this.SourceName = sourceName;
    }

    public void setState(String state) {
        // Updates this object in place, so every holder of the same object sees the new state on
        // its next bind.
        this.State = state;
    }

    public void setTimeSpan(String timeSpan) {
        this.TimeSpan = timeSpan;
    }

    public void setPortraitStatus(int portraitStatus) {
        this.PortraitStatus = portraitStatus;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.PortraitUrl = portraitUrl;
    }

    public void setInviteInfo(String inviteInfo) {
        this.InviteInfo = inviteInfo;
    }

    public String getFriendId() {
        return FriendId;
    }

    public String getState() {
        return State;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
}
