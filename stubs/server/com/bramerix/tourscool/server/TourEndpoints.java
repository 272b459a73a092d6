package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The stand-in server's answers for the tour list and the search: the products filtered, sorted
 * and paged by the list's parameters, the filters a list offers, the total of a filter, the
 * suggestions for a keyword, the hot searches (most searched first) and the recording of a search.
 */
final class TourEndpoints {
    /** The parameters that narrow the list to what it is about, before any filter is chosen. */
    private static final List<String> SCOPE = Arrays.asList("keyword", "type", "tour_city", "category", "sub_type", "attraction");
    private static final List<String> FIELDS = Arrays.asList("category", "product_type", "sub_type", "span_city", "stop_city",
            "attraction", "cruise_id", "cruise_brand_id");

    static void register(StandInServer server) {
        server.on("GET", "api/tour/v1/products", false,
                request -> StandInServer.page(sorted(find(server, request.params, null), request), request, "list"));
        server.on("GET", "api/tour/v1/filterstotal", false,
                request -> new JSONObject().fluentPut("total", String.valueOf(find(server, request.params, null).size())));
        server.on("GET", "api/tour/v1/newfilters", false, request -> filters(server, request.params));
        server.on("GET", "api/tour/v1/associate", false, request -> associate(server, request.param("keyword")));
        server.on("GET", "api/tour/v1/search", false, request -> hotSearches(server));
        server.on("POST", "api/tour/v1/keyword", false, request -> record(server, request.param("keyword")));
    }

