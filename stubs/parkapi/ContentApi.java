// Stand-in for the park API server, which can't be had: headlines, carousel, access items, navigation tabs,
// app configuration, version check, usage traces, feedback, and the pictures and update apk it serves.
package parkapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import parkapi.ParkApiServer.ApiError;
import parkapi.ParkApiServer.Call;

class ContentApi implements ParkApiServer.Api {

    private final ParkApiServer server;
    private final List<Map<String, String>> traces = new ArrayList<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();

    ContentApi(ParkApiServer server) {
        this.server = server;
    }

    @Override
    public String[] paths() {
        return new String[]{"/fr/content-headline/section/detail/", "/fr/content-headline/list", "/fr/content-headline/detail/",
                "/fr/content-carousel/list", "/fr/access/list", "/fr/navigation/get", "/fr/config/detail", "/fr/config/protocol",
                "/fr/config/appInfo", "/fr/aboutUs/detail", "/fr/getUrl", "/fr/version-app/version2update",
                "/fr/accessTrace/add", "/fr/remainTrace/add", "/fr/feedback/listType", "/fr/feedback/add", "/img/", "/download/"};
    }

    @Override
    public Object handle(String path, Call c) throws Exception {
        JsonObject seed = server.seed;
        switch (path) {
            case "/fr/content-headline/section/detail/":
                JsonObject park = server.parks.park(c.tail);
                Map<String, Object> section = new LinkedHashMap<>();
                section.put("parkId", park.get("parkId"));
                section.put("sectionName", park.get("sectionName"));
                section.put("utime", park.get("utime"));
                return section;
            case "/fr/content-headline/list":
                return rows(ParkApiServer.page(headlines(c.need("parkId")), c), headlines(c.need("parkId")).size());
            case "/fr/content-headline/detail/":
                for (JsonObject h : ParkApi.list(seed.getAsJsonArray("headlines"))) {
                    if (h.get("headlineId").getAsString().equals(c.tail)) {
                        return h;
                    }
                }
                throw new ApiError("40411030", "头条不存在");
            case "/fr/content-carousel/list":
                List<JsonObject> banners = ofPark(seed.getAsJsonArray("banners").iterator(), server.parks.park(c.need("parkId")));
                return rows(banners, banners.size());
            case "/fr/access/list":
                return seed.get("accessItems");
            case "/fr/navigation/get":
                List<JsonObject> tabs = new ArrayList<>();
                for (JsonObject t : ParkApi.list(seed.getAsJsonArray("navigation"))) {
                    boolean ofPark = !t.has("parkIds"); // a tab only some parks have
                    for (JsonElement id : ofPark ? new JsonArray() : t.getAsJsonArray("parkIds")) {
                        ofPark |= id.getAsString().equals(c.need("parkId"));
                    }
                    if (!ofPark) {
                        continue;
                    }
                    JsonObject tab = t.deepCopy();
                    tab.addProperty("navigationUrl", t.get("navigationUrl").getAsString().replace("{parkId}", c.need("parkId")));
                    tabs.add(tab);
                }
                return tabs;
            case "/fr/config/detail":
                return seed.get("appConfig");
            case "/fr/config/protocol":
                return seed.get("protocol");
            case "/fr/config/appInfo":
                return seed.get("appMarkets");
            case "/fr/aboutUs/detail":
                Map<String, Object> about = new LinkedHashMap<>();
                about.put("aboutUs", seed.get("aboutUsUrl").getAsString() + "?parkId=" + server.parks.park(c.need("parkId")).get("parkId"));
                return about;
            case "/fr/getUrl":
                AccountApi.User me = c.me();
                return me.enterpriseName == null || me.enterpriseName.isEmpty() ? "" : seed.get("enterpriseUrl").getAsString() + "?userId=" + me.userId;
            case "/fr/version-app/version2update":
                return version(c.need("curVersion"));
            case "/fr/accessTrace/add":
            case "/fr/remainTrace/add":
                c.need("userId");
                Map<String, String> trace = new LinkedHashMap<>(c.params);
                trace.put("kind", path);
                traces.add(trace);
                System.out.println("[trace] " + path + " " + c.params);
                return traces.size();
            case "/fr/feedback/listType":
                return seed.get("feedbackTypes");
            case "/fr/feedback/add":
                return feedback(c);
            case "/img/":
                return image(c);
            default: // "/download/"
                return apk(c);
        }
    }

