/*
 * Keeps the people, the friends with their remarks, the pending invites and the flowers given in
 * insertion-ordered maps, plus the account's goods, all loaded from data files when the object is
 * built, held only in memory and guarded by the instance lock. register binds each path to a
 * lambda or method. Most answers either read a data file afresh on each request and overwrite some
 * of its fields, or are built by ok, which splices raw JSON text for Data in before the envelope's
 * closing brace. Giving goods or donating coins lowers the counts in the one goods object, so
 * getinfo2 and getHappyCoin show the new counts until the server stops.
 */
package hallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the friend server (com.ct108.tcysdk.http.Requests, FRIEND_URL): the people of
 * data/state/people.json, the signed-in account's friends and the invites sent to it. A friend
 * request (invite/add) is taken at once by the stand-in person, so the friend comes back in
 * friend/getallfriends; an invite accepted through invite/excute does too; friend/deletefriend
 * and friend/excuteremark change the list. Answers use the {StatusCode, Message, Data} envelope
 * that JsonParseUtils reads. A person's page (api/friend/GetInfo) is data/api/friend/GetInfo.json
 * with the name, portrait, sex and age of the person that friendID names. The account's goods
 * (api/user/getinfo2) start from that data file; api/UserGoods/GiveGoods gives from them to a
 * person it knows, and the flowers given to a person count in api/usergift/gettopother, which
 * answers that person's givers from its data. The happy coins (api/happycoin/getHappyCoin) are the
 * goods' Fhlb: api/happycoin/Donate gives from those that may be given to a person it knows.
 * api/User/GetInfoByUserId answers the person that userID names.
 */
class Friends {
    private final Map<String, JsonObject> people = new LinkedHashMap<>();
    private final Map<String, String> friends = new LinkedHashMap<>(); // id -> remark
    private final Map<String, JsonObject> invites = new LinkedHashMap<>();
    private final Map<String, Integer> given = new LinkedHashMap<>(); // id -> flowers given to them
    private final File data;
    private final JsonObject goods; // api/user/getinfo2: what the signed-in account holds

    Friends(File data) throws IOException {
        this.data = data;
        goods = read(new File(data, "api/user/getinfo2.json"));
        JsonObject state = read(new File(data, "state/people.json"));
        for (JsonElement person : state.getAsJsonArray("People")) {
            people.put(person.getAsJsonObject().get("UserId").getAsString(), person.getAsJsonObject());
        }
        for (JsonElement id : state.getAsJsonArray("Friends")) {
            friends.put(id.getAsString(), "");
        }
        for (JsonElement invite : state.getAsJsonArray("Invites")) {
            invites.put(invite.getAsJsonObject().get("SendId").getAsString(), invite.getAsJsonObject());
        }
    }

