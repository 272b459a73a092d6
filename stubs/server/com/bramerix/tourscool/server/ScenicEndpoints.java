package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in server's answers for scenic spots: the spots of a city (searched, and by distance
 * from a given place), a spot's page (its tickets, tours, guides, reviews and the spots near it),
 * the photos and videos of a spot or city, and the city choice list of the destination navigation.
 */
final class ScenicEndpoints {
    private static final double NEARBY_KM = 50;
    private static final int SHOWN_TOURS = 3;
    private static final int SHOWN_TICKETS = 2;
    private static final int SHOWN_GUIDES = 5;
    private static final int SHOWN_CITIES = 6;

    static void register(StandInServer server) {
        server.on("GET", "api/tour/v1/tour/list", false, request -> StandInServer.page(spots(server, request), request, "items"));
        server.on("GET", "api/tour/v1/tour/home", false, request -> home(server, spot(server, request.param("tour_city_id"))));
        server.on("GET", "api/tour/v1/tour/album", false, request -> StandInServer.page(album(server, request), request, "items"));
        server.on("GET", "api/tour/v1/destcity/navigation", false, request -> navigation(server));
    }

    /**
     * The spots matching tour_city_id (the spot), city_id (its city) and keyword (in its name or
     * brief); given a place, each with its distance from there, nearest first.
     */
    private static List<JSONObject> spots(StandInServer server, StandInServer.Request request) {
        String id = request.param("tour_city_id");
        String cityId = request.param("city_id");
        String keyword = request.param("keyword");
        Double latitude = DestinationEndpoints.decimal(request.param("latitude"));
        Double longitude = DestinationEndpoints.decimal(request.param("longitude"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject spot : server.list("scenic_spots")) {
            if ((empty(id) || id.equals(spot.getString("tour_city_id")))
                    && (empty(cityId) || cityId.equals(spot.getString("city_id")))
                    && (empty(keyword) || contains(spot.getString("name"), keyword) || contains(spot.getString("brief"), keyword))) {
                found.add(item(spot, latitude, longitude));
            }
        }
        if (latitude != null && longitude != null) {
            found.sort(Comparator.comparing(item -> DestinationEndpoints.km(spot(server, item.getString("tour_city_id")), latitude, longitude)));
        }
        return found;
    }

    /** A spot as a list item (ScenicItemBean), with its distance from the place when one is given. */
    private static JSONObject item(JSONObject spot, Double latitude, Double longitude) {
        JSONObject item = new JSONObject(true);
        for (String key : Arrays.asList("tour_city_id", "image", "name", "brief", "ticket_price", "weather")) {
            item.put(key, spot.get(key));
        }
        if (latitude != null && longitude != null) {
            item.put("distance", String.format(Locale.ROOT, "%.1fkm", DestinationEndpoints.km(spot, latitude, longitude)));
        }
        return item;
    }

    /** A spot's page (ScenicMainModel). */
    private static JSONObject home(StandInServer server, JSONObject spot) {
        String id = spot.getString("tour_city_id");
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject comment : server.list("scenic_comments")) {
            if (id.equals(comment.getString("tour_city_id"))) {
                comments.add(comment);
            }
        }
        List<JSONObject> album = inAlbum(server, id, null);
        JSONObject detail = new JSONObject(true);
        for (String key : Arrays.asList("name", "brief", "score", "play_days", "play_hours", "price", "opening_hours", "address",
                "latitude", "longitude", "coordinate", "images", "videos")) {
            detail.put(key, spot.get(key));
        }
        detail.put("comment_total", comments.size());
        detail.put("image_total", String.valueOf(inAlbum(server, id, "photo").size()));
        detail.put("video_total", String.valueOf(album.size() - inAlbum(server, id, "photo").size()));

        List<JSONObject> tickets = products(server, spot.getJSONArray("ticket_ids"));
        JSONArray ticketList = new JSONArray();
        for (JSONObject product : tickets.subList(0, Math.min(SHOWN_TICKETS, tickets.size()))) {
            JSONObject ticket = new JSONObject(true);
            for (String key : Arrays.asList("product_id", "self_support", "name", "default_price")) {
                ticket.put(key, product.get(key));
            }
            ticket.put("special_icons", product.getString("special_price") == null ? new JSONArray()
                    : new JSONArray().fluentAdd(new JSONObject(true).fluentPut("type", "special").fluentPut("title", "special")));
            ticketList.add(ticket);
        }
        List<JSONObject> tours = products(server, spot.getJSONArray("tour_ids"));
        List<JSONObject> guides = new ArrayList<>();
        for (JSONObject guide : GuideEndpoints.guides(server)) {
            if (id.equals(guide.getString("tour_city_id"))) {
                guides.add(new JSONObject(true).fluentPut("article_id", guide.getString("article_id"))
                        .fluentPut("name", guide.getString("name")).fluentPut("cover", guide.getString("cover"))
                        .fluentPut("days", guide.getString("days")).fluentPut("tour_num", guide.getString("tour_num")));
            }
        }
        List<JSONObject> nearby = new ArrayList<>();
        double latitude = spot.getDoubleValue("latitude");
        double longitude = spot.getDoubleValue("longitude");
        for (JSONObject other : server.list("scenic_spots")) {
            if (other != spot && DestinationEndpoints.km(other, latitude, longitude) <= NEARBY_KM) {
                nearby.add(other);
            }
        }
        nearby.sort(Comparator.comparing(other -> DestinationEndpoints.km(other, latitude, longitude)));
        JSONArray nearbyItems = new JSONArray();
        for (JSONObject other : nearby) {
            nearbyItems.add(item(other, latitude, longitude));
        }
        return new JSONObject(true)
                .fluentPut("tour_detail", detail)
                .fluentPut("products", new JSONObject(true).fluentPut("total", tours.size())
                        .fluentPut("list", new JSONArray(new ArrayList<Object>(tours.subList(0, Math.min(SHOWN_TOURS, tours.size()))))))
                .fluentPut("tickets", new JSONObject(true).fluentPut("total", tickets.size()).fluentPut("list", ticketList))
                .fluentPut("attack_article", new JSONObject(true).fluentPut("total", guides.size())
                        .fluentPut("list", new JSONArray(new ArrayList<Object>(guides.subList(0, Math.min(SHOWN_GUIDES, guides.size()))))))
                .fluentPut("comments", new JSONArray(new ArrayList<Object>(comments)))
                .fluentPut("nearby_tour", nearbyItems);
    }

