// Stand-in for Tencent SQLiteLint (SQL checker of Matrix) as a Matrix plugin.
package com.tencent.sqlitelint;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.sqlitelint.config.SQLiteLintConfig;

public class SQLiteLintPlugin extends Plugin {
    private final SQLiteLintConfig config;

    public SQLiteLintPlugin(SQLiteLintConfig config) {
        this.config = config;
    }

    @Override
    public String getTag() {
        return "SQLiteLint";
    }
}
