// Stand-in for the park API server and its Aliyun OSS bucket, which can't be had: STS upload credentials,
// the OSS object PUT (with its upload callback) and GET, on the endpoint the STS answer names.
package parkapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import parkapi.ParkApiServer.ApiError;
import parkapi.ParkApiServer.Call;

class FileApi implements ParkApiServer.Api {

    private static final long STS_TTL = 3600 * 1000L;

    private final ParkApiServer server;
    private final JsonObject oss;
    private final Map<String, Object[]> stsTokens = new HashMap<>(); // security token -> {accessKeyId, expiry}
    private final Map<String, Object[]> objects = new HashMap<>();   // bucket/key -> {bytes, content type, etag}
    private int serial;
    String broken; // test hook: this path answers a server error

    FileApi(ParkApiServer server) {
        this.server = server;
        oss = server.seed.getAsJsonObject("oss");
    }

    @Override
    public String[] paths() {
        return new String[]{"/aliyun/fr/sts", "/aliyun/fr/callback"};
    }

    @Override
    public Object handle(String path, Call c) {
        if (path.equals(broken)) {
            throw new ApiError("500", "服务器繁忙，请稍后再试");
        }
        String bucket = oss.get("bucketName").getAsString();
        String uploadPath = oss.get("uploadFilePath").getAsString();
        if ("/aliyun/fr/callback".equals(path)) {
            String key = uploadPath + c.need("filename");
            if (!objects.containsKey(bucket + "/" + key)) {
                throw new ApiError("40411070", "文件不存在");
            }
            Map<String, Object> m = new LinkedHashMap<>(c.params);
            m.put("url", "http://" + bucket + "." + ossHost() + "/" + key);
            return m;
        }
        AccountApi.User u = c.me();
        String token = ParkApiServer.randomHex(32);
        String keyId = "STS." + ParkApiServer.randomHex(8);
        stsTokens.put(token, new Object[]{keyId, System.currentTimeMillis() + STS_TTL});
        String objectKey = "u" + u.userId + "-" + System.currentTimeMillis() + "-" + (++serial);
        Map<String, Object> vars = new LinkedHashMap<>();
        vars.put("x:userId", String.valueOf(u.userId));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("endpoint", oss.get("endpoint").getAsString());
        m.put("accessKeyId", keyId);
        m.put("accessKeySecret", ParkApiServer.randomHex(16));
        m.put("token", token);
        m.put("expiration", System.currentTimeMillis() + STS_TTL);
        m.put("bucketName", bucket);
        m.put("objectKey", objectKey);
        m.put("uploadFilePath", uploadPath);
        m.put("callBackUrl", oss.get("callBackUrl").getAsString());
        m.put("callbackBodyType", "application/x-www-form-urlencoded");
        m.put("callbackBody", "filename=" + objectKey + "&size=${size}&mimeType=${mimeType}&height=${imageInfo.height}&width=${imageInfo.width}");
        m.put("callbackVars", vars);
        return m;
    }

    String ossHost() {
        return oss.get("endpoint").getAsString().replaceFirst("^https?://", "").replaceFirst("[:/].*$", "");
    }

