// Stand-in for the park API server, which can't be had: payment authorisation, signed pay orders and their
// Ping++ charges, bank transfer (largepay), merchant codes, dynamic QR codes, the user's pay code, orders.
// Nothing here pays: an order stays unpaid until a test calls ParkApiServer.markPaid.
package parkapi;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import parkapi.ParkApiServer.ApiError;
import parkapi.ParkApiServer.Call;

class PayApi implements ParkApiServer.Api {

    private static final long PAY_CODE_TTL = 60 * 1000L;

    /** An order as the order list gives it; the transient fields stay on the server. */
    static class Order {
        String outTradeNo;
        String appName;
        String body;
        String payType;
        int totalFee;
        int orderType;
        int status;
        String ctime;
        String payTime;
        transient long userId;
        transient String pingppAppId;
    }

    private final ParkApiServer server;
    private final Set<String> consents = new HashSet<>();                    // userId|appKey
    private final Map<String, Order> orders = new LinkedHashMap<>();          // outTradeNo -> order
    private final Map<String, Object[]> payCodes = new LinkedHashMap<>();     // code -> {userId, created, outTradeNo, finished}
    private final Set<String> usedPayIds = new HashSet<>();
    private int serial;

    PayApi(ParkApiServer server) {
        this.server = server;
    }

    @Override
    public String[] paths() {
        return new String[]{"/fr/auth/getAuth", "/fr/auth/doAuth", "/pay/api/dopay", "/pay/api/largepayIsOpen",
                "/pay/api/getLargepay", "/pay/api/getStatus", "/pay/qrPay", "/pay/qrPay/dopay", "/pay/qrCodePay/dopay",
                "/fr/pay/codePay/getPayCode", "/pay/codePay/prepay", "/fr/pay/codePay/getPayCharge", "/pay/order/list"};
    }

    @Override
    public Object handle(String path, Call c) {
        switch (path) {
            case "/fr/auth/getAuth":
                JsonObject app = app(c.need("appKey"));
                if (!app.get("appSecret").getAsString().equals(c.param("appSecret"))) {
                    throw new ApiError("40111050", "appKey与appSecret不匹配");
                }
                return auth(c.me(), app);
            case "/fr/auth/doAuth":
                app = app(c.need("appKey"));
                consents.add(c.me().userId + "|" + app.get("appKey").getAsString());
                return auth(c.me(), app);
            case "/pay/api/dopay":
                return doPay(c);
            case "/pay/api/largepayIsOpen":
                Map<String, Object> open = new LinkedHashMap<>();
                open.put("isOpen", largePayOpen(c.need("deviceSn")) ? 1 : 0);
                return open;
            case "/pay/api/getLargepay":
                Order o = myOrder(c);
                Map<String, Object> transfer = bankAccount();
                transfer.put("outTradeNo", o.outTradeNo);
                transfer.put("fee", yuan(o.totalFee));
                return transfer;
            case "/pay/api/getStatus":
                o = myOrder(c);
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("outTradeNo", o.outTradeNo);
                status.put("status", o.status);
                return status;
            case "/pay/qrPay":
                return merchant(c.need("merchantCode"));
            case "/pay/qrPay/dopay":
                return merchantPay(c);
            case "/pay/qrCodePay/dopay":
                return dynamicQrPay(c);
            case "/fr/pay/codePay/getPayCode":
                return payCode(c);
            case "/pay/codePay/prepay":
                return prepay(c);
            case "/fr/pay/codePay/getPayCharge":
                return payCharge(c);
            default: // "/pay/order/list"
                long userId = c.me().userId;
                List<Order> mine = new ArrayList<>();
                for (Order x : orders.values()) {
                    if (x.userId == userId) {
                        mine.add(0, x);
                    }
                }
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("total", mine.size());
                page.put("rows", ParkApiServer.page(mine, c));
                return page;
        }
    }

    /**
     * The sign of a pay request: the parameters other than sign with a non-empty value, sorted by name,
     * joined as k1=v1&k2=v2..., then "&key=" + appSecret appended; the MD5 of that (UTF-8) in upper-case hex.
     */
    static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(secret);
        return ParkApiServer.hex(ParkApiServer.md5(sb.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase();
    }

    // ---- authorisation ----

    private JsonObject app(String appKey) {
        for (JsonObject a : ParkApi.list(server.seed.getAsJsonArray("payApps"))) {
            if (a.get("appKey").getAsString().equals(appKey)) {
                return a;
            }
        }
        throw new ApiError("40411050", "应用不存在");
    }

    /** The user's openId for an app: fixed per user and app. */
    private static String openId(long userId, JsonObject app) {
        return "o" + ParkApiServer.hex(ParkApiServer.md5((app.get("appKey").getAsString() + ":" + userId)
                .getBytes(StandardCharsets.UTF_8))).substring(0, 27);
    }

    private Object auth(AccountApi.User u, JsonObject app) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("needAuth", !consents.contains(u.userId + "|" + app.get("appKey").getAsString()));
        m.put("openId", openId(u.userId, app));
        m.put("appName", app.get("appName"));
        return m;
    }

