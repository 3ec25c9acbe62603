// Stand-in for the maker's log SDK (tcy.log.sdk): a named event with its parameters.
package tcy.log.sdk.model.events;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class CustomEvent extends BaseEvent {
    private String event;
    private HashMap<String, String> map;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson().put("event", event).put("map", map == null ? null : new JSONObject(map));
    }
}
