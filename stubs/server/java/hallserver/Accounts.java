package hallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Stand-in for the account SDK server's sign-in and nickname paths. One account, named in
 * data/state/account.json, is accepted (by user name or mobile, with its password, or with its
 * SMS code when the app sends a code in place of a password); every other sign-in is refused with
 * a non-zero StatusCode, as the SDK's UserJsonResponse reads it. A nickname changed through
 * NickName/Update comes back in the next sign-in's UserInfo.NickName.
 */
class Accounts {
    private final JsonObject account;
    private volatile String nickName;

    Accounts(File data) throws IOException {
        account = read(new File(data, "state/account.json"));
        nickName = account.get("NickName").getAsString();
    }

    static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    void register(HallServer server) {
        server.on("/login/authorizeandcurrentuser", this::signIn);
        server.on("/Login/ReCheck", this::signIn);
        server.on("/NickName/Update", this::updateNickName);
    }

    /** The account's fixed data, for the handlers that show the signed-in user. */
    JsonObject account() {
        return account;
    }

    String nickName() {
        return nickName;
    }

    private HallServer.Response signIn(HallServer.Request request) {
        JsonObject body = body(request);
        String name = text(body, "UserName"), mobile = text(body, "Mobile");
        String password = text(body, "Password"), smsCode = text(body, "SmsCode");
        boolean known = name != null ? name.equals(text(account, "UserName")) : mobile != null && mobile.equals(text(account, "Mobile"));
        boolean proven = password != null ? text(account, "Password").equals(decode(password))
                : smsCode != null && smsCode.equals(text(account, "SmsCode"));
        if (!known || !proven) {
            return HallServer.Response.json("{\"StatusCode\":10,\"Message\":\"用户名或密码错误\",\"Data\":null}");
        }
        JsonObject data = new JsonObject();
        data.add("UserID", account.get("UserID"));
        data.add("UserName", account.get("UserName"));
        data.addProperty("Sex", account.get("Sex").getAsInt());
        data.addProperty("IsBindMobile", true);
        data.addProperty("IsOneKeyRegHardInfo", false);
        data.addProperty("IsOpenMobileLogon", true);
        data.addProperty("IsBindEmail", false);
        data.addProperty("HasSecurePwd", false);
        data.addProperty("AllowModifyUn", false);
        data.addProperty("IsCanUpdateNickName", true);
        data.addProperty("IsNewUser", false);
        data.addProperty("AccessToken", "token-" + account.get("UserID").getAsString());
        data.addProperty("ExpiredTimestamp", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        data.addProperty("LoginToken", "login-" + account.get("UserID").getAsString());
        JsonObject info = new JsonObject();
        info.add("HandPhone", account.get("Mobile"));
        info.addProperty("Password", "");
        info.addProperty("Type", 0);
        info.addProperty("Birthday", "1990-01-01");
        info.addProperty("Province", "");
        info.addProperty("City", "");
        info.addProperty("District", "");
        info.addProperty("MailAddr", "");
        info.addProperty("OldPwd", "");
        info.addProperty("NickName", nickName);
        info.addProperty("IDCard", "");
        info.addProperty("TrueName", "");
        info.addProperty("CreateDay", "2020-01-01");
        info.addProperty("CreateTime", " 00:00:00");
        data.add("UserInfo", info);
        JsonObject answer = new JsonObject();
        answer.addProperty("StatusCode", 0);
        answer.addProperty("Message", "");
        answer.add("Data", data);
        return HallServer.Response.json(answer.toString());
    }

    private HallServer.Response updateNickName(HallServer.Request request) {
        String name = text(body(request), "newNickName");
        if (name == null || name.trim().isEmpty()) {
            return HallServer.Response.json("{\"StatusCode\":1,\"Message\":\"昵称不能为空\",\"Data\":null}");
        }
        nickName = name;
        return HallServer.Response.json("{\"StatusCode\":0,\"Message\":\"\",\"Data\":null}");
    }

    static JsonObject body(HallServer.Request request) {
        try {
            JsonElement element = JsonParser.parseString(request.bodyText());
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value instanceof JsonNull ? null : value.getAsString();
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return "";
        }
    }
}
