// Stand-in for Tencent Matrix (APM): a problem a plugin found.
package com.tencent.matrix.report;

import org.json.JSONObject;

public class Issue {
    private final String tag;
    private final int type;
    private final String key;
    private final JSONObject content;

    public Issue(String tag, int type, String key, JSONObject content) {
        this.tag = tag;
        this.type = type;
        this.key = key;
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public JSONObject getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Issue{tag=" + tag + ", type=" + type + ", key=" + key + ", content=" + content + "}";
    }
}
