package dealsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the deals API, an outside server that can't be had here. It serves countries,
 * divisions, deals with their images and the footer's info XML from the data folder it is given
 * (api.json and images/), filtering and paging for real. Settings: the system properties
 * deals.api.port (8089, the port that native-lib's addresses name) and deals.api.data (the folder).
 */
public class DealsApiServer {
    private final HttpServer server;
    private final JSONObject data;
    private final File folder;
    private final String base;

    private DealsApiServer(int port, File folder) throws IOException, JSONException {
        this.folder = folder;
        data = new JSONObject(new String(Files.readAllBytes(new File(folder, "api.json").toPath()), StandardCharsets.UTF_8));
        base = "http://127.0.0.1:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port and data folder that the system properties set. */
    public static DealsApiServer start() throws IOException, JSONException {
        return new DealsApiServer(Integer.getInteger("deals.api.port", 8089),
                new File(System.getProperty("deals.api.data", "stubs/deals-api/data")));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json";
        try {
            if (path.equals("/countries")) {
                body = countries().toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/divisions")) {
                body = divisions(query.get("country")).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/deals")) {
                body = deals(query).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/info")) {
                body = info().getBytes(StandardCharsets.UTF_8);
                type = "text/xml";
            } else if (path.startsWith("/images/") && new File(folder, path).isFile()) {
                body = Files.readAllBytes(new File(folder, path).toPath());
                type = "image/png";
            } else {
                body = null;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** [{"countryid", "countryname"}, …] */
    private JSONArray countries() throws JSONException {
        JSONArray countries = data.getJSONArray("countries");
        JSONArray result = new JSONArray();
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.getJSONObject(i);
            result.put(new JSONObject().put("countryid", country.getString("id")).put("countryname", country.getString("name")));
        }
        return result;
    }

    /** {"divisions": [{"id", "name", "country"}, …]}, of one country when its code is given. */
    private JSONObject divisions(String countryCode) throws JSONException {
        JSONArray divisions = data.getJSONArray("divisions");
        JSONArray result = new JSONArray();
        for (int i = 0; i < divisions.length(); i++) {
            JSONObject division = divisions.getJSONObject(i);
            String code = division.getString("country");
            if (countryCode == null || countryCode.equals(code)) {
                result.put(new JSONObject().put("id", division.getString("id")).put("name", division.getString("name"))
                        .put("country", byId(data.getJSONArray("countries"), code).getString("name")));
            }
        }
        return new JSONObject().put("divisions", result);
    }

    private static JSONObject byId(JSONArray items, String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The deals that match country, division_id, filters=category:C and, unless
     * include_travel_bookable_deals=true, are not travel-bookable; a page of them from offset, a
     * 1-based position (0 and 1 both start at the first), limit long. pagination.count is the
     * number that match.
     */
    private JSONObject deals(Map<String, String> query) throws JSONException {
        String country = query.get("country");
        String division = query.get("division_id");
        String filters = query.get("filters");
        String category = filters != null && filters.startsWith("category:") ? filters.substring("category:".length()) : null;
        boolean travelBookable = "true".equals(query.get("include_travel_bookable_deals"));
        int offset = Math.max(parseInt(query.get("offset"), 0), 1);
        int limit = parseInt(query.get("limit"), 10);

        JSONArray divisions = data.getJSONArray("divisions");
        JSONArray deals = data.getJSONArray("deals");
        JSONArray page = new JSONArray();
        int count = 0;
        for (int i = 0; i < deals.length(); i++) {
            JSONObject deal = deals.getJSONObject(i);
            if ((division != null && !division.equals(deal.getString("division")))
                    || (category != null && !category.equals(deal.optString("category")))
                    || (country != null && !country.equals(byId(divisions, deal.getString("division")).getString("country")))
                    || (!travelBookable && deal.optBoolean("travelBookable"))) {
                continue;
            }
            count++;
            if (count >= offset && count < offset + limit) {
                page.put(dealJson(deal));
            }
        }
        return new JSONObject().put("deals", page).put("pagination", new JSONObject().put("count", count));
    }

    /** A deal without a price (sold out) has no options. */
    private JSONObject dealJson(JSONObject deal) throws JSONException {
        JSONArray options = new JSONArray();
        if (deal.has("price")) {
            options.put(new JSONObject()
                    .put("discountPercent", deal.getInt("discountPercent"))
                    .put("price", new JSONObject().put("formattedAmount", deal.getString("price")))
                    .put("value", new JSONObject().put("formattedAmount", deal.getString("value"))));
        }
        return new JSONObject()
                .put("title", deal.getString("title"))
                .put("announcementTitle", deal.getString("announcementTitle"))
                .put("grid6ImageUrl", base + "images/" + deal.getString("image"))
                .put("dealUrl", deal.getString("dealUrl"))
                .put("options", options);
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** An HTInfo element a promo: its text first, then its link. */
    private String info() throws JSONException {
        JSONArray promos = data.getJSONArray("promos");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<HTInfos>\n");
        for (int i = 0; i < promos.length(); i++) {
            JSONObject promo = promos.getJSONObject(i);
            xml.append("<HTInfo text=\"").append(escape(promo.getString("text")))
                    .append("\" link=\"").append(escape(promo.getString("link"))).append("\"/>\n");
        }
        return xml.append("</HTInfos>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