    /** The photos and videos of a spot or city; type "photo" or "video" asks for one kind, anything else for both. */
    private static List<JSONObject> album(StandInServer server, StandInServer.Request request) {
        String id = request.param("tour_city_id");
        if (empty(id)) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "tour_city_id is needed");
        }
        return inAlbum(server, id, request.param("type"));
    }

    static List<JSONObject> inAlbum(StandInServer server, String id, String type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : server.list("scenic_albums")) {
            boolean video = item.getIntValue("type") != 0;
            if (id.equals(item.getString("tour_city_id")) && !("photo".equals(type) && video) && !("video".equals(type) && !video)) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * The city choice list (CitySelectModel): the popular cities first (type "0", a grid of three),
     * then each region's cities (type "1", a grid of two).
     */
    private static JSONArray navigation(StandInServer server) {
        JSONArray sections = new JSONArray();
        JSONArray popular = new JSONArray();
        for (JSONObject city : server.list("cities")) {
            if (city.getBooleanValue("hot") && popular.size() < SHOWN_CITIES) {
                popular.add(choice(city));
            }
        }
        sections.add(new JSONObject(true).fluentPut("title", "Popular destinations").fluentPut("type", "0").fluentPut("data", popular));
        for (JSONObject region : server.list("regions")) {
            JSONArray cities = new JSONArray();
            for (JSONObject city : server.list("cities")) {
                if (region.getString("name").equals(city.getString("region"))) {
                    cities.add(choice(city));
                }
            }
            sections.add(new JSONObject(true).fluentPut("title", region.getString("name")).fluentPut("type", "1").fluentPut("data", cities));
        }
        return sections;
    }

    private static JSONObject choice(JSONObject city) {
        return new JSONObject(true).fluentPut("id", city.getString("tour_city_id")).fluentPut("name", city.getString("name"))
                .fluentPut("image", city.getString("image")).fluentPut("dest_type", "city");
    }

    /** The stored products of the ids, in their order (a copy each). */
    static List<JSONObject> products(StandInServer server, JSONArray ids) {
        List<JSONObject> found = new ArrayList<>();
        for (Object id : ids == null ? new JSONArray() : ids) {
            for (JSONObject product : server.list("products")) {
                if (product.getString("product_id").equals(String.valueOf(id))) {
                    found.add(new JSONObject(true).fluentPutAll(product));
                }
            }
        }
        return found;
    }

    private static JSONObject spot(StandInServer server, String id) {
        return StandInServer.find(server.list("scenic_spots"), "tour_city_id", id, "no such scenic spot: " + id);
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
