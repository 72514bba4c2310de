/*
 * Checks the mine tab of the signed-in seed user. It covers the header texts, the screen each row
 * opens, the enterprise web page's URL, and the signed-out state. It also covers the order list,
 * built from payments made directly on the server, and the contact, face and account-deletion
 * screens. Each test starts from MineApp.signIn(), so the server starts again from its seed each
 * time.
 */
package cn.aldevia.workgo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.modules.face.activity.FaceEntryActivity;
import cn.aldevia.workgo.modules.feedback.FeedbackActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.mine.activity.ChangePwdActivity;
import cn.aldevia.workgo.modules.mine.activity.MyOrderActivity;
import cn.aldevia.workgo.modules.mine.activity.SettingActivity;
import cn.aldevia.workgo.modules.user.AccountDismissFirstActivity;
import cn.aldevia.workgo.modules.user.ContactUsActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;
import cn.aldevia.workgo.modules.user.PersonalInfoActivity;
import cn.aldevia.workgo.modules.user.RegisterResultActivity;
import parkapi.ParkApiServer;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void mineTabShowsTheUserAndEachRowOpensItsScreen() {
        AppDriver app = MineApp.signIn();
        List<String> texts = app.texts();
        // The tab shows the user's name and masked phone, and the seed park's name.
        assertTrue(texts.toString(), texts.contains("园区用户") && texts.contains("139****0000"));
        assertEquals("云栖智慧园", app.text("tv_park_name"));
        assertTrue(app.view("ll_enterprise").isShown());

        // Each row id is paired with the activity class name it must open. The row id doubles as
        // the failure message, and back returns to the tab before the next row.
        String[][] rows = {{"ll_personal", PersonalInfoActivity.class.getName()}, {"ll_my_order", MyOrderActivity.class.getName()},
                {"ll_account", RegisterResultActivity.class.getName()}, {"ll_pwd", ChangePwdActivity.class.getName()},
                {"ll_contact_us", ContactUsActivity.class.getName()}, {"ll_setup", SettingActivity.class.getName()}};
        for (String[] row : rows) {
            app.click(row[0]);
            assertEquals(row[0], row[1], app.current().getClass().getName());
            app.back();
        }
        app.click("ll_enterprise");
        WebView web = app.current(H5Activity.class).findViewById(R.id.web_view);
        // The enterprise row opens H5Activity loading the enterprise page, with user id 10001 as a
        // query parameter.
        assertEquals("http://h5.parkapp.example/enterprise/index.html?userId=10001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void signedOutTheTabSaysSoAndItsRowsAskForTheLogin() {
        AppDriver app = MineApp.signIn();
        UserManager.getInstance().LoginOut(); // the session ends while the tab is open
        app.click("ll_setup");
        // Settings is opened and left before the check, so the tab is checked after being returned
        // to.
        app.back();
        assertTrue(app.texts().toString(), app.texts().contains("未登录"));
        // Signed out, a row that needs the user leads to LoginActivity.
        app.click("ll_personal");
        app.current(LoginActivity.class);
    }

    @Test
    public void myOrdersListTheUsersPaymentsOrTheEmptyView() {
        AppDriver app = MineApp.signIn();
        app.click("ll_my_order");
        // Before any payment, the list shows its empty text.
        assertEquals("暂无缴费记录", app.text("tv_empty_view"));
        app.back();

        String token = UserManager.getInstance().getUserToken();
        // Two payments are made directly on the server with the app's token: 1800 to one merchant,
        // which is marked paid, and 4550 to another, left unpaid. On screen they read as ¥18 and
        // ¥45.5.
        String paid = MineApp.post("/pay/qrPay/dopay", token, "merchantCode", "M100001", "payAmount", "1800", "payType", "wx")
                .getAsJsonObject("data").get("outTradeNo").getAsString();
        // markPaid must accept the trade number just created.
        assertTrue(ParkApiServer.markPaid(paid));
        MineApp.post("/pay/qrPay/dopay", token, "merchantCode", "M100002", "payAmount", "4550", "payType", "alipay");
        app.click("ll_my_order");
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("西溪书店", "¥45.5", "未支付", "云栖咖啡", "¥18", "已支付")));
        assertTrue(texts.indexOf("西溪书店") < texts.indexOf("云栖咖啡")); // newest first
        assertFalse(texts.contains("暂无缴费记录"));
    }

    @Test
    public void contactUsFaceEnrolmentAndAccountDeletion() {
        AppDriver app = MineApp.signIn();
        app.click("ll_contact_us");
        assertEquals("000-12345678", app.text("tv_contact_phone"));
        // Tapping the phone row sends a dial intent out of the app for the number shown.
        app.click("ll_contact_phone");
        assertEquals(Intent.ACTION_DIAL, app.outside().getAction());
        assertEquals("tel:000-12345678", app.outside().getDataString());
        app.click("tv_feedback");
        app.current(FeedbackActivity.class);
        app.back();
        app.back();

        app.click("ll_personal");
        app.click("ll_face");
        app.current(FaceEntryActivity.class);
        // The seed user has no face enrolled.
        assertEquals("尚未录入人脸", app.text("tv_content"));
        app.back();
        app.current(PersonalInfoActivity.class);
        app.click("ll_dismiss_account");
        app.current(AccountDismissFirstActivity.class);
        // Confirming on the first account-deletion screen leads to ContactUsActivity.
        app.click("btn_enter");
        app.current(ContactUsActivity.class);
    }
}