    // ---- signed pay orders ----

    private Object doPay(Call c) {
        AccountApi.User u = c.me();
        JsonObject app;
        try {
            app = app(c.need("appKey"));
        } catch (ApiError e) {
            return payError("APPKEY_ERROR", e.getMessage());
        }
        if (!sign(c.params, app.get("appSecret").getAsString()).equalsIgnoreCase(String.valueOf(c.param("sign")))) {
            return payError("SIGN_ERROR", "签名错误");
        }
        if (!openId(u.userId, app).equals(c.param("openId"))) {
            return payError("OPENID_ERROR", "用户未授权该应用");
        }
        int fee = c.intParam("totalFee", 0);
        String payType = c.need("payType");
        if (fee <= 0) {
            return payError("PARAM_ERROR", "金额不正确");
        }
        if (!payType.matches("wx|alipay|jiaohang")) {
            return payError("PAYTYPE_ERROR", "不支持的支付方式");
        }
        if ("jiaohang".equals(payType) && !largePayOpen(c.param("deviceSn"))) {
            return payError("LARGEPAY_CLOSED", "该设备未开通银行转账");
        }
        Order o = orders.get(c.need("outTradeNo"));
        if (o != null && o.status == 1) {
            return payError("ORDERPAID", "订单已支付");
        }
        if (o != null && o.userId != u.userId) {
            return payError("OUT_TRADE_NO_USED", "商户订单号重复");
        }
        o = newOrder(u.userId, c.need("outTradeNo"), app.get("appName").getAsString(), c.param("body"), payType, fee, c.intParam("orderType", 1));
        o.pingppAppId = app.get("pingppAppId").getAsString();
        Map<String, Object> m = payError("", "");
        m.put("outTradeNo", o.outTradeNo);
        if ("jiaohang".equals(payType)) {
            m.putAll(bankAccount());
        } else {
            m.put("chargeEssentials", charge(o, c.param("requestIp")));
        }
        return m;
    }

