package hallserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Stand-in for the account SDK's server (sdk.platform.example) on the paths whose answer depends
 * on what the app sends: login (and its re-check), the phone and secure-password checks, and the
 * nickname, which a later login answers with once NickName/Update has changed it. It knows one account, the
 * one that data/account-server/test-account.json names, and refuses every other name, password or SMS
 * code the way the real server does (a non-zero StatusCode and a message). Installed on the running
 * HallServer with {@link #install}; {@link HallServer#start} installs it.
 */
public class AccountServer {

    /** The nickname set through NickName/Update; later logins answer with it. */
    private volatile String nickName;

    private final File account = new File(System.getProperty("hall.server.data", "stubs/server/data"),
            "account-server/test-account.json");

    public static HallServer install(HallServer server) {
        AccountServer accounts = new AccountServer();
        server.on("/login/authorizeandcurrentuser", accounts::login);
        server.on("/Login/ReCheck", accounts::login);
        server.on("/NickName/Update", accounts::updateNickName);
        server.on("/User/IsOpenMobileLoginByMobile", accounts::isOpenMobileLogin);
        server.on("/account/ValidateSecurePwd", accounts::validateSecurePwd);
        return server;
    }

    private JSONObject account() throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(account.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(account + ": " + e.getMessage(), e);
        }
    }

    private static JSONObject body(HallServer.Request request) {
        try {
            return new JSONObject(request.bodyText());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static HallServer.Response answer(int code, String message, JSONObject data) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("StatusCode", code);
            answer.put("Message", message);
            answer.put("Data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return HallServer.Response.json(answer.toString());
    }

    /** Name or phone, then the password (sent Base64) or the SMS code. */
    HallServer.Response login(HallServer.Request request) throws IOException {
        JSONObject sent = body(request);
        JSONObject account = account();
        JSONObject data = account.optJSONObject("Data");
        String name = data.optString("UserName");
        String phone = data.optJSONObject("UserInfo").optString("HandPhone");
        boolean known = name.equals(sent.optString("UserName")) || phone.equals(sent.optString("Mobile"));
        if (!known) {
            return sent.has("Mobile")
                    ? answer(20109, "该手机号未注册", null)
                    : answer(20110, "用户名不存在", null);
        }
        if (sent.has("SmsCode")) {
            if (!account.optString("SmsCode").equals(sent.optString("SmsCode"))) {
                return answer(20106, "验证码错误", null);
            }
        } else {
            String password = new String(Base64.getDecoder().decode(sent.optString("Password")), StandardCharsets.UTF_8);
            if (!account.optString("Password").equals(password)) {
                return answer(20105, "密码错误", null);
            }
        }
        if (nickName != null) {
            try {
                data.getJSONObject("UserInfo").put("NickName", nickName);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return answer(0, "", data);
    }

    HallServer.Response updateNickName(HallServer.Request request) {
        String name = body(request).optString("newNickName").trim();
        if (name.isEmpty()) {
            return answer(1, "昵称不能为空", null);
        }
        nickName = name;
        return answer(0, "", null);
    }

    HallServer.Response isOpenMobileLogin(HallServer.Request request) throws IOException {
        JSONObject data = account().optJSONObject("Data");
        String phone = data.optJSONObject("UserInfo").optString("HandPhone");
        if (!phone.equals(body(request).optString("Mobile"))) {
            return answer(20109, "该手机号未注册", null);
        }
        JSONObject open = new JSONObject();
        try {
            open.put("UserName", data.optString("UserName"));
            open.put("UserID", data.optInt("UserID"));
            open.put("Mobile", phone);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer(0, "", open);
    }

    HallServer.Response validateSecurePwd(HallServer.Request request) throws IOException {
        if (!account().optString("SecurePwd").equals(body(request).optString("SecurePwd"))) {
            return answer(20301, "二级密码错误", null);
        }
        return answer(0, "", new JSONObject());
    }
}
