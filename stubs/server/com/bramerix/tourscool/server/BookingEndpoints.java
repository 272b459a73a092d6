package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.UUID;

/**
 * The stand-in server's answers for booking: the countries and their phone codes, a tour's price
 * calendar, the budget priced from the tour's day price and the travellers, rooms, options, coupon
 * and points asked for, the coupons usable for a price, the token check, the user's travellers
 * (list, add, change, delete) and the order, stored with the user. The booking rules of each tour
 * (departure week days, seats, child share, single room supplement, options, pick-ups, the share of
 * a price points may pay) are in seed-booking.json under "booking", by the tour's id; a tour without
 * its own books by "default".
 */
final class BookingEndpoints {
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    static void register(StandInServer server) {
        server.on("GET", "api/tour/v1/countries", false, request -> server.data.getJSONArray("countries"));
        server.on("GET", "api/tour/v1/product/{id}/calendar", false,
                request -> calendar(product(server, request.args.get(0)), rules(server, request.args.get(0)), server));
        server.on("POST", "api/tour/v1/product/{id}/budget", true, request -> {
            JSONObject asked = request.json == null ? null : request.json.getJSONObject("product");
            if (asked == null) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "no product in the request");
            }
            return budget(server, request.user, request.args.get(0), asked.getString("departure_date"),
                    asked.getJSONArray("room_attributes"), asked.getJSONArray("attributes"),
                    asked.getString("coupon_cus_id"), asked.getBooleanValue("is_point"));
        });
        server.on("GET", "api/tour/v1/product/{id}/usablecoupon", true, request -> usableCoupons(server, request));
        server.on("GET", "api/tour/v1/validate_token", true, request -> "valid");
        server.on("GET", "api/tour/v1/contacts", true, request -> contacts(server, request.user));
        server.on("POST", "api/tour/v1/contact", true, request -> {
            JSONObject traveller = traveller(request);
            traveller.put("customer_contract_id", "t" + UUID.randomUUID().toString().substring(0, 8));
            traveller.put("customer_id", request.user.getString("customer_id"));
            contacts(server, request.user).add(0, traveller);
            return traveller.getString("customer_contract_id");
        });
        server.on("PUT", "api/tour/v1/contact/{id}", true, request -> {
            JSONObject stored = contact(server, request.user, request.args.get(0));
            JSONObject traveller = traveller(request);
            traveller.put("customer_contract_id", stored.getString("customer_contract_id"));
            traveller.put("customer_id", stored.getString("customer_id"));
            stored.clear();
            stored.putAll(traveller);
            return stored;
        });
        server.on("DELETE", "api/tour/v1/contact", true, request -> {
            contacts(server, request.user).remove(contact(server, request.user, request.param("contact_id")));
            return "deleted";
        });
        server.on("POST", "api/tour/v1/order", true, request -> order(server, request));
    }

    /**
     * The months from today on, as many as the tour's rules say, each with the days the tour
     * departs on: the special price while the tour's special lasts, else its price; sold out once
     * the stored orders hold its seats.
     */
    private static JSONArray calendar(JSONObject product, JSONObject rules, StandInServer server) {
        JSONArray months = new JSONArray();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate first = today.withDayOfMonth(1);
        for (int m = 0; m < rules.getIntValue("months"); m++) {
            LocalDate month = first.plusMonths(m);
            JSONArray days = new JSONArray();
            for (LocalDate day = month; day.getMonth() == month.getMonth(); day = day.plusDays(1)) {
                if (day.isAfter(today) && departs(rules, day)) {
                    days.add(new JSONObject(true)
                            .fluentPut("day", String.valueOf(day.getDayOfMonth()))
                            .fluentPut("price", money(dayPrice(product, day)))
                            .fluentPut("is_special", special(product, day))
                            .fluentPut("is_soldout", booked(server, product.getString("product_id"), day) >= rules.getIntValue("seats")));
                }
            }
            if (!days.isEmpty()) {
                months.add(new JSONObject(true)
                        .fluentPut("years", String.valueOf(month.getYear()))
                        .fluentPut("month", String.valueOf(month.getMonthValue()))
                        .fluentPut("days", days));
            }
        }
        return months;
    }

    /**
     * The CalculatePriceModel of a booking: adults at the day price, children at the tour's share
     * of it, a single room supplement for a room of one whose guest accepts it, the chosen options
     * for every traveller; less the coupon, the points (100 to the dollar, up to the tour's share
     * of the price) when asked, and the newcomers' discount. Codes "2" (the coupon can't be used),
     * "11" (the coupon and points can't go together) and "12" (too little left for the points).
     */
    private static JSONObject budget(StandInServer server, JSONObject user, String productId, String date,
                                     JSONArray rooms, JSONArray chosen, String couponId, boolean usePoints) {
        JSONObject product = product(server, productId);
        JSONObject rules = rules(server, productId);
        LocalDate day = departure(server, product, rules, date);
        if (rooms == null || rooms.isEmpty()) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no rooms");
        }
        BigDecimal adultPrice = dayPrice(product, day);
        BigDecimal childPrice = adultPrice.multiply(rules.getBigDecimal("child_percent")).divide(HUNDRED, 2, RoundingMode.HALF_UP);
        BigDecimal base = BigDecimal.ZERO;
        int guests = 0;
        for (int i = 0; i < rooms.size(); i++) {
            JSONObject room = rooms.getJSONObject(i);
            int adults = room.getIntValue("adult");
            int children = room.getIntValue("child");
            if (adults < 1) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "every room needs an adult");
            }
            base = base.add(adultPrice.multiply(new BigDecimal(adults))).add(childPrice.multiply(new BigDecimal(children)));
            if (adults + children == 1 && "Y".equals(room.getString("pair"))) {
                base = base.add(rules.getBigDecimal("single_supplement"));
            }
            guests += adults + children;
        }
        if (guests < rules.getIntValue("min_num_guest") || guests > rules.getIntValue("max_num_guest")) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "this tour takes " + rules.getIntValue("min_num_guest")
                    + " to " + rules.getIntValue("max_num_guest") + " travellers");
        }
        JSONObject answer = new JSONObject(true);
        JSONObject selected = options(rules.getJSONArray("attributes"), chosen, guests);
        BigDecimal price = base.add(selected == null ? BigDecimal.ZERO : new BigDecimal(selected.getString("total_price")));
        answer.put("price", money(price));
        answer.put("base_price", money(base));
        answer.put("attributes", rules.getJSONArray("attributes"));
        answer.put("attributes_selected", selected);
        answer.put("transfer", rules.getJSONArray("transfer"));

        BigDecimal discount = BigDecimal.ZERO;
        JSONObject coupon = couponId == null || couponId.isEmpty() ? null : coupon(server, user, couponId, price);
        if (coupon != null) {
            BigDecimal save = coupon.getBigDecimal("minus");
            answer.put("coupons", new JSONObject(true).fluentPut("id", couponId)
                    .fluentPut("title", described(server, couponId).getString("title")).fluentPut("save", money(save)));
            discount = discount.add(save);
        }
        int points = Math.min(user.getIntValue("total_points"), price.multiply(rules.getBigDecimal("point_percent")).intValue());
        BigDecimal pointsPay = new BigDecimal(points).divide(HUNDRED, 2, RoundingMode.DOWN);
        answer.put("points", new JSONObject(true).fluentPut("point", String.valueOf(points))
                .fluentPut("total_point", user.getString("total_points")).fluentPut("discount", money(pointsPay)));
        if (usePoints && points > 0) {
            if (coupon != null && !coupon.getBooleanValue("with_points")) {
                throw new StandInServer.Failure("11", "this coupon can't be used with points");
            }
            if (price.subtract(discount).compareTo(pointsPay) < 0) {
                throw new StandInServer.Failure("12", "too little is left to pay with points");
            }
            discount = discount.add(pointsPay);
        }
        if (Boolean.TRUE.equals(product.getBoolean("newer")) && user.getJSONArray("orders").isEmpty()) {
            BigDecimal newer = price.subtract(discount).min(BigDecimal.TEN);
            answer.put("newer", new JSONObject().fluentPut("discount", money(newer)));
            discount = discount.add(newer);
        }
        answer.put("discount", money(discount));
        answer.put("total_price", money(price.subtract(discount)));
        return answer;
    }

    /** The chosen option of each attribute, priced for every traveller; null when none is chosen. */
    private static JSONObject options(JSONArray attributes, JSONArray chosen, int guests) {
        if (chosen == null || chosen.isEmpty()) {
            return null;
        }
        JSONArray items = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < chosen.size(); i++) {
            JSONObject choice = chosen.getJSONObject(i);
            JSONObject item = item(attributes, choice.getString("option_id"), choice.getString("option_val_id"));
            BigDecimal price = item.getBigDecimal("price").multiply(new BigDecimal(guests));
            items.add(new JSONObject(true).fluentPut("prefix", item.getString("prefix"))
                    .fluentPut("name", item.getString("title")).fluentPut("price", money(price)));
            total = total.add(price);
        }
        return new JSONObject(true).fluentPut("items", items).fluentPut("total_price", money(total));
    }

    /** The chosen options as the order keeps them: each attribute's title and its chosen item's. */
    private static JSONArray chosen(JSONArray attributes, JSONArray chosen) {
        JSONArray kept = new JSONArray();
        for (int i = 0; chosen != null && i < chosen.size(); i++) {
            JSONObject choice = chosen.getJSONObject(i);
            for (int j = 0; j < attributes.size(); j++) {
                if (attributes.getJSONObject(j).getString("id").equals(choice.getString("option_id"))) {
                    kept.add(new JSONObject(true).fluentPut("product_option", attributes.getJSONObject(j).getString("title"))
                            .fluentPut("product_option_value", item(attributes, choice.getString("option_id"),
                                    choice.getString("option_val_id")).getString("title")));
                }
            }
        }
        return kept;
    }

    private static JSONObject item(JSONArray attributes, String attributeId, String itemId) {
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.getJSONObject(i).getString("id").equals(attributeId)) {
                JSONArray items = attributes.getJSONObject(i).getJSONArray("items");
                for (int j = 0; j < items.size(); j++) {
                    if (items.getJSONObject(j).getString("id").equals(itemId)) {
                        return items.getJSONObject(j);
                    }
                }
            }
        }
        throw new StandInServer.Failure(StandInServer.REFUSED, "no such option: " + attributeId + "/" + itemId);
    }

    /**
     * The user's unused coupon's rule (the order it needs, the amount off, whether points may go
     * with it, its end; in "coupon_rules"), if it is still good and the price reaches it; else
     * code "2".
     */
    private static JSONObject coupon(StandInServer server, JSONObject user, String couponId, BigDecimal price) {
        JSONObject rule = server.data.getJSONObject("coupon_rules").getJSONObject(couponId);
        if (rule == null || !unused(user, couponId) || price.compareTo(rule.getBigDecimal("full")) < 0
                || LocalDate.parse(rule.getString("end")).isBefore(LocalDate.now(ZoneOffset.UTC))) {
            throw new StandInServer.Failure("2", "this coupon can't be used for this booking");
        }
        return rule;
    }

    /** The coupon as the user's coupon list shows it (its title and labels, in "coupons"). */
    private static JSONObject described(StandInServer server, String couponId) {
        return StandInServer.find(server.list("coupons"), "coupon_id", couponId, "no such coupon: " + couponId);
    }

    private static boolean unused(JSONObject user, String couponId) {
        JSONArray coupons = user.getJSONArray("coupons");
        for (int i = 0; coupons != null && i < coupons.size(); i++) {
            if (couponId.equals(coupons.getJSONObject(i).getString("coupon_id"))
                    && "unuse".equals(coupons.getJSONObject(i).getString("status"))) {
                return true;
            }
        }
        return false;
    }

    /** The user's unused coupons whose rules the price reaches, the one saving most marked best. */
    private static JSONArray usableCoupons(StandInServer server, StandInServer.Request request) {
        product(server, request.args.get(0));
        BigDecimal price = new BigDecimal(request.param("price"));
        JSONArray usable = new JSONArray();
        JSONObject best = null;
        JSONObject rules = server.data.getJSONObject("coupon_rules");
        for (String couponId : rules.keySet()) {
            try {
                JSONObject rule = coupon(server, request.user, couponId, price);
                JSONObject coupon = new JSONObject(true).fluentPut("coupon_customer_id", couponId).fluentPut("is_best", false);
                for (String key : new String[]{"coupon_id", "title", "type", "full_label", "minus_label", "date_label"}) {
                    coupon.put(key, described(server, couponId).getString(key));
                }
                if (best == null || rule.getBigDecimal("minus").compareTo(rules.getJSONObject(best.getString("coupon_id")).getBigDecimal("minus")) > 0) {
                    best = coupon;
                }
                usable.add(coupon);
            } catch (StandInServer.Failure notUsable) {
                // not for this price
            }
        }
        if (best != null) {
            best.put("is_best", true);
        }
        return usable;
    }

    /**
     * Creates the order from an OrderRequestModel: the user's travellers, as many as adults and
     * children, a contact with name, phone and mail, priced as the budget prices it; the coupon
     * is used and the points spent, and the order is stored with the user, unpaid, with its time.
     * The chosen options are kept as its attributes. The answer is the OrderModel the pay screen
     * reads, its price also in yuan.
     */
    private static JSONObject order(StandInServer server, StandInServer.Request request) {
        JSONObject asked = request.json;
        if (asked == null) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no order in the request");
        }
        JSONArray users = asked.getJSONArray("users");
        if (users == null || users.size() != asked.getIntValue("total_adult") + asked.getIntValue("total_kids")) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "choose one traveller for every guest");
        }
        for (int i = 0; i < users.size(); i++) {
            contact(server, request.user, users.getString(i));
        }
        JSONObject contact = asked.getJSONObject("contact");
        for (String field : new String[]{"name", "phone", "email"}) {
            if (contact == null || contact.getString(field) == null || contact.getString(field).isEmpty()) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "the contact's " + field + " is missing");
            }
        }
        String integral = asked.getString("integral");
        JSONObject price = budget(server, request.user, asked.getString("product_id"), asked.getString("depart_date"),
                asked.getJSONArray("rooms"), asked.getJSONArray("value_added_services"), asked.getString("coupon_cus_id"),
                integral != null && !integral.isEmpty());
        JSONObject product = product(server, asked.getString("product_id"));
        JSONObject order = new JSONObject(true)
                .fluentPut("order_id", String.valueOf(5000 + server.list("users").stream()
                        .mapToInt(user -> user.getJSONArray("orders").size()).sum() + 1))
                .fluentPut("product_id", product.getString("product_id"))
                .fluentPut("product_name", product.getString("name"))
                .fluentPut("status", "unpaid")
                .fluentPut("depart_date", asked.getString("depart_date"))
                .fluentPut("guests", users.size())
                .fluentPut("adults", asked.getIntValue("total_adult"))
                .fluentPut("kids", asked.getIntValue("total_kids"))
                .fluentPut("created", LocalDateTime.now(ZoneOffset.UTC).withNano(0).toString().replace('T', ' '))
                .fluentPut("travellers", users)
                .fluentPut("contact", contact)
                .fluentPut("comment", asked.getString("comment"))
                .fluentPut("attributes", chosen(rules(server, product.getString("product_id")).getJSONArray("attributes"),
                        asked.getJSONArray("value_added_services")))
                .fluentPut("price", price.getString("total_price"));
        request.user.getJSONArray("orders").add(order);
        JSONArray coupons = request.user.getJSONArray("coupons");
        for (int i = 0; price.containsKey("coupons") && i < coupons.size(); i++) {
            if (coupons.getJSONObject(i).getString("coupon_id").equals(asked.getString("coupon_cus_id"))) {
                coupons.getJSONObject(i).put("status", "used");
            }
        }
        if (integral != null && !integral.isEmpty()) {
            int spent = Integer.parseInt(price.getJSONObject("points").getString("point"));
            request.user.put("total_points", String.valueOf(request.user.getIntValue("total_points") - spent));
        }
        return new JSONObject(true).fluentPut("order_id", order.getString("order_id"))
                .fluentPut("product_name", order.getString("product_name")).fluentPut("price", order.getString("price"))
                .fluentPut("cny_price", OrderEndpoints.cny(server, order.getString("price")));
    }

    /** The user's travellers, kept in "contacts" under the user's id. */
    private static JSONArray contacts(StandInServer server, JSONObject user) {
        JSONObject all = server.data.getJSONObject("contacts");
        if (!all.containsKey(user.getString("customer_id"))) {
            all.put(user.getString("customer_id"), new JSONArray());
        }
        return all.getJSONArray(user.getString("customer_id"));
    }

    private static JSONObject contact(StandInServer server, JSONObject user, String id) {
        return StandInServer.find(contacts(server, user), "customer_contract_id", id, "no such traveller: " + id);
    }

    /** A TravlerModel from the body, refused without a first name, last name, passport or phone. */
    private static JSONObject traveller(StandInServer.Request request) {
        JSONObject traveller = request.json == null ? new JSONObject() : JSON.parseObject(request.json.toJSONString());
        traveller.remove("isSelected");
        traveller.remove("complete");
        for (String field : new String[]{"firstname", "lastname", "passport", "phone"}) {
            String value = traveller.getString(field);
            if (value == null || value.trim().isEmpty() || ("phone".equals(field) && value.endsWith("-"))) {
                throw new StandInServer.Failure(StandInServer.REFUSED, "the traveller's " + field + " is missing");
            }
        }
        return traveller;
    }

    static JSONObject product(StandInServer server, String id) {
        return StandInServer.find(server.list("products"), "product_id", id, "no such product: " + id);
    }

    static JSONObject rules(StandInServer server, String id) {
        JSONObject booking = server.data.getJSONObject("booking");
        return booking.containsKey(id) ? booking.getJSONObject(id) : booking.getJSONObject("default");
    }

    /** The date "y-M-d" as the app sends it, if the tour departs then and has seats left. */
    private static LocalDate departure(StandInServer server, JSONObject product, JSONObject rules, String date) {
        LocalDate day;
        try {
            day = departureOf(date);
        } catch (RuntimeException e) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "not a date: " + date);
        }
        if (!day.isAfter(LocalDate.now(ZoneOffset.UTC)) || !departs(rules, day)) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "the tour does not depart on " + date);
        }
        if (booked(server, product.getString("product_id"), day) >= rules.getIntValue("seats")) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "the tour is sold out on " + date);
        }
        return day;
    }

    private static boolean departs(JSONObject rules, LocalDate day) {
        return rules.getJSONArray("weekdays").contains(day.getDayOfWeek().getValue());
    }

    /** A special runs for the product's special_days days from today, as the home page counts them. */
    private static boolean special(JSONObject product, LocalDate day) {
        return product.getString("special_price") != null
                && !day.isAfter(LocalDate.now(ZoneOffset.UTC).plusDays(product.getIntValue("special_days")));
    }

    private static BigDecimal dayPrice(JSONObject product, LocalDate day) {
        return product.getBigDecimal(special(product, day) ? "special_price" : "default_price");
    }

    /** The guests of every stored order of the tour on that day. */
    private static int booked(StandInServer server, String productId, LocalDate day) {
        int guests = 0;
        for (JSONObject user : server.list("users")) {
            for (Object item : user.getJSONArray("orders")) {
                JSONObject order = (JSONObject) item;
                if (productId.equals(order.getString("product_id")) && order.getString("depart_date") != null
                        && departureOf(order.getString("depart_date")).equals(day)) {
                    guests += order.getIntValue("guests");
                }
            }
        }
        return guests;
    }

    private static LocalDate departureOf(String date) {
        String[] parts = date.split("-");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
