package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers for the start and the home tab: the home header, the home product
 * list, the service phones, the update check, the newcomer ad and the chat link.
 */
final class HomeEndpoints {
    private static final List<String> NOT_FILTERS = Arrays.asList("page", "page_size", "order", "order_by");

    static void register(StandInServer server) {
        server.on("GET", "api/tour/v1/index_new", false, request -> header(server));
        server.on("GET", "api/tour/v1/products/home", false,
                request -> StandInServer.page(find(server.list("products"), request), request, "list"));
        server.on("GET", "api/tour/v1/phones", false,
                request -> new JSONObject().fluentPut("items", server.data.getJSONArray("phones")));
        server.on("GET", "api/tour/v1/version", false,
                request -> update(server.data.getJSONObject("app"), request.param("version")));
        server.on("GET", "api/tour/v1/activity/reduction/ad", false, request -> {
            JSONObject ad = server.data.getJSONObject("app").getJSONObject("ad");
            // the seed's link is a page of the mobile site, which is on this server
            return new JSONObject(true).fluentPutAll(ad).fluentPut("link_url", server.base() + ad.getString("link_url"));
        });
        server.on("GET", "api/tour/v1/53link", false,
                request -> new JSONObject().fluentPut("link", server.data.getJSONObject("app").getString("service_link")));
    }

    /** The stored home blocks, with the specials and the calendar's products taken from the products. */
    private static JSONObject header(StandInServer server) {
        JSONObject home = server.data.getJSONObject("home");
        List<JSONObject> products = server.list("products");
        JSONObject header = new JSONObject(true);
        header.putAll(home);
        header.put("special", new JSONObject(true)
                .fluentPut("special_products", specials(products, false))
                .fluentPut("new_user_special_products", specials(products, true)));
        JSONArray calendar = new JSONArray();
        for (Object stored : home.getJSONArray("tour_calendar")) {
            JSONObject month = JSON.parseObject(((JSONObject) stored).toJSONString());
            for (Object theme : month.getJSONArray("theme")) {
                JSONObject item = (JSONObject) theme;
                item.put("a_product", named(products, item.getString("a_product_keyword")));
                item.put("b_product", named(products, item.getString("b_product_keyword")));
            }
            calendar.add(month);
        }
        header.put("tour_calendar", calendar);
        return header;
    }

    /**
     * The products on special whose special has not ended (newcomers' specials only, if asked),
     * with the amount saved, the percentage paid and the seconds left in special_end_date. A
     * special runs for special_days days from today, so the data never goes out of date.
     */
    static JSONArray specials(List<JSONObject> products, boolean newcomersOnly) {
        JSONArray specials = new JSONArray();
        for (JSONObject product : products) {
            if (product.getString("special_price") == null || (newcomersOnly && !product.getBooleanValue("newer"))) {
                continue;
            }
            Instant end = LocalDate.now(ZoneOffset.UTC).plusDays(product.getIntValue("special_days") + 1L).atStartOfDay(ZoneOffset.UTC).toInstant();
            long secondsLeft = Duration.between(Instant.now(), end).getSeconds();
            if (secondsLeft <= 0) {
                continue;
            }
            BigDecimal price = product.getBigDecimal("default_price");
            BigDecimal sale = product.getBigDecimal("special_price");
            JSONObject special = new JSONObject(true);
            for (String key : Arrays.asList("product_id", "product_entity_type", "name", "default_price", "special_price",
                    "provider_id", "sales", "self_support", "comment_score", "image")) {
                special.put(key, product.get(key));
            }
            special.put("short_name", product.getString("name_short"));
            special.put("reduced_price", price.subtract(sale).toPlainString());
            special.put("percent_calculate", sale.multiply(BigDecimal.valueOf(100)).divide(price, 0, RoundingMode.HALF_UP) + "%");
            special.put("special_end_date", String.valueOf(secondsLeft));
            specials.add(special);
        }
        return specials;
    }

    /**
     * The products whose fields equal the request's other parameters (a list field contains the
     * value; an empty value asks for nothing), sorted by the number in order_by, highest first
     * unless order is "asc".
     */
    private static List<JSONObject> find(List<JSONObject> products, StandInServer.Request request) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : products) {
            boolean matches = true;
            for (Map.Entry<String, String> filter : request.params.entrySet()) {
                if (NOT_FILTERS.contains(filter.getKey()) || filter.getValue().isEmpty()) {
                    continue;
                }
                Object field = product.get(filter.getKey());
                matches &= field instanceof Collection ? ((Collection<?>) field).contains(filter.getValue())
                        : field != null && filter.getValue().equals(String.valueOf(field));
            }
            if (matches) {
                found.add(product);
            }
        }
        String orderBy = request.param("order_by");
        if (orderBy != null && !orderBy.isEmpty()) {
            Comparator<JSONObject> order = Comparator.comparing(product ->
                    product.getBigDecimal(orderBy) == null ? BigDecimal.ZERO : product.getBigDecimal(orderBy));
            found.sort("asc".equals(request.param("order")) ? order : order.reversed());
        }
        return found;
    }

    /** The products whose name holds the keyword, as the month calendar shows them. */
    private static JSONArray named(List<JSONObject> products, String keyword) {
        JSONArray named = new JSONArray();
        for (JSONObject product : products) {
            if (keyword != null && product.getString("name").toLowerCase().contains(keyword.toLowerCase())) {
                named.add(new JSONObject(true)
                        .fluentPut("product_id", product.getLongValue("product_id"))
                        .fluentPut("name", product.getString("name"))
                        .fluentPut("image", product.getString("image"))
                        .fluentPut("comment_score", product.getString("comment_score"))
                        .fluentPut("sales", product.getString("sales"))
                        .fluentPut("default_price", product.getString("default_price"))
                        .fluentPut("self_support", product.getBooleanValue("self_support") ? 1 : 0)
                        .fluentPut("product_entity_type", product.getIntValue("product_entity_type"))
                        .fluentPut("provider_id", product.getIntValue("provider_id")));
            }
        }
        return named;
    }

    /** The latest version when the asked version is older (forced below the minimum), else null. */
    private static JSONObject update(JSONObject app, String version) {
        if (version == null || compareVersions(version, app.getString("version")) >= 0) {
            return null;
        }
        return new JSONObject(true)
                .fluentPut("is_force_update", compareVersions(version, app.getString("min_version")) < 0)
                .fluentPut("version", app.getString("version"))
                .fluentPut("url", app.getString("url"))
                .fluentPut("content", app.getString("content"));
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = (i < left.length ? Integer.parseInt(left[i]) : 0) - (i < right.length ? Integer.parseInt(right[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }
}
