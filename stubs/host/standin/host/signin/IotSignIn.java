/*
 * Stand-in part of the sign-in service: the paths of the older login library
 * (com.mivaro.iot.login.lib, /iotlogin/...), answered from the same accounts, SMS codes, picture
 * codes, sessions, remembered logins and captcha/risk switches as SignIn. The library's own
 * steps: the old device id (a key whose DES form the login must carry), the risk question, the
 * password login with the password RSA-encrypted with this service's key (publicKey(), which a
 * host app sets through the facade), the remember-me login, logout, the two-step registration
 * (picture code, then SMS code and password), the privacy-rule state and the behaviour reports.
 */
package standin.host.signin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import standin.host.signin.SignIn.Account;
import standin.host.signin.SignIn.Reply;
import standin.host.signin.SignIn.Sms;

public final class IotSignIn {

    private static final long PICTURE_VALID_MS = 5 * 60 * 1000L;
    private static final KeyPair KEYS = newKeys();

    /** A registration picture code: shown for a uuid, valid for a while, checked as often as asked. */
    private static final class Picture {
        final String code;
        final long expiresAt;

        Picture(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final SignIn signIn;
    /** Old device ids handed out: prefix -> {odin, secret}. */
    private final Map<String, String[]> devices = new HashMap<>();
    private final Map<String, Picture> registerPictures = new HashMap<>();
    private int reports;

    IotSignIn(SignIn signIn) {
        this.signIn = signIn;
    }

    /**
     * The public key (Base64, X.509) that this service gives a host app of the library, for the
     * login and registration passwords.
     */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    void reset() {
        devices.clear();
        registerPictures.clear();
        reports = 0;
    }

    Reply route(String path, Map<String, String> p, Map<String, String> cookies) throws IOException {
        switch (path) {
            case "/iotlogin/device/queryOdin.do":
                return queryOdin(p);
            case "/iotlogin/ids/needVerifyCode":
                return Reply.json(SignIn.map("needVerifyCode", needsPicture(),
                        "isUseSlideVerifycode", signIn.captcha.equals("slide")));
            case "/iotlogin/ids/login":
                return login(p, cookies);
            case "/iotlogin/ids/logout":
                return logout(cookies);
            case "/iotlogin/member/querySecurityInfo.do": {
                Account account = signIn.sessionAccount(cookies);
                return account == null ? Reply.json(SignIn.map("code", "1", "desc", "未登录"))
                        : Reply.json(SignIn.map("code", "0", "desc", "success", "data", securityInfo(account)));
            }
            case "/iotlogin/member/resetSecurity.do": {
                Account account = signIn.sessionAccount(cookies);
                if (account == null) {
                    return Reply.json(SignIn.map("code", "1", "desc", "未登录"));
                }
                account.agreementSh = 1;
                return Reply.json(SignIn.map("code", "0", "desc", "success"));
            }
            case "/iotlogin/member/myInfo.do": {
                Account account = signIn.sessionAccount(cookies);
                return Reply.json(account == null ? SignIn.map("status", "notLogin")
                        : SignIn.map("code", "success", "status", "success", "data", user(account)));
            }
            case "/iotlogin/member/callback.do":
                return Reply.html(SignIn.page("Verified", "<p>The check is done; you can go back to the app.</p>"));
            case "/iotlogin/reg/imageCode.do":
                return registerPicture(p);
            case "/iotlogin/reg/sendSmsCode.do":
                return registerSms(p);
            case "/iotlogin/reg/register.do":
                return register(p);
            case "/iotlogin/report/actReport.do":
                reports++;
                return Reply.json(SignIn.map("code", "0", "desc", "success", "count", reports));
            default:
                return Reply.status(404);
        }
    }

    // ---- device ----

    private Reply queryOdin(Map<String, String> p) {
        String odin = p.getOrDefault("odin", "");
        if (odin.length() < 8) {
            return Reply.json(SignIn.map("success", false, "msg", "设备信息不全"));
        }
        String prefix = "od" + signIn.hex(4);
        String secret = signIn.hex(10);
        devices.put(prefix, new String[]{odin, secret});
        return Reply.json(SignIn.map("success", true, "key", prefix + "_" + secret));
    }

    /** A device id is prefix_DES(secret less its last 5 characters + "opc7w", key odin) of a key handed out. */
    private boolean knownDevice(String deviceId) {
        int cut = deviceId == null ? -1 : deviceId.indexOf('_');
        String[] device = cut < 0 ? null : devices.get(deviceId.substring(0, cut));
        if (device == null) {
            return false;
        }
        String secret = device[1];
        String expected = des(secret.substring(0, secret.length() - 5) + "opc7w", device[0]);
        return deviceId.substring(cut + 1).equals(expected);
    }

    // ---- login ----

    private boolean needsPicture() {
        return signIn.captcha.equals("image") || signIn.captcha.equals("iar") || signIn.risk.equals("verify");
    }

    private Reply login(Map<String, String> p, Map<String, String> cookies) {
        if (!knownDevice(p.get("deviceId"))) {
            return Reply.json(SignIn.map("errorCode", "badCredentials"));
        }
        if (!p.containsKey("username")) {
            return rememberedLogin(cookies);
        }
        boolean slide = signIn.captcha.equals("slide");
        if (slide && p.getOrDefault("slideVerifyCode", "").isEmpty()
                || needsPicture() && p.getOrDefault("verifyCode", "").isEmpty()) {
            return Reply.json(SignIn.map("errorCode", "needVerifyCode", "needVerifyCode", needsPicture()));
        }
        if (slide && !SignIn.slideTrackDone(p.get("slideVerifyCode"))) {
            return Reply.json(SignIn.map("errorCode", "badSlideVerifyCode"));
        }
        if (needsPicture()) {
            String expected = signIn.pictureCodes.remove(p.getOrDefault("uuid", ""));
            if (expected == null || !expected.equalsIgnoreCase(p.get("verifyCode").trim())) {
                return Reply.json(SignIn.map("errorCode", "badVerifyCode", "needVerifyCode", true));
            }
        }
        if (!signIn.risk.equals("verify")) {
            Reply refused = signIn.riskCheck();
            if (refused != null) {
                return refused;
            }
        }
        Account account = signIn.accounts.get(p.get("username"));
        if (account == null) {
            return Reply.json(SignIn.map("errorCode", "unknownUsername"));
        }
        if (account.lockedUntil > System.currentTimeMillis()) {
            return Reply.json(SignIn.map("errorCode", "lockedBySystem"));
        }
        String password = decrypt(p.getOrDefault("password2", ""));
        if (password == null) {
            return Reply.json(SignIn.map("errorCode", "badCredentials"));
        }
        if (account.password == null || !account.password.equals(password)) {
            account.failures++;
            if (account.failures >= SignIn.PASSWORD_TRIES) {
                account.failures = 0;
                account.lockedUntil = System.currentTimeMillis() + SignIn.LOCK_MS;
                return Reply.json(SignIn.map("errorCode", "lockedBySystem"));
            }
            if (account.failures >= 3) {
                return Reply.json(SignIn.map("errorCode", "badPassword.msg2",
                        "remainTimes", SignIn.PASSWORD_TRIES - account.failures));
            }
            return Reply.json(SignIn.map("errorCode", "badPassword.msg1"));
        }
        account.failures = 0;
        Reply reply = Reply.json(loggedIn(account));
        signIn.newSession(reply, account, "true".equals(p.get("rememberMe")));
        return reply;
    }

    /** Login with no credentials: a live session (TGC) or a remembered login (ids_r_me). */
    private Reply rememberedLogin(Map<String, String> cookies) {
        Account account = signIn.sessionAccount(cookies);
        if (account != null) {
            return Reply.json(loggedIn(account));
        }
        String phone = signIn.rememberMe.get(cookies.getOrDefault("ids_r_me", ""));
        account = phone == null ? null : signIn.accounts.get(phone);
        if (account == null || account.lockedUntil > System.currentTimeMillis()) {
            return Reply.json(SignIn.map("errorCode", "needLogin"));
        }
        Reply reply = Reply.json(loggedIn(account));
        signIn.newSession(reply, account, false);
        return reply;
    }

    private Reply logout(Map<String, String> cookies) {
        signIn.sessions.remove(cookies.getOrDefault("TGC", ""));
        signIn.sessions.remove(cookies.getOrDefault("authId", ""));
        signIn.rememberMe.remove(cookies.getOrDefault("ids_r_me", ""));
        Reply reply = Reply.json(SignIn.map("success", true));
        for (String name : new String[]{"TGC", "authId", "ids_r_me"}) {
            reply.cookies.add(name + "=; Path=/; Max-Age=0");
        }
        return reply;
    }

    private static Map<String, Object> loggedIn(Account account) {
        return SignIn.map("code", "0", "desc", "success", "data", user(account));
    }

    private static Map<String, Object> user(Account account) {
        return SignIn.map("custNum", account.custNum, "aliasName", account.aliasName,
                "accountName", account.phone, "headPic", "");
    }

    /** What the privacy-rule query and the member query read (PrivacyRuleData and SocialUserBean). */
    private static Map<String, Object> securityInfo(Account account) {
        Map<String, Object> data = user(account);
        data.put("agreementSh", String.valueOf(account.agreementSh));
        data.put("customerNum", account.custNum);
        data.put("agreementCategoryInfo", SignIn.map("categoryName", "Privacy policy update",
                "categoryDetail", "<p>The privacy policy has changed: robot maps and clean logs are now kept "
                        + "for 90 days. Please read the new terms.</p>"));
        return data;
    }

    // ---- registration ----

    private Reply registerPicture(Map<String, String> p) throws IOException {
        String uuid = p.get("mUUID");
        if (uuid == null || uuid.isEmpty()) {
            return Reply.status(400);
        }
        // Each picture has a uuid of its own; the same uuid asked for again is the same picture.
        Picture picture = registerPictures.get(uuid);
        if (picture == null || picture.expiresAt < System.currentTimeMillis()) {
            picture = new Picture(PictureCode.newCode(signIn.random, 4), System.currentTimeMillis() + PICTURE_VALID_MS);
            registerPictures.put(uuid, picture);
            signIn.lastPictureCode = picture.code;
            System.out.println("Picture code on screen: " + picture.code);
        }
        Reply reply = new Reply();
        reply.type = "image/png";
        reply.body = PictureCode.png(picture.code, signIn.random);
        return reply;
    }

    private Reply registerSms(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return Reply.json(SignIn.map("code", "E4002027", "desc", "手机号格式有误，请重新输入"));
        }
        Picture picture = registerPictures.get(p.getOrDefault("uuid", ""));
        if (picture == null || picture.expiresAt < System.currentTimeMillis()
                || !picture.code.equalsIgnoreCase(p.getOrDefault("imageCode", "").trim())) {
            return Reply.json(SignIn.map("code", "E4700V01", "desc", "图形验证码错误，请点击图片换一张"));
        }
        if (signIn.accounts.containsKey(phone)) {
            return Reply.json(SignIn.map("code", "E4700B07", "desc", "该手机号已注册，请直接登录"));
        }
        String code = String.format("%06d", signIn.random.nextInt(1000000));
        signIn.sms.put(phone, new Sms(code, System.currentTimeMillis() + SignIn.SMS_VALID_MS));
        System.out.println("SMS to " + phone + ": " + code);
        return Reply.json(SignIn.map("code", "0", "desc", "短信验证码已发送"));
    }

    private Reply register(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (signIn.accounts.containsKey(phone)) {
            return Reply.json(SignIn.map("code", "E4700B07"));
        }
        Sms sent = signIn.sms.get(phone);
        if (sent == null || sent.expiresAt < System.currentTimeMillis()
                || !sent.code.equals(p.getOrDefault("authCode", ""))) {
            if (sent != null && ++sent.tries >= SignIn.SMS_TRIES) {
                signIn.sms.remove(phone);
            }
            return Reply.json(SignIn.map("code", "1101"));
        }
        String password = decrypt(p.getOrDefault("password", ""));
        if (password == null || password.length() < 6) {
            return Reply.json(SignIn.map("code", "E4700000"));
        }
        signIn.sms.remove(phone);
        signIn.accounts.put(phone, new Account(phone, password, String.valueOf(signIn.nextCustNum++),
                "user" + phone.substring(7)));
        return Reply.json(SignIn.map("code", "0", "desc", "success"));
    }

    // ---- ciphers ----

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a Base64 RSA (PKCS#1) cipher made with publicKey(), or null. */
    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** DES (ECB, PKCS5) of text with the first 8 bytes of key, Base64: the device's odin cipher. */
    private static String des(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}
