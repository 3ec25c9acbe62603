/*
 * A one-method callback. sourceTag names the event ("Login", "Register", "PortraitData"), and
 * changeList carries the changed values under matching keys.
 */
package com.uc108.mobile.ctdatacenter.listener;

import java.util.HashMap;

/**
 * 用户数据变化监听
 * actionType: 1 登录, 2 修改登录名, 3 修改性别, 11 头像变化
 */
public interface UserDataChangeListener {
    void onUserDataChangeListener(int actionType, String sourceTag, HashMap<String, Object> changeList);
}
