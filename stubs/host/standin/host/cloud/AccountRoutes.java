/*
 * Stand-in: the cloud's own accounts (a cloud is not rebuilt), on the routes of the SDK's Urls
 * ACCOUNT_*: a phone number or an e-mail address with a password, each with a cloud user of its
 * own (a new account gets a household of robots, as Cloud.register makes it). Verification codes
 * are sent the way a gateway would deliver them, printed as "SMS to <phone>: <code>" or
 * "E-mail to <address>: <code>"; a code serves one purpose (register or reset), for 5 minutes,
 * once. Refusals, as the app reads them: -200 wrong or expired code, -201/-204 phone/e-mail
 * registered already, -210/-214 phone/e-mail not registered, -211 wrong password.
 */
package standin.host.cloud;

import com.google.gson.JsonObject;
import com.iot.cloud.sdk.common.Urls;
import com.sun.net.httpserver.HttpServer;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class AccountRoutes {

    private static final long CODE_VALID_MS = 5 * 60 * 1000L;
    private static final String PHONE = "phone";
    private static final String EMAIL = "email";
    private static final String REGISTER = "register";
    private static final String RESET = "reset";

    private static final class Own {
        final String type;
        final String account;
        final Cloud.Account cloud;
        String password;

        Own(String type, String account, String password, Cloud.Account cloud) {
            this.type = type;
            this.account = account;
            this.password = password;
            this.cloud = cloud;
        }
    }

    private static final class Code {
        final String value;
        final long expiresAt;

        Code(String value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    /** "type account" -> the account. */
    private static final Map<String, Own> accounts = new HashMap<>();
    /** "purpose type account" -> the code sent last. */
    private static final Map<String, Code> codes = new HashMap<>();
    /** account -> the code sent to it last, as its owner reads it. */
    private static final Map<String, String> delivered = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private AccountRoutes() {
    }

    static void add(HttpServer server) {
        CloudRoutes.route(server, Urls.ACCOUNT_CODE, new CloudRoutes.Route() {
            @Override
            public Object answer(CloudRoutes.Request request) throws CloudRoutes.Refused {
                request.app();
                String type = type(request);
                String account = account(request);
                String purpose = request.param("purpose");
                synchronized (AccountRoutes.class) {
                    Own own = accounts.get(type + " " + account);
                    if (REGISTER.equals(purpose)) {
                        if (own != null) {
                            throw registered(type);
                        }
                    } else if (RESET.equals(purpose)) {
                        if (own == null) {
                            throw notRegistered(type);
                        }
                    } else {
                        throw new CloudRoutes.Refused(-1, "no such purpose: " + purpose);
                    }
                    String code = String.format("%06d", random.nextInt(1000000));
                    codes.put(purpose + " " + type + " " + account, new Code(code, System.currentTimeMillis() + CODE_VALID_MS));
                    delivered.put(account, code);
                    System.out.println((PHONE.equals(type) ? "SMS to " : "E-mail to ") + account + ": " + code);
                }
                return null;
            }
        });
        CloudRoutes.route(server, Urls.ACCOUNT_REGISTER, new CloudRoutes.Route() {
            @Override
            public Object answer(CloudRoutes.Request request) throws CloudRoutes.Refused {
                request.app();
                String type = type(request);
                String account = account(request);
                synchronized (AccountRoutes.class) {
                    if (accounts.containsKey(type + " " + account)) {
                        throw registered(type);
                    }
                    useCode(REGISTER, type, account, request.param("code"));
                    accounts.put(type + " " + account, new Own(type, account, request.param("password"), Cloud.register(account)));
                }
                return null;
            }
        });
        CloudRoutes.route(server, Urls.ACCOUNT_RESET, new CloudRoutes.Route() {
            @Override
            public Object answer(CloudRoutes.Request request) throws CloudRoutes.Refused {
                request.app();
                String type = type(request);
                String account = account(request);
                synchronized (AccountRoutes.class) {
                    Own own = accounts.get(type + " " + account);
                    if (own == null) {
                        throw notRegistered(type);
                    }
                    useCode(RESET, type, account, request.param("code"));
                    own.password = request.param("password");
                }
                return null;
            }
        });
        CloudRoutes.route(server, Urls.ACCOUNT_LOGIN, new CloudRoutes.Route() {
            @Override
            public Object answer(CloudRoutes.Request request) throws CloudRoutes.Refused {
                request.app();
                String type = type(request);
                String account = account(request);
                synchronized (AccountRoutes.class) {
                    Own own = accounts.get(type + " " + account);
                    if (own == null) {
                        throw notRegistered(type);
                    }
                    if (!own.password.equals(request.param("password"))) {
                        throw new CloudRoutes.Refused(-211, "wrong password");
                    }
                    return CloudRoutes.user(own.cloud);
                }
            }
        });
        CloudRoutes.route(server, Urls.ACCOUNT_MODIFY, new CloudRoutes.Route() {
            @Override
            public Object answer(CloudRoutes.Request request) throws CloudRoutes.Refused {
                Cloud.Account user = request.user();
                String type = type(request);
                String account = account(request);
                synchronized (AccountRoutes.class) {
                    Own own = accounts.get(type + " " + account);
                    // Only the signed-in user's own account.
                    if (own == null || own.cloud != user) {
                        throw notRegistered(type);
                    }
                    own.password = request.param("password");
                }
                return null;
            }
        });
        CloudRoutes.route(server, Urls.USER_INFO, new CloudRoutes.Route() {
            @Override
            public Object answer(CloudRoutes.Request request) throws CloudRoutes.Refused {
                Cloud.Account user = request.user();
                JsonObject info = new JsonObject();
                info.addProperty("userId", user.userId);
                synchronized (AccountRoutes.class) {
                    for (Own own : accounts.values()) {
                        if (own.cloud == user) {
                            info.addProperty(own.type, own.account);
                        }
                    }
                }
                if (info.size() == 1) {
                    info.addProperty("custNum", user.custNum);
                }
                return info;
            }
        });
    }

    /** The code sent to the phone number or e-mail address last (for the tests), or null. */
    public static synchronized String lastCode(String account) {
        return delivered.get(account);
    }

    private static String type(CloudRoutes.Request request) throws CloudRoutes.Refused {
        String type = request.param("type");
        if (!PHONE.equals(type) && !EMAIL.equals(type)) {
            throw new CloudRoutes.Refused(-1, "no such account type: " + type);
        }
        return type;
    }

    private static String account(CloudRoutes.Request request) throws CloudRoutes.Refused {
        String account = request.param("account").trim();
        if (account.isEmpty()) {
            throw new CloudRoutes.Refused(-1, "no account");
        }
        return account;
    }

    /** The code sent for this purpose and account, once; -200 when it is not that code any more. */
    private static void useCode(String purpose, String type, String account, String value) throws CloudRoutes.Refused {
        String key = purpose + " " + type + " " + account;
        Code code = codes.get(key);
        if (code == null || code.expiresAt < System.currentTimeMillis() || !code.value.equals(value)) {
            throw new CloudRoutes.Refused(-200, "wrong or expired code");
        }
        codes.remove(key);
    }

    private static CloudRoutes.Refused registered(String type) {
        return PHONE.equals(type) ? new CloudRoutes.Refused(-201, "the phone number is registered already")
                : new CloudRoutes.Refused(-204, "the e-mail address is registered already");
    }

    private static CloudRoutes.Refused notRegistered(String type) {
        return PHONE.equals(type) ? new CloudRoutes.Refused(-210, "the phone number is not registered")
                : new CloudRoutes.Refused(-214, "the e-mail address is not registered");
    }
}