    private static Map<String, Object> payError(String code, String description) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errCode", code);
        m.put("errCodeDes", description);
        m.put("chargeEssentials", null);
        return m;
    }

    private Order newOrder(long userId, String outTradeNo, String appName, String body, String payType, int fee, int orderType) {
        Order o = new Order();
        o.outTradeNo = outTradeNo;
        o.userId = userId;
        o.appName = appName;
        o.body = body;
        o.payType = payType;
        o.totalFee = fee;
        o.orderType = orderType;
        o.ctime = ParkApiServer.now();
        o.pingppAppId = server.seed.get("pingppAppId").getAsString();
        orders.put(outTradeNo, o);
        return o;
    }

    private String nextTradeNo(String prefix) {
        return prefix + System.currentTimeMillis() + String.format("%04d", ++serial);
    }

    /** A Ping++ charge for the order, as the Ping++ SDK takes it (unpaid unless the order was marked paid). */
    private static Map<String, Object> charge(Order o, String clientIp) {
        Map<String, Object> credential = new LinkedHashMap<>();
        credential.put("object", "credential");
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("orderInfo", "out_trade_no=" + o.outTradeNo + "&total_fee=" + o.totalFee);
        credential.put(o.payType, channel);
        Map<String, Object> ch = new LinkedHashMap<>();
        ch.put("id", "ch_" + ParkApiServer.randomHex(12));
        ch.put("object", "charge");
        ch.put("created", System.currentTimeMillis() / 1000);
        ch.put("livemode", false);
        ch.put("paid", o.status == 1);
        ch.put("app", o.pingppAppId);
        ch.put("channel", o.payType);
        ch.put("order_no", o.outTradeNo);
        ch.put("client_ip", clientIp == null ? "127.0.0.1" : clientIp);
        ch.put("amount", o.totalFee);
        ch.put("currency", "cny");
        ch.put("subject", o.appName);
        ch.put("body", o.body == null ? o.appName : o.body);
        ch.put("credential", credential);
        return ch;
    }

    // ---- bank transfer ----

    private boolean largePayOpen(String deviceSn) {
        for (JsonObject d : ParkApi.list(server.seed.getAsJsonArray("devices"))) {
            if (d.get("deviceSn").getAsString().equals(deviceSn)) {
                return d.has("largePay") && d.get("largePay").getAsInt() == 1;
            }
        }
        return false;
    }

    private Map<String, Object> bankAccount() {
        JsonObject bank = server.seed.getAsJsonObject("bankAccount");
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[]{"idIdNo", "idNoNme", "idBankName"}) {
            m.put(f, bank.get(f).getAsString());
        }
        return m;
    }

    private Order myOrder(Call c) {
        Order o = orders.get(c.need("outTradeNo"));
        if (o == null || o.userId != c.me().userId) {
            throw new ApiError("40411060", "订单不存在");
        }
        return o;
    }

    private static String yuan(int fen) {
        return new java.math.BigDecimal(fen).movePointLeft(2).toPlainString();
    }

    // ---- merchant code and dynamic QR code ----

    private JsonObject merchant(String code) {
        for (JsonObject m : ParkApi.list(server.seed.getAsJsonArray("merchants"))) {
            if (m.get("merchantCode").getAsString().equals(code)) {
                return m;
            }
        }
        throw new ApiError("40411061", "商户码无效");
    }

    private Object merchantPay(Call c) {
        AccountApi.User u = c.me();
        JsonObject merchant;
        try {
            merchant = merchant(c.need("merchantCode"));
        } catch (ApiError e) {
            return payError("MERCHANT_ERROR", e.getMessage());
        }
        int fee = c.intParam("payAmount", 0);
        if (fee <= 0) {
            return payError("PARAM_ERROR", "金额不正确");
        }
        if (!c.need("payType").matches("wx|alipay")) {
            return payError("PAYTYPE_ERROR", "不支持的支付方式");
        }
        String name = merchant.get("merchantName").getAsString();
        Order o = newOrder(u.userId, nextTradeNo("QR"), name, name, c.param("payType"), fee, 1);
        Map<String, Object> m = payError("", "");
        m.put("outTradeNo", o.outTradeNo);
        m.put("chargeEssentials", charge(o, null));
        return m;
    }

    /** A merchant's dynamic QR code (seed payQrs) pays once, for its own amount. */
    private Object dynamicQrPay(Call c) {
        AccountApi.User u = c.me();
        JsonObject qr = null;
        for (JsonObject q : ParkApi.list(server.seed.getAsJsonArray("payQrs"))) {
            if (q.get("payId").getAsString().equals(c.need("payId")) && !usedPayIds.contains(c.need("payId"))) {
                qr = q;
            }
        }
        if (qr == null) {
            throw new ApiError("40411062", "二维码已失效");
        }
        if (qr.get("fee").getAsInt() != c.intParam("payAmount", 0)) {
            throw new ApiError("40011063", "金额与二维码不符");
        }
        if (!c.need("payType").matches("wx|alipay")) {
            throw new ApiError("40011064", "不支持的支付方式");
        }
        usedPayIds.add(c.need("payId"));
        String name = merchant(qr.get("merchantCode").getAsString()).get("merchantName").getAsString();
        Order o = newOrder(u.userId, nextTradeNo("DQ"), name, qr.get("serviceName").getAsString(), c.param("payType"), qr.get("fee").getAsInt(), 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("outTradeNo", o.outTradeNo);
        m.put("chargeEssentials", charge(o, null));
        return m;
    }

    // ---- the user's pay code: the app shows it, a merchant scans it (prepay), the app polls for the charge ----

    private Object payCode(Call c) {
        long userId = c.me().userId;
        for (Object[] p : payCodes.values()) {
            if ((Long) p[0] == userId) {
                p[3] = true;
            }
        }
        String code = "28" + String.format("%016d", Math.abs(ParkApiServer.RANDOM.nextLong()) % 10000000000000000L);
        payCodes.put(code, new Object[]{userId, System.currentTimeMillis(), null, false});
        return code;
    }

    private Object prepay(Call c) {
        JsonObject app = app(c.need("appKey"));
        if (!sign(c.params, app.get("appSecret").getAsString()).equalsIgnoreCase(String.valueOf(c.param("sign")))) {
            throw new ApiError("40011051", "签名错误");
        }
        Object[] p = payCodes.get(c.need("payCode"));
        if (p == null || (Boolean) p[3] || p[2] != null || System.currentTimeMillis() - (Long) p[1] > PAY_CODE_TTL) {
            throw new ApiError("2800012", "付款码已失效");
        }
        int fee = c.intParam("totalFee", 0);
        if (fee <= 0) {
            throw new ApiError("40011000", "金额不正确");
        }
        if (orders.containsKey(c.need("outTradeNo"))) {
            throw new ApiError("40011052", "商户订单号重复");
        }
        Order o = newOrder((Long) p[0], c.need("outTradeNo"), app.get("appName").getAsString(), c.param("body"), null, fee, 1);
        o.pingppAppId = app.get("pingppAppId").getAsString();
        p[2] = o.outTradeNo;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("outTradeNo", o.outTradeNo);
        m.put("payCode", c.param("payCode"));
        m.put("totalFee", fee);
        m.put("status", o.status);
        return m;
    }

    private Object payCharge(Call c) {
        Object[] p = payCodes.get(c.need("payCode"));
        if (p == null || (Long) p[0] != c.me().userId || (Boolean) p[3]
                || System.currentTimeMillis() - (Long) p[1] > PAY_CODE_TTL) {
            throw new ApiError("2800012", "付款码已失效");
        }
        if (p[2] == null) {
            throw new ApiError("2800011", "等待商户扣款");
        }
        p[3] = true;
        Order o = orders.get((String) p[2]);
        o.payType = c.need("payType");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("outTradeNo", o.outTradeNo);
        m.put("chargeEssentials", charge(o, null));
        return m;
    }

    // ---- test hook ----

    boolean markPaid(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        if (o == null) {
            return false;
        }
        o.status = 1;
        o.payTime = ParkApiServer.now();
        return true;
    }
}
