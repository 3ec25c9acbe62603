package hallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the game update check (api/Version/CheckUpdate, GameRequestManager.getGameUpdateUrl):
 * the game named by "gamecode" is looked up in the stand-in's own catalogue
 * (data/api/AppV2/GetGameLibraryV2.json); when its VersionNo is newer than the "version" asked
 * about, the answer names it with its Download and Md5, else it says there is no update (State 0).
 * The hall's own update check (api/version/Checkupdate, HallRequestManager.checkUpgrade) answers
 * with the newest hall that data/api/version/Checkupdate.json holds (its State: 2 forced, 3
 * optional) when its Version is newer than the "version" sent, else with State 0.
 * The hot patch check (api/patch/get, HallRequestManager.getPatchUpgrade) offers the newest patch
 * that data/api/patch/get.json holds (its Data) when its PatchVersion is newer than the
 * "patchVersion" header sent (the patch the app runs), else answers that there is none.
 * The catalogue's update check (api/APP/IsGameLibraryUpdatev2) sets IsClassicGame (IsOpenRoomGame)
 * to 1 when a game of the catalogue whose GamePlay holds 1 (2) has an upDateTimeV2 after the
 * "upDate" sent (the catalogue's UpDate that the app got last; none sent is before all).
 */
class GameUpdates {
    private final File catalogue, hall, patch;

    GameUpdates(File data) {
        catalogue = new File(data, "api/AppV2/GetGameLibraryV2.json");
        hall = new File(data, "api/version/Checkupdate.json");
        patch = new File(data, "api/patch/get.json");
    }

    void register(HallServer server) {
        server.on("/api/Version/CheckUpdate", this::check);
        server.on("/api/APP/IsGameLibraryUpdatev2", this::changed);
        server.on("/api/version/Checkupdate", request -> {
            JsonObject newest = Friends.read(hall);
            if (!isNewer(newest.get("Version").getAsString(), request.param("version"))) {
                newest.addProperty("State", 0);
            }
            return HallServer.Response.json(newest.toString());
        });
        server.on("/api/patch/get", request -> {
            JsonObject newest = Friends.read(patch);
            String sent = request.headers.containsKey("patchVersion") ? request.headers.get("patchVersion").get(0) : "";
            if (newest.get("Data").isJsonObject() && !isNewer(newest.getAsJsonObject("Data").get("PatchVersion").getAsString(), sent)) {
                return HallServer.Response.json("{\"Status\":false,\"Message\":\"没有补丁\",\"Data\":null}");
            }
            return HallServer.Response.json(newest.toString());
        });
    }

    private HallServer.Response check(HallServer.Request request) throws IOException {
        String gamecode = request.param("gamecode");
        String version = request.param("version");
        JsonObject answer = new JsonObject();
        answer.addProperty("State", 0);
        answer.addProperty("UpdateWay", 0);
        answer.addProperty("VersionNo", version);
        answer.addProperty("Download", "");
        answer.addProperty("Md5", "");
        for (JsonElement element : Friends.read(catalogue).getAsJsonArray("Data")) {
            JsonObject game = element.getAsJsonObject();
            String newest = game.get("VersionNo").getAsString();
            if (game.get("APPCode").getAsString().equals(gamecode) && isNewer(newest, version)) {
                answer.addProperty("State", 1);
                answer.addProperty("UpdateWay", 1);
                answer.addProperty("VersionNo", newest);
                answer.addProperty("Download", game.get("Download").getAsString());
                answer.addProperty("Md5", game.get("Md5").getAsString());
            }
        }
        return HallServer.Response.json(answer.toString());
    }

    private HallServer.Response changed(HallServer.Request request) throws IOException {
        long since = parse(request.param("upDate"));
        int classic = 0, openRoom = 0;
        for (JsonElement element : Friends.read(catalogue).getAsJsonArray("Data")) {
            JsonObject game = element.getAsJsonObject();
            String play = game.get("GamePlay").getAsString();
            if (game.get("upDateTimeV2").getAsLong() > since) {
                classic |= play.contains("1") ? 1 : 0;
                openRoom |= play.contains("2") ? 1 : 0;
            }
        }
        return HallServer.Response.json("{\"Status\":true,\"StatusCode\":0,\"Message\":\"\",\"Data\":{\"IsClassicGame\":"
                + classic + ",\"IsOpenRoomGame\":" + openRoom + "}}");
    }

    /** Compares dotted versions part by part, numerically; a missing part counts as 0. */
    private static boolean isNewer(String newest, String current) {
        String[] a = newest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
