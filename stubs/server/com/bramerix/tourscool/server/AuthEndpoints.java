package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The stand-in server's answers for signing in and up: verification codes sent by SMS or mail (a
 * six-digit code kept per account and scene under "auth_codes" in the data and printed to the log,
 * since nothing is really sent), registration, code login, password setting and reset, and
 * third-party sign-in and binding. An account is a phone as "telcode-number" (or the bare number),
 * or a mail address.
 */
public final class AuthEndpoints {
    private static JSONObject codes;

    static void register(StandInServer server) {
        codes = new JSONObject();
        server.data.put("auth_codes", codes);
        server.on("POST", "api/tour/v1/oauth/sms/send", false, request -> send(server, request, "phone"));
        server.on("POST", "api/tour/v1/oauth/email/send", false, request -> send(server, request, "email"));
        server.on("POST", "api/tour/v1/oauth/verifyCode", false, request -> {
            check(request.param("account"), request.param("scene"), request.param("code"), false);
            return "verified";
        });
        server.on("POST", "api/tour/v1/oauth/register", false, request -> {
            String account = request.param("account");
            if (find(server, account) != null) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "this account is already registered");
            }
            check(account, "register", request.param("code"), true);
            JSONObject user = create(server, account);
            user.put("password", request.param("password") == null ? "" : request.param("password"));
            return new JSONObject().fluentPut("token", server.logIn(user));
        });
        server.on("POST", "api/tour/v1/oauth/fastLogin", false, request -> {
            String account = request.param("account");
            check(account, "validate", request.param("code"), true);
            JSONObject user = find(server, account);
            boolean isNew = user == null;
            if (isNew) {
                user = create(server, account);
            }
            return new JSONObject().fluentPut("token", server.logIn(user)).fluentPut("is_new", isNew);
        });
        server.on("PUT", "api/tour/v1/oauth/user/password", true, request -> {
            request.user.put("password", password(request.param("password")));
            return "password set";
        });
        server.on("POST", "api/tour/v1/oauth/resetPassword", false, request -> {
            String account = request.param("account");
            JSONObject user = registered(server, account);
            check(account, "resetPassword", request.param("code"), true);
            user.put("password", password(request.param("password")));
            return "password reset";
        });
        server.on("POST", "api/tour/v1/oauth/thirdLogin", false, request -> {
            JSONObject user = boundTo(server, request.param("third_party"), request.param("unionid"));
            return new JSONObject().fluentPut("token", user == null ? "" : server.logIn(user));
        });
        server.on("POST", "api/tour/v1/oauth/thirdLoginBind", false, request -> {
            String account = request.param("account");
            check(account, "validate", request.param("code"), true);
            JSONObject user = find(server, account);
            return bind(server, request, user == null ? create(server, account) : user);
        });
        server.on("POST", "api/tour/v1/oauth/passwordThirdLoginBind", false, request -> {
            JSONObject user = find(server, request.param("account"));
            if (user == null || user.getString("password").isEmpty() || !user.getString("password").equals(request.param("password"))) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "wrong account or password");
            }
            return bind(server, request, user);
        });
    }

    /** The code last sent to the account for the scene, as the log printed it; null if none. */
    public static String sentCode(String account, String scene) {
        return codes.getString(scene + " " + account);
    }

    /** True when the user's phone (bare or "telcode-number") or mail is the account. */
    static boolean owns(JSONObject user, String account) {
        String phone = user.getString("phone");
        return account != null && !account.isEmpty() && (account.equals(user.getString("email"))
                || account.equals(phone) || account.equals(user.getString("tel_code") + "-" + phone));
    }

    private static JSONObject find(StandInServer server, String account) {
        for (JSONObject user : server.list("users")) {
            if (owns(user, account)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject registered(StandInServer server, String account) {
        JSONObject user = find(server, account);
        if (user == null) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no account " + account);
        }
        return user;
    }

    /** Sends a new code: a new account for "register", an existing one for "resetPassword". */
    private static String send(StandInServer server, StandInServer.Request request, String field) {
        String account = request.param(field);
        String scene = request.param("scene");
        if (account == null || account.isEmpty() || scene == null || scene.isEmpty()) {
            throw new StandInServer.Failure(StandInServer.REFUSED, field + " and scene are needed");
        }
        if ("register".equals(scene) && find(server, account) != null) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "this account is already registered");
        }
        if ("resetPassword".equals(scene)) {
            registered(server, account);
        }
        String code = String.format(Locale.ROOT, "%06d", ThreadLocalRandom.current().nextInt(1000000));
        codes.put(scene + " " + account, code);
        System.out.println("stand-in server: code " + code + " sent to " + account + " for " + scene);
        return "sent";
    }

    /** Refuses a code that is not the one sent to the account for the scene; used up if asked. */
    static void check(String account, String scene, String code, boolean useUp) {
        String key = scene + " " + account;
        if (code == null || !code.equals(codes.getString(key))) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "wrong verification code");
        }
        if (useUp) {
            codes.remove(key);
        }
    }

    private static String password(String password) {
        if (password == null || password.isEmpty()) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "the password is empty");
        }
        return password;
    }

    /** A new user for the account (phone "telcode-number" or mail), with nothing booked yet. */
    private static JSONObject create(StandInServer server, String account) {
        JSONArray users = server.data.getJSONArray("users");
        int split = account.indexOf('-');
        boolean mail = account.contains("@");
        JSONObject user = new JSONObject(true);
        user.put("customer_id", String.valueOf(1001 + users.size()));
        user.put("phone", mail ? "" : account.substring(split + 1));
        user.put("tel_code", mail || split < 0 ? "" : account.substring(0, split));
        user.put("email", mail ? account : "");
        user.put("password", "");
        for (String key : new String[]{"first_name", "last_name", "chinese_name", "nickname", "gender", "dob", "face"}) {
            user.put(key, "");
        }
        user.put("total_points", "0");
        user.put("coupons", new JSONArray());
        user.put("orders", new JSONArray());
        users.add(user);
        return user;
    }

    private static JSONObject boundTo(StandInServer server, String platform, String id) {
        for (JSONObject user : server.list("users")) {
            JSONObject bound = user.getJSONObject("third_parties");
            if (id != null && !id.isEmpty() && bound != null && id.equals(bound.getString(platform))) {
                return user;
            }
        }
        return null;
    }

    /** Binds the third-party id to the user and logs them in. */
    private static JSONObject bind(StandInServer server, StandInServer.Request request, JSONObject user) {
        String platform = request.param("third_party");
        String id = request.param("unionid");
        if (platform == null || id == null || id.isEmpty()) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no third-party account to bind");
        }
        if (user.getJSONObject("third_parties") == null) {
            user.put("third_parties", new JSONObject());
        }
        user.getJSONObject("third_parties").put(platform, id);
        return new JSONObject().fluentPut("token", server.logIn(user));
    }
}
