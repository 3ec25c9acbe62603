// Stand-in for the maker's log SDK (tcy.log.sdk): the fields every record carries.
package tcy.log.sdk.model.events;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent {
    private int uid;
    private String appcode;
    private String appvers;
    private int promchann;
    private final long time = System.currentTimeMillis();

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getAppvers() {
        return appvers;
    }

    public void setAppvers(String appvers) {
        this.appvers = appvers;
    }

    public int getPromchann() {
        return promchann;
    }

    public void setPromchann(int promchann) {
        this.promchann = promchann;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("uid", uid).put("appcode", appcode).put("appvers", appvers)
                .put("promchann", promchann).put("time", time);
    }
}
