// Stand-in for the park API server, which can't be had: parks (near by distance, polygons), boot pages,
// services and their groups, favourites and the often-used services.
package parkapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import parkapi.ParkApiServer.ApiError;
import parkapi.ParkApiServer.Call;

class ParkApi implements ParkApiServer.Api {

    private final ParkApiServer server;
    private final Map<Long, Set<String>> favourites = new HashMap<>();  // userId -> serviceIds, in the order added
    private final Map<String, List<String>> oftenUsed = new HashMap<>(); // userId|parkId -> serviceIds

    ParkApi(ParkApiServer server) {
        this.server = server;
    }

    @Override
    public String[] paths() {
        return new String[]{"/fr/park/listNear", "/fr/park/list", "/fr/park/detail", "/fr/bootpage/", "/fr/park/services",
                "/fr/park/services-group", "/fr/service/detail", "/fr/user/favorite/list", "/fr/user/favorite/status",
                "/fr/user/favorite/add", "/fr/user/favorite/delete", "/used/often_used/select", "/used/often_used/update"};
    }

    @Override
    public Object handle(String path, Call c) {
        switch (path) {
            case "/fr/park/listNear":
                return ParkApiServer.page(near(c), c);
            case "/fr/park/list":
                c.me();
                return ParkApiServer.page(list(server.seed.getAsJsonArray("parks")), c);
            case "/fr/park/detail":
                return park(c.need("parkId"));
            case "/fr/bootpage/":
                return bootPage(c.tail);
            case "/fr/park/services":
                return recommended(park(c.need("parkId")));
            case "/fr/park/services-group":
                return ParkApiServer.page(groups(park(c.need("parkId"))), c);
            case "/fr/service/detail":
                return service(c.need("serviceId"));
            case "/fr/user/favorite/list":
                return ParkApiServer.page(favouriteList(c), c);
            case "/fr/user/favorite/status":
                return favouriteStatus(c.me().userId, service(c.need("serviceId")));
            case "/fr/user/favorite/add":
                JsonObject s = service(c.need("serviceId"));
                favouritesOf(c.me().userId).add(s.get("serviceId").getAsString());
                return favouriteStatus(c.me().userId, s);
            case "/fr/user/favorite/delete":
                favouritesOf(c.me().userId).remove(service(c.need("serviceId")).get("serviceId").getAsString());
                return favouriteStatus(c.me().userId, service(c.need("serviceId")));
            case "/used/often_used/select":
                return oftenUsed(c, false);
            default: // "/used/often_used/update"
                return oftenUsed(c, true);
        }
    }

    // ---- parks ----

