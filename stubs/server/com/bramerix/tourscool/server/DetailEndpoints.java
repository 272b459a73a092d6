package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * The stand-in server's answers for a tour's detail screen and its reviews: the detail (the
 * product of the list with its detail record, its next departures and its review summary), the
 * tour's coupons and receiving one, whether a product is a favourite (adding and removing one are
 * WebEndpoints'), the review score and the reviews of a type, praising a review, mailing the
 * schedule and counting an article's shares. Kept in the data: the user's received coupons
 * ({coupon_id, status}) on the user, a coupon's stock in its remain_total, who praised a review in
 * its praised_by, the sent schedules under "schedule_mails" and the shares under "article_shares".
 */
final class DetailEndpoints {
    private static final List<String> PRODUCT_FIELDS = Arrays.asList("product_id", "name", "name_short",
            "departure_city", "default_price", "special_price", "sales", "self_support", "icons_show");
    private static final List<String> FAVOURITE_TYPES = Arrays.asList("product", "article");
    private static final Pattern MAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9][0-9-]{5,19}");

    static void register(StandInServer server) {
        String product = "api/tour/v1/product/{id}/";
        server.on("GET", product + "newdetail", false, request -> detail(server, request));
        server.on("GET", product + "coupons", false, request -> coupons(server, request));
        server.on("POST", product + "receive/{coupon}", true, request -> receive(server, request));
        server.on("GET", product + "comment", false,
                request -> score(comments(server, BookingEndpoints.product(server, request.args.get(0)))));
        server.on("GET", "api/tour/v1/comment/product/{id}", false, request -> reviews(server, request));
        server.on("PUT", "api/tour/v1/comment/{id}/praise", true, request -> praise(server, request));
        server.on("POST", product + "schedule", false, request -> schedule(server, request));
        server.on("GET", "api/tour/v1/isfavorite", true, request -> new JSONObject().fluentPut("is_favorite",
                WebEndpoints.isFavourite(request.user, favouriteType(request.param("product_type")), request.param("product_id")) ? 1 : 0));
        server.on("POST", "api/tour/v1/article/share", false, request -> {
            String article = request.param("article_id");
            if (article == null || article.isEmpty()) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "no article_id");
            }
            JSONObject shares = objectOf(server.data, "article_shares");
            shares.put(article, shares.getIntValue(article) + 1);
            return "shared";
        });
    }

    /**
     * The TourDetailModel of a product: the list's product with its detail record's (or a plain
     * record's) product fields, the record's itinerary, expense and notices, the next departures
     * (at most "top", grouped by month) and the review summary with the first top review (else the
     * latest one).
     */
    private static JSONObject detail(StandInServer server, StandInServer.Request request) {
        JSONObject stored = BookingEndpoints.product(server, request.args.get(0));
        JSONObject record = StandInServer.find(server.list("product_details"), "product_id", stored.getString("product_id"), null);
        record = record == null ? plainRecord(server, stored) : copy(record);
        List<JSONObject> comments = comments(server, stored);
        JSONObject score = score(comments);
        JSONObject product = new JSONObject(true);
        for (String key : PRODUCT_FIELDS) {
            product.put(key, stored.get(key));
        }
        product.put("product_entity_type", Integer.parseInt(stored.getString("product_entity_type")));
        product.putAll(record.getJSONObject("product"));
        product.put("comment_score", comments.isEmpty() ? stored.getString("comment_score") : score.getString("comment_score"));
        product.put("is_favorite", request.user != null
                && WebEndpoints.isFavourite(request.user, "product", stored.getString("product_id")));

        JSONObject latest = comments.stream().max(Comparator.comparing((JSONObject comment) -> comment.getBooleanValue("is_top"))
                .thenComparing(comment -> comment.getString("created"))).orElse(null);
        JSONObject reviews = new JSONObject(true).fluentPut("product", score);
        if (latest != null) {
            JSONObject comment = review(latest, request.user);
            comment.put("review_id", latest.getString("comment_id"));
            comment.put("praise", String.valueOf(comment.getIntValue("praise")));
            reviews.put("comment", comment);
        }

        JSONObject answer = new JSONObject(true);
        answer.put("product", product);
        answer.put("itinerary", withResume(record.getJSONObject("itinerary")));
        answer.put("expense", record.get("expense"));
        answer.put("notice", record.get("notice"));
        answer.put("reviews", reviews);
        answer.put("top_price", topPrices(record.getJSONArray("departures"), request.number("top", 7)));
        return answer;
    }

    /**
     * The detail record of a tour the seed gives none for, from the tour's own data: its picture,
     * tags, city, days and price, the guests its booking rules take; no itinerary days, hotel or
     * drive ("暂无"), costs listed, notices or departures.
     */
    private static JSONObject plainRecord(StandInServer server, JSONObject stored) {
        String id = stored.getString("product_id");
        JSONObject rules = BookingEndpoints.rules(server, id);
        int days = server.data.getJSONObject("tour_days").getIntValue(id);
        JSONObject product = new JSONObject(true).fluentPut("end_city", stored.getString("departure_city"))
                .fluentPut("duration_days", days).fluentPut("images", new JSONArray().fluentAdd(stored.getString("image")))
                .fluentPut("tags", new JSONObject(true).fluentPut("tag_service", new JSONArray())
                        .fluentPut("tag_attribute", stored.getJSONArray("tags")).fluentPut("tag_market", new JSONArray()))
                .fluentPut("small_description", stored.getString("name"))
                .fluentPut("min_num_guest", rules.get("min_num_guest")).fluentPut("max_num_guest", rules.get("max_num_guest"));
        JSONObject itinerary = new JSONObject(true).fluentPut("duration", String.valueOf(days)).fluentPut("duration_days", days)
                .fluentPut("items", new JSONArray()).fluentPut("hotel_resume", "暂无").fluentPut("driving_time_resume", "暂无");
        JSONObject expense = new JSONObject(true).fluentPut("price_notice", "").fluentPut("package_include", "").fluentPut("package_exclude", "")
                .fluentPut("package_include_list", new JSONArray()).fluentPut("package_exclude_list", new JSONArray())
                .fluentPut("standard_price", new JSONObject().fluentPut("price_adult", TourEndpoints.price(stored).setScale(2).toPlainString()));
        return new JSONObject(true).fluentPut("product", product).fluentPut("itinerary", itinerary)
                .fluentPut("expense", expense).fluentPut("notice", new JSONArray());
    }

    /**
     * The itinerary with its summary: the stored hotel and driving time, the attractions of all
     * days, and how many meals of each kind are included ("1") and how many are not.
     */
    private static JSONObject withResume(JSONObject itinerary) {
        JSONArray attractions = new JSONArray();
        int[] meals = new int[4];
        List<String> kinds = Arrays.asList("breakfast", "lunch", "dinner");
        for (Object item : itinerary.getJSONArray("items")) {
            JSONObject day = (JSONObject) item;
            for (Object attraction : day.getJSONArray("attractions")) {
                attractions.add(((JSONObject) attraction).getString("name"));
            }
            for (int kind = 0; kind < kinds.size(); kind++) {
                boolean included = "1".equals(day.getJSONObject("meal").getJSONObject(kinds.get(kind)).getString("contain_meal"));
                meals[included ? kind : 3]++;
            }
        }
        itinerary.put("itinerary_resume", new JSONObject(true).fluentPut("tour_city_list", attractions)
                .fluentPut("hotel_resume", itinerary.remove("hotel_resume"))
                .fluentPut("driving_time_resume", itinerary.remove("driving_time_resume"))
                .fluentPut("breakfast_meal", String.valueOf(meals[0])).fluentPut("lunch_meal", String.valueOf(meals[1]))
                .fluentPut("dinner_meal", String.valueOf(meals[2])).fluentPut("not_include_meal", String.valueOf(meals[3])));
        return itinerary;
    }

    /** The next departures from today on, at most top of them, as CalenderPriceBeans (one a month). */
    private static JSONArray topPrices(JSONArray departures, int top) {
        String today = LocalDate.now().toString();
        Map<String, JSONObject> months = new LinkedHashMap<>();
        int count = 0;
        for (int i = 0; departures != null && i < departures.size() && count < top; i++) {
            JSONObject departure = departures.getJSONObject(i);
            String date = departure.getString("date");
            if (date.compareTo(today) < 0) {
                continue;
            }
            String[] ymd = date.split("-");
            JSONObject month = months.computeIfAbsent(ymd[0] + "-" + ymd[1], key -> new JSONObject(true)
                    .fluentPut("years", ymd[0]).fluentPut("month", ymd[1]).fluentPut("days", new JSONArray()));
            month.getJSONArray("days").add(new JSONObject(true).fluentPut("day", ymd[2])
                    .fluentPut("price", departure.getString("price"))
                    .fluentPut("is_special", departure.getBooleanValue("special"))
                    .fluentPut("is_soldout", false));
            count++;
        }
        return new JSONArray(new ArrayList<Object>(months.values()));
    }

    /**
     * The coupons of the product, each with its stock; received and receivable for the user of the
     * token: a user receives a coupon once, while stock remains.
     */
    private static JSONArray coupons(StandInServer server, StandInServer.Request request) {
        String id = BookingEndpoints.product(server, request.args.get(0)).getString("product_id");
        JSONArray answer = new JSONArray();
        for (JSONObject coupon : server.list("product_coupons")) {
            if (coupon.getJSONArray("product_ids").contains(id)) {
                JSONObject item = copy(coupon);
                item.remove("product_ids");
                boolean received = request.user != null && holds(request.user, coupon.getString("coupon_id"));
                item.put("id", coupon.getString("coupon_id"));
                item.put("is_received", received);
                item.put("is_receivable", !received && coupon.getIntValue("remain_total") > 0);
                answer.add(item);
            }
        }
        return answer;
    }

    /** Gives the user one of the product's coupons, from its stock. */
    private static String receive(StandInServer server, StandInServer.Request request) {
        String id = BookingEndpoints.product(server, request.args.get(0)).getString("product_id");
        JSONObject coupon = StandInServer.find(server.list("product_coupons"), "coupon_id", request.args.get(1), null);
        if (coupon == null || !coupon.getJSONArray("product_ids").contains(id)) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no such coupon for this tour");
        }
        if (holds(request.user, coupon.getString("coupon_id"))) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "already received");
        }
        if (coupon.getIntValue("remain_total") <= 0) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "none left");
        }
        coupon.put("remain_total", coupon.getIntValue("remain_total") - 1);
        listOf(request.user, "coupons").add(new JSONObject(true)
                .fluentPut("coupon_id", coupon.getString("coupon_id")).fluentPut("status", "unuse"));
        return "received";
    }

    /** One page of the product's reviews of the asked type (is_top, is_good, is_bad, is_image, is_append = 1). */
    private static JSONObject reviews(StandInServer server, StandInServer.Request request) {
        Predicate<JSONObject> type = comment -> true;
        if ("1".equals(request.param("is_top"))) {
            type = comment -> comment.getBooleanValue("is_top");
        } else if ("1".equals(request.param("is_good"))) {
            type = DetailEndpoints::isGood;
        } else if ("1".equals(request.param("is_bad"))) {
            type = DetailEndpoints::isBad;
        } else if ("1".equals(request.param("is_image"))) {
            type = DetailEndpoints::hasImages;
        } else if ("1".equals(request.param("is_append"))) {
            type = comment -> comment.get("append_comment") != null;
        }
        List<JSONObject> answer = new ArrayList<>();
        for (JSONObject comment : comments(server, BookingEndpoints.product(server, request.args.get(0)))) {
            if (type.test(comment)) {
                answer.add(review(comment, request.user));
            }
        }
        answer.sort((a, b) -> b.getString("created").compareTo(a.getString("created")));
        return StandInServer.page(answer, request, "list");
    }

    /** The user praises a review once. */
    private static String praise(StandInServer server, StandInServer.Request request) {
        JSONObject comment = StandInServer.find(server.list("product_comments"), "comment_id", request.args.get(0), "no such review");
        JSONArray praisedBy = listOf(comment, "praised_by");
        String user = request.user.getString("customer_id");
        if (praisedBy.contains(user)) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "already praised");
        }
        praisedBy.add(user);
        return "praised";
    }

    /** Keeps the product's schedule as sent to each mail or phone of account (comma separated). */
    private static String schedule(StandInServer server, StandInServer.Request request) {
        String id = BookingEndpoints.product(server, request.args.get(0)).getString("product_id");
        String account = request.param("account");
        if (account == null || account.trim().isEmpty()) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no mail or phone");
        }
        List<String> to = new ArrayList<>();
        for (String one : account.trim().split("\\s*[,;]\\s*")) {
            if (!MAIL.matcher(one).matches() && !PHONE.matcher(one).matches()) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "not a mail or phone: " + one);
            }
            to.add(one);
        }
        listOf(server.data, "schedule_mails").add(new JSONObject(true).fluentPut("product_id", id)
                .fluentPut("to", new JSONArray(new ArrayList<Object>(to))));
        return "sent";
    }

    /**
     * The review summary of CommentScoreModel and ReviewBean.Product: the average score (5 at most)
     * and the count, the counts of each type and the average of each scored aspect.
     */
    private static JSONObject score(List<JSONObject> comments) {
        double total = 0;
        int top = 0;
        int good = 0;
        int bad = 0;
        int image = 0;
        int append = 0;
        Map<String, double[]> aspects = new LinkedHashMap<>();
        for (JSONObject comment : comments) {
            total += comment.getDoubleValue("score");
            top += comment.getBooleanValue("is_top") ? 1 : 0;
            good += isGood(comment) ? 1 : 0;
            bad += isBad(comment) ? 1 : 0;
            image += hasImages(comment) ? 1 : 0;
            append += comment.get("append_comment") != null ? 1 : 0;
            JSONObject scores = comment.getJSONObject("scores");
            for (String aspect : scores == null ? new ArrayList<String>() : scores.keySet()) {
                double[] sum = aspects.computeIfAbsent(aspect, key -> new double[2]);
                sum[0] += scores.getDoubleValue(aspect);
                sum[1]++;
            }
        }
        String average = comments.isEmpty() ? "0" : oneDecimal(total / comments.size());
        JSONArray info = new JSONArray();
        for (Map.Entry<String, double[]> aspect : aspects.entrySet()) {
            String value = oneDecimal(aspect.getValue()[0] / aspect.getValue()[1]);
            info.add(new JSONObject(true).fluentPut("name", aspect.getKey()).fluentPut("score", value)
                    .fluentPut("show_score", value));
        }
        return new JSONObject(true).fluentPut("comment_score", average)
                .fluentPut("comment_count", String.valueOf(comments.size()))
                .fluentPut("comment_show_score", average)
                .fluentPut("top", top).fluentPut("good", good).fluentPut("bad", bad)
                .fluentPut("image", image).fluentPut("append", append)
                .fluentPut("score_info", info);
    }

    /** A stored review as CommentBean: its praise count, and whether the user praised it. */
    private static JSONObject review(JSONObject comment, JSONObject user) {
        JSONObject review = copy(comment);
        JSONArray praisedBy = listOf(review, "praised_by");
        review.put("praise", praisedBy.size());
        review.put("is_praise", user != null && praisedBy.contains(user.getString("customer_id")));
        review.remove("praised_by");
        review.remove("scores");
        return review;
    }

    private static List<JSONObject> comments(StandInServer server, JSONObject product) {
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject comment : server.list("product_comments")) {
            if (product.getString("product_id").equals(comment.getString("product_id"))) {
                comments.add(comment);
            }
        }
        return comments;
    }

    private static boolean isGood(JSONObject comment) {
        return comment.getDoubleValue("score") >= 4;
    }

    private static boolean isBad(JSONObject comment) {
        return comment.getDoubleValue("score") <= 2;
    }

    private static boolean hasImages(JSONObject comment) {
        JSONArray images = comment.getJSONArray("image");
        return images != null && !images.isEmpty();
    }

    private static boolean holds(JSONObject user, String couponId) {
        for (Object item : listOf(user, "coupons")) {
            if (couponId.equals(((JSONObject) item).getString("coupon_id"))) {
                return true;
            }
        }
        return false;
    }

    private static String favouriteType(String type) {
        if (!FAVOURITE_TYPES.contains(type)) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no such favourite type: " + type);
        }
        return type;
    }

    private static JSONArray listOf(JSONObject owner, String key) {
        if (owner.getJSONArray(key) == null) {
            owner.put(key, new JSONArray());
        }
        return owner.getJSONArray(key);
    }

    private static JSONObject objectOf(JSONObject owner, String key) {
        if (owner.getJSONObject(key) == null) {
            owner.put(key, new JSONObject(true));
        }
        return owner.getJSONObject(key);
    }

    /** A copy that shares no object with the data (fastjson would write shared ones as references). */
    private static JSONObject copy(JSONObject stored) {
        return JSON.parseObject(stored.toJSONString());
    }

    private static String oneDecimal(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
