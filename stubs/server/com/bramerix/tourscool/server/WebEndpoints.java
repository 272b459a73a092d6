package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The stand-in server's answers for the logged-in user's coupons and favourites: the coupons of
 * one state (each the stored coupon it names), the favourite tours and articles, and adding or
 * removing a favourite. A user's favourites are kept on the user as {type, product_id} pairs,
 * type "product" or "article".
 */
final class WebEndpoints {
    private static final List<String> COUPON_STATES = Arrays.asList("unuse", "used", "expired");
    private static final List<String> FAVOURITE_TYPES = Arrays.asList("product", "article");

    static void register(StandInServer server) {
        server.on("GET", "api/tour/v1/user/coupons", true, request -> coupons(server, request));
        server.on("GET", "api/tour/v1/favorites", true,
                request -> favourites(server, request.user, "product", "products", "product_id"));
        server.on("GET", "api/tour/v1/article/favorites", true, request -> {
            JSONArray articles = new JSONArray();
            for (Object guide : favourites(server, request.user, "article", "guides", "article_id")) {
                articles.add(GuideEndpoints.item(server, (JSONObject) guide));
            }
            return articles;
        });
        server.on("POST", "api/tour/v1/favorite", true, request -> {
            String id = request.param("product_id");
            String type = favouriteType(request);
            if (!isFavourite(request.user, type, id)) {
                favouritesOf(request.user).add(new JSONObject(true).fluentPut("type", type).fluentPut("product_id", id));
            }
            return "added";
        });
        server.on("DELETE", "api/tour/v1/favorite", true, request -> {
            String type = favouriteType(request);
            // The screen removes several at once as one comma-joined id.
            List<String> ids = Arrays.asList(String.valueOf(request.param("product_id")).split(","));
            favouritesOf(request.user).removeIf(item -> type.equals(((JSONObject) item).getString("type"))
                    && ids.contains(((JSONObject) item).getString("product_id")));
            return "removed";
        });
    }

    /** The stored coupons of the user's entries in the asked state (a copy each, so no answer shares one). */
    private static JSONArray coupons(StandInServer server, StandInServer.Request request) {
        String state = request.param("type");
        if (!COUPON_STATES.contains(state)) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no such coupon state: " + state);
        }
        JSONArray answer = new JSONArray();
        JSONArray owned = request.user.getJSONArray("coupons");
        for (int i = 0; owned != null && i < owned.size(); i++) {
            JSONObject entry = owned.getJSONObject(i);
            JSONObject coupon = StandInServer.find(server.list("coupons"), "coupon_id", entry.getString("coupon_id"), null);
            if (coupon == null && server.data.containsKey("product_coupons")) {
                // a coupon received on a tour's detail screen
                coupon = StandInServer.find(server.list("product_coupons"), "coupon_id", entry.getString("coupon_id"), null);
            }
            if (state.equals(entry.getString("status")) && coupon != null) {
                answer.add(new JSONObject(true).fluentPutAll(coupon));
            }
        }
        return answer;
    }

    /** The stored records (of the list named from) that the user keeps as favourites of the type. */
    private static JSONArray favourites(StandInServer server, JSONObject user, String type, String from, String idKey) {
        JSONArray answer = new JSONArray();
        for (Object item : favouritesOf(user)) {
            JSONObject favourite = (JSONObject) item;
            JSONObject record = StandInServer.find(server.list(from), idKey, favourite.getString("product_id"), null);
            if (type.equals(favourite.getString("type")) && record != null) {
                answer.add(record);
            }
        }
        return answer;
    }

    private static String favouriteType(StandInServer.Request request) {
        String type = request.param("type");
        if (!FAVOURITE_TYPES.contains(type)) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no such favourite type: " + type);
        }
        return type;
    }

    static boolean isFavourite(JSONObject user, String type, String id) {
        for (Object item : favouritesOf(user)) {
            JSONObject favourite = (JSONObject) item;
            if (type.equals(favourite.getString("type")) && String.valueOf(id).equals(favourite.getString("product_id"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray favouritesOf(JSONObject user) {
        if (user.getJSONArray("favorites") == null) {
            user.put("favorites", new JSONArray());
        }
        return user.getJSONArray("favorites");
    }
}
