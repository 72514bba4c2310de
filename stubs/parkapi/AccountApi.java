// Stand-in for the park API server, which can't be had: accounts (SMS and image captchas, register, log in,
// the user's profile, password, mobile, WeChat binding, blacklist, push registration).
package parkapi;

import com.google.gson.JsonElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import parkapi.ParkApiServer.ApiError;
import parkapi.ParkApiServer.Call;

class AccountApi implements ParkApiServer.Api {

    private static final long SMS_TTL = 5 * 60 * 1000L;
    private static final long SMS_INTERVAL = 60 * 1000L;
    private static final long TOKEN_TTL = 30L * 24 * 3600 * 1000;
    private static final int FREE_FAILURES = 3;
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";

    /** A user as /fr/user/detail gives it; the transient fields stay on the server. */
    static class User {
        long userId;
        String mobile;
        String nickName;
        int sex;
        String openId;
        String avatarUrl;
        String faceStorageId;
        String facePic;
        String enterpriseName;
        String staffName;
        String lastParkId;
        transient String password;
        transient boolean black;
        transient String registrationId;
        transient String token;
    }

    private final ParkApiServer server;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Object[]> tokens = new HashMap<>();      // token -> {userId, expiry}
    private final Map<String, Object[]> smsCodes = new HashMap<>();    // mobile|source -> {code, sent at}
    private final Map<String, String> captchas = new HashMap<>();      // key -> text
    private final Map<String, Integer> loginFailures = new HashMap<>(); // mobile -> wrong passwords
    private final Map<String, Integer> codeFailures = new HashMap<>();  // mobile -> wrong SMS codes
    private final List<String> arrivedPushes = new ArrayList<>();
    private long nextUserId = 10001;
    String broken; // test hook: this path answers a server error

