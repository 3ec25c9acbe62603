// Stand-in for the Xiaomi game-centre SDK: told how a payment went.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