    void register(HallServer server) {
        server.on("/friend/getallfriends", r -> friendList());
        server.on("/friend/search", this::search);
        server.on("/api/friend/GetInfo", r -> {
            String id = r.param("friendID");
            JsonObject answer = read(new File(data, "api/friend/GetInfo.json"));
            JsonObject info = answer.getAsJsonObject("Data");
            info.addProperty("UserID", id);
            JsonObject person = people.get(id);
            for (String key : new String[] {"UserName", "PortraitUrl", "PortraitStatus", "Sex", "Age"}) {
                if (person != null && person.has(key)) {
                    info.add(key, person.get(key));
                }
            }
            return HallServer.Response.json(answer.toString());
        });
        server.on("/api/User/GetInfoByUserId", r -> {
            JsonObject answer = read(new File(data, "api/User/GetInfoByUserId.json"));
            JsonObject person = people.get(r.param("userID"));
            if (person == null) {
                return HallServer.Response.json("{\"Successed\":false,\"StatusCode\":1,\"Message\":\"用户不存在\",\"Data\":null}");
            }
            answer.getAsJsonObject("Data").add("UserID", person.get("UserId"));
            answer.getAsJsonObject("Data").add("UserName", person.get("UserName"));
            answer.getAsJsonObject("Data").add("Portrait", person.get("PortraitUrl"));
            return HallServer.Response.json(answer.toString());
        });
        server.on("/api/happycoin/getHappyCoin", r -> {
            JsonObject answer = read(new File(data, "api/happycoin/getHappyCoin.json"));
            synchronized (this) {
                answer.getAsJsonObject("Data").add("TotalBalance", held("code", "Fhlb").get("number"));
                answer.getAsJsonObject("Data").add("DonateBalance", held("code", "Fhlb").get("donateNumber"));
            }
            return HallServer.Response.json(answer.toString());
        });
        server.on("/api/happycoin/Donate", this::donate);
        server.on("/api/user/getinfo2", r -> {
            synchronized (this) {
                return HallServer.Response.json(goods.toString());
            }
        });
        server.on("/api/UserGoods/GiveGoods", this::give);
        server.on("/api/usergift/gettopother", r -> {
            JsonObject answer = read(new File(data, "api/usergift/gettopother.json"));
            JsonObject top = answer.getAsJsonObject("Data");
            JsonObject givers = top.getAsJsonObject("GiftTop"); // each person's givers by the person's id
            int mine;
            synchronized (this) {
                mine = given.getOrDefault(r.param("otherid"), 0);
            }
            List<JsonObject> rows = new ArrayList<>();
            if (mine > 0) {
                JsonObject me = read(new File(data, "account-server/test-account.json")).getAsJsonObject("Data");
                JsonObject row = new JsonObject();
                row.addProperty("UserID", r.param("userID"));
                row.add("UserName", me.getAsJsonObject("UserInfo").get("NickName"));
                row.addProperty("GiveNumber", String.valueOf(mine));
                row.addProperty("PortraitUrl", "");
                rows.add(row);
            }
            for (JsonElement giver : givers.has(r.param("otherid")) ? givers.getAsJsonArray(r.param("otherid")) : new JsonArray()) {
                rows.add(giver.getAsJsonObject());
            }
            rows.sort((a, b) -> b.get("GiveNumber").getAsInt() - a.get("GiveNumber").getAsInt()); // stable: mine before an equal one
            JsonArray list = new JsonArray();
            int rank = 1;
            for (JsonObject row : rows) {
                row.addProperty("Rank", String.valueOf(list.size() + 1));
                rank += row.get("GiveNumber").getAsInt() > mine ? 1 : 0;
                list.add(row);
            }
            top.add("GiftTop", list);
            top.addProperty("MyGiveNumber", mine);
            top.addProperty("MyGiveRank", mine > 0 ? rank : 0);
            return HallServer.Response.json(answer.toString());
        });
        server.on("/invite/add", r -> {
            String id = text(body(r), "receviceid");
            if (id == null || !people.containsKey(id)) {
                return ok("\"Data\":null", 1, "用户不存在");
            }
            synchronized (this) {
                friends.put(id, nonNull(text(body(r), "Remark")));
            }
            return ok("\"Data\":null", 0, "");
        });
        server.on("/invite/excute", r -> {
            JsonObject body = body(r);
            String id = text(body, "receviceid");
            synchronized (this) {
                if (id == null || invites.remove(id) == null) {
                    return ok("\"Data\":null", 2010103, "请求已过期");
                }
                if (!"1".equals(text(body, "State"))) {
                    return ok("\"Data\":null", 0, "");
                }
                friends.put(id, nonNull(text(body, "Remark")));
                return ok("\"Data\":" + friend(id), 0, "");
            }
        });
        server.on("/invite/delete", r -> {
            synchronized (this) {
                invites.remove(text(body(r), "SendId"));
            }
            return ok("\"Data\":null", 0, "");
        });
        server.on("/invite/GetInviteListByTime", r -> {
            synchronized (this) {
                JsonArray list = new JsonArray();
                invites.values().forEach(list::add);
                return ok("\"Data\":{\"timespan\":" + System.currentTimeMillis() + ",\"list\":" + list + "}", 0, "");
            }
        });
        server.on("/friend/deletefriend", r -> {
            synchronized (this) {
                friends.remove(text(body(r), "FriendId"));
            }
            return ok("\"Data\":null", 0, "");
        });
        server.on("/friend/excuteremark", r -> {
            JsonObject body = body(r);
            String id = text(body, "FriendId");
            synchronized (this) {
                if (id != null && friends.containsKey(id)) {
                    friends.put(id, nonNull(text(body, "Remark")));
                }
            }
            return ok("\"Data\":null", 0, "");
        });
    }

