package hallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in answers for the paths that name one item, each from its own data: a game by id, package
 * or code from the catalogue (api/AppV2/GetGameLibraryV2.json), its detail from
 * api/AppV2/GetGameInfo/<code>.json with the comments on its news area; comments by subject from
 * api/pl/getlist/<type>-<subjectID>.json (type 1 a game's news area, 2 a news item, 3 a comment's
 * replies); a topic by id from api/special/getinfo/<id>.json; a room by its game or number from
 * api/Room/rooms.json; the ads of the positions that the request names (AdvertPositionTypeId) from
 * api/Advert/CommonAdvert.json (one entry a position, by its AdvertPositionType). A posted comment
 * gets the time of its post and an id of its own.
 */
class Items {
    private final File data;
    private final AtomicInteger posted = new AtomicInteger();

    Items(File data) {
        this.data = data;
    }

    void register(HallServer server) {
        server.on("/api/AppV2/GetGameInfov2", r -> {
            JsonObject game = game(Friends.body(r));
            return HallServer.Response.json(game == null ? missing("没有这个游戏") : envelope(game));
        });
        server.on("/api/AppV2/GetGameInfo", r -> {
            JsonObject game = game(Friends.body(r));
            File file = game == null ? null : new File(data, "api/AppV2/GetGameInfo/" + game.get("APPCode").getAsString() + ".json");
            if (file == null || !file.isFile()) {
                return HallServer.Response.json(missing("没有这个游戏"));
            }
            JsonObject answer = Friends.read(file);
            JsonObject other = answer.getAsJsonObject("Data").getAsJsonObject("AppOther");
            JsonObject comments = comments("1", other.getAsJsonObject("AppNewsArea").get("Id").getAsString());
            JsonObject list = new JsonObject();
            list.addProperty("Data", comments.get("Data").toString());
            list.add("Count", comments.get("Count"));
            other.add("PlListData", list);
            return HallServer.Response.json(answer.toString());
        });
        server.on("/api/pl/getlist", r -> {
            JsonObject answer = comments(r.param("type"), r.param("subjectID"));
            JsonArray all = answer.getAsJsonArray("Data"), page = new JsonArray();
            int size = Integer.parseInt(r.param("pageSize")), from = (Integer.parseInt(r.param("page")) - 1) * size;
            for (int i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++) {
                page.add(all.get(i));
            }
            answer.add("Data", page);
            return HallServer.Response.json(answer.toString());
        });
        server.on("/api/special/getinfo", r -> {
            File file = new File(data, "api/special/getinfo/" + r.param("id") + ".json");
            return HallServer.Response.json(file.isFile() ? Friends.read(file).toString() : missing("没有这个专题"));
        });
        server.on("/api/Room/GetUserRoomByAppCode", r -> room("GameCode", r.param("appCode"), envelope(JsonNull.INSTANCE)));
        server.on("/api/Room/GetUserRoomByRoomNo", r -> room("RoomNo", r.param("roomNo"), missing("没有房间")));
        server.on("/api/Room/GetRoom", r -> room("RoomNo", r.param("roomNo"), missing("没有房间")));
        server.on("/api/Advert/CommonAdvert", r -> {
            JsonObject answer = Friends.read(new File(data, "api/Advert/CommonAdvert.json"));
            JsonArray kept = new JsonArray(), asks = Friends.body(r).getAsJsonArray("AdvertPositionTypeList");
            for (JsonElement position : answer.getAsJsonArray("Data")) {
                for (JsonElement asked : asks) {
                    if (position.getAsJsonObject().get("AdvertPositionType").equals(asked.getAsJsonObject().get("AdvertPositionTypeId"))) {
                        kept.add(position);
                    }
                }
            }
            answer.add("Data", kept);
            return HallServer.Response.json(answer.toString());
        });
        server.on("/api/pl/comment", r -> HallServer.Response.json("{\"Status\":1,\"Area\":\"\",\"Time\":"
                + System.currentTimeMillis() + ",\"ID\":\"p" + posted.incrementAndGet() + "\"}"));
    }

    /** The held room whose RoomInfo has the asked value under key, with the game that it needs; else none. */
    private HallServer.Response room(String key, String asked, String none) throws IOException {
        for (JsonElement room : Friends.read(new File(data, "api/Room/rooms.json")).getAsJsonArray("Data")) {
            if (room.getAsJsonObject().getAsJsonObject("RoomInfo").get(key).getAsString().equals(asked)) {
                return HallServer.Response.json(envelope(room));
            }
        }
        return HallServer.Response.json(none);
    }

    /** The catalogue's game that the request names by id, package or code, or null. */
    private JsonObject game(JsonObject request) throws IOException {
        for (JsonElement element : Friends.read(new File(data, "api/AppV2/GetGameLibraryV2.json")).getAsJsonArray("Data")) {
            JsonObject game = element.getAsJsonObject();
            if (same(game, "ID", request, "appId") || same(game, "PackageName", request, "gamePackageName")
                    || same(game, "APPCode", request, "gameAbbreviation")) {
                return game;
            }
        }
        return null;
    }

    /** The comments on a subject; none where the data has no file for it. */
    private JsonObject comments(String type, String subject) throws IOException {
        File file = new File(data, "api/pl/getlist/" + type + "-" + subject + ".json");
        return file.isFile() ? Friends.read(file) : JsonParser.parseString(envelope(new JsonArray())).getAsJsonObject();
    }

    private static boolean same(JsonObject game, String key, JsonObject request, String asked) {
        JsonElement value = request.get(asked);
        return value != null && !value.isJsonNull() && !value.getAsString().isEmpty()
                && value.getAsString().equals(game.get(key).getAsString());
    }

    private static String envelope(JsonElement item) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Successed", true);
        answer.addProperty("StatusCode", 0);
        answer.addProperty("Message", "");
        answer.add("Data", item);
        if (item.isJsonArray()) {
            answer.addProperty("Count", item.getAsJsonArray().size());
        }
        return answer.toString();
    }

    private static String missing(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Successed", false);
        answer.addProperty("StatusCode", 1);
        answer.addProperty("Message", message);
        return answer.toString();
    }
}
