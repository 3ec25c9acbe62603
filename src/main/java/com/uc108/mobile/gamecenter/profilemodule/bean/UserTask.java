/*
 * Describes one user task mapped from JSON by Gson through the SerializedName keys: reward text,
 * remark, task id and type, condition, award and completion counts, and completion and claim
 * flags. The only logic beyond plain storage is getStrAwardNum, which appends the yuan unit to the
 * stored reward text.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserTask implements Serializable {
    /**
     * Task codes 1 to 6, labelled by their comments as upload avatar, bind phone, share to a
     * platform, download a game, bind an official account and log in tomorrow; nothing in this
     * class says which field they are compared with.
     */
    public static final int CODE_SHANGCHUANTOUXIANG = 1;// 上传头像
    public static final int CODE_BANGDINGSHOUJI = 2;//绑定手机
    public static final int CODE_FENXIANGPINGTAI = 3;//分享平台
    public static final int CODE_XIAZAIYOUXI = 4;//下载游戏
    public static final int CODE_BANGDINGGONGZHONGHAO = 5;//绑定公众号
    public static final int CODE_MINGRIDENGLU = 6;//明日登陆

    /**
     * 奖励内容
     */
    @SerializedName("StrAwardNumber")
    private String strAwardNum = "";
    /**
     * 备注
     */
    @SerializedName("Remark")
    private String remark = "";
    /**
     * 任务类型id
     */
    @SerializedName("SubTaskID")
    private int taskId;
    /**
     * 任务类型名称 subTaskName value
     */
    @SerializedName("SubTaskName")
    private String taskName = "";
    /**
     * The Type id.
     * 自增唯一ID
     */
    @SerializedName("SubTaskType")
    private int typeId;

    /**
     * The Condition num.
     * 条件值
     */
    @SerializedName("ConditionNumber")
    private int conditionNum;

    /**
     * The Award num.
     * 领奖状态数
     */
    @SerializedName("AwardNumber")
    private int awardNum;

    /**
     * The Complet num.
     * 条件值: 是否完成，1：完成，0：未完成
     */
    @SerializedName("CompleteNumber")
    private int completNum;

    /**
     * The Is complete.
     * 完成状态 false 未完成, true 完成
     */
    @SerializedName("IsComplete")
    private boolean isComplete;

    /**
     * The Is receive.
     * 领奖状态 false 未领, true 领取
     */
    @SerializedName("IsReceive")
    private boolean isReceive;

    /**
     * Appends 元 on every read, e.g. a stored "5" comes back as "5元"; give setStrAwardNum the bare
     * amount, or the unit appears twice.
     */
    public String getStrAwardNum() {
        return strAwardNum + "元";
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setStrAwardNum(String strAwardNum) {
        this.strAwardNum = strAwardNum;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getConditionNum() {
        return conditionNum;
    }

    public void setConditionNum(int conditionNum) {
        this.conditionNum = conditionNum;
    }

    public int getAwardNum() {
        return awardNum;
    }

    public void setAwardNum(int awardNum) {
        this.awardNum = awardNum;
    }

    public int getCompletNum() {
        return completNum;
    }

    public void setCompletNum(int completNum) {
        this.completNum = completNum;
    }

    /**
     * Read straight from the IsComplete key and not computed from completNum or conditionNum, so
     * the flag and the counts can disagree if the data disagrees.
     */
    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    /**
     * Claim status is kept apart from isComplete; nothing here stops a task from being marked
     * received but not complete.
     */
    public boolean isReceive() {
        return isReceive;
    }

    public void setReceive(boolean receive) {
        isReceive = receive;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        // Joins fields with & separators; taskName, conditionNum, awardNum and completNum are left
        // out.
        return "typeId = " + this.typeId
                + "&taskId  = " + this.taskId
                + "&strAwardNum = " + this.strAwardNum
                + "&isComplete = " + this.isComplete
                + "&isReceive = " + this.isReceive
                + "&remark = " + this.remark;
    }
}
