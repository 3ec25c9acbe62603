/*
 * Answers account requests from one in-memory list of accounts, filled on first use from a JSON
 * data file that also supplies the single SMS code every SMS check compares against. install
 * routes each path to a handler, and each handler follows the same path: it parses the body with
 * org.json (a body that is not JSON becomes an empty object), finds an account by name, phone or
 * UserID, and checks the sent password (Base64-decoded), SMS code or secure password. It then
 * answers in the StatusCode/Message/Data envelope that answer builds. Changes are written straight
 * into the account's login Data object, so later logins and look-ups return them, and nothing is
 * ever written back to the file. Registration copies the first account's Data and takes the new id
 * from that account's UserID plus the list size. The list and the current account are guarded by
 * the instance lock.
 */
package hallserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the account SDK's server (sdk.platform.example) on the paths whose answer depends
 * on what the app sends: login (and its re-check), registration, the account look-up of password
 * recovery, the password changes, the phone and secure-password checks, the nickname and user name,
 * and binding, changing and unbinding the phone. It starts with one account, the one that
 * data/account-server/test-account.json names, keeps the accounts registered and the passwords,
 * names, nicknames, phones, sex, birthday, area and real name changed while it runs, each for the
 * account that asks (its login's session cookie, or the UserID sent), and refuses every other name,
 * password or SMS code the way the real server does (a non-zero StatusCode and a message). An
 * account registered here by one key keeps the device's hard info it was registered from, which the
 * password recovery compares.
 * Installed on the running HallServer with {@link #install}; {@link HallServer#start} installs it.
 */
public class AccountServer {

    /** One account: its password, secure password and login answer (Data). */
    private static class Account {
        String password;
        String securePwd;
        /** The device's hard info sent at one-key registration, or null. */
        String hardInfo;
        JSONObject data;

        String name() {
            return data.optString("UserName");
        }

        String phone() {
            return data.optJSONObject("UserInfo").optString("HandPhone");
        }
    }

    private final File file = new File(System.getProperty("hall.server.data", "stubs/server/data"),
            "account-server/test-account.json");
    private final List<Account> accounts = new ArrayList<>();
    private String smsCode;
    /** The account of the last login or registration: the one asking when a request names none. */
    private Account current;
    private static final String SESSION = "SdkSession=";

    public static HallServer install(HallServer server) {
        AccountServer accounts = new AccountServer();
        server.on("/login/authorizeandcurrentuser", accounts::login);
        server.on("/Login/ReCheck", accounts::login);
        server.on("/api/Config/GetConfig", accounts::realNameConfig);
        server.on("/NickName/Update", accounts::updateNickName);
        server.on("/User/UpdateSex", accounts::updateSex);
        server.on("/User/UpdateBirthday", accounts::updateBirthday);
        server.on("/User/UpdateArea", accounts::updateArea);
        server.on("/Account/AddIDCardTrueName", accounts::addIdCardTrueName);
        server.on("/User/IsOpenMobileLoginByMobile", accounts::isOpenMobileLogin);
        server.on("/account/ValidateSecurePwd", accounts::validateSecurePwd);
        server.on("/Register/SendSmsCode", accounts::registerSmsCode);
        server.on("/Register/Register", accounts::register);
        server.on("/Register/CheckUserNameExist", accounts::nameExists);
        server.on("/Register/CheckMobileExist", accounts::mobileExists);
        server.on("/User/CheckUser2", accounts::checkUser);
        server.on("/User/UpdatePassword", accounts::updatePassword);
        server.on("/User/UpdatePasswordByBindMobile", accounts::updatePassword);
        server.on("/User/UpdatePasswordByMobileClient", accounts::updatePassword);
        server.on("/User/UpdateUserName", accounts::updateUserName);
        server.on("/User/IsBindMobile", accounts::nameInUse);
        server.on("/User/OpenMobileLogon", accounts::openMobileLogon);
        server.on("/User/VerifyHadBindMobile", accounts::verifyHadBindMobile);
        server.on("/User/UpdateMobileLogon", accounts::updateMobileLogon);
        server.on("/User/UnBindMobile", accounts::unBindMobile);
        return server;
    }

    /** The accounts, the file's one first (read on first use). */
    private synchronized List<Account> accounts() throws IOException {
        if (accounts.isEmpty()) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                Account account = new Account();
                account.password = json.optString("Password");
                account.securePwd = json.optString("SecurePwd");
                account.data = json.getJSONObject("Data");
                smsCode = json.optString("SmsCode");
                accounts.add(account);
            } catch (JSONException e) {
                throw new IOException(file + ": " + e.getMessage(), e);
            }
        }
        return accounts;
    }

    /** The account with this name, phone or user id (an empty value matches none). */
    private synchronized Account find(String name, String phone, String userId) throws IOException {
        for (Account account : accounts()) {
            if (!name.isEmpty() && name.equals(account.name()) || !phone.isEmpty() && phone.equals(account.phone())
                    || !userId.isEmpty() && userId.equals(account.data.optString("UserID"))) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject body(HallServer.Request request) {
        try {
            return new JSONObject(request.bodyText());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String decode(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    private static HallServer.Response answer(int code, String message, Object data) {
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
        Account account = find(sent.optString("UserName"), sent.optString("Mobile"), "");
        if (account == null) {
            return sent.has("Mobile")
                    ? answer(20109, "该手机号未注册", null)
                    : answer(20110, "用户名不存在", null);
        }
        if (sent.has("SmsCode")) {
            if (!smsCode.equals(sent.optString("SmsCode"))) {
                return answer(20106, "验证码错误", null);
            }
        } else if (!account.password.equals(decode(sent.optString("Password")))) {
            return answer(20105, "密码错误", null);
        }
        synchronized (this) {
            current = account;
            HallServer.Response response = answer(0, "", account.data);
            response.cookie = SESSION + account.data.optString("AccessToken");
            try {
                account.data.put("IsNewUser", false); // new at its first login only
            } catch (JSONException e) {
                throw new IOException(e);
            }
            return response;
        }
    }

    /** The account asking: by its session cookie, else by the UserID sent, else the last one logged in. */
    private synchronized Account asking(HallServer.Request request) throws IOException {
        List<String> cookies = request.headers == null ? null : request.headers.get("Cookie");
        String cookie = cookies == null ? null : String.join("; ", cookies);
        int at = cookie == null ? -1 : cookie.indexOf(SESSION);
        if (at >= 0) {
            String token = cookie.substring(at + SESSION.length()).split("[;\\s]")[0];
            for (Account account : accounts()) {
                if (token.equals(account.data.optString("AccessToken"))) {
                    return account;
                }
            }
        }
        Account account = find("", "", body(request).optString("UserID"));
        return account != null ? account : current != null ? current : accounts().get(0);
    }

    /** The device's hard info that the request sends (MobileHardInfo), or null. */
    private static String hardInfo(JSONObject sent) {
        JSONObject hard = sent.optJSONObject("MobileHardInfo");
        if (hard == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"WifiID", "SystemID", "ImeiID", "ImsiID", "SimSerialNO"}) {
            text.append(hard.optString(key)).append('|');
        }
        return text.toString();
    }

    /** Sets the fields of the asking account's login answer (UserInfo's when inUserInfo). */
    private HallServer.Response change(HallServer.Request request, boolean inUserInfo, Object... fields) throws IOException {
        Account account = asking(request);
        synchronized (this) {
            try {
                JSONObject target = inUserInfo ? account.data.getJSONObject("UserInfo") : account.data;
                for (int i = 0; i < fields.length; i += 2) {
                    target.put((String) fields[i], fields[i + 1]);
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return answer(0, "", new JSONObject());
    }

    HallServer.Response updateSex(HallServer.Request request) throws IOException {
        return change(request, false, "Sex", body(request).optInt("Sex"));
    }

    HallServer.Response updateBirthday(HallServer.Request request) throws IOException {
        return change(request, true, "Birthday", body(request).optString("Birthday"));
    }

    /** The district code (6 digits), kept as its province, city and district codes. */
    HallServer.Response updateArea(HallServer.Request request) throws IOException {
        String area = body(request).optString("Area");
        if (!area.matches("\\d{6}")) {
            return answer(1, "地区不合法", null);
        }
        return change(request, true, "Province", area.substring(0, 2) + "0000",
                "City", area.substring(0, 4) + "00", "District", area);
    }

    HallServer.Response addIdCardTrueName(HallServer.Request request) throws IOException {
        JSONObject sent = body(request).optJSONObject("IDCardTrueName");
        if (sent == null || sent.optString("TrueName").isEmpty() || sent.optString("IDCard").isEmpty()) {
            return answer(1, "姓名和身份证号不能为空", null);
        }
        change(request, true, "TrueName", sent.optString("TrueName"), "IDCard", sent.optString("IDCard"));
        return answer(0, "实名登记完成", new JSONObject());
    }

    /** Sends no SMS: a number that has an account is refused with the code the app offers a login for. */
    HallServer.Response registerSmsCode(HallServer.Request request) throws IOException {
        if (find("", body(request).optString("Mobile"), "") != null) {
            return answer(30109, "该手机号已注册", null);
        }
        return answer(0, "验证码已发送", new JSONObject());
    }

    /** By phone and SMS code, by user name, or one-key (a nickname only: the name and password are made here). */
    HallServer.Response register(HallServer.Request request) throws IOException {
        JSONObject sent = body(request);
        String mobile = sent.optString("Mobile");
        String name = sent.optString("UserName");
        String password = decode(sent.optString("Password"));
        if (!mobile.isEmpty()) {
            if (!smsCode.equals(sent.optString("SmsCode"))) {
                return answer(20106, "验证码错误", null);
            }
            if (find("", mobile, "") != null) {
                return answer(30109, "该手机号已注册", null);
            }
        } else if (!name.isEmpty() && find(name, "", "") != null) {
            return answer(20102, "用户名已存在", null);
        }
        try {
            synchronized (this) {
                Account account = new Account();
                int id = accounts().get(0).data.getInt("UserID") + accounts.size();
                if (name.isEmpty()) {
                    name = "tcy" + id;
                }
                if (password.isEmpty()) {
                    password = String.valueOf(100000 + id);
                }
                account.password = password;
                account.securePwd = "";
                // A one-key account (no name or phone of the user's) belongs to the device it was made on.
                account.hardInfo = sent.optString("UserName").isEmpty() && mobile.isEmpty() ? hardInfo(sent) : null;
                account.data = new JSONObject(accounts.get(0).data.toString());
                account.data.put("UserID", id).put("UserName", name).put("IsBindMobile", !mobile.isEmpty())
                        .put("IsOpenMobileLogon", !mobile.isEmpty()).put("HasSecurePwd", false)
                        .put("IsOneKeyRegHardInfo", sent.optString("UserName").isEmpty() && mobile.isEmpty())
                        .put("IsNewUser", true).put("AccessToken", "stand-in-access-token-" + id)
                        .put("LoginToken", "stand-in-login-token-" + id);
                // A one-key account has no password of the user's own (no OldPwd).
                account.data.getJSONObject("UserInfo").put("HandPhone", mobile)
                        .put("NickName", sent.optString("NickName")).put("IDCard", "").put("TrueName", "")
                        .put("OldPwd", sent.has("Password") ? sent.optString("Password") : "");
                accounts.add(account);
                current = account;
                JSONObject made = new JSONObject().put("UserID", id).put("UserName", name)
                        .put("Password", Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
                return answer(0, "", made);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    HallServer.Response nameExists(HallServer.Request request) throws IOException {
        return answer(0, "", find(body(request).optString("UserName"), "", "") != null);
    }

    HallServer.Response mobileExists(HallServer.Request request) throws IOException {
        return answer(0, "", find("", body(request).optString("Mobile"), "") != null);
    }

    /** The look-up of password recovery: by name or phone, the id, name, bound phone and type. */
    HallServer.Response checkUser(HallServer.Request request) throws IOException {
        JSONObject sent = body(request);
        String name = sent.optString("UserName");
        Account account = find(name, name, "");
        if (account == null) {
            // As its login answers: an unknown phone number is unregistered, any other name unknown.
            return name.matches("1\\d{10}") ? answer(20109, "该手机号未注册", null) : answer(20110, "用户名不存在", null);
        }
        try {
            return answer(0, "", new JSONObject().put("UserID", account.data.optInt("UserID"))
                    .put("UserName", account.name()).put("Mobile", account.phone())
                    .put("IsBindMobile", account.data.optBoolean("IsBindMobile"))
                    .put("UserType", account.data.optJSONObject("UserInfo").optInt("Type"))
                    .put("IsSameHardInfo", account.hardInfo != null && account.hardInfo.equals(hardInfo(sent))));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The new password (Base64) for the account of verifyData's UserID or UserName, checked by what
     * verifyData carries: the SMS code, the old password or the secure password.
     */
    HallServer.Response updatePassword(HallServer.Request request) throws IOException {
        JSONObject sent = body(request);
        JSONObject verify = verifyData(sent);
        Account account = find(verify.optString("UserName"), "", verify.optString("UserID"));
        if (account == null) {
            return answer(20110, "用户名不存在", null);
        }
        if (verify.has("VerifyCode") && !smsCode.equals(verify.optString("VerifyCode"))) {
            return answer(20106, "验证码错误", null);
        }
        if (verify.has("Password") && !account.password.equals(decode(verify.optString("Password")))) {
            return answer(20105, "原密码错误", null);
        }
        if (verify.has("SecurePwd") && !account.securePwd.equals(verify.optString("SecurePwd"))) {
            return answer(20301, "二级密码错误", null);
        }
        if (verify.has("HardInfo") && (account.hardInfo == null || !account.hardInfo.equals(hardInfo(sent)))) {
            return answer(20112, "不是注册该账号的设备", null);
        }
        String password = decode(sent.optString("newPassword"));
        if (password.isEmpty()) {
            return answer(1, "密码不能为空", null);
        }
        synchronized (this) {
            account.password = password;
            try {
                account.data.getJSONObject("UserInfo").put("OldPwd", sent.optString("newPassword"));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return answer(0, "", null);
    }

    HallServer.Response updateNickName(HallServer.Request request) throws IOException {
        String name = body(request).optString("newNickName").trim();
        if (name.isEmpty()) {
            return answer(1, "昵称不能为空", null);
        }
        change(request, true, "NickName", name);
        return answer(0, "", null);
    }

    /** The new user name (NewUserName) of the account of UserID, if no other account has it. */
    HallServer.Response updateUserName(HallServer.Request request) throws IOException {
        JSONObject sent = body(request);
        Account account = find("", "", sent.optString("UserID"));
        String name = sent.optString("NewUserName").trim();
        if (account == null) {
            return answer(20110, "用户名不存在", null);
        }
        if (name.isEmpty()) {
            return answer(1, "登录名不能为空", null);
        }
        if (find(name, "", "") != null) {
            return answer(20102, "用户名已存在", null);
        }
        synchronized (this) {
            try {
                account.data.put("UserName", name).put("AllowModifyUn", false);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return answer(0, "", null);
    }

    /** The request's verifyData object, empty when it sends none. */
    private static JSONObject verifyData(JSONObject sent) {
        JSONObject verify = sent.optJSONObject("verifyData");
        return verify == null ? new JSONObject() : verify;
    }

    /** Whether a user name (UserName, here a phone number typed as the new phone) is an account's name. */
    HallServer.Response nameInUse(HallServer.Request request) throws IOException {
        Account account = find(body(request).optString("UserName"), "", "");
        if (account == null) {
            return answer(20110, "用户名不存在", null);
        }
        try {
            return answer(0, "", new JSONObject().put("IsBindMobile", account.data.optBoolean("IsBindMobile")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Binds the phone to the account of verifyData's UserID and opens login by it, checked by the SMS code or the secure password. */
    HallServer.Response openMobileLogon(HallServer.Request request) throws IOException {
        JSONObject sent = body(request);
        JSONObject verify = verifyData(sent);
        Account account = find("", "", verify.optString("UserID"));
        if (account == null) {
            return answer(20110, "用户名不存在", null);
        }
        String code = verify.has("VerifyCode") ? verify.optString("VerifyCode") : sent.optString("Code");
        if (!smsCode.equals(code)) {
            return answer(20106, "验证码错误", null);
        }
        if (verify.has("SecurePwd") && !account.securePwd.equals(verify.optString("SecurePwd"))) {
            return answer(20301, "二级密码错误", null);
        }
        return setPhone(account, verify.has("Mobile") ? verify.optString("Mobile") : sent.optString("Mobile"));
    }

    /** The check of the bound phone's SMS code that a phone change starts with: an SmsToken for the change. */
    HallServer.Response verifyHadBindMobile(HallServer.Request request) throws IOException {
        JSONObject sent = body(request);
        Account account = find("", "", sent.optString("UserID"));
        if (account == null) {
            return answer(20110, "用户名不存在", null);
        }
        if (!smsCode.equals(sent.optString("VerifyCode"))) {
            return answer(20106, "验证码错误", null);
        }
        try {
            return answer(0, "", new JSONObject().put("SmsToken", "stand-in-sms-token-" + account.data.optInt("UserID")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The phone change: the SmsToken of the check above and the new phone's SMS code. */
    HallServer.Response updateMobileLogon(HallServer.Request request) throws IOException {
        JSONObject sent = body(request);
        JSONObject verify = verifyData(sent);
        Account account = find("", "", verify.optString("UserID"));
        if (account == null) {
            return answer(20110, "用户名不存在", null);
        }
        if (!("stand-in-sms-token-" + account.data.optInt("UserID")).equals(sent.optString("SmsToken"))) {
            return answer(20107, "请先验证原手机号", null);
        }
        if (!smsCode.equals(verify.optString("VerifyCode"))) {
            return answer(20106, "验证码错误", null);
        }
        return setPhone(account, verify.optString("Mobile"));
    }

    /** Unbinds the phone of verifyData's UserID, checked by the SMS code. */
    HallServer.Response unBindMobile(HallServer.Request request) throws IOException {
        JSONObject verify = verifyData(body(request));
        Account account = find("", "", verify.optString("UserID"));
        if (account == null) {
            return answer(20110, "用户名不存在", null);
        }
        if (!smsCode.equals(verify.optString("VerifyCode"))) {
            return answer(20106, "验证码错误", null);
        }
        synchronized (this) {
            try {
                account.data.put("IsBindMobile", false).put("IsOpenMobileLogon", false);
                account.data.getJSONObject("UserInfo").put("HandPhone", "");
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return answer(0, "", null);
    }

    /** Binds a phone that no other account has, with login by it. */
    private HallServer.Response setPhone(Account account, String mobile) throws IOException {
        Account other = find("", mobile, "");
        if (mobile.isEmpty()) {
            return answer(1, "手机号不能为空", null);
        }
        if (other != null && other != account) {
            return answer(20111, "该手机号已开通过登录", null);
        }
        synchronized (this) {
            try {
                account.data.put("IsBindMobile", true).put("IsOpenMobileLogon", true);
                account.data.getJSONObject("UserInfo").put("HandPhone", mobile);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return answer(0, "", null);
    }

    HallServer.Response isOpenMobileLogin(HallServer.Request request) throws IOException {
        Account account = find("", body(request).optString("Mobile"), "");
        if (account == null) {
            return answer(20109, "该手机号未注册", null);
        }
        try {
            return answer(0, "", new JSONObject().put("UserName", account.name())
                    .put("UserID", account.data.optInt("UserID")).put("Mobile", account.phone()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    HallServer.Response validateSecurePwd(HallServer.Request request) throws IOException {
        Account account = asking(request);
        if (!account.securePwd.equals(body(request).optString("SecurePwd"))) {
            return answer(20301, "二级密码错误", null);
        }
        return answer(0, "", new JSONObject());
    }

    /**
     * The real-name rule of the scene asked (rnrconfigapi, body "Scene"): before paying (2) it is
     * open and forced, so an account without a real name is asked for one and does not pay; every
     * other scene falls through to the data file (closed).
     */
    HallServer.Response realNameConfig(HallServer.Request request) {
        if (body(request).optInt("Scene") != 2) {
            return null;
        }
        try {
            return answer(0, "", new JSONObject().put("IsOpen", true).put("IsForce", true)
                    .put("AllowClose", true).put("AllowDefault", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