    AccountApi(ParkApiServer server) {
        this.server = server;
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            User u = ParkApiServer.GSON.fromJson(e, User.class);
            u.password = ParkApiServer.str(e.getAsJsonObject(), "password");
            users.put(u.userId, u);
            nextUserId = Math.max(nextUserId, u.userId + 1);
        }
    }

    @Override
    public String[] paths() {
        return new String[]{"/fr/main/getVerifyCode", "/fr/main/getVerifyCodeWithVerifyImg", "/fr/main/getVerifyImg",
                "/fr/register/mobile", "/fr/register/openId",
                "/fr/login/mobile", "/fr/login/openId", "/fr/user/detail", "/fr/user/update", "/fr/user/updateLastPark",
                "/fr/user/resetpwd", "/fr/user/change/mobile", "/fr/user/change/password", "/fr/user/unbind",
                "/fr/user/isBlack", "/fr/push/registrationId", "/fr/push/arrived"};
    }

    @Override
    public Object handle(String path, Call c) throws Exception {
        if (path.equals(broken)) {
            throw new ApiError("500", "服务器繁忙，请稍后再试");
        }
        switch (path) {
            case "/fr/main/getVerifyCode":
                return sendSms(c, c.need("source"));
            case "/fr/main/getVerifyCodeWithVerifyImg": // past the image captcha: the wrong codes so far are forgiven
                checkCaptcha(c, "20011013");
                codeFailures.remove(mobile(c, "mobile"));
                return sendSms(c, "1", "3"); // the request names no source: the code serves each
            case "/fr/main/getVerifyImg":
                return captchaImage(c);
            case "/fr/register/mobile":
                return registerMobile(c);
            case "/fr/register/openId":
                return registerOpenId(c);
            case "/fr/login/mobile":
                return loginMobile(c);
            case "/fr/login/openId":
                return loginOpenId(c);
            case "/fr/user/detail":
                return c.me();
            case "/fr/user/update":
                return update(c);
            case "/fr/user/updateLastPark":
                c.me().lastParkId = server.parks.park(c.need("parkId")).get("parkId").getAsString();
                return c.me();
            case "/fr/user/resetpwd":
                return resetPassword(c);
            case "/fr/user/change/mobile":
                return changeMobile(c);
            case "/fr/user/change/password":
                return changePassword(c);
            case "/fr/user/unbind":
                return unbind(c);
            case "/fr/user/isBlack":
                if (c.me().black) {
                    throw new ApiError("40311030", "您的账号已被限制使用，请联系园区管理员");
                }
                return false;
            case "/fr/push/registrationId":
                c.me().registrationId = c.need("registrationId");
                return c.me().userId;
            default: // "/fr/push/arrived"
                arrivedPushes.add(c.need("pushId"));
                return c.param("pushId");
        }
    }

    // ---- codes ----

    /** After 3 wrong SMS codes for a mobile, a new code is sent only past an image captcha. */
    private Object sendSms(Call c, String... sources) {
        String mobile = mobile(c, "mobile");
        Integer failures = codeFailures.get(mobile);
        if (failures != null && failures >= FREE_FAILURES) {
            throw new ApiError("20011013", "请输入图形验证码");
        }
        long now = System.currentTimeMillis();
        for (String source : sources) {
            Object[] last = smsCodes.get(mobile + "|" + source);
            if (last != null && now - (Long) last[1] < SMS_INTERVAL) {
                throw new ApiError("40311016", "验证码已发送，请" + ((SMS_INTERVAL - now + (Long) last[1]) / 1000 + 1) + "秒后再试");
            }
        }
        String code = String.format("%06d", ParkApiServer.RANDOM.nextInt(1000000));
        for (String source : sources) {
            smsCodes.put(mobile + "|" + source, new Object[]{code, now});
        }
        // Unlike the real server, which sends the code to the mobile as a text message, this stub
        // only prints it to standard output; tests can read it back with smsCode.
        System.out.println("[sms] " + mobile + " source=" + String.join(",", sources) + ": " + code);
        return null;
    }

    private Object captchaImage(Call c) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_CHARS.charAt(ParkApiServer.RANDOM.nextInt(CAPTCHA_CHARS.length())));
        }
        String key = ParkApiServer.randomHex(12);
        captchas.put(key, text.toString());
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(240, 244, 248));
        g.fillRect(0, 0, 100, 40);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(ParkApiServer.RANDOM.nextInt(120), ParkApiServer.RANDOM.nextInt(120), 80 + ParkApiServer.RANDOM.nextInt(120)));
            double turn = (ParkApiServer.RANDOM.nextInt(40) - 20) * Math.PI / 180;
            g.rotate(turn, 14 + i * 22, 20);
            g.drawString(String.valueOf(text.charAt(i)), 6 + i * 22, 30);
            g.rotate(-turn, 14 + i * 22, 20);
        }
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(ParkApiServer.RANDOM.nextInt(200), ParkApiServer.RANDOM.nextInt(200), ParkApiServer.RANDOM.nextInt(200)));
            g.drawLine(ParkApiServer.RANDOM.nextInt(100), ParkApiServer.RANDOM.nextInt(40), ParkApiServer.RANDOM.nextInt(100), ParkApiServer.RANDOM.nextInt(40));
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        c.raw(200, "image/png", png.toByteArray(), "x-verifyImg-key", key, "Cache-Control", "no-store");
        return null;
    }

    /** After 3 wrong SMS codes for a mobile, the request must carry a right image captcha; then the SMS code must match. */
    private void checkSmsCode(Call c, String mobile, String source) {
        Integer failures = codeFailures.get(mobile);
        if (failures != null && failures >= FREE_FAILURES) {
            checkCaptcha(c, "20011013");
        }
        Object[] sent = smsCodes.get(mobile + "|" + source);
        if (sent == null || System.currentTimeMillis() - (Long) sent[1] > SMS_TTL || !sent[0].equals(c.need("verifyCode"))) {
            codeFailures.put(mobile, failures == null ? 1 : failures + 1);
            throw new ApiError("40011024", "验证码错误或已失效");
        }
        smsCodes.remove(mobile + "|" + source);
        codeFailures.remove(mobile);
    }

    private void checkCaptcha(Call c, String missingCode) {
        String key = c.param("verifyImgKey");
        String text = c.param("verifyImgCode");
        if (key == null || key.isEmpty() || text == null || text.trim().isEmpty()) {
            throw new ApiError(missingCode, "请输入图形验证码");
        }
        String want = captchas.remove(key);
        if (want == null) {
            throw new ApiError("40311021", "图形验证码已失效，请刷新");
        }
        if (!want.equalsIgnoreCase(text.trim())) {
            throw new ApiError("40311020", "图形验证码错误");
        }
    }

    // ---- register and log in ----

    private Object registerMobile(Call c) {
        String mobile = mobile(c, "mobile");
        String password = password(c, "password");
        checkSmsCode(c, mobile, "1");
        if (byMobile(mobile) != null) {
            throw new ApiError("40011005", "该手机号已注册");
        }
        return session(newUser(mobile, password));
    }

    private Object registerOpenId(Call c) {
        String mobile = mobile(c, "mobile");
        String password = password(c, "password");
        String openId = c.need("openId");
        checkSmsCode(c, mobile, "1");
        User bound = byOpenId(openId);
        if (bound != null && !bound.mobile.equals(mobile)) {
            throw new ApiError("40011006", "该微信号已绑定其他手机号");
        }
        User u = byMobile(mobile);
        if (u == null) {
            u = newUser(mobile, password);
            u.nickName = c.param("nickName");
            u.sex = c.intParam("sex", 0);
        } else if (!u.password.equals(password)) {
            throw new ApiError("40011002", "手机号或密码错误");
        }
        u.openId = openId;
        return session(u);
    }

    private Object loginMobile(Call c) {
        String mobile = c.need("mobile");
        String password = c.need("password");
        Integer failures = loginFailures.get(mobile);
        if (failures != null && failures >= FREE_FAILURES) {
            checkCaptcha(c, "40311015");
        }
        User u = byMobile(mobile);
        if (u == null || !u.password.equals(password)) {
            loginFailures.put(mobile, failures == null ? 1 : failures + 1);
            throw new ApiError("40011002", "手机号或密码错误");
        }
        loginFailures.remove(mobile);
        return session(u);
    }

    private Object loginOpenId(Call c) {
        User u = byOpenId(c.need("openId"));
        if (u == null) {
            throw new ApiError("40411008", "该微信号未绑定手机号");
        }
        return session(u);
    }

    /** A new token for the user {userId, token}; the user's earlier token stops working (one session per user). */
    private Object session(User u) {
        tokens.remove(u.token);
        u.token = ParkApiServer.randomHex(16);
        tokens.put(u.token, new Object[]{u.userId, System.currentTimeMillis() + TOKEN_TTL});
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("token", u.token);
        return m;
    }

    private User newUser(String mobile, String password) {
        User u = new User();
        u.userId = nextUserId++;
        u.mobile = mobile;
        u.password = password;
        users.put(u.userId, u);
        return u;
    }

    // ---- profile ----

    private Object update(Call c) {
        User u = c.me();
        if (c.param("nickName") != null) {
            u.nickName = c.need("nickName");
        }
        if (c.param("sex") != null) {
            int sex = c.intParam("sex", 0);
            if (sex != 1 && sex != 2) {
                throw new ApiError("40011000", "性别只能是1(男)或2(女)");
            }
            u.sex = sex;
        }
        if (c.param("avatarUrl") != null) {
            u.avatarUrl = c.need("avatarUrl");
        }
        if (c.param("facePic") != null) {
            u.facePic = c.need("facePic");
        }
        if (c.param("faceStorageId") != null) {
            u.faceStorageId = c.need("faceStorageId");
        }
        if (c.param("lastParkId") != null) {
            u.lastParkId = server.parks.park(c.need("lastParkId")).get("parkId").getAsString();
        }
        return u;
    }

    private Object resetPassword(Call c) {
        String mobile = mobile(c, "mobile");
        String password = password(c, "password");
        checkSmsCode(c, mobile, "3");
        User u = byMobile(mobile);
        if (u == null) {
            throw new ApiError("40411001", "该手机号未注册");
        }
        u.password = password;
        loginFailures.remove(mobile);
        return u.userId;
    }

    private Object changeMobile(Call c) {
        User u = c.me();
        String mobile = mobile(c, "newMobile");
        checkSmsCode(c, mobile, "3");
        User other = byMobile(mobile);
        if (other != null && other != u) {
            throw new ApiError("40011005", "该手机号已注册");
        }
        u.mobile = mobile;
        return u;
    }

    private Object changePassword(Call c) {
        User u = c.me();
        String mobile = c.param("mobile");
        if (mobile != null && !mobile.isEmpty() && !mobile.equals(u.mobile)) {
            throw new ApiError("40011000", "手机号与当前账号不符");
        }
        if (!u.password.equals(c.need("oldPassword"))) {
            throw new ApiError("40011003", "原密码错误");
        }
        u.password = password(c, "newPassword");
        return u.userId;
    }

    private Object unbind(Call c) {
        User u = c.me();
        if (u.openId == null) {
            throw new ApiError("40011007", "当前账号未绑定微信");
        }
        u.openId = null;
        return u;
    }

    // ---- lookups ----

    private static String mobile(Call c, String name) {
        String m = c.need(name);
        if (!m.matches("1\\d{10}")) {
            throw new ApiError("40011001", "手机号格式不正确");
        }
        return m;
    }

    private static String password(Call c, String name) {
        String p = c.need(name);
        if (p.length() < 6 || p.length() > 16) {
            throw new ApiError("40011004", "请输入6-16位字符密码");
        }
        return p;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private User byOpenId(String openId) {
        for (User u : users.values()) {
            if (openId.equals(u.openId)) {
                return u;
            }
        }
        return null;
    }

    User userOfToken(String token) {
        Object[] t = token == null ? null : tokens.get(token);
        if (t == null || (Long) t[1] < System.currentTimeMillis()) {
            return null;
        }
        return users.get((Long) t[0]);
    }

    // ---- test hooks ----

    String smsCode(String mobile, String source) {
        Object[] sent = smsCodes.get(mobile + "|" + source);
        return sent == null ? null : (String) sent[0];
    }

    List<String> arrivedPushes() {
        return new ArrayList<>(arrivedPushes);
    }

    String captchaText(String key) {
        return captchas.get(key);
    }

    void setBlack(String mobile, boolean black) {
        User u = byMobile(mobile);
        if (u != null) {
            u.black = black;
        }
    }

    void expireToken(String token) {
        Object[] t = tokens.get(token);
        if (t != null) {
            t[1] = 0L;
        }
    }
}
