// Stand-in for the Xiaomi game-centre SDK: told the answer to the exit dialog.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int exitCode);
}
