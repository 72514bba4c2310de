/*
 * Drives each way of paying: a web page's bridge calls after BridgePage.authorise, a scanned
 * merchant code, a scanned dynamic code, and the bank transfer screen. A page's order goes to
 * ChannelPayActivity, then possibly to LargePayActivity, then to PayResultActivity. A pay started
 * by a page ends with last(webView) holding the callback script the page received.
 * Pingpp.setNextResultForTest sets the next Ping++ outcome; where none is set, the tests expect
 * the 用户取消支付 toast. ParkApiServer.markPaid marks an order paid and returns whether the server
 * holds it, which the tests use both to confirm a bank transfer and to prove that an order was or
 * wasn't made.
 */
package cn.aldevia.workgo.modules.pay;

import static cn.aldevia.workgo.modules.h5.BridgePage.call;
import static cn.aldevia.workgo.modules.h5.BridgePage.callback;
import static cn.aldevia.workgo.modules.h5.BridgePage.cb;
import static cn.aldevia.workgo.modules.h5.BridgePage.last;
import static cn.aldevia.workgo.modules.h5.BridgePage.qr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.pingplusplus.android.Pingpp;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.utils.DigestUtils;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.h5.BridgePage;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.scan.ScanActivity;
import parkapi.ParkApiServer;

/** Pay from a web page, a merchant code and a dynamic code; the bank transfer. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Name, description, amount in cents, and notify URL, with a trailing comma so a callback can
     * follow: "350" is shown as 3.5.
     */
    private static final String ORDER = "\"矿泉水\",\"矿泉水 550ml\",\"350\",\"http://h5.parkapp.example/notify\",";

    @Test
    public void pageOrderPaysThroughPingppAndTellsThePage() {
        AppDriver app = BridgePage.signIn();
        app.clickText("自助售货");
        WebView webView = app.current(H5Activity.class).webView;
        BridgePage.authorise(app);
        // The arguments are joined as the JSON values of the bridge call: order T-1001 for the
        // vending machine, then the order fields and the callback.
        call(app, "createPayOrder", "\"T-1001\",\"SN-VEND-0002\"," + ORDER + cb("pay"));
        app.current(ChannelPayActivity.class);
        assertEquals("矿泉水", app.text("tv_name"));
        assertEquals("3.5", app.text("et_money"));
        assertFalse("the page's amount is fixed", app.view("et_money").isEnabled());
        assertTrue("the vending machine takes bank transfers", app.texts().contains("银行转账"));
        app.click("btn_enter");
        // The first pay has no result set, so Ping++ answers with a cancel and the app returns to
        // the page.
        assertEquals("Ping++ answers unpaid", "用户取消支付", app.toast());
        app.current(H5Activity.class);
        // The last script the page got is still the auth callback, which shows that no pay
        // callback was sent after the cancel.
        assertEquals("a cancel doesn't reach the page", callback("auth", "{\"success\":true,\"errMsg\":\"授权成功\"}"), last(webView));

        // The amount can also come as the number 350, with an empty notify URL.
        call(app, "createPayOrder", "\"T-1002\",\"SN-VEND-0002\",\"矿泉水\",\"矿泉水 550ml\",350,\"\"," + cb("pay2"));
        app.click("ll_channel_alipay");
        // The result is set before btn_enter, so this pay is the one that succeeds.
        Pingpp.setNextResultForTest("success");
        app.click("btn_enter");
        app.current(PayResultActivity.class);
        assertTrue(app.texts().contains("支付成功"));
        assertEquals("3.5", app.text("tv_amount"));
        app.click("btn_enter");
        app.current(H5Activity.class);
        assertEquals(callback("pay2", "{\"success\":true,\"result\":\"支付成功\"}"), last(webView));
        // Both orders exist on the server, including the one whose pay was cancelled.
        assertTrue("the server made the signed orders", ParkApiServer.markPaid("T-1001") && ParkApiServer.markPaid("T-1002"));
    }

    @Test
    public void depositByBankTransferStaysUnpaidUntilTheBankConfirms() {
        AppDriver app = BridgePage.signIn();
        app.clickText("自助售货");
        WebView webView = app.current(H5Activity.class).webView;
        BridgePage.authorise(app);
        // A deposit of 20000 cents, which the transfer screen shows as 200.
        call(app, "createDepositOrder", "\"D-2001\",\"SN-VEND-0002\",\"押金\",\"储物柜押金\",\"20000\",\"\"," + cb("dep"));
        app.click("ll_channel_upacp");
        app.click("btn_enter");
        app.current(LargePayActivity.class);
        assertEquals("200", app.text("tv_amount"));
        assertEquals("6222 0210 0100 8888 888", app.text("tv_collection_account"));
        // Copying puts the payee's name on the system clipboard, which is read back below.
        app.click("tv_payee_copy");
        assertEquals("复制成功", app.toast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("杭州云栖园区运营有限公司", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        app.click("btn_enter");
        // Before the bank has confirmed, btn_enter only shows the delay toast and the order stays
        // unpaid.
        assertEquals("银行转账存在延时，请稍后再试。", app.toast());
        app.back();

        // forwardLargePay reopens the transfer screen for the existing order D-2001; this way the
        // amount is shown with two decimals, 200.00.
        call(app, "forwardLargePay", "\"D-2001\"," + cb("large"));
        app.current(LargePayActivity.class);
        assertEquals("200.00", app.text("tv_amount"));
        assertEquals("交通银行杭州西湖支行", app.text("tv_open_bank"));
        // Marking the order paid on the server stands for the bank's confirmation, so the next
        // btn_enter reaches the result page.
        ParkApiServer.markPaid("D-2001");
        app.click("btn_enter");
        app.current(PayResultActivity.class);
        assertEquals("200.00", app.text("tv_amount"));
        app.click("btn_enter");
        assertEquals(callback("large", "{\"success\":true,\"result\":\"支付成功\"}"), last(webView));
    }

    @Test
    public void merchantAndDynamicCodesPayOnTheirPages() throws Exception {
        AppDriver app = BridgePage.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app.clickText("发现");
        app.click("iv_right_scan");
        // A qrpay code carries only a merchant code, so the pay screen shows the merchant and
        // waits for the user to type an amount.
        app.current(ScanActivity.class).decode(qr("http://pay.parkapp.example/qrpay?merchantCode=M100001"));
        app.settle();
        app.current(ChannelPayActivity.class);
        assertEquals("云栖咖啡", app.text("tv_name"));
        assertFalse("no bank transfer for a merchant", app.texts().contains("银行转账"));
        assertFalse("no amount yet", app.view("btn_enter").isEnabled());
        // An amount of 0 is refused with 金额不正确.
        app.type("et_money", "0");
        app.click("btn_enter");
        assertEquals("金额不正确", app.toast());
        app.type("et_money", "12.5");
        app.click("ll_channel_alipay");
        app.click("btn_enter");
        assertEquals("用户取消支付", app.toast());
        // A cancelled pay from a scanned code goes back to the main screen, since no page is
        // waiting for it.
        app.current(MyMainActivity.class);

        app.clickText("个人中心");
        app.click("iv_right_scan");
        // A dynamic code carries the pay id, the URL-encoded merchant and service names and a
        // fixed fee; the fee 45.00 is shown as 45 and can't be edited.
        app.current(ScanActivity.class).decode(qr("http://pay.parkapp.example/qrcode?payId=DQ100002&merchantName="
                + URLEncoder.encode("西溪书店", "UTF-8") + "&serviceName=" + URLEncoder.encode("图书", "UTF-8") + "&fee=45.00"));
        app.settle();
        app.current(ChannelPayActivity.class);
        assertEquals("西溪书店", app.text("tv_name"));
        assertEquals("45", app.text("et_money"));
        assertFalse(app.view("et_money").isEnabled());
        // A failed pay leads to the result page with 支付失败 and the amount hidden.
        Pingpp.setNextResultForTest("fail");
        app.click("btn_enter");
        app.current(PayResultActivity.class);
        assertTrue(app.texts().contains("支付失败"));
        assertEquals(View.GONE, app.current().findViewById(R.id.tv_amount).getVisibility());
        app.click("btn_enter");
        app.current(MyMainActivity.class);
    }

    @Test
    public void paySignAndRefusals() {
        Map<String, String> params = new HashMap<>();
        params.put("appKey", "k1");
        params.put("amount", "100");
        params.put("body", "矿泉水");
        params.put("openId", "");
        params.put("sign", "OLD");
        // "sign" and the empty "openId" are left out of the signed string, the other keys go in
        // ascending order (amount, appKey, body), and the key is appended last.
        assertEquals("MD5 of amount=100&appKey=k1&body=矿泉水&key=s3cret, upper case",
                "ECEAF09B3FC4941152A91DBEF09E1B8C", DigestUtils.getSign(params, "s3cret"));

        AppDriver app = BridgePage.signIn();
        app.clickText("自助售货");
        BridgePage.authorise(app);
        // A gate device hides the bank transfer row, and its amount "0" is refused at btn_enter.
        call(app, "createPayOrder", "\"T-3001\",\"SN-GATE-0001\",\"开门\",\"开门\",\"0\",\"\"," + cb("zero"));
        assertEquals("the gate takes no bank transfer", View.GONE, app.current().findViewById(R.id.ll_channel_upacp).getVisibility());
        app.click("btn_enter");
        assertEquals("金额不正确", app.toast());
        app.back();

        call(app, "createPayOrder", "\"T-3002\",\"SN-GATE-0001\",\"开门\",\"开门\",\"100\",\"\"," + cb("offline"));
        // With no active network the device is offline, so btn_enter shows the network notice
        // instead of making an order.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.click("btn_enter");
        assertTrue(app.texts().contains("请检查网络设置"));
        // markPaid returns false because the server never got order T-3002.
        assertFalse("no order without network", ParkApiServer.markPaid("T-3002"));
    }
}
