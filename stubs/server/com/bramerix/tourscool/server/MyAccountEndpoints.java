/*
 * Registers handlers that change the request's user JSONObject in place, along with the server's
 * shared "feedback" and "uploads" arrays. Answering the questionnaire adds each matching newcomer
 * coupon to the user's "coupons" only when its coupon_id is not already held. The coupon-products
 * handler filters "products" by each coupon's cities, categories and product_ids, where a list
 * that is missing or empty matches any value. Uploaded bytes are cut from the raw multipart body,
 * between the first blank line and the last boundary.
 */
package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stand-in server's answers for the logged-in user's own account: the profile edit, the
 * avatar upload (kept in memory), the phone and mail change with a sent code, the third-party
 * bindings, the password change, feedback, the points history and the new-user questionnaire's
 * coupons with the tours each applies to.
 */
final class MyAccountEndpoints {
    /** The fields of the profile a user may edit with PUT profile. */
    private static final List<String> EDITABLE = Arrays.asList("first_name", "last_name", "chinese_name",
            "nickname", "gender", "dob", "face");
    /** Where uploaded files are served, as the seed's faces and pictures are. */
    private static final String ASSETS = "https://assets.travelapp.example/";
    private static final List<String> PLATFORMS = Arrays.asList("wechat", "qq", "sinaweibo");

