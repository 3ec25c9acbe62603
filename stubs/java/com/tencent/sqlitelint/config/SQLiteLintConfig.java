// Stand-in for Tencent SQLiteLint (SQL checker of Matrix): its settings.
package com.tencent.sqlitelint.config;

import com.tencent.sqlitelint.SQLiteLint;

public class SQLiteLintConfig {
    private final SQLiteLint.SqlExecutionCallbackMode mode;

    public SQLiteLintConfig(SQLiteLint.SqlExecutionCallbackMode mode) {
        this.mode = mode;
    }

    public SQLiteLint.SqlExecutionCallbackMode getSqlExecutionCallbackMode() {
        return mode;
    }
}