    /** A request to the OSS endpoint: the bucket comes from the host (virtual-host style) or is the endpoint's own (CNAME style). */
    void oss(Call c) throws Exception {
        String bucket = c.host.equals(ossHost()) ? oss.get("bucketName").getAsString()
                : c.host.substring(0, c.host.length() - ossHost().length() - 1);
        String key = c.path.substring(1);
        if (!bucket.equals(oss.get("bucketName").getAsString())) {
            ossError(c, 404, "NoSuchBucket", "The specified bucket does not exist.");
        } else if ("PUT".equals(c.method)) {
            put(c, bucket, key);
        } else if ("GET".equals(c.method) || "HEAD".equals(c.method)) {
            Object[] o = objects.get(bucket + "/" + key);
            if (o == null) {
                ossError(c, 404, "NoSuchKey", "The specified key does not exist.");
            } else {
                c.raw(200, (String) o[1], (byte[]) o[0], "ETag", (String) o[2], "x-oss-request-id", requestId());
            }
        } else {
            // Every other method, DELETE included, gets 405 MethodNotAllowed in this stub, whereas
            // OSS deletes the object on a DELETE request.
            ossError(c, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private void put(Call c, String bucket, String key) throws Exception {
        Object[] sts = stsTokens.get(String.valueOf(c.headers.getFirst("x-oss-security-token")));
        String auth = String.valueOf(c.headers.getFirst("Authorization"));
        // Only the access key id in the Authorization header is matched against the STS token
        // here; the signature after the colon is never checked, unlike OSS, which rejects a
        // request whose signature does not match with SignatureDoesNotMatch.
        if (sts == null || !auth.startsWith("OSS " + sts[0] + ":")) {
            ossError(c, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
            return;
        }
        if ((Long) sts[1] < System.currentTimeMillis()) {
            ossError(c, 403, "SecurityTokenExpired", "The security token you provided has expired.");
            return;
        }
        byte[] md5 = ParkApiServer.md5(c.body);
        String sentMd5 = c.headers.getFirst("Content-MD5");
        if (sentMd5 != null && !sentMd5.equals(Base64.getEncoder().encodeToString(md5))) {
            ossError(c, 400, "InvalidDigest", "The Content-MD5 you specified was invalid.");
            return;
        }
        String type = c.headers.getFirst("Content-Type") == null ? "application/octet-stream" : c.headers.getFirst("Content-Type");
        String etag = "\"" + ParkApiServer.hex(md5).toUpperCase() + "\"";
        objects.put(bucket + "/" + key, new Object[]{c.body, type, etag});
        String callback = c.headers.getFirst("x-oss-callback");
        if (callback == null) {
            c.raw(200, "application/xml", new byte[0], "ETag", etag, "x-oss-request-id", requestId());
            return;
        }
        JsonObject cb = new JsonParser().parse(new String(Base64.getDecoder().decode(callback), StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, String> vars = new HashMap<>();
        vars.put("bucket", bucket);
        vars.put("object", key);
        vars.put("etag", etag.replace("\"", ""));
        vars.put("size", String.valueOf(c.body.length));
        vars.put("mimeType", type);
        BufferedImage img = type.startsWith("image/") ? ImageIO.read(new ByteArrayInputStream(c.body)) : null;
        vars.put("imageInfo.height", img == null ? "" : String.valueOf(img.getHeight()));
        vars.put("imageInfo.width", img == null ? "" : String.valueOf(img.getWidth()));
        vars.put("imageInfo.format", img == null ? "" : type.substring(6));
        String customVars = c.headers.getFirst("x-oss-callback-var");
        addVars(vars, customVars == null ? null : new String(Base64.getDecoder().decode(customVars), StandardCharsets.UTF_8));
        addVars(vars, ParkApiServer.str(cb, "callbackVars"));
        String body = ParkApiServer.str(cb, "callbackBody");
        for (Map.Entry<String, String> v : vars.entrySet()) {
            body = body.replace("${" + v.getKey() + "}", v.getValue());
        }
        Map<String, String> params = new LinkedHashMap<>();
        if (String.valueOf(ParkApiServer.str(cb, "callbackBodyType")).startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            params.putAll(ParkApiServer.parseForm(body));
        }
        // The callback goes to this same server, so it is answered here rather than over the network.
        String answer = server.invokeInternal(new URL(ParkApiServer.str(cb, "callbackUrl")).getPath(), params);
        c.raw(200, "application/json", answer.getBytes(StandardCharsets.UTF_8), "ETag", etag, "x-oss-request-id", requestId());
    }

    private static void addVars(Map<String, String> vars, String json) {
        if (json == null || json.trim().isEmpty() || "null".equals(json.trim())) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
            vars.put(e.getKey(), e.getValue().getAsString());
        }
    }

    private static String requestId() {
        return ParkApiServer.randomHex(12).toUpperCase();
    }

    private void ossError(Call c, int status, String code, String message) throws Exception {
        String id = requestId();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + id + "</RequestId>\n  <HostId>" + c.host + "</HostId>\n</Error>\n";
        c.raw(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8), "x-oss-request-id", id);
    }
}