    private synchronized HallServer.Response friendList() {
        StringBuilder list = new StringBuilder();
        for (String id : friends.keySet()) {
            list.append(list.length() == 0 ? "" : ",").append(friend(id));
        }
        return ok("\"Data\":{\"timespan\":" + System.currentTimeMillis() + ",\"list\":[" + list + "]}", 0, "");
    }

    /** Gives the goods of the type named from what the account holds to a person it knows. */
    private synchronized HallServer.Response give(HallServer.Request request) throws IOException {
        String to = request.param("receiveUserID");
        int number = Integer.parseInt(request.param("number"));
        JsonObject held = held("goodsType", request.param("goodsType"));
        boolean gives = people.containsKey(to) && held != null && number > 0 && number <= held.get("number").getAsInt();
        if (gives) {
            held.addProperty("number", held.get("number").getAsInt() - number);
            given.merge(to, number, Integer::sum);
        }
        String message = gives ? "" : people.containsKey(to) ? "物品不足" : "用户不存在";
        // What the account holds of that type comes back either way: the app takes its count.
        return HallServer.Response.json("{\"Successed\":" + gives + ",\"Message\":\"" + message + "\",\"Data\":" + held + "}");
    }

    /** Gives happy coins from those the account may give (its goods' Fhlb donateNumber) to a person it knows. */
    private synchronized HallServer.Response donate(HallServer.Request request) throws IOException {
        JsonObject body = body(request);
        String to = text(body, "ReceiveUserId");
        int amount = body.has("Amount") ? body.get("Amount").getAsInt() : 0;
        JsonObject coins = held("code", "Fhlb");
        boolean gives = people.containsKey(to) && amount > 0 && amount <= coins.get("donateNumber").getAsInt();
        if (gives) {
            coins.addProperty("number", coins.get("number").getAsInt() - amount);
            coins.addProperty("donateNumber", coins.get("donateNumber").getAsInt() - amount);
        }
        JsonObject answer = read(new File(data, "api/happycoin/Donate.json"));
        answer.addProperty("Status", gives);
        answer.addProperty("Message", gives ? "" : people.containsKey(to) ? "可转赠欢乐币不足" : "用户不存在");
        return HallServer.Response.json(answer.toString());
    }

    /** The kind of goods that the account holds whose key has this value, or null. */
    private JsonObject held(String key, String value) {
        JsonObject held = null;
        for (JsonElement kind : goods.getAsJsonObject("Data").getAsJsonArray("UserGoods")) {
            held = kind.getAsJsonObject().get(key).getAsString().equals(value) ? kind.getAsJsonObject() : held;
        }
        return held;
    }

    private synchronized HallServer.Response search(HallServer.Request request) throws IOException {
        String key = request.param("key");
        JsonArray found = new JsonArray();
        for (JsonObject person : people.values()) {
            String id = person.get("UserId").getAsString();
            if (!key.isEmpty() && (id.equals(key) || person.get("UserName").getAsString().contains(key))) {
                JsonObject row = person.deepCopy();
                row.addProperty("IsFriend", friends.containsKey(id));
                found.add(row);
            }
        }
        return ok("\"Data\":" + found, 0, "");
    }

    private String friend(String id) {
        JsonObject row = people.get(id).deepCopy();
        row.addProperty("Remark", friends.get(id));
        row.addProperty("AddState", true);
        return row.toString();
    }

    /** A data file's JSON object (Items and GameUpdates read theirs through it too). */
    static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The request body's JSON object, or an empty one (Items reads its bodies through it too). */
    static JsonObject body(HallServer.Request request) {
        try {
            JsonElement element = JsonParser.parseString(request.bodyText());
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value instanceof JsonNull ? null : value.getAsString();
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private static HallServer.Response ok(String data, int statusCode, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("StatusCode", statusCode);
        envelope.addProperty("Message", message);
        String head = envelope.toString();
        return HallServer.Response.json(head.substring(0, head.length() - 1) + "," + data + "}");
    }
}
