// Stand-in for the park API server, which can't be had: devices (found by iBeacon "major|minor" or id)
// and the user's push subscription to a device's provider.
package parkapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import parkapi.ParkApiServer.ApiError;
import parkapi.ParkApiServer.Call;

class DeviceApi implements ParkApiServer.Api {

    private final ParkApiServer server;
    private final Map<String, Integer> pushStatus = new HashMap<>(); // userId|deviceId -> 1 on, 0 off

    DeviceApi(ParkApiServer server) {
        this.server = server;
    }

    @Override
    public String[] paths() {
        return new String[]{"/fr/device/near", "/fr/device/detail", "/fr/provider/push-status", "/fr/provider/update-push"};
    }

    @Override
    public Object handle(String path, Call c) {
        switch (path) {
            case "/fr/device/near":
                List<JsonObject> found = new ArrayList<>();
                for (String beacon : c.need("ibeacons").split(",")) {
                    for (JsonObject d : ParkApi.list(server.seed.getAsJsonArray("devices"))) {
                        if (beacon.trim().equals(d.get("major").getAsString() + "|" + d.get("minor").getAsString())) {
                            found.add(withService(d, c));
                        }
                    }
                }
                return found;
            case "/fr/device/detail":
                return withService(device(c.need("deviceId")), c);
            case "/fr/provider/push-status":
                return status(c.me().userId, device(c.need("deviceId")));
            default: // "/fr/provider/update-push"
                JsonObject d = device(c.need("deviceId"));
                int status = c.intParam("status", -1);
                if (status != 0 && status != 1) {
                    throw new ApiError("40011000", "status只能是0或1");
                }
                pushStatus.put(c.me().userId + "|" + d.get("deviceId").getAsString(), status);
                return status(c.me().userId, d);
        }
    }

    JsonObject device(String deviceId) {
        for (JsonObject d : ParkApi.list(server.seed.getAsJsonArray("devices"))) {
            if (d.get("deviceId").getAsString().equals(deviceId)) {
                return d;
            }
        }
        throw new ApiError("40411040", "设备不存在");
    }

    /** The device with its service's name, icon and description, and whether the signed-in user keeps the service as favourite. */
    private JsonObject withService(JsonObject device, Call c) {
        JsonObject d = device.deepCopy();
        JsonObject s = server.parks.service(device.get("serviceId").getAsString());
        for (String f : new String[]{"serviceName", "serviceIcon", "serviceDescript"}) {
            d.add(f, s.get(f));
        }
        AccountApi.User u = c.user();
        if (u != null) {
            d.addProperty("isFavorite", server.parks.isFavourite(u.userId, s.get("serviceId").getAsString()));
        }
        return d;
    }

    private Object status(long userId, JsonObject device) {
        Integer s = pushStatus.get(userId + "|" + device.get("deviceId").getAsString());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("deviceId", device.get("deviceId"));
        m.put("status", s == null ? 0 : s);
        return m;
    }
}