    private MyAccountEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("PUT", "api/tour/v1/profile", true, request -> {
            if (request.json == null) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "no profile sent");
            }
            for (String key : EDITABLE) {
                if (request.json.containsKey(key)) {
                    request.user.put(key, request.json.getString(key) == null ? "" : request.json.getString(key));
                }
            }
            String face = request.user.getString("face").replaceFirst("\\?.*$", "");
            request.user.put("face", face.isEmpty() || face.startsWith("http") ? face : ASSETS + face);
            return AccountEndpoints.profile(request);
        });
        server.on("POST", "upload.php", true, request -> upload(server, request));
        server.on("PUT", "api/tour/v1/oauth/user/phone", true, request -> {
            String account = request.param("account");
            AuthEndpoints.check(account, "validate", request.param("code"), true);
            int split = account.indexOf('-');
            request.user.put("tel_code", split < 0 ? request.user.getString("tel_code") : account.substring(0, split));
            request.user.put("phone", account.substring(split + 1));
            return "phone changed";
        });
        server.on("PUT", "api/tour/v1/oauth/user/email", true, request -> {
            String account = request.param("account");
            AuthEndpoints.check(account, "validate", request.param("code"), true);
            request.user.put("email", account);
            return "email changed";
        });
        server.on("GET", "api/tour/v1/oauth/thirdLoginBind", true, request -> {
            JSONArray bindings = new JSONArray();
            for (String platform : PLATFORMS) {
                bindings.add(new JSONObject(true).fluentPut("third_party", platform)
                        .fluentPut("is_bind", boundId(request.user, platform) != null));
            }
            return bindings;
        });
        server.on("POST", "api/tour/v1/oauth/user/thirdLoginBind", true, request -> {
            String platform = platform(request);
            String id = request.param("unionid");
            if (id == null || id.isEmpty()) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "no third-party account to bind");
            }
            for (JSONObject user : server.list("users")) {
                if (user != request.user && id.equals(boundId(user, platform))) {
                    throw new StandInServer.Failure(StandInServer.REFUSED, "this account is bound to another user");
                }
            }
            if (request.user.getJSONObject("third_parties") == null) {
                request.user.put("third_parties", new JSONObject());
            }
            request.user.getJSONObject("third_parties").put(platform, id);
            return platform + " bound";
        });
        server.on("DELETE", "api/tour/v1/oauth/thirdLoginBind", true, request -> {
            String platform = platform(request);
            if (boundId(request.user, platform) == null) {
                throw new StandInServer.Failure(StandInServer.REFUSED, platform + " is not bound");
            }
            request.user.getJSONObject("third_parties").remove(platform);
            return platform + " unbound";
        });
        server.on("PUT", "api/tour/v1/user/password/change", true, request -> {
            String password = request.param("password");
            if (!request.user.getString("password").equals(request.param("old_password"))) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "the current password is wrong");
            }
            if (password == null || password.isEmpty() || !password.equals(request.param("password_confirm"))) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "the new passwords differ");
            }
            request.user.put("password", password);
            return "password changed";
        });
        server.on("POST", "api/tour/v1/feedback", false, request -> {
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "the feedback is empty");
            }
            server.data.getJSONArray("feedback").add(new JSONObject(true).fluentPut("content", content));
            return "thank you";
        });
        server.on("GET", "api/tour/v1.2/points", true, request -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject item : server.list("points")) {
                if (item.getString("customer_id").equals(request.user.getString("customer_id"))) {
                    items.add(item);
                }
            }
            return StandInServer.page(items, request, "items");
        });
        server.on("POST", "api/tour/v1/user/coupon/answer", true, request -> answer(server, request));
        server.on("GET", "api/tour/v1/coupon/products", false, request -> couponProducts(server, request));
    }

    /** Keeps the uploaded file's bytes and answers where it now is. */
    private static JSONObject upload(StandInServer server, StandInServer.Request request) {
        String text = new String(request.bytes, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("filename=\"");
        int start = text.indexOf("\r\n\r\n");
        int end = text.lastIndexOf("\r\n--");
        if (name < 0 || start < 0 || end < start) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no file sent");
        }
        String fileName = text.substring(name + 10, text.indexOf('"', name + 10));
        JSONArray uploads = server.data.getJSONArray("uploads");
        String relative = "upload/" + (uploads.size() + 1) + "/" + fileName;
        uploads.add(new JSONObject(true).fluentPut("relative_url", relative)
                .fluentPut("bytes", Arrays.copyOfRange(request.bytes, start + 4, end)));
        return new JSONObject(true).fluentPut("url", ASSETS + relative).fluentPut("relative_url", relative);
    }

    private static String platform(StandInServer.Request request) {
        String platform = request.param("third_party");
        if (!PLATFORMS.contains(platform)) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no such platform: " + platform);
        }
        return platform;
    }

    private static String boundId(JSONObject user, String platform) {
        JSONObject bound = user.getJSONObject("third_parties");
        return bound == null ? null : bound.getString(platform);
    }

    /**
     * The coupons the answers earn (a coupon's area_ids and type_ids, empty for any), given to the
     * user once each.
     */
    private static JSONArray answer(StandInServer server, StandInServer.Request request) {
        String area = request.param("area_id");
        String day = request.param("day_id");
        String type = request.param("type_id");
        if (area == null || area.isEmpty() || day == null || day.isEmpty() || type == null || type.isEmpty()) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "please answer all the questions");
        }
        JSONArray coupons = request.user.getJSONArray("coupons");
        if (coupons == null) {
            coupons = new JSONArray();
            request.user.put("coupons", coupons);
        }
        JSONArray earned = new JSONArray();
        for (JSONObject coupon : server.list("newcomer_coupons")) {
            if (matches(coupon, "area_ids", area) && matches(coupon, "type_ids", type)) {
                JSONObject model = new JSONObject(true);
                for (String key : Arrays.asList("coupon_id", "type", "title", "full_label", "minus_label", "scope_label", "date_label")) {
                    model.put(key, coupon.get(key));
                }
                model.put("id", coupon.get("coupon_id"));
                model.put("rules", coupon.containsKey("rules") ? coupon.get("rules") : new JSONArray());
                model.put("is_received", true);
                earned.add(model);
                if (!holds(coupons, coupon.getString("coupon_id"))) {
                    coupons.add(new JSONObject(true).fluentPut("coupon_id", coupon.get("coupon_id")).fluentPut("status", "unuse"));
                }
            }
        }
        return earned;
    }

    /**
     * One page of the tours in the cities, categories and tours (empty for any) of the coupon, or
     * of any of the coupons whose ids are joined by commas; with the coupons' titles. A coupon is
     * a newcomer one or one a user holds (its own coupons and those received on a tour).
     */
    private static JSONObject couponProducts(StandInServer server, StandInServer.Request request) {
        List<String> ids = Arrays.asList(String.valueOf(request.param("coupon_id")).split(","));
        List<JSONObject> coupons = new ArrayList<>();
        JSONArray titles = new JSONArray();
        List<JSONObject> candidates = server.list("newcomer_coupons");
        candidates.addAll(server.list("coupons"));
        candidates.addAll(server.list("product_coupons"));
        for (JSONObject candidate : candidates) {
            if (ids.contains(candidate.getString("coupon_id"))) {
                coupons.add(candidate);
                titles.add(candidate.getString("title"));
            }
        }
        if (coupons.isEmpty()) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no such coupon: " + request.param("coupon_id"));
        }
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject product : server.list("products")) {
            for (JSONObject coupon : coupons) {
                if (matches(coupon, "cities", product.getString("tour_city_id"))
                        && matches(coupon, "categories", product.getString("category"))
                        && matches(coupon, "product_ids", product.getString("product_id"))) {
                    products.add(product);
                    break;
                }
            }
        }
        JSONObject page = StandInServer.page(products, request, "list");
        page.put("coupons", titles);
        return page;
    }

    private static boolean matches(JSONObject coupon, String key, String value) {
        JSONArray values = coupon.getJSONArray(key);
        return values == null || values.isEmpty() || values.contains(value);
    }

    private static boolean holds(JSONArray coupons, String couponId) {
        for (int i = 0; i < coupons.size(); i++) {
            if (couponId.equals(coupons.getJSONObject(i).getString("coupon_id"))) {
                return true;
            }
        }
        return false;
    }
}
