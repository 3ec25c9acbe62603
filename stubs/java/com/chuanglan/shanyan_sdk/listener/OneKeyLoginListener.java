// Stand-in for Chuanglan one-key login (com.chuanglan.shanyan_sdk): a status callback (code, result JSON).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
