// Stand-in for the maker's log SDK (tcy.log.sdk): a log record (id, text, level).
package tcy.log.sdk.model.events;

import org.json.JSONException;
import org.json.JSONObject;

import tcy.log.sdk.model.enums.LogTypes;

public class LogEvent extends BaseEvent {
    private String logid;
    private String content;
    private LogTypes type;

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LogTypes getType() {
        return type;
    }

    public void setType(LogTypes type) {
        this.type = type;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson().put("logid", logid).put("content", content).put("type", type == null ? null : type.getValue());
    }
}
