package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in server's answers for the account: the password login that issues a token, and the
 * logged-in user's profile and red-dot status.
 */
final class AccountEndpoints {
    private static final List<String> PROFILE = Arrays.asList("customer_id", "tel_code", "phone", "email",
            "first_name", "last_name", "chinese_name", "dob", "gender", "nickname", "total_points");
    private static final List<String> STATUSES = Arrays.asList("coupon", "unpay");

    static void register(StandInServer server) {
        server.on("POST", "api/tour/v1/oauth/login", false, request -> logIn(server, request));
        server.on("GET", "api/tour/v1/profile", true, AccountEndpoints::profile);
        server.on("GET", "api/tour/v1/user/status", true, request -> new JSONObject(true)
                .fluentPut("coupon", status(count(request.user, "coupons", "unuse"), request.user.getBooleanValue("coupon_read")))
                .fluentPut("unpay", status(count(request.user, "orders", "unpaid"), request.user.getBooleanValue("unpay_read"))));
        server.on("POST", "api/tour/v1/user/status", true, request -> {
            String status = request.param("status");
            if (!STATUSES.contains(status)) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "no such status: " + status);
            }
            request.user.put(status + "_read", true);
            return status + " read";
        });
    }

    /** The user whose phone or mail is the account, if the password is theirs: a new token. */
    private static JSONObject logIn(StandInServer server, StandInServer.Request request) {
        String account = request.param("account");
        String password = request.param("password");
        for (JSONObject user : server.list("users")) {
            if (AuthEndpoints.owns(user, account) && user.getString("password").equals(password)) {
                return new JSONObject().fluentPut("token", server.logIn(user));
            }
        }
        throw new StandInServer.Failure(StandInServer.REFUSED, "wrong account or password");
    }

    /**
     * The user's UserInfo: the face sized as asked, 100 points to the yuan, the unused coupons
     * counted, "new_notpay" until an order is paid.
     */
    static JSONObject profile(StandInServer.Request request) {
        JSONObject user = request.user;
        JSONObject info = new JSONObject(true);
        for (String key : PROFILE) {
            info.put(key, user.get(key));
        }
        String width = request.param("width");
        String height = request.param("height");
        info.put("face", width == null || height == null ? user.getString("face")
                : user.getString("face") + "?width=" + width + "&height=" + height);
        info.put("exchange_price", String.format(Locale.ROOT, "%.2f", user.getIntValue("total_points") / 100.0));
        info.put("total_coupons", String.valueOf(count(user, "coupons", "unuse")));
        info.put("is_password", user.getString("password") != null && !user.getString("password").isEmpty());
        JSONArray orders = user.getJSONArray("orders");
        int paid = orders == null ? 0 : orders.size() - count(user, "orders", "unpaid");
        info.put("grade", paid > 0 ? "member" : "new_notpay");
        return info;
    }

    /** A red dot: shown while there is something and it has not been read. */
    private static JSONObject status(int total, boolean read) {
        return new JSONObject(true)
                .fluentPut("status", total > 0 && !read ? "1" : "0")
                .fluentPut("total", String.valueOf(total))
                .fluentPut("is_read", read);
    }

    private static int count(JSONObject user, String list, String status) {
        int count = 0;
        JSONArray items = user.getJSONArray(list);
        for (int i = 0; items != null && i < items.size(); i++) {
            count += status.equals(items.getJSONObject(i).getString("status")) ? 1 : 0;
        }
        return count;
    }
}
