package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's answers for travel guides (articles): the list of a spot or city (searched
 * by keyword), an article with its chapters and their products (a read counted), a share counted,
 * and an article's favourite and comments. The favourite, favourite-state and comment paths are
 * shared with the tours' endpoints: these answer for articles and leave any other record to them
 * (StandInServer.Pass). A user's favourites are {type, product_id} entries of the user's
 * "favorites" list.
 */
final class GuideEndpoints {
    private static final String ARTICLE = "article";
    /** product_type of an article's comments. */
    private static final String ARTICLE_COMMENTS = "1";
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StandInServer server) {
        server.on("GET", "api/tour/v1/article/list", false, request -> StandInServer.page(list(server, request), request, "items"));
        server.on("GET", "api/tour/v1/article/content", false, request -> content(server, request));
        server.on("POST", "api/tour/v1/article/share", false, request -> {
            JSONObject guide = own(server, request.param("article_id"));
            guide.put("share_count", guide.getIntValue("share_count") + 1);
            return "shared";
        });
        server.on("GET", "api/tour/v1/isfavorite", true, request -> {
            String type = ownType(request.param("product_type"));
            return new JSONObject(true).fluentPut("is_favorite", isFavourite(request.user, type, request.param("product_id")) ? 1 : 0)
                    .toJSONString();
        });
        server.on("POST", "api/tour/v1/favorite", true, request -> {
            String type = ownType(request.param("type"));
            String id = own(server, request.param("product_id")).getString("article_id");
            if (!isFavourite(request.user, type, id)) {
                favourites(request.user).add(new JSONObject(true).fluentPut("type", type).fluentPut("product_id", id));
            }
            return "added";
        });
        server.on("DELETE", "api/tour/v1/favorite", true, request -> {
            String type = ownType(request.param("type"));
            String id = request.param("product_id");
            favourites(request.user).removeIf(item -> type.equals(((JSONObject) item).getString("type"))
                    && String.valueOf(id).equals(((JSONObject) item).getString("product_id")));
            return "removed";
        });
        server.on("GET", "api/tour/v1/comment/product/{id}", false, request -> {
            String id = request.args.get(0);
            if (!ARTICLE_COMMENTS.equals(request.param("product_type")) || StandInServer.find(guides(server), "article_id", id, null) == null) {
                throw new StandInServer.Pass();
            }
            return StandInServer.page(comments(server, id), request, "list");
        });
        server.on("POST", "api/tour/v1/comment", true, request -> comment(server, request));
    }

    /** The stored articles. */
    static List<JSONObject> guides(StandInServer server) {
        return server.list("guides");
    }

    /** The articles of the spot (tour_city_id) or city (city_id) whose name holds the keyword, newest first. */
    private static List<JSONObject> list(StandInServer server, StandInServer.Request request) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject guide : guides(server)) {
            if (matches(guide, "tour_city_id", request.param("tour_city_id")) && matches(guide, "city_id", request.param("city_id"))
                    && (empty(request.param("keyword")) || guide.getString("name").toLowerCase().contains(request.param("keyword").toLowerCase()))) {
                found.add(item(server, guide));
            }
        }
        found.sort(Comparator.comparing((JSONObject item) -> item.getString("create_at")).reversed());
        return found;
    }

    /** The stored article as a list shows it (TourGuideBean), with its comments and products counted. */
    static JSONObject item(StandInServer server, JSONObject guide) {
        JSONObject item = new JSONObject(true);
        for (String key : Arrays.asList("article_id", "name", "cover", "create_at", "relate_position", "read_count", "order_count",
                "create_user")) {
            item.put(key, guide.get(key));
        }
        item.put("comment_count", comments(server, guide.getString("article_id")).size());
        item.put("product_count", products(guide).size());
        return item;
    }

    /**
     * An article (GuideDetailsModel) with its counts before this read; is_read=1 then counts the
     * read. A chapter's related products come from the stored products.
     */
    private static JSONObject content(StandInServer server, StandInServer.Request request) {
        String asked = request.param("article_id");
        JSONObject guide = StandInServer.find(guides(server), "article_id", asked, "no such article: " + asked);
        String id = guide.getString("article_id");
        JSONObject base = new JSONObject(true);
        for (String key : Arrays.asList("article_id", "name", "cover", "create_at", "read_count", "order_count", "share_count",
                "create_user")) {
            base.put(key, guide.get(key));
        }
        base.put("product_count", products(guide).size());
        base.put("comment_count", comments(server, id).size());
        int favourites = 0;
        for (JSONObject user : server.list("users")) {
            favourites += isFavourite(user, ARTICLE, id) ? 1 : 0;
        }
        base.put("collection_count", guide.getIntValue("collection_count") + favourites);
        JSONArray chapters = new JSONArray();
        for (Object stored : guide.getJSONArray("chapters")) {
            JSONObject chapter = (JSONObject) stored;
            JSONArray related = new JSONArray();
            for (JSONObject product : ScenicEndpoints.products(server, chapter.getJSONArray("relate_product"))) {
                related.add(new JSONObject(true).fluentPut("product_id", product.getIntValue("product_id"))
                        .fluentPut("name", product.getString("name")).fluentPut("image", product.getString("image"))
                        .fluentPut("default_price", product.getString("default_price")));
            }
            chapters.add(new JSONObject(true).fluentPut("article_chapter_id", chapter.get("article_chapter_id"))
                    .fluentPut("chapter_title", chapter.get("chapter_title"))
                    .fluentPut("content", new JSONArray(new ArrayList<Object>(chapter.getJSONArray("content"))))
                    .fluentPut("relate_product", related));
        }
        if ("1".equals(request.param("is_read"))) {
            guide.put("read_count", guide.getIntValue("read_count") + 1);
        }
        return new JSONObject(true).fluentPut("relate_position", guide.getString("relate_position")).fluentPut("base", base)
                .fluentPut("chapters", chapters);
    }

    /** Stores a comment on an article by the user (CommentRequestModel); a tour review is left to the tours' endpoint. */
    private static String comment(StandInServer server, StandInServer.Request request) {
        JSONObject comment = request.json == null ? null : request.json.getJSONObject("comment");
        if (comment == null || !ARTICLE_COMMENTS.equals(comment.getString("product_type")) || comment.getString("order_id") != null
                || StandInServer.find(guides(server), "article_id", comment.getString("product_id"), null) == null) {
            throw new StandInServer.Pass();
        }
        String content = comment.getString("content");
        if (empty(content == null ? null : content.trim())) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "the comment is empty");
        }
        JSONArray stored = server.data.getJSONArray("guide_comments");
        stored.add(new JSONObject(true)
                .fluentPut("comment_id", "gc" + (stored.size() + 1))
                .fluentPut("article_id", comment.getString("product_id"))
                .fluentPut("customer_id", request.user.getString("customer_id"))
                .fluentPut("user_name", request.user.getString("nickname"))
                .fluentPut("face", request.user.getString("face"))
                .fluentPut("content", content)
                .fluentPut("created", LocalDateTime.now().format(CREATED)));
        return "commented";
    }

    /** The comments on an article, newest first (CommentBean). */
    private static List<JSONObject> comments(StandInServer server, String articleId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject comment : server.list("guide_comments")) {
            if (comment.getString("article_id").equals(articleId)) {
                found.add(comment);
            }
        }
        found.sort(Comparator.comparing((JSONObject comment) -> comment.getString("created")).reversed());
        return found;
    }

    /** The ids of the products the article's chapters name, each once. */
    private static List<String> products(JSONObject guide) {
        List<String> ids = new ArrayList<>();
        for (Object chapter : guide.getJSONArray("chapters")) {
            for (Object id : ((JSONObject) chapter).getJSONArray("relate_product")) {
                if (!ids.contains(String.valueOf(id))) {
                    ids.add(String.valueOf(id));
                }
            }
        }
        return ids;
    }

    /** The favourite type when it is an article's, else the request is left to the next route. */
    private static String ownType(String type) {
        if (!ARTICLE.equals(type)) {
            throw new StandInServer.Pass();
        }
        return type;
    }

    private static boolean isFavourite(JSONObject user, String type, String id) {
        for (Object item : favourites(user)) {
            if (type.equals(((JSONObject) item).getString("type")) && String.valueOf(id).equals(((JSONObject) item).getString("product_id"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray favourites(JSONObject user) {
        if (user.getJSONArray("favorites") == null) {
            user.put("favorites", new JSONArray());
        }
        return user.getJSONArray("favorites");
    }

    /** The stored article, else the request is left to the next route (another area's article). */
    private static JSONObject own(StandInServer server, String id) {
        JSONObject guide = StandInServer.find(guides(server), "article_id", id, null);
        if (guide == null) {
            throw new StandInServer.Pass();
        }
        return guide;
    }

    private static boolean matches(JSONObject record, String key, String wanted) {
        return empty(wanted) || wanted.equals(record.getString(key));
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
