// Stand-in for Tencent X5 (TBS) web view: the answer to an SSL error (go on or cancel the load).
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
