package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's answers for the destination tab: the side bar's pages, the city of a place,
 * a city's head page and the plays of a city.
 */
final class DestinationEndpoints {
    private static final double NEARBY_KM = 50;
    private static final int SHOWN = 6;
    /** The entries the head page's spot and article blocks hold. */
    private static final int SHOWN_SPOTS = 3;
    private static final int SHOWN_ARTICLES = 2;

    static void register(StandInServer server) {
        server.on("GET", "api/tour/v1/destination", false, request -> pages(server));
        server.on("GET", "api/tour/v1/destcity/local_city", false, request -> cityOf(server, request));
        server.on("GET", "api/tour/v1/destcity/home", false, request -> head(server, request));
        server.on("GET", "api/tour/v1/destcity/local_play", false, request -> {
            List<JSONObject> plays = inCities(server.list("products"), request.param("tour_city_id"));
            plays.sort(Comparator.comparing((JSONObject product) -> product.getIntValue("sales")).reversed());
            return StandInServer.page(plays, request, "items");
        });
    }

    /**
     * The side bar's pages. The first, the recommended page, holds the hot routes (chips), the
     * popular destinations, the hot cities' tours and the best-selling plays; then one page per
     * region holds its routes, its popular cities and all its cities. An entry shown in two
     * lists is copied: fastjson would write the second one as a "$ref".
     */
    private static JSONArray pages(StandInServer server) {
        JSONArray pages = new JSONArray();
        JSONArray hotRoutes = new JSONArray();
        JSONArray popularCities = new JSONArray();
        JSONArray cityTours = new JSONArray();
        for (JSONObject region : server.list("regions")) {
            JSONArray routes = new JSONArray();
            for (Object stored : region.getJSONArray("routes")) {
                JSONObject route = new JSONObject(true).fluentPutAll((JSONObject) stored)
                        .fluentPut("countryName", region.getString("name"));
                routes.add(route);
                if (route.getBooleanValue("is_hot")) {
                    hotRoutes.add(new JSONObject(true).fluentPutAll(route));
                }
            }
            JSONArray popular = new JSONArray();
            JSONArray all = new JSONArray();
            for (JSONObject city : server.list("cities")) {
                if (!region.getString("name").equals(city.getString("region"))) {
                    continue;
                }
                JSONObject entry = new JSONObject(true)
                        .fluentPut("id", city.getString("tour_city_id"))
                        .fluentPut("name", city.getString("name"))
                        .fluentPut("content", city.getString("name"))
                        .fluentPut("subTitle", city.getString("brief"))
                        .fluentPut("image", city.getString("image"))
                        .fluentPut("start_city", city.getString("tour_city_id"))
                        .fluentPut("dest_home", true);
                if (city.getBooleanValue("hot")) {
                    popular.add(new JSONObject(true).fluentPutAll(entry));
                    popularCities.add(new JSONObject(true).fluentPutAll(entry));
                    cityTours.add(new JSONObject(true).fluentPutAll(entry).fluentPut("dest_home", false)
                            .fluentPut("type", "c").fluentPut("category", "tour"));
                }
                all.add(entry);
            }
            pages.add(page(region.getString("name"), category("Routes", routes),
                    category("Popular destinations", popular), category("All destinations", all)));
        }
        List<JSONObject> products = new ArrayList<>(server.list("products"));
        products.sort(Comparator.comparing((JSONObject product) -> product.getIntValue("sales")).reversed());
        JSONArray plays = new JSONArray();
        for (JSONObject product : products.subList(0, Math.min(SHOWN, products.size()))) {
            plays.add(new JSONObject(true)
                    .fluentPut("id", product.getString("product_id"))
                    .fluentPut("content", product.getString("name"))
                    .fluentPut("subTitle", product.getString("departure_city"))
                    .fluentPut("image", product.getString("image"))
                    .fluentPut("start_city", product.getString("tour_city_id"))
                    .fluentPut("category", product.getString("category"))
                    .fluentPut("product_type", product.getString("product_type")));
        }
        pages.add(0, page("Recommended", category("Hot routes", hotRoutes), category("Popular destinations", popularCities),
                category("Tours by city", cityTours), category("Top plays", plays)));
        return pages;
    }

    private static JSONObject page(String name, JSONObject... categories) {
        return new JSONObject(true).fluentPut("cityName", name).fluentPut("dataArray", new JSONArray(Arrays.asList(categories)));
    }

    private static JSONObject category(String title, JSONArray datas) {
        return new JSONObject(true).fluentPut("title", title).fluentPut("datas", datas);
    }

    /** The tour city named by city, else the first one in province. */
    private static JSONObject cityOf(StandInServer server, StandInServer.Request request) {
        JSONObject found = null;
        for (JSONObject city : server.list("cities")) {
            if (city.getString("name").equalsIgnoreCase(request.param("city"))) {
                found = city;
                break;
            }
            if (found == null && city.getString("province").equalsIgnoreCase(request.param("province"))) {
                found = city;
            }
        }
        return new JSONObject(true)
                .fluentPut("tour_city_id", found == null ? "" : found.getString("tour_city_id"))
                .fluentPut("find_city", found != null);
    }

