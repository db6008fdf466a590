/*
 * Stand-in: the sign-in service of the login module (com.mivaro.base.login), not the real one.
 * It answers the module's paths on the one HTTP server of standin.host.Hosts: device binding,
 * the captcha question (needVerifyCode), SMS codes (sent, printed as "SMS to <phone>: <code>" the
 * way a gateway would deliver them, and checked), the token login that registers new numbers,
 * member info, password and remember-me login (ids/login), the policy-change agreement, picture
 * codes, the IAR captcha (ticket, type, a jigsaw page and its check) and the fingerprint
 * collector. It keeps its own accounts, devices, codes and sessions, and can be told to ask for
 * a captcha or a risk check (typed command "signin"). The older login library's paths
 * (/iotlogin/...) are answered by IotSignIn from the same state.
 */
package standin.host.signin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.host.Hosts;

public final class SignIn implements HttpHandler {

    static final long SMS_VALID_MS = 5 * 60 * 1000L;
    static final int SMS_TRIES = 5;
    static final int PASSWORD_TRIES = 5;
    static final long LOCK_MS = 60 * 60 * 1000L;
    private static final int REMEMBER_ME_SECONDS = 30 * 24 * 3600;

    static final class Account {
        final String phone;
        String password;
        final String custNum;
        final String aliasName;
        int agreementSh = 1;
        int failures;
        long lockedUntil;

        Account(String phone, String password, String custNum, String aliasName) {
            this.phone = phone;
            this.password = password;
            this.custNum = custNum;
            this.aliasName = aliasName;
        }
    }

    static final class Sms {
        final String code;
        final long expiresAt;
        int tries;

