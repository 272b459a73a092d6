/*
 * Every order handler reads the user's orders through orders(server, user), which on its first
 * call puts the seed's past orders for that customer at the front of the list and sets a flag so
 * this happens once. Each STATES row maps a stored status to its code, display name and list
 * filter, in that order. A review's score is the mean of its dimension scores to one decimal,
 * rounded HALF_UP, so scores 4 and 5 give 4.5. An append is accepted only while the order is
 * REVIEWED, and it moves the order to APPENDED.
 */
package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers for the user's orders and their reviews: the orders by state
 * (OrderListModel), one order's detail (OrderDetailModel), the review templates and the review and
 * its append (its photos go through MyAccountEndpoints' upload.php). Orders are stored with their
 * user ("orders"; an order's state is unpaid, paid, travelled or cancelled); the orders of
 * seed-orders.json's "past_orders" join their user's orders when these endpoints first read them.
 * A review is stored among "product_comments" and marks its order reviewed.
 */
final class OrderEndpoints {
    /** An order's comment state: not reviewed, reviewed (an append may follow), appended. */
    static final String NOT_REVIEWED = "0";
    static final String REVIEWED = "900003";
    static final String APPENDED = "900004";

    private static final String[][] STATES = {
            {"unpaid", "0", "Unpaid", "unpaid"},
            {"paid", "1", "To travel", "wait"},
            {"travelled", "2", "Travelled", "comment"},
            {"cancelled", "3", "Cancelled", ""}};

    private OrderEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("GET", "api/tour/v1/orders", true, request -> orders(server, request));
        server.on("GET", "api/tour/v1/order/{id}", true, request -> detail(server, request));
        server.on("GET", "api/tour/v1/template/{type}", false, request -> {
            JSONObject template = server.data.getJSONObject("comment_templates").getJSONObject(request.args.get(0));
            if (template == null) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "no review template of type " + request.args.get(0));
            }
            return template;
        });
        server.on("POST", "api/tour/v1/comment", true, request -> comment(server, request));
    }

    /**
     * The user's orders, newest first, of the asked state: "unpaid", "wait" (paid, to travel),
     * "comment" (travelled and not yet reviewed and appended); all without one.
     */
    private static JSONArray orders(StandInServer server, StandInServer.Request request) {
        String status = request.param("status");
        JSONArray answer = new JSONArray();
        List<Object> orders = new ArrayList<>(orders(server, request.user));
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = (JSONObject) orders.get(i);
            String[] state = state(order);
            boolean reviewable = !APPENDED.equals(commentStatus(order));
            if (status == null || (state[3].equals(status) && (!"comment".equals(status) || reviewable))) {
                answer.add(listItem(server, order));
            }
        }
        return answer;
    }

    private static JSONObject listItem(StandInServer server, JSONObject order) {
        JSONObject product = BookingEndpoints.product(server, order.getString("product_id"));
        JSONObject item = common(server, order, product);
        item.put("order_total", order.getString("price"));
        item.put("status_name", item.getJSONObject("status").getString("name"));
        item.put("code", item.getJSONObject("status").getString("code"));
        item.put("type", order.getString("pay_method"));
        item.put("us_to_cny_rate", rate(server).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return item;
    }

    /** The OrderDetailModel of one of the user's orders. */
    private static JSONObject detail(StandInServer server, StandInServer.Request request) {
        JSONObject order = order(server, request.user, request.args.get(0));
        JSONObject product = BookingEndpoints.product(server, order.getString("product_id"));
        JSONObject detail = common(server, order, product);
        detail.put("price", order.getString("price"));
        detail.put("product_departure_city", product.getString("departure_city"));
        detail.put("product_departure_end_city", product.getString("end_city") != null
                ? product.getString("end_city") : product.getString("departure_city"));
        detail.put("product_end_date", order.getString("end_date") != null
                ? order.getString("end_date") : detail.getString("product_departure_date"));
        detail.put("attribute", order.getJSONArray("attributes") != null ? order.getJSONArray("attributes") : new JSONArray());
        detail.put("guest_name", guests(server, request.user, order));
        detail.put("ault_count", String.valueOf(order.containsKey("adults") ? order.getIntValue("adults") : order.getIntValue("guests")));
        detail.put("child_count", String.valueOf(order.getIntValue("kids")));
        JSONObject contact = order.getJSONObject("contact");
        if (contact != null) {
            detail.put("contact_name", contact.getString("name"));
            detail.put("contact_phone", contact.getString("phone"));
            detail.put("contact_email", contact.getString("email"));
            detail.put("contact_country", contact.getString("country"));
        }
        return detail;
    }

    /** What the list and the detail both show of an order. */
    private static JSONObject common(StandInServer server, JSONObject order, JSONObject product) {
        String[] state = state(order);
        JSONObject item = new JSONObject(true);
        item.put("order_id", order.getString("order_id"));
        item.put("order_product_id", order.getString("order_id") + "-" + order.getString("product_id"));
        item.put("created", order.getString("created") != null ? order.getString("created") : "");
        item.put("product_id", product.getString("product_id"));
        item.put("product_entity_type", product.getString("product_entity_type"));
        item.put("product_name", product.getString("name"));
        item.put("image", product.getString("image"));
        item.put("usd_price", order.getString("price"));
        item.put("cny_price", cny(server, order.getString("price")));
        item.put("product_departure_date", date(order.getString("depart_date")));
        item.put("status", new JSONObject(true).fluentPut("code", state[1]).fluentPut("name", state[2]));
        item.put("product_comment_status", commentStatus(order));
        item.put("comment_id", order.getString("comment_id"));
        item.put("score", order.getString("score"));
        item.put("show_score", order.getString("score"));
        item.put("template", template(server, product).getString("template_id"));
        return item;
    }

    /** The travellers of the order, from the user's stored contacts. */
    private static JSONArray guests(StandInServer server, JSONObject user, JSONObject order) {
        JSONArray guests = new JSONArray();
        JSONArray ids = order.getJSONArray("travellers");
        JSONObject contacts = server.data.getJSONObject("contacts");
        JSONArray stored = contacts == null ? null : contacts.getJSONArray(user.getString("customer_id"));
        if (ids == null || stored == null) {
            return guests;
        }
        for (Object id : ids) {
            for (Object item : stored) {
                JSONObject contact = (JSONObject) item;
                if (String.valueOf(id).equals(contact.getString("customer_contract_id"))) {
                    guests.add(new JSONObject(true)
                            .fluentPut("name", contact.getString("firstname") + " " + contact.getString("lastname"))
                            .fluentPut("email", contact.getString("email"))
                            .fluentPut("phone", contact.getString("phone"))
                            .fluentPut("passport", contact.getString("passport")));
                }
            }
        }
        return guests;
    }

    /**
     * Stores a review of a travelled order (parent_id "0": a score from 1 to 5 for each dimension
     * of the product's template) or the append to the user's review (parent_id its id), with its
     * text and the photos uploaded; answers the review's id.
     */
    private static String comment(StandInServer server, StandInServer.Request request) {
        JSONObject asked = request.json;
        JSONObject comment = asked == null ? null : asked.getJSONObject("comment");
        if (comment == null) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no review in the request");
        }
        JSONObject order = order(server, request.user, comment.getString("order_id"));
        if (!"travelled".equals(order.getString("status"))) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "an order can be reviewed once travelled");
        }
        String content = comment.getString("content");
        if (content == null || content.trim().isEmpty()) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "please write your review");
        }
        JSONArray images = asked.getJSONArray("image") != null ? asked.getJSONArray("image") : new JSONArray();
        String created = LocalDate.now(ZoneOffset.UTC).toString();
        List<JSONObject> reviews = reviews(server);
        String parent = comment.getString("parent_id");
        if (parent != null && !"0".equals(parent)) {
            JSONObject review = null;
            for (JSONObject stored : reviews) {
                if (parent.equals(stored.getString("comment_id"))
                        && request.user.getString("customer_id").equals(stored.getString("customer_id"))) {
                    review = stored;
                }
            }
            if (review == null || !REVIEWED.equals(commentStatus(order)) || !parent.equals(order.getString("comment_id"))) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "there is no review of this order to add to");
            }
            review.put("append_comment", new JSONObject(true).fluentPut("comment_id", parent + "a")
                    .fluentPut("content", content.trim()).fluentPut("created", created).fluentPut("image", images));
            order.put("comment_status", APPENDED);
            return parent + "a";
        }
        if (!NOT_REVIEWED.equals(commentStatus(order))) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "this order is reviewed already");
        }
        JSONObject template = template(server, BookingEndpoints.product(server, order.getString("product_id")));
        JSONObject scores = scores(template, asked.getJSONArray("score"));
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, Object> score : scores.entrySet()) {
            total = total.add(new BigDecimal(String.valueOf(score.getValue())));
        }
        String average = total.divide(BigDecimal.valueOf(scores.size()), 1, RoundingMode.HALF_UP).toPlainString();
        String id = "u" + order.getString("order_id");
        server.data.getJSONArray("product_comments").add(new JSONObject(true)
                .fluentPut("comment_id", id)
                .fluentPut("product_id", order.getString("product_id"))
                .fluentPut("order_id", order.getString("order_id"))
                .fluentPut("template_id", template.getString("template_id"))
                .fluentPut("customer_id", request.user.getString("customer_id"))
                .fluentPut("user_name", request.user.getString("nickname"))
                .fluentPut("face", request.user.getString("face"))
                .fluentPut("score", average)
                .fluentPut("content", content.trim())
                .fluentPut("created", created)
                .fluentPut("reply", "")
                .fluentPut("is_top", false)
                .fluentPut("image", images)
                .fluentPut("scores", scores)
                .fluentPut("praised_by", new JSONArray()));
        order.put("comment_status", REVIEWED);
        order.put("comment_id", id);
        order.put("score", average);
        return id;
    }

    /** The scores by dimension name: one from 1 to 5 for every dimension of the template. */
    private static JSONObject scores(JSONObject template, JSONArray given) {
        JSONObject scores = new JSONObject(true);
        for (Object item : template.getJSONArray("dimension")) {
            JSONObject dimension = (JSONObject) item;
            String score = null;
            for (int i = 0; given != null && i < given.size(); i++) {
                if (dimension.getString("dimension_id").equals(given.getJSONObject(i).getString("dimension_id"))) {
                    score = given.getJSONObject(i).getString("score");
                }
            }
            BigDecimal value;
            try {
                value = new BigDecimal(score);
            } catch (RuntimeException e) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "please score " + dimension.getString("name"));
            }
            if (value.compareTo(BigDecimal.ONE) < 0 || value.compareTo(BigDecimal.valueOf(5)) > 0) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "a score is from 1 to 5: " + score);
            }
            scores.put(dimension.getString("name"), value);
        }
        return scores;
    }

    private static List<JSONObject> reviews(StandInServer server) {
        if (server.data.getJSONArray("product_comments") == null) {
            server.data.put("product_comments", new JSONArray());
        }
        return server.list("product_comments");
    }

    /** The review template of the product: type "2" for entity type 0, else "1", as the app asks. */
    private static JSONObject template(StandInServer server, JSONObject product) {
        String type = "0".equals(product.getString("product_entity_type")) ? "2" : "1";
        return server.data.getJSONObject("comment_templates").getJSONObject(type);
    }

    /** The user's orders, with the user's "past_orders" of the seed joined on the first call. */
    private static JSONArray orders(StandInServer server, JSONObject user) {
        JSONArray orders = user.getJSONArray("orders");
        if (!user.getBooleanValue("past_orders_joined")) {
            user.put("past_orders_joined", true);
            JSONArray past = server.data.getJSONObject("past_orders").getJSONArray(user.getString("customer_id"));
            if (past != null) {
                orders.addAll(0, past);
            }
        }
        return orders;
    }

    /** One of the user's orders, else refused. */
    static JSONObject order(StandInServer server, JSONObject user, String id) {
        return StandInServer.find(orders(server, user), "order_id", id, "no such order: " + id);
    }

    private static String[] state(JSONObject order) {
        for (String[] state : STATES) {
            if (state[0].equals(order.getString("status"))) {
                return state;
            }
        }
        throw new IllegalStateException("an order in no known state: " + order.getString("status"));
    }

    private static String commentStatus(JSONObject order) {
        return order.getString("comment_status") != null ? order.getString("comment_status") : NOT_REVIEWED;
    }

    /** The yuan to the dollar, as the currency rates have it. */
    static BigDecimal rate(StandInServer server) {
        return server.data.getJSONObject("currency_rates").getBigDecimal("CNY");
    }

    /** A dollar price in yuan, to the fen. */
    static String cny(StandInServer server, String usd) {
        return new BigDecimal(usd).multiply(rate(server)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A departure date "y-M-d" as the app sends it, written "yyyy-MM-dd". */
    private static String date(String given) {
        return given == null ? "" : LocalDate.parse(given, DateTimeFormatter.ofPattern("y-M-d")).toString();
    }
}