    /**
     * A city's head page: the city asked for (else the one nearest the given place), its scenic
     * spots, those of them near the given place, the tags its plays carry, its specials and its
     * articles; a "more" flag where the city has more than its block holds.
     */
    private static JSONObject head(StandInServer server, StandInServer.Request request) {
        String id = request.param("tour_city_id");
        Double latitude = decimal(request.param("latitude"));
        Double longitude = decimal(request.param("longitude"));
        List<JSONObject> cities = server.list("cities");
        JSONObject city = null;
        for (JSONObject candidate : cities) {
            if (id != null && id.equals(candidate.getString("tour_city_id"))) {
                city = candidate;
            } else if ((id == null || id.isEmpty()) && latitude != null && longitude != null && (city == null
                    || km(candidate, latitude, longitude) < km(city, latitude, longitude))) {
                city = candidate;
            }
        }
        if (city == null) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no such city: " + id);
        }
        double fromLatitude = latitude != null ? latitude : city.getDoubleValue("latitude");
        double fromLongitude = longitude != null ? longitude : city.getDoubleValue("longitude");
        List<JSONObject> hot = new ArrayList<>();
        List<JSONObject> nearby = new ArrayList<>();
        for (JSONObject spot : server.list("scenic_spots")) {
            if (!city.getString("tour_city_id").equals(spot.getString("city_id"))) {
                continue;
            }
            hot.add(spot);
            if (latitude != null && longitude != null && km(spot, latitude, longitude) <= NEARBY_KM) {
                nearby.add(spot);
            }
        }
        nearby.sort(Comparator.comparing((JSONObject spot) -> km(spot, fromLatitude, fromLongitude)));
        JSONArray articles = new JSONArray();
        for (JSONObject guide : GuideEndpoints.guides(server)) {
            if (city.getString("tour_city_id").equals(guide.getString("city_id"))) {
                articles.add(new JSONObject(true).fluentPut("article_id", guide.getString("article_id"))
                        .fluentPut("image", guide.getString("cover")).fluentPut("name", guide.getString("name"))
                        .fluentPut("days", guide.getString("days")).fluentPut("tour_num", guide.getString("tour_num")));
            }
        }
        List<JSONObject> products = inCities(server.list("products"), city.getString("tour_city_id"));
        JSONArray specials = HomeEndpoints.specials(products, false);
        JSONObject head = new JSONObject(true)
                .fluentPut("tour_city_id", city.getString("tour_city_id"))
                .fluentPut("name", city.getString("name"))
                .fluentPut("image", city.getString("image"))
                .fluentPut("image_total", ScenicEndpoints.inAlbum(server, city.getString("tour_city_id"), "photo").size())
                .fluentPut("video_total", ScenicEndpoints.inAlbum(server, city.getString("tour_city_id"), "video").size())
                .fluentPut("latitude", city.getString("latitude"))
                .fluentPut("longitude", city.getString("longitude"))
                .fluentPut("hot_tour_citys_more", hot.size() > SHOWN_SPOTS)
                .fluentPut("hot_tour_citys", cityBeans(hot, fromLatitude, fromLongitude))
                .fluentPut("nearby_citys_more", nearby.size() > SHOWN_SPOTS)
                .fluentPut("nearby_citys", cityBeans(nearby, fromLatitude, fromLongitude))
                .fluentPut("local_product_tag", tag(products, "local"))
                .fluentPut("popular_product_tag", tag(products, "niche"))
                .fluentPut("parentity_product_tag", tag(products, "family"))
                .fluentPut("food_product_tag", tag(products, "food"))
                .fluentPut("special_products_more", specials.size() > SHOWN)
                .fluentPut("special_products", new JSONArray(specials.subList(0, Math.min(SHOWN, specials.size()))))
                .fluentPut("attack_articles_more", articles.size() > SHOWN_ARTICLES)
                .fluentPut("attack_articles", new JSONArray(articles.subList(0, Math.min(SHOWN_ARTICLES, articles.size()))));
        return head;
    }

    /** The first spots as the block's entries (CityBean), each with its distance from the place. */
    private static JSONArray cityBeans(List<JSONObject> spots, double latitude, double longitude) {
        JSONArray beans = new JSONArray();
        for (JSONObject spot : spots.subList(0, Math.min(SHOWN_SPOTS, spots.size()))) {
            beans.add(new JSONObject(true)
                    .fluentPut("tour_city_id", spot.getString("tour_city_id"))
                    .fluentPut("name", spot.getString("name"))
                    .fluentPut("image", spot.getString("image"))
                    .fluentPut("distance", Math.round(km(spot, latitude, longitude)) + "km"));
        }
        return beans;
    }

    /** A tag of the head page: hot when a play of the city carries it. */
    private static JSONObject tag(List<JSONObject> products, String tag) {
        boolean carried = false;
        for (JSONObject product : products) {
            carried |= product.getJSONArray("tags") != null && product.getJSONArray("tags").contains(tag);
        }
        return new JSONObject(true).fluentPut("tag_id", tag).fluentPut("is_hot", carried);
    }

    /** The products of the cities in the comma-separated ids. */
    private static List<JSONObject> inCities(List<JSONObject> products, String cityIds) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : products) {
            if (cityIds != null && ("," + cityIds + ",").contains("," + product.getString("tour_city_id") + ",")) {
                found.add(product);
            }
        }
        return found;
    }

    /** Great-circle distance in km from the city to the place. */
    static double km(JSONObject city, double latitude, double longitude) {
        double lat1 = Math.toRadians(city.getDoubleValue("latitude"));
        double lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(longitude - city.getDoubleValue("longitude"));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Double decimal(String value) {
        try {
            return value == null || value.isEmpty() ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "not a number: " + value);
        }
    }
}