    /** The products that match every given parameter (only those in keys, when keys is given). */
    private static List<JSONObject> find(StandInServer server, Map<String, String> params, List<String> keys) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : server.list("products")) {
            boolean matches = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!param.getValue().isEmpty() && (keys == null || keys.contains(param.getKey()))) {
                    matches &= matches(server, product, param.getKey(), param.getValue());
                }
            }
            if (matches) {
                found.add(product);
            }
        }
        return found;
    }

    /** Whether a product fits one parameter; a list of values (comma-joined) asks for any of them. */
    private static boolean matches(StandInServer server, JSONObject product, String key, String value) {
        List<String> values = Arrays.asList(value.split(","));
        switch (key) {
            case "keyword":
                String word = value.toLowerCase();
                return product.getString("name").toLowerCase().contains(word)
                        || String.valueOf(product.getString("departure_city")).toLowerCase().contains(word)
                        || String.valueOf(cityName(server, product.getString("tour_city_id"))).toLowerCase().contains(word);
            case "type":
                return ofType(server, product, value);
            case "tour_city":
                return value.equals(product.getString("tour_city_id"));
            case "departure_city":
            case "start_city":
                return !disjoint(values, Arrays.asList(String.valueOf(product.getString("departure_city")).split("/")));
            case "duration":
                return values.contains(String.valueOf(server.data.getJSONObject("tour_days").get(product.getString("product_id"))));
            case "price":
                for (JSONObject range : server.list("tour_prices")) {
                    if (values.contains(range.getString("id")) && inRange(price(product), range)) {
                        return true;
                    }
                }
                return false;
            case "tag":
                return !disjoint(values, product.getJSONArray("tags") == null ? new JSONArray() : product.getJSONArray("tags"));
            default:
                if (!FIELDS.contains(key)) {
                    return true;
                }
                Object field = product.get(key);
                return field instanceof Collection ? !disjoint(values, (Collection<?>) field)
                        : field != null && values.contains(String.valueOf(field));
        }
    }

    /** "all" takes every product; another type the products whose fields equal the type's own. */
    private static boolean ofType(StandInServer server, JSONObject product, String type) {
        JSONObject entry = StandInServer.find(server.list("tour_types"), "id", type, null);
        if (entry == null) {
            return false;
        }
        for (Map.Entry<String, Object> field : entry.entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals("title")
                    && !String.valueOf(field.getValue()).equals(String.valueOf(product.get(field.getKey())))) {
                return false;
            }
        }
        return true;
    }

    private static boolean disjoint(Collection<?> values, Collection<?> field) {
        for (Object item : field) {
            if (values.contains(String.valueOf(item))) {
                return false;
            }
        }
        return true;
    }

    /** The price paid: the special price where there is one. */
    static BigDecimal price(JSONObject product) {
        return product.getBigDecimal(product.getString("special_price") != null ? "special_price" : "default_price");
    }

    private static boolean inRange(BigDecimal price, JSONObject range) {
        return price.compareTo(range.getBigDecimal("min")) >= 0
                && (range.getBigDecimal("max") == null || price.compareTo(range.getBigDecimal("max")) < 0);
    }

    /** Sorted by price or sales as order_by asks, highest first unless order is "asc". */
    private static List<JSONObject> sorted(List<JSONObject> products, StandInServer.Request request) {
        String orderBy = request.param("order_by");
        if (orderBy != null && !orderBy.isEmpty()) {
            Comparator<JSONObject> order = Comparator.comparing(product -> "price".equals(orderBy) ? price(product)
                    : product.getBigDecimal(orderBy) == null ? BigDecimal.ZERO : product.getBigDecimal(orderBy));
            products.sort("asc".equals(request.param("order")) ? order : order.reversed());
        }
        return products;
    }

    /**
     * The filters of a list: the type tabs, and the departure cities, days, prices and tags of the
     * products the list is about (whatever filter is chosen), with the city's and the type's names.
     */
    private static JSONObject filters(StandInServer server, Map<String, String> params) {
        List<JSONObject> products = find(server, params, SCOPE);
        TreeSet<String> cities = new TreeSet<>();
        TreeSet<Integer> days = new TreeSet<>();
        TreeSet<String> tags = new TreeSet<>();
        for (JSONObject product : products) {
            cities.addAll(Arrays.asList(product.getString("departure_city").split("/")));
            days.add(server.data.getJSONObject("tour_days").getInteger(product.getString("product_id")));
            for (Object tag : product.getJSONArray("tags")) {
                tags.add(String.valueOf(tag));
            }
        }
        JSONArray prices = new JSONArray();
        for (JSONObject range : server.list("tour_prices")) {
            if (products.stream().anyMatch(product -> inRange(price(product), range))) {
                prices.add(item(range.getString("id"), range.getString("name")));
            }
        }
        JSONArray durations = new JSONArray();
        for (Integer day : days) {
            durations.add(item(String.valueOf(day), day + (day == 1 ? " day" : " days")));
        }
        JSONArray tabs = new JSONArray();
        String typeName = null;
        for (JSONObject type : server.list("tour_types")) {
            tabs.add(item(type.getString("id"), type.getString("title")).fluentPut("title", type.getString("title")));
            if (type.getString("id").equals(params.get("type"))) {
                typeName = type.getString("title");
            }
        }
        JSONObject filters = new JSONObject(true);
        filters.put("tour_city", cityName(server, params.get("tour_city")));
        filters.put("type_name", typeName);
        filters.put("filter_tabs", new JSONObject().fluentPut("items", tabs));
        filters.put("departure_city", group(cities));
        filters.put("start_city", group(cities));
        filters.put("duration", new JSONObject().fluentPut("items", durations));
        filters.put("price", new JSONObject().fluentPut("items", prices));
        filters.put("tag", group(tags));
        return filters;
    }

    /** A filter group of names that are their own ids, also listed by name for the indexed list. */
    private static JSONObject group(TreeSet<String> names) {
        JSONArray items = new JSONArray();
        JSONArray pinyin = new JSONArray();
        for (String name : names) {
            items.add(item(name, name));
            pinyin.add(item(name, name));
        }
        return new JSONObject().fluentPut("items", items).fluentPut("pinyin", pinyin);
    }

    private static JSONObject item(String id, String name) {
        return new JSONObject(true).fluentPut("id", id).fluentPut("name", name);
    }

    private static String cityName(StandInServer server, String cityId) {
        JSONObject city = StandInServer.find(server.list("cities"), "tour_city_id", cityId, null);
        return city == null ? null : city.getString("name");
    }

    /** For a keyword: each tour type (but "all") that has matching products, and those products. */
    private static JSONObject associate(StandInServer server, String keyword) {
        List<JSONObject> products = keyword == null || keyword.isEmpty() ? new ArrayList<>()
                : find(server, Collections.singletonMap("keyword", keyword), null);
        JSONArray categories = new JSONArray();
        for (JSONObject type : server.list("tour_types")) {
            List<JSONObject> ofType = new ArrayList<>();
            for (JSONObject product : products) {
                if (!"all".equals(type.getString("id")) && ofType(server, product, type.getString("id"))) {
                    ofType.add(product);
                }
            }
            if (!ofType.isEmpty()) {
                categories.add(new JSONObject(true).fluentPut("title", type.getString("title"))
                        .fluentPut("product_id", ofType.get(0).getString("product_id"))
                        .fluentPut("total", String.valueOf(ofType.size())).fluentPut("type", type.getString("id")));
            }
        }
        JSONArray found = new JSONArray();
        for (JSONObject product : products) {
            found.add(new JSONObject(true).fluentPut("product_id", product.getString("product_id"))
                    .fluentPut("image", product.getString("image")).fluentPut("name", product.getString("name")));
        }
        return new JSONObject(true).fluentPut("category", categories).fluentPut("product", found);
    }

    /** The hot searches, the most searched keyword first (ties keep the stored order). */
    private static JSONArray hotSearches(StandInServer server) {
        JSONObject counts = server.data.getJSONObject("searched_keywords");
        List<JSONObject> hot = server.list("hot_searches");
        hot.sort(Comparator.comparing(entry -> -counts.getIntValue(entry.getString("title").toLowerCase())));
        return new JSONArray(new ArrayList<Object>(hot));
    }

    /** Counts one search for the keyword. */
    private static String record(StandInServer server, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "keyword is empty");
        }
        JSONObject counts = server.data.getJSONObject("searched_keywords");
        String key = keyword.trim().toLowerCase();
        counts.put(key, counts.getIntValue(key) + 1);
        return "ok";
    }
}
