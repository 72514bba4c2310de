package cn.aldevia.workgo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.eventbus.Event;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.mine.activity.SettingActivity;
import cn.aldevia.workgo.modules.user.SelectParkActivity;
import cn.aldevia.workgo.modules.community.CommunityFragment;

/** The parks near the device, the one it is in on top, search among them, a tap makes it the user's park. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectParkTest {

    @Test
    public void switchParkFromSettings() {
        AppDriver app = HomeApp.home();
        app.clickText("个人中心");
        app.clickText("设置");
        app.click("ll_park_change");
        // The fix comes after the park screen is open, and the list and top row are built from it.
        app.gps(30.2, 120.1);
        app.screenshot("near");
        // the device is in 云栖智慧园: on top, then the parks within reach, nearest first (张江 is in Shanghai)
        assertEquals("云栖智慧园", app.text("tv_location_top"));
        assertEquals(list("云栖智慧园", "西溪创意园"), rows(app));

        // search among the parks just stored, then pick one: the user's park on the server and here, back to settings
        ((EditText) app.view("search_view_edit")).setText("西溪");
        ((EditText) app.view("search_view_edit")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets the search run before the rows are read, so the assertion sees the filtered list
        // and not the full one.
        app.settle();
        assertEquals(list("西溪创意园"), rows(app));
        app.clickText("西溪创意园");
        app.current(SettingActivity.class);
        // Read back from the server itself, so this proves the pick was sent there and not only
        // stored locally.
        assertEquals("2", HomeApp.post("/fr/user/detail", "").getAsJsonObject().get("lastParkId").getAsString());
        assertEquals("2", UserManager.getInstance().getUserInfo().getLastParkId());
        assertTrue(app.texts().contains("西溪创意园"));
        app.back();
        // the main screen follows the park
        assertTrue(app.texts().toString(), app.texts().contains("西溪创意园"));
        assertTrue(app.texts().contains("西溪头条"));
        // this park's discover tab is the server's web page
        app.clickText("发现");
        // The web view belongs to CommunityFragment, so it is looked up through the main screen's
        // fragment manager rather than the window.
        View web = HomeApp.fragment(app.current(MyMainActivity.class).getSupportFragmentManager(), CommunityFragment.class)
                .getView().findViewById(R.id.web_view);
        assertTrue(web.isShown());
        // The park id "2" picked above ends up as the page's parkId query parameter.
        assertEquals("http://h5.parkapp.example/discover/index.html?parkId=2", shadowOf((WebView) web).getLastLoadedUrl());
        app.clickText("个人中心");

        // back out of the park screen: nothing changes, the login screen is told
        app.clickText("设置");
        app.click("ll_park_change");
        app.back();
        app.current(SettingActivity.class);
        // The event is sticky, so it can still be read after the park screen has closed.
        assertEquals("login", EventBus.getDefault().getStickyEvent(Event.class).getType());
        assertEquals("2", UserManager.getInstance().getUserInfo().getLastParkId());

        // a park found and tapped, then the app closed before the server answers: the pick holds
        app.click("ll_park_change");
        app.type("search_view_edit", "云栖");
        app.enter("search_view_edit");
        ((View) HomeApp.find(app.current().getWindow().getDecorView(), "云栖智慧园").getParent()).performClick();
        // Restarts before the update call has been settled, so the pick must survive a new process
        // start.
        app.relaunch();
        // The 1500 ms gives the relaunch time to reach the main screen before the stored park is
        // checked.
        app.advance(1500);
        app.current(MyMainActivity.class);
        // "1" is 云栖智慧园's id, the same one the top-row pick in
        // newUserInAParkPicksItOnTopThenMainScreen stores.
        assertEquals("1", UserManager.getInstance().getUserInfo().getLastParkId());
    }

    @Test
    public void newUserWithoutLocationPicksAParkThenMainScreen() {
        HomeApp.fresh();
        HomeApp.register("13911112222", "secret12");
        AppDriver app = HomeApp.signIn("13911112222", "secret12");
        app.current(SelectParkActivity.class);
        app.answerPermissions(false);
        // no location: every park, the top row says so, and one page is all there is
        assertTrue(app.texts().contains("允许“WordGo”使用您的位置权限\n由于您还未授予位置权限，暂时不能获取您的定位，请开启权限。"));
        assertEquals("定位服务未开启", app.text("tv_location_top"));
        assertEquals(list("云栖智慧园", "西溪创意园", "张江科创园"), rows(app));
        // A further pull must leave the list at three, since with no location the first page
        // already holds every park.
        HomeApp.pull(app, app.view("refreshLayout"), false);
        assertEquals(3, rows(app).size());
        app.clickText("张江科创园");
        app.current(MyMainActivity.class);
        assertEquals("3", HomeApp.post("/fr/user/detail", "").getAsJsonObject().get("lastParkId").getAsString());
        assertTrue(app.texts().contains("张江科创园"));
    }

    @Test
    public void outsideEveryPark() {
        // This point is near two parks but inside none of them, unlike 30.2, 120.1.
        AppDriver app = newUserAt("13911113333", 30.23, 120.09);
        assertEquals("您不在当前公寓范围", app.text("tv_location_top"));
        assertEquals(list("云栖智慧园", "西溪创意园"), rows(app));
        // the top row of no park can't be picked
        app.click("ll_select_top");
        app.current(SelectParkActivity.class);
    }

    @Test
    public void newUserInAParkPicksItOnTopThenMainScreen() {
        AppDriver app = newUserAt("13911114444", 30.2, 120.1);
        app.click("ll_select_top");
        app.current(MyMainActivity.class);
        assertEquals("1", HomeApp.post("/fr/user/detail", "").getAsJsonObject().get("lastParkId").getAsString());
        assertTrue(app.texts().contains("云栖智慧园"));
    }

    /** A new user registered and signed in, on the park screen with location allowed and a GPS fix at this place. */
    private static AppDriver newUserAt(String mobile, double latitude, double longitude) {
        HomeApp.fresh();
        HomeApp.register(mobile, "secret12");
        AppDriver app = HomeApp.signIn(mobile, "secret12");
        app.answerPermissions(true);
        app.gps(latitude, longitude);
        return app;
    }

    /** The park names on the shown list (not its top row). */
    private static List<String> rows(AppDriver app) {
        List<String> names = new ArrayList<>();
        rows(app.current().getWindow().getDecorView(), names);
        return names;
    }

    private static void rows(View view, List<String> names) {
        // A hidden view's whole subtree is skipped, so rows of a list that isn't shown don't
        // count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == R.id.tv_location) {
            names.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows(((ViewGroup) view).getChildAt(i), names);
        }
    }

    private static List<String> list(String... names) {
        // This is a fixed-size list, and it compares equal to any List holding the same names in
        // the same order.
        return Arrays.asList(names);
    }
}
