package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in server's answers for the voice guide: the region list, the scenic areas of a place,
 * an area's guide (its spots, routes, languages and speakers), its side bar, the recordings of a
 * language, an offline package's files, a listen count and error reports. The recordings are
 * short WAV tones made from the voice id and served from "guide/audio/{voice_id}.wav".
 */
final class VoiceEndpoints {
    private static final int RATE = 8000;
    private static final int SAMPLES = RATE / 2;
    private static final String[] PLACE_KEYS = {"country_id", "region_id", "zone_id", "city_id"};

    static void register(StandInServer server) {
        server.on("GET", "api/tour/v1/voice_navigation", false, request -> server.data.getJSONArray("voice_navigation"));
        server.on("GET", "api/tour/v1/guide/tour_list", false, request -> areas(server, request));
        server.on("GET", "api/tour/v1/guide/route_detail", false, request -> guide(area(server, request), server.base()));
        server.on("GET", "api/tour/v1/guide/sidebar", false, request -> sidebar(server, area(server, request)));
        server.on("GET", "api/tour/v1/guide/tour_voices", false, request -> StandInServer.page(
                voices(area(server, request), request.number("language_id", 0), server.base()), request, "items"));
        server.on("GET", "api/tour/v1/guide/downlist", false, request -> downlist(area(server, request),
                request.number("language_id", 0), request.number("speaker_id", 0), server.base()));
        server.on("POST", "api/tour/v1/guide/listen_voice", false, request -> {
            JSONObject spot = spotOf(server, request.number("voice_id", 0));
            spot.put("play_count", spot.getIntValue("play_count") + 1);
            return String.valueOf(spot.getIntValue("play_count"));
        });
        server.on("POST", "api/tour/v1/guide/error_report", true, request -> report(server, request));
        server.on("GET", "api/tour/v1/guide/audio/{file}", false, request -> {
            int voiceId = Integer.parseInt(request.args.get(0).replace(".wav", ""));
            spotOf(server, voiceId);
            return wav(voiceId);
        });
    }

