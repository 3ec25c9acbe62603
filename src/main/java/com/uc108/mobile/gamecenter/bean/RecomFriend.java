/*
 * Gson-mapped recommended friend: identity, age, sex, distance, state, two timestamps, the game
 * being played and a portrait URL. Unlike the read-only beans, every field has a setter, so
 * instances can also be built or changed in code.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A recommended friend (someone who played the same game nearby or recently).
 */
public class RecomFriend implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both key spellings are accepted for each field. The friend id is text here, unlike the int
     * user ids in Comment and ScoreListBean.
     */
    @SerializedName(value = "FriendId", alternate = {"friendId"})
    private String friendId;
    @SerializedName(value = "FriendName", alternate = {"friendName"})
    private String friendName;
    /**
     * The int fields stay 0 when their keys are missing, so an age or distance of 0 may mean the
     * value was not sent.
     */
    @SerializedName(value = "Age", alternate = {"age"})
    private int age;
    @SerializedName(value = "Sex", alternate = {"sex"})
    private int sex;
    @SerializedName(value = "Distance", alternate = {"distance"})
    private int distance;
    @SerializedName(value = "State", alternate = {"state"})
    private int state;
    /**
     * time and updateTimestamp are separate longs, and nothing in this class links one to the
     * other.
     */
    @SerializedName(value = "Time", alternate = {"time"})
    private long time;
    @SerializedName(value = "PlayGameName", alternate = {"playGameName"})
    private String playGameName;
    @SerializedName(value = "PortraitUrl", alternate = {"portraitUrl"})
    private String portraitUrl;
    @SerializedName(value = "UpdateTimestamp", alternate = {"updateTimestamp"})
    private long updateTimestamp;

    /**
     * Plain accessors with no checks: the setters accept null and any number.
     */
    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPlayGameName() {
        return playGameName;
    }

    public void setPlayGameName(String playGameName) {
        this.playGameName = playGameName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }


}
