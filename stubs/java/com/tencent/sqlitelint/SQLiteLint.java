// Stand-in for Tencent SQLiteLint (SQL checker of Matrix): how executed SQL reaches the checker.
package com.tencent.sqlitelint;

public final class SQLiteLint {
    public enum SqlExecutionCallbackMode {
        HOOK, CUSTOM_NOTIFY
    }

    private SQLiteLint() {
    }
}
