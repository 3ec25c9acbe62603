// Stand-in for Tencent X5 (TBS) web view: receives a value later (the result of a script).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