    List<Map<String, String>> traces() {
        return new ArrayList<>(traces);
    }

    private List<JsonObject> headlines(String parkId) {
        List<JsonObject> result = ofPark(server.seed.getAsJsonArray("headlines").iterator(), server.parks.park(parkId));
        Collections.sort(result, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("utime").getAsString().compareTo(a.get("utime").getAsString());
            }
        });
        return result;
    }

    private static List<JsonObject> ofPark(java.util.Iterator<JsonElement> items, JsonObject park) {
        List<JsonObject> result = new ArrayList<>();
        while (items.hasNext()) {
            JsonObject o = items.next().getAsJsonObject();
            if (o.get("parkId").equals(park.get("parkId"))) {
                result.add(o);
            }
        }
        return result;
    }

    private static Object rows(List<JsonObject> rows, int total) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", total);
        m.put("rows", rows);
        return m;
    }

    /** The newest version above curVersion (forced if any version above curVersion is), or updateVersion "" when none. */
    private Object version(String curVersion) {
        JsonObject newest = null;
        boolean forced = false;
        String curDesc = "";
        for (JsonObject v : ParkApi.list(server.seed.getAsJsonArray("versions"))) {
            String name = v.get("versionName").getAsString();
            if (compareVersions(name, curVersion) > 0) {
                forced |= v.get("isForced").getAsInt() == 1;
                if (newest == null || compareVersions(name, newest.get("versionName").getAsString()) > 0) {
                    newest = v;
                }
            } else if (compareVersions(name, curVersion) == 0) {
                curDesc = v.get("versionDesc").getAsString();
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("curVersion", curVersion);
        m.put("curVersionDesc", curDesc);
        m.put("updateVersion", newest == null ? "" : newest.get("versionName").getAsString());
        m.put("updateVersionCode", newest == null ? null : newest.get("versionCode"));
        m.put("updateVersionDesc", newest == null ? "" : newest.get("versionDesc").getAsString());
        m.put("androidUrl", newest == null ? "" : newest.get("androidUrl").getAsString());
        m.put("isForced", forced ? 1 : 0);
        return m;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private Object feedback(Call c) {
        String type = c.need("feedbackTypeName");
        boolean known = false;
        for (JsonObject t : ParkApi.list(server.seed.getAsJsonArray("feedbackTypes"))) {
            known |= t.get("typeName").getAsString().equals(type);
        }
        if (!known) {
            throw new ApiError("40011040", "反馈类型不存在");
        }
        String info = new String(Base64.getMimeDecoder().decode(c.need("info")), StandardCharsets.UTF_8);
        if (info.length() < 6) {
            throw new ApiError("40011041", "反馈内容字数必须大于6");
        }
        Map<String, String> f = new LinkedHashMap<>(c.params);
        f.put("info", info);
        AccountApi.User u = c.user();
        f.put("userId", u == null ? null : String.valueOf(u.userId));
        f.put("ctime", ParkApiServer.now());
        feedbacks.add(f);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("feedbackId", feedbacks.size());
        return m;
    }

    List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** /img/<name>.png: a picture drawn for the name (banners, icons, boot pages of the seed). */
    private Object image(Call c) throws Exception {
        String name = c.tail.replaceFirst("\\.png$", "");
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
        g.drawString(name, 8, 66);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        c.raw(200, "image/png", png.toByteArray());
        return null;
    }

    /** /download/<file>: the update package of the seed version whose androidUrl names that file. */
    private Object apk(Call c) throws Exception {
        for (JsonObject v : ParkApi.list(server.seed.getAsJsonArray("versions"))) {
            if (v.get("androidUrl").getAsString().endsWith("/download/" + c.tail)) {
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(zip)) {
                    // Unlike the real server's download, which is the app's update apk, this
                    // archive holds only assets/version.txt with the version name and code, so an
                    // installer cannot install it.
                    out.putNextEntry(new ZipEntry("assets/version.txt"));
                    out.write((v.get("versionName").getAsString() + " " + v.get("versionCode").getAsString()).getBytes(StandardCharsets.UTF_8));
                    out.closeEntry();
                }
                c.raw(200, "application/vnd.android.package-archive", zip.toByteArray(),
                        "Content-Disposition", "attachment; filename=\"" + c.tail + "\"");
                return null;
            }
        }
        throw new ApiError("404", "文件不存在");
    }
}