    /** The areas whose place ids match every place id given, a page of them as VoiceAreaBeans. */
    private static JSONObject areas(StandInServer server, StandInServer.Request request) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject area : server.list("voice_areas")) {
            boolean matches = true;
            for (String key : PLACE_KEYS) {
                String wanted = request.param(key);
                matches &= wanted == null || wanted.isEmpty() || wanted.equals(area.getString(key));
            }
            if (!matches) {
                continue;
            }
            List<String> languages = new ArrayList<>();
            for (Object language : area.getJSONArray("support_language")) {
                languages.add(((JSONObject) language).getString("name"));
            }
            found.add(new JSONObject(true)
                    .fluentPut("tour_city_id", area.getString("tour_city_id"))
                    .fluentPut("name", area.getString("name"))
                    .fluentPut("image", area.getString("image"))
                    .fluentPut("language", String.join(" / ", languages))
                    .fluentPut("play_count", area.getString("play_count"))
                    .fluentPut("voice_count", String.valueOf(area.getJSONArray("spots").size())));
        }
        return StandInServer.page(found, request, "items");
    }

    /**
     * An area's guide: its info with the size in MB of each language's and speaker's package, its
     * routes with their recording counts, and its spots with their recording in the first language
     * by the first speaker.
     */
    private static JSONObject guide(JSONObject area, String base) {
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"tour_city_id", "name", "image", "brief", "address", "opening_hours",
                "latitude", "longitude", "coordinate", "radius", "support_language", "speakers"}) {
            info.put(key, area.get(key));
        }
        JSONObject sizes = new JSONObject(true);
        for (Object stored : area.getJSONArray("spots")) {
            for (Object recording : ((JSONObject) stored).getJSONArray("recordings")) {
                JSONObject entry = (JSONObject) recording;
                JSONObject bySpeaker = sizes.getJSONObject(entry.getString("language_id"));
                if (bySpeaker == null) {
                    bySpeaker = new JSONObject(true);
                    sizes.put(entry.getString("language_id"), bySpeaker);
                }
                bySpeaker.merge(entry.getString("speaker_id"), wavBytes(), (old, add) -> (Integer) old + (Integer) add);
            }
        }
        for (String language : sizes.keySet()) {
            JSONObject bySpeaker = sizes.getJSONObject(language);
            for (String speaker : bySpeaker.keySet()) {
                bySpeaker.put(speaker, megabytes(bySpeaker.getIntValue(speaker)));
            }
        }
        info.put("voice_list_size", sizes);
        JSONArray routes = new JSONArray();
        for (Object stored : area.getJSONArray("routes")) {
            JSONObject route = new JSONObject(true).fluentPutAll((JSONObject) stored);
            route.put("voice_count", route.getJSONArray("voices").size());
            routes.add(route);
        }
        JSONObject first = area.getJSONArray("support_language").getJSONObject(0);
        return new JSONObject(true).fluentPut("tour_info", info).fluentPut("route_info", routes)
                .fluentPut("tour_list", spots(area, first.getIntValue("language_id"), 0, base));
    }

    /** The area's spots with their recording in the language (by the speaker, else the first). */
    private static JSONArray spots(JSONObject area, int language, int speaker, String base) {
        JSONArray spots = new JSONArray();
        for (Object stored : area.getJSONArray("spots")) {
            JSONObject spot = (JSONObject) stored;
            for (Object recording : spot.getJSONArray("recordings")) {
                JSONObject entry = (JSONObject) recording;
                if (entry.getIntValue("language_id") == language
                        && (speaker == 0 || entry.getIntValue("speaker_id") == speaker)) {
                    JSONObject item = new JSONObject(true);
                    for (String key : new String[]{"tour_city_id", "name", "image", "description", "latitude",
                            "longitude", "coordinate", "play_count"}) {
                        item.put(key, spot.get(key));
                    }
                    item.put("voice_id", entry.getIntValue("voice_id"));
                    item.put("voice_url", base + "api/tour/v1/guide/audio/" + entry.getIntValue("voice_id") + ".wav");
                    item.put("size", megabytes(wavBytes()));
                    spots.add(item);
                    break;
                }
            }
        }
        return spots;
    }

    /** The area's recordings in one language as VoicePlayBeans. */
    private static List<JSONObject> voices(JSONObject area, int language, String base) {
        List<JSONObject> voices = new ArrayList<>();
        for (Object spot : spots(area, language, 0, base)) {
            JSONObject item = (JSONObject) spot;
            voices.add(new JSONObject(true)
                    .fluentPut("tour_city_id", item.getString("tour_city_id"))
                    .fluentPut("voice_id", item.getIntValue("voice_id"))
                    .fluentPut("name", item.getString("name"))
                    .fluentPut("image", item.getString("image"))
                    .fluentPut("brief", item.getString("description"))
                    .fluentPut("voice_url", item.getString("voice_url")));
        }
        return voices;
    }

    /** The files of the offline package of one language by one speaker; refused when it has none. */
    private static JSONObject downlist(JSONObject area, int language, int speaker, String base) {
        JSONArray files = spots(area, language, speaker, base);
        if (speaker == 0 || files.isEmpty()) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "no such package");
        }
        return new JSONObject(true).fluentPut("list", files);
    }

    /** The area's side bar: one channel per stored channel, with its tours. */
    private static JSONArray sidebar(StandInServer server, JSONObject area) {
        JSONArray channels = new JSONArray();
        for (Object stored : area.getJSONArray("channels")) {
            JSONObject channel = (JSONObject) stored;
            JSONArray tours = new JSONArray();
            for (JSONObject product : server.list("products")) {
                if (channel.getJSONArray("products").contains(product.getString("product_id"))) {
                    tours.add(new JSONObject(true).fluentPutAll(product));
                }
            }
            channels.add(new JSONObject(true).fluentPut("name", channel.getString("name")).fluentPut("data", tours));
        }
        return channels;
    }

    /** Stores the user's report on a recording; refused without a text or a type. */
    private static String report(StandInServer server, StandInServer.Request request) {
        String content = request.param("content");
        String type = request.param("type");
        if (content == null || content.trim().isEmpty() || type == null || type.isEmpty()) {
            throw new StandInServer.Failure(StandInServer.REFUSED, "say what is wrong");
        }
        spotOf(server, request.number("voice_id", 0));
        server.data.getJSONArray("voice_reports").add(new JSONObject(true)
                .fluentPut("voice_id", request.param("voice_id"))
                .fluentPut("customer_id", request.user.getString("customer_id"))
                .fluentPut("content", content)
                .fluentPut("type", type));
        return "reported";
    }

    private static JSONObject area(StandInServer server, StandInServer.Request request) {
        String id = request.param("tour_city_id");
        return StandInServer.find(server.list("voice_areas"), "tour_city_id", id, "no such scenic area: " + id);
    }

    /** The spot holding the recording. */
    private static JSONObject spotOf(StandInServer server, int voiceId) {
        for (JSONObject area : server.list("voice_areas")) {
            for (Object spot : area.getJSONArray("spots")) {
                for (Object recording : ((JSONObject) spot).getJSONArray("recordings")) {
                    if (((JSONObject) recording).getIntValue("voice_id") == voiceId) {
                        return (JSONObject) spot;
                    }
                }
            }
        }
        throw new StandInServer.Failure(StandInServer.REFUSED, "no such recording: " + voiceId);
    }

    private static int wavBytes() {
        return 44 + SAMPLES;
    }

    private static String megabytes(int bytes) {
        return String.format(Locale.ROOT, "%.3f", bytes / 1048576.0);
    }

    /** Half a second of 8-bit mono PCM: a tone whose pitch follows the voice id. */
    private static byte[] wav(int voiceId) {
        ByteBuffer wav = ByteBuffer.allocate(wavBytes()).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(wavBytes() - 8).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE)
                .putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes()).putInt(SAMPLES);
        double pitch = 300 + voiceId % 50 * 10;
        for (int i = 0; i < SAMPLES; i++) {
            wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * pitch * i / RATE)));
        }
        return wav.array();
    }
}