    /** Parks of the parkType asked for; with a location (lng/lat not 0) only those within nearKm, nearest first. */
    private List<JsonObject> near(Call c) {
        double lng = number(c.param("lng"));
        double lat = number(c.param("lat"));
        boolean located = Math.abs(lng) > 1e-6 || Math.abs(lat) > 1e-6;
        double nearMetres = server.seed.get("nearKm").getAsDouble() * 1000;
        final Map<JsonObject, Double> distance = new HashMap<>();
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject p : list(server.seed.getAsJsonArray("parks"))) {
            if (c.param("parkType") != null && !c.param("parkType").equals(ParkApiServer.str(p, "parkType"))) {
                continue;
            }
            JsonObject copy = p.deepCopy();
            if (located) {
                double d = metres(lng, lat, centre(p, "lng"), centre(p, "lat"));
                if (d > nearMetres) {
                    continue;
                }
                copy.addProperty("distance", Math.round(d));
                distance.put(copy, d);
            }
            result.add(copy);
        }
        if (located) {
            Collections.sort(result, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance.get(a), distance.get(b));
                }
            });
        }
        return result;
    }

    /** The mean of a park's polygon corners ("lng"/"lat" hold comma-separated lists). */
    private static double centre(JsonObject park, String field) {
        String[] values = park.get(field).getAsString().split(",");
        double sum = 0;
        for (String v : values) {
            sum += Double.parseDouble(v.trim());
        }
        return sum / values.length;
    }

    private static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    JsonObject park(String parkId) {
        for (JsonObject p : list(server.seed.getAsJsonArray("parks"))) {
            if (p.get("parkId").getAsString().equals(parkId)) {
                return p;
            }
        }
        throw new ApiError("40411010", "园区不存在");
    }

    /** The park's boot page, or the default one (parkId 0) when the park has none or is unknown. */
    private JsonObject bootPage(String parkId) {
        for (JsonObject p : list(server.seed.getAsJsonArray("parks"))) {
            if (p.get("parkId").getAsString().equals(parkId) && p.has("bootPagePic")) {
                JsonObject page = new JsonObject();
                page.add("parkId", p.get("parkId"));
                page.add("bootPagePic", p.get("bootPagePic"));
                return page;
            }
        }
        return server.seed.getAsJsonObject("defaultBootPage");
    }

    // ---- services ----

    JsonObject service(String serviceId) {
        for (JsonObject s : list(server.seed.getAsJsonArray("services"))) {
            if (s.get("serviceId").getAsString().equals(serviceId.trim())) {
                return s;
            }
        }
        throw new ApiError("40411020", "服务不存在");
    }

    /** The park's service groups, each with its services: [{groupId, groupName, list:[service]}]. */
    private List<JsonObject> groups(JsonObject park) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject g : list(server.seed.getAsJsonArray("serviceGroups"))) {
            if (g.get("parkId").equals(park.get("parkId"))) {
                JsonObject group = new JsonObject();
                group.add("groupId", g.get("groupId"));
                group.add("groupName", g.get("groupName"));
                JsonArray services = new JsonArray();
                for (JsonElement id : g.getAsJsonArray("serviceIds")) {
                    services.add(service(id.getAsString()));
                }
                group.add("list", services);
                result.add(group);
            }
        }
        return result;
    }

    private List<JsonObject> servicesOf(JsonObject park) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject g : groups(park)) {
            for (JsonObject s : list(g.getAsJsonArray("list"))) {
                if (!result.contains(s)) {
                    result.add(s);
                }
            }
        }
        return result;
    }

    private List<JsonObject> recommended(JsonObject park) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject s : servicesOf(park)) {
            if (s.has("isRecommend") && s.get("isRecommend").getAsInt() == 1) {
                result.add(s);
            }
        }
        return result;
    }

    // ---- favourites and often used ----

    private Set<String> favouritesOf(long userId) {
        Set<String> set = favourites.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            favourites.put(userId, set);
        }
        return set;
    }

    boolean isFavourite(long userId, String serviceId) {
        return favouritesOf(userId).contains(serviceId);
    }

    private Object favouriteStatus(long userId, JsonObject service) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("serviceId", service.get("serviceId"));
        m.put("status", isFavourite(userId, service.get("serviceId").getAsString()) ? 1 : 0);
        return m;
    }

    /** The user's favourite services, newest first; only the park's when a parkId is sent. */
    private List<JsonObject> favouriteList(Call c) {
        List<JsonObject> inPark = c.param("parkId") == null ? null : servicesOf(park(c.need("parkId")));
        List<JsonObject> result = new ArrayList<>();
        for (String id : favouritesOf(c.me().userId)) {
            JsonObject s = service(id);
            if (inPark == null || inPark.contains(s)) {
                result.add(0, s);
            }
        }
        return result;
    }

    /** {total, list}: the services the user saved for the park (as sent), or the park's recommended ones before any save. */
    private Object oftenUsed(Call c, boolean update) {
        String key = c.me().userId + "|" + park(c.need("parkId")).get("parkId").getAsString();
        if (update) {
            List<String> ids = new ArrayList<>();
            for (JsonElement id : new JsonParser().parse(c.need("serviceArr")).getAsJsonArray()) {
                ids.add(service(id.getAsString()).get("serviceId").getAsString());
            }
            oftenUsed.put(key, ids);
        }
        List<JsonObject> services = new ArrayList<>();
        if (oftenUsed.containsKey(key)) {
            for (String id : oftenUsed.get(key)) {
                services.add(service(id));
            }
        } else {
            services = recommended(park(c.need("parkId")));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", services.size());
        m.put("list", services);
        return m;
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : array) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }
}