        Sms(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    static final class Reply {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
        final List<String> cookies = new ArrayList<>();

        static Reply json(Object value) {
            Reply reply = new Reply();
            reply.body = new Gson().toJson(value).getBytes(StandardCharsets.UTF_8);
            return reply;
        }

        static Reply html(String page) {
            Reply reply = new Reply();
            reply.type = "text/html;charset=UTF-8";
            reply.body = page.getBytes(StandardCharsets.UTF_8);
            return reply;
        }

        static Reply status(int status) {
            Reply reply = new Reply();
            reply.status = status;
            reply.type = "text/plain";
            reply.body = ("HTTP " + status).getBytes(StandardCharsets.UTF_8);
            return reply;
        }
    }

    private static SignIn instance;

    final SecureRandom random = new SecureRandom();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> rememberMe = new HashMap<>();
    final Map<String, String> pictureCodes = new HashMap<>();
    private final Map<String, String> pictureTimes = new HashMap<>();
    private final Map<String, Integer> iarTickets = new LinkedHashMap<>();
    private final Set<String> iarPassed = new HashSet<>();
    String captcha = "off";
    String risk = "off";
    long nextCustNum = 7000000100L;
    String lastPictureCode;
    private final IotSignIn iot = new IotSignIn(this);

    private SignIn() {
        seed();
    }

    /** Adds the sign-in routes to the server and the "signin" command; once per JVM. */
    public static synchronized void start(HttpServer server) {
        if (instance != null) {
            return;
        }
        instance = new SignIn();
        for (String path : new String[]{"/sslserver/", "/ids/", "/smsLogin/", "/shcss-web/", "/vcs/",
                "/iar-web/", "/dfprs-collect/", "/asc/", "/iotlogin/"}) {
            server.createContext(path, instance);
        }
        Hosts.command("signin", instance::command);
    }

    /** The last SMS code sent to the phone (what the phone's owner reads), or null. */
    public static String lastSms(String phone) {
        synchronized (instance) {
            Sms sent = instance.sms.get(phone);
            return sent == null ? null : sent.code;
        }
    }

    /** The newest picture code drawn (what the user reads off the picture), or null. */
    public static String lastPictureCode() {
        synchronized (instance) {
            return instance.lastPictureCode;
        }
    }

    private void seed() {
        accounts.clear();
        accounts.put("13800000001", new Account("13800000001", "abc12345", "7000000001", "demo"));
        accounts.put("13800000002", new Account("13800000002", "xyz67890", "7000000002", "guest"));
    }

    // ---- typed commands ----

    private synchronized String command(String args) {
        String[] words = args.trim().split("\\s+");
        switch (words[0]) {
            case "captcha":
                if (words.length > 1 && words[1].equals("solve")) {
                    return solvePuzzle();
                }
                if (words.length > 1 && words[1].matches("slide|image|iar|off")) {
                    captcha = words[1];
                    return "sign-in: captcha " + captcha;
                }
                break;
            case "risk":
                if (words.length > 1 && words[1].matches("verify|locked|highrisk|suspicious|off")) {
                    risk = words[1];
                    return "sign-in: risk check " + risk;
                }
                break;
            case "policy":
                if (words.length > 1 && words[1].matches("[01]")) {
                    for (Account account : accounts.values()) {
                        if (words.length < 3 || account.phone.equals(words[2])) {
                            account.agreementSh = Integer.parseInt(words[1]);
                        }
                    }
                    return "sign-in: agreementSh " + words[1] + (words.length > 2 ? " for " + words[2] : " for all");
                }
                break;
            case "expire":
                sessions.clear();
                rememberMe.clear();
                return "sign-in: all sessions and remembered logins expired";
            case "accounts": {
                StringBuilder out = new StringBuilder();
                for (Account account : accounts.values()) {
                    out.append(account.phone).append(" password=").append(account.password)
                            .append(" custNum=").append(account.custNum).append(" alias=").append(account.aliasName)
                            .append(" agreementSh=").append(account.agreementSh)
                            .append(account.lockedUntil > System.currentTimeMillis() ? " LOCKED" : "").append('\n');
                }
                return out.toString().trim();
            }
            case "reset":
                seed();
                sms.clear();
                accessTokens.clear();
                sessions.clear();
                rememberMe.clear();
                pictureCodes.clear();
                pictureTimes.clear();
                iarTickets.clear();
                iarPassed.clear();
                captcha = "off";
                risk = "off";
                iot.reset();
                return "sign-in: reset";
            default:
                break;
        }
        return "signin captcha slide|image|iar|off | signin captcha solve | signin risk verify|locked|highrisk|suspicious|off"
                + " | signin policy 0|1 [phone] | signin expire | signin accounts | signin reset";
    }

    /** Does what the user does on the newest jigsaw page: drags the piece into its gap. */
    private String solvePuzzle() {
        if (iarTickets.isEmpty()) {
            return "sign-in: no captcha page open";
        }
        String ticket = new ArrayList<>(iarTickets.keySet()).get(iarTickets.size() - 1);
        String info = passPuzzle(ticket);
        return "sign-in: puzzle solved; the page tells the app:\n  js JSInterface.captchaCallBack(\"1\",\"" + info + "\",\"\")";
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = params(exchange);
            Map<String, String> cookies = cookies(exchange);
            synchronized (this) {
                reply = route(exchange.getRequestURI().getPath(), params, cookies);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        for (String cookie : reply.cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String path, Map<String, String> p, Map<String, String> cookies) throws IOException {
        if (path.startsWith("/iotlogin/")) {
            return iot.route(path, p, cookies);
        }
        switch (path) {
            case "/sslserver/device/binding.do":
                return bindDevice(p);
            case "/ids/needVerifyCode":
                return Reply.json(map("needVerifyCode", captcha.equals("image"),
                        "useSlideVerifycode", captcha.equals("slide"), "iarVerifyCode", captcha.equals("iar")));
            case "/ids/login":
                return p.containsKey("username") ? passwordLogin(p) : cookieLogin(cookies);
            case "/ids/iarVerifyCodeTicket": {
                String ticket = "tk" + hex(8);
                iarTickets.put(ticket, 15 + random.nextInt(70));
                return Reply.json(map("ticket", ticket));
            }
            case "/smsLogin/sendSms.do":
                return sendSms(p);
            case "/smsLogin/checkLoginAccount.do":
                return checkSms(p);
            case "/smsLogin/checkTokenRegAndLogin.do":
                return tokenLogin(p);
            case "/shcss-web/api/member/queryMemberBaseInfo.do": {
                Account account = sessionAccount(cookies);
                return account == null ? Reply.json(map("code", 1, "msg", "未登录")) : Reply.json(member(account));
            }
            case "/shcss-web/api/member/agreePolicyChange.do": {
                Account account = sessionAccount(cookies);
                if (account == null) {
                    return Reply.json(map("code", 1, "msg", "未登录"));
                }
                account.agreementSh = 1;
                return Reply.json(map("code", 0));
            }
            case "/vcs/imageCode.htm":
                return pictureCode(p);
            case "/iar-web/getType.json":
                return iarTickets.containsKey(p.get("ticket")) ? Reply.json(map("type", "jigsaw")) : Reply.status(404);
            case "/iar-web/webview.html":
                return iarTickets.containsKey(p.get("ticket")) ? Reply.html(puzzlePage(p.get("ticket"))) : Reply.status(404);
            case "/iar-web/verify.json": {
                Integer gap = iarTickets.get(p.get("ticket"));
                if (gap == null || !p.getOrDefault("x", "").matches("\\d+")
                        || Math.abs(Integer.parseInt(p.get("x")) - gap) > 3) {
                    return Reply.json(map("result", 0));
                }
                return Reply.json(map("result", 1, "info", passPuzzle(p.get("ticket"))));
            }
            case "/dfprs-collect/fp/android-simple-porto.json":
                return collect(p);
            case "/asc/wap/forgetpsw/show_1.do":
                return Reply.html(page("Find your password",
                        "<p>Enter the phone number of your account; a code to set a new password is sent to it.</p>"));
            default:
                if (path.startsWith("/asc/wap/")) {
                    return Reply.html(page("Security check",
                            "<p>Your account needs an extra check (ticket " + esc(p.getOrDefault("ticket", "")) + ").</p>"));
                }
                return Reply.status(404);
        }
    }

    private Reply bindDevice(Map<String, String> p) {
        String odin = p.get("odin");
        if (odin == null || odin.isEmpty()) {
            return Reply.status(400);
        }
        String key = "dk" + hex(12);
        devices.put(key, odin);
        return Reply.json(map("key", key));
    }

    private Reply sendSms(Map<String, String> p) {
        String phone = p.getOrDefault("phoneNumber", "");
        if (!phone.matches("1\\d{10}")) {
            return Reply.json(map("result", false, "code", "SLR_ERR_0001", "msg", "请输入正确的手机号"));
        }
        if (!captchaPassed(p.get("sillerCode"), p.get("imgCode"), p.get("uuid"), p.get("iarVerifyCode"))) {
            return Reply.json(map("result", false, "code", "SLR_ERR_0003", "msg", "安全验证未通过，请重新验证"));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new Sms(code, System.currentTimeMillis() + SMS_VALID_MS));
        System.out.println("SMS to " + phone + ": " + code);
        return Reply.json(map("result", true, "code", "SLR_SUC_0001", "msg", "短信验证码已发送"));
    }

    private Reply checkSms(Map<String, String> p) {
        String phone = p.getOrDefault("phoneNumber", "");
        Sms sent = sms.get(phone);
        if (sent == null || sent.expiresAt < System.currentTimeMillis()) {
            sms.remove(phone);
            return Reply.json(map("result", false, "code", "SLR_ERR_0010", "msg", "验证码已失效，请重新获取"));
        }
        if (!sent.code.equals(p.get("smsCode"))) {
            if (++sent.tries >= SMS_TRIES) {
                sms.remove(phone);
                return Reply.json(map("result", false, "code", "SLR_ERR_0011", "msg", "错误次数过多，请重新获取验证码"));
            }
            return Reply.json(map("result", false, "code", "SLR_ERR_0004", "msg", "短信验证码错误"));
        }
        sms.remove(phone);
        String token = "at" + hex(16);
        accessTokens.put(token, phone);
        // 0005: a member logs in; 0006: a new number, registered once the user agrees.
        return Reply.json(map("result", true, "code", accounts.containsKey(phone) ? "SLR_ERR_0005" : "SLR_ERR_0006",
                "acessToken", token));
    }

    private Reply tokenLogin(Map<String, String> p) {
        String phone = accessTokens.remove(p.getOrDefault("acessToken", ""));
        if (phone == null) {
            return Reply.json(map("code", "SLR_ERR_0014", "msg", "登录已失效，请重新验证"));
        }
        Reply refused = riskCheck();
        if (refused != null) {
            return refused;
        }
        Account account = accounts.get(phone);
        if (account == null) {
            account = new Account(phone, null, String.valueOf(nextCustNum++), "user" + phone.substring(7));
            accounts.put(phone, account);
        }
        Reply reply = Reply.json(map("success", true));
        newSession(reply, account, "true".equals(p.get("rememberMe")));
        return reply;
    }

    Reply riskCheck() {
        String snapshot = "sn" + hex(6);
        switch (risk) {
            case "verify":
                return Reply.json(map("code", "SLR_ERR_0002", "msg", "需要安全验证"));
            case "locked":
                return Reply.json(map("errorCode", "lockedByManual"));
            case "highrisk":
                return Reply.json(map("errorCode", "highRiskAccount", "snapshotId", snapshot));
            case "suspicious":
                return Reply.json(map("errorCode", "suspiciousLogin", "snapshotId", snapshot));
            default:
                return null;
        }
    }

    private Reply passwordLogin(Map<String, String> p) {
        String username = p.getOrDefault("username", "");
        if (captcha.equals("image") && p.getOrDefault("verifyCode", "").isEmpty()
                || captcha.equals("slide") && p.getOrDefault("slideVerifyCode", "").isEmpty()
                || captcha.equals("iar") && p.getOrDefault("iarVerifyCode", "").isEmpty()) {
            return Reply.json(map("errorCode", "needVerifyCode"));
        }
        if (!captchaPassed(p.get("slideVerifyCode"), p.get("verifyCode"), p.get("uuid"), p.get("iarVerifyCode"))) {
            return Reply.json(map("errorCode", captcha.equals("slide") ? "badSlideVerifyCode" : "badVerifyCode"));
        }
        Account account = accounts.get(username);
        if (account == null) {
            return Reply.json(map("errorCode", "unknownUsername"));
        }
        if (account.lockedUntil > System.currentTimeMillis()) {
            return Reply.json(map("errorCode", "lockedBySystem"));
        }
        String odin = devices.get(p.getOrDefault("deviceId", ""));
        String password = odin == null ? null : decrypt(p.getOrDefault("password2", ""), odin);
        if (password == null) {
            return Reply.json(map("errorCode", "badCredentials"));
        }
        if (account.password == null || !account.password.equals(password)) {
            account.failures++;
            if (account.failures >= PASSWORD_TRIES) {
                account.failures = 0;
                account.lockedUntil = System.currentTimeMillis() + LOCK_MS;
                return Reply.json(map("errorCode", "lockedBySystem"));
            }
            if (account.failures >= 3) {
                return Reply.json(map("errorCode", "badPassword.msg2", "remainTimes", PASSWORD_TRIES - account.failures));
            }
            return Reply.json(map("errorCode", "badPassword.msg1"));
        }
        account.failures = 0;
        Reply reply = Reply.json(member(account));
        newSession(reply, account, "true".equals(p.get("rememberMe")));
        return reply;
    }

    /** Login with no credentials: a live session (TGC) or a remembered login (ids_r_me). */
    private Reply cookieLogin(Map<String, String> cookies) {
        Account account = sessionAccount(cookies);
        if (account != null) {
            return Reply.json(member(account));
        }
        String phone = rememberMe.get(cookies.getOrDefault("ids_r_me", ""));
        account = phone == null ? null : accounts.get(phone);
        if (account == null || account.lockedUntil > System.currentTimeMillis()) {
            return Reply.json(map("errorCode", "needLogin"));
        }
        Reply reply = Reply.json(member(account));
        newSession(reply, account, false);
        return reply;
    }

    void newSession(Reply reply, Account account, boolean remember) {
        String tgc = "TGT" + hex(16);
        String authId = hex(12);
        sessions.put(tgc, account.phone);
        sessions.put(authId, account.phone);
        reply.cookies.add("TGC=" + tgc + "; Path=/; HttpOnly");
        reply.cookies.add("authId=" + authId + "; Path=/");
        if (remember) {
            String token = hex(20);
            rememberMe.put(token, account.phone);
            reply.cookies.add("ids_r_me=" + token + "; Path=/; Max-Age=" + REMEMBER_ME_SECONDS + "; HttpOnly");
        }
    }

    Account sessionAccount(Map<String, String> cookies) {
        String phone = sessions.get(cookies.getOrDefault("TGC", ""));
        if (phone == null || !phone.equals(sessions.get(cookies.getOrDefault("authId", "")))) {
            return null;
        }
        return accounts.get(phone);
    }

    private static Map<String, Object> member(Account account) {
        return map("code", 0, "data", map("custNum", account.custNum, "aliasName", account.aliasName,
                "agreementSh", account.agreementSh,
                "agreementCategoryInfo", map("categoryName", "Privacy policy update",
                        "categoryDetail", "<p>The privacy policy has changed: robot maps and clean logs are now kept "
                                + "for 90 days. Please read the new terms.</p>")));
    }

    /** Checks the answer that the current captcha mode asks for; each answer serves once. */
    private boolean captchaPassed(String slide, String picture, String uuid, String iar) {
        switch (captcha) {
            case "slide":
                return slideTrackDone(slide);
            case "image": {
                String expected = uuid == null ? null : pictureCodes.remove(uuid);
                return expected != null && expected.equalsIgnoreCase(picture == null ? "" : picture.trim());
            }
            case "iar":
                return iar != null && iarPassed.remove(iar);
            default:
                return true;
        }
    }

    /** The slider reports {"track":px,"end":px,"ms":n} in Base64; the knob must reach the end. */
    static boolean slideTrackDone(String result) {
        if (result == null || result.isEmpty()) {
            return false;
        }
        try {
            String json = new String(Base64.getDecoder().decode(result), StandardCharsets.UTF_8);
            Matcher track = Pattern.compile("\"track\":(\\d+)").matcher(json);
            Matcher end = Pattern.compile("\"end\":(\\d+)").matcher(json);
            return track.find() && end.find() && Integer.parseInt(track.group(1)) > 0
                    && Integer.parseInt(end.group(1)) >= Integer.parseInt(track.group(1));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private Reply pictureCode(Map<String, String> p) throws IOException {
        String uuid = p.get("uuid");
        if (uuid == null || uuid.isEmpty()) {
            return Reply.status(400);
        }
        // The same picture (uuid and timestamp yys) asked for twice, as a loader with a thumbnail
        // does, is drawn with the same code.
        String yys = p.get("yys");
        String code = pictureCodes.get(uuid);
        if (code == null || yys == null || !yys.equals(pictureTimes.get(uuid))) {
            code = PictureCode.newCode(random, 4);
            pictureCodes.put(uuid, code);
            lastPictureCode = code;
            System.out.println("Picture code on screen: " + code);
        }
        pictureTimes.put(uuid, yys);
        Reply reply = new Reply();
        reply.type = "image/png";
        reply.body = PictureCode.png(code, random);
        return reply;
    }

    private String passPuzzle(String ticket) {
        iarTickets.remove(ticket);
        String info = "iv" + hex(12);
        iarPassed.add(info);
        return info;
    }

    private String puzzlePage(String ticket) {
        int gap = iarTickets.get(ticket);
        return page("Security check",
                "<p>Drag the piece into the gap.</p>"
                        + "<div style='position:relative;height:40px;background:#eee'>"
                        + "<div style='position:absolute;left:" + gap + "%;width:6%;height:40px;background:#888'></div></div>"
                        + "<input id='x' type='range' min='0' max='100' value='0' style='width:100%'>"
                        + "<script>"
                        + "var t='" + ticket + "';"
                        + "window.onload=function(){JSInterface.captchaReady();};"
                        + "document.getElementById('x').onchange=function(){"
                        + "fetch('verify.json?ticket='+t+'&x='+this.value).then(function(r){return r.json();})"
                        + ".then(function(a){if(a.result==1){JSInterface.captchaCallBack('1',a.info,'');}"
                        + "else{document.getElementById('x').value=0;}});};"
                        + "</script>");
    }

    /**
     * The fingerprint collector: keeps nothing but answers a token made from the features. The
     * client reads the status from a field whose name its source leaves blank, so the status goes
     * under that name.
     */
    private Reply collect(Map<String, String> p) {
        String feature = p.getOrDefault("feature", "");
        if (feature.isEmpty()) {
            return Reply.json(map("", "100001"));
        }
        return Reply.json(map("", "000000", "token", "fp" + md5(p.getOrDefault("appCode", "") + feature).substring(0, 24)));
    }

    // ---- helpers ----

    private static String decrypt(String base64, String odin) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(odin.getBytes(StandardCharsets.UTF_8)), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    /** Query and form parameters (of a JSON body, the top-level fields that are no object or array). */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> field : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                if (field.getValue().isJsonPrimitive()) {
                    params.put(field.getKey(), field.getValue().getAsString());
                }
            }
        } else {
            parseForm(text, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> cookies(HttpExchange exchange) {
        Map<String, String> cookies = new HashMap<>();
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
        return cookies;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
