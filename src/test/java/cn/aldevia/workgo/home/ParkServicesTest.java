/*
 * Checks the home tab's two service pages, page 0 the recommended services and page 1 the user's
 * common ones, and the editor of the common list behind them. Each test starts from HomeApp.home,
 * works the screens through AppDriver, and reads the server's stored list back with ids, which
 * posts to /used/often_used/select as the signed-in user. panel finds a page's list through
 * HomeFragment's pager, and names reads the texts of its attached items. In the editor, tapStatus
 * adds or removes a service by the status mark of its row in the list of all services, and the
 * common list is saved with the right-hand button.
 */
package cn.aldevia.workgo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.HomeFragment;
import cn.aldevia.workgo.modules.home.activity.parkService.EditParkServiceActivity;
import parkapi.ParkApiServer;

/** The home's service panels, and the editor of "my common services" (at most 8). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkServicesTest {

    /**
     * The seed's recommended services in the order page 0 shows them; the user's common list
     * starts as the same five.
     */
    private static final List<String> RECOMMENDED = Arrays.asList("物业报修", "访客预约", "智能门禁", "自助售货", "停车缴费");

    @Test
    public void panelsOpenTheServices() {
        AppDriver app = HomeApp.home();
        assertEquals(RECOMMENDED, names(panel(app, 0)));
        // before any choice the common services are the recommended ones, and a tile to add more
        List<String> common = new ArrayList<>(RECOMMENDED);
        // Five services chosen out of a limit of eight leave an add tile reading 3 more (8 − 5 =
        // 3).
        common.add("还可添加3项");
        assertEquals(common, names(panel(app, 1)));
        // the phone turned: the panels are made again from the saved state and load as before
        app.recreate();
        assertEquals(RECOMMENDED, names(panel(app, 0)));
        assertEquals(common, names(panel(app, 1)));
        app.click(HomeApp.find(panel(app, 0), "智能门禁"));
        assertEquals("手机靠近即可开门", app.text("tv_content"));
        app.current(ServiceInfoActivity.class).finish();
        app.settle();
        app.click(HomeApp.find(panel(app, 0), "物业报修"));
        H5Activity h5 = app.current(H5Activity.class);
        assertEquals("http://h5.parkapp.example/repair/index.html", h5.getIntent().getStringExtra("key_url"));
        // The H5 page gets the service's id 101 as a long extra next to its URL.
        assertEquals(101, h5.getIntent().getLongExtra("key_serviceid", 0));
        h5.finish();
        app.settle();
        app.click(HomeApp.find(panel(app, 1), "还可添加3项"));
        EditParkServiceActivity edit = app.current(EditParkServiceActivity.class);
        assertTrue(edit.isEdit);
        // cancel leaves edit mode at once, before the lists come again: no drag, no drag hint
        edit.findViewById(R.id.tv_left_btn).performClick();
        assertFalse(edit.ennableDrag);
        assertEquals(View.GONE, edit.findViewById(R.id.tv_drag_ennable).getVisibility());
    }

    @Test
    public void editorAddsAtMostEightRemovesAndSaves() {
        AppDriver app = HomeApp.home();
        app.clickText("我的常用");
        assertEquals("编辑", app.text("tv_edit_service"));
        app.click("tv_edit_service");
        EditParkServiceActivity edit = app.current(EditParkServiceActivity.class);
        app.screenshot("edit");
        assertEquals(RECOMMENDED, names(edit, R.id.rv_normal_service));
        // a service already chosen can't be added twice
        tapStatus(app, "物业报修");
        assertEquals(5, edit.getCommonServiceData().size());
        // Three more taps make 5 + 3 = 8, the limit.
        tapStatus(app, "会议室预订");
        tapStatus(app, "园区食堂");
        tapStatus(app, "园区班车");
        assertEquals(8, edit.getCommonServiceData().size());
        // A ninth is refused with a toast, and the count stays at 8.
        tapStatus(app, "打印复印");
        assertEquals("最多可添加8项", app.toast());
        assertEquals(8, edit.getCommonServiceData().size());
        // remove one from the common list, then there is room again
        View visitor = HomeApp.find(edit.findViewById(R.id.rv_normal_service), "访客预约");
        // The status mark sits in the row two levels above the name's text view.
        app.click(((View) visitor.getParent().getParent()).findViewById(R.id.iv_status_icon));
        // With 访客预约 removed there are 7, so 打印复印 now goes in as the eighth.
        tapStatus(app, "打印复印");
        // a long press, then the first dragged along: it passes the second
        drag(app, (RecyclerView) edit.findViewById(R.id.rv_normal_service), 0, 2);
        app.click("tv_right_btn");
        assertEquals("编辑完成", app.toast());
        app.current(MyMainActivity.class);
        // The server's ids in stored order; the first two are 智能门禁 (103) and then 物业报修 (101),
        // matching the page below.
        assertEquals("[103,101,104,107,105,108,106,109]", ids());
        assertEquals(Arrays.asList("智能门禁", "物业报修", "自助售货", "停车缴费", "会议室预订", "园区食堂", "园区班车", "打印复印"),
                names(panel(app, 1)));
    }

    @Test
    public void emptyCommonListAndAFailedSave() {
        AppDriver app = HomeApp.home();
        app.clickText("我的常用");
        app.click("tv_edit_service");
        EditParkServiceActivity edit = app.current(EditParkServiceActivity.class);
        // Removing all five recommended services leaves the common list empty; saving it stores an
        // empty list, which ids gives as [].
        for (String name : RECOMMENDED) {
            View item = HomeApp.find(edit.findViewById(R.id.rv_normal_service), name);
            app.click(((View) item.getParent().getParent()).findViewById(R.id.iv_status_icon));
        }
        app.click("tv_right_btn");
        assertEquals("[]", ids());
        // the home's empty common list leads to the editor
        View empty = ((View) panel(app, 1).getParent()).findViewById(R.id.ll_park_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, panel(app, 1).getVisibility());
        app.click(empty);
        edit = app.current(EditParkServiceActivity.class);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_park_empty).getVisibility());
        tapStatus(app, "打印复印");
        assertEquals(View.GONE, edit.findViewById(R.id.ll_park_empty).getVisibility());
        assertEquals(Arrays.asList("打印复印"), names(edit, R.id.rv_normal_service));
        // With the token expired the save fails; the toast shows and the editor stays current.
        ParkApiServer.expireToken(UserManager.getInstance().getUserToken());
        app.click("tv_right_btn");
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("保存失败~,请稍后重试"));
        app.current(EditParkServiceActivity.class);
    }

    /** The list of the home's service page (0 recommended, 1 common). */
    private static RecyclerView panel(AppDriver app, int page) {
        // Assumes the main screen is current; any other activity fails the cast.
        MyMainActivity main = (MyMainActivity) app.current();
        View home = HomeApp.fragment(main.getSupportFragmentManager(), HomeFragment.class).getView();
        ViewPager pages = (ViewPager) home.findViewById(R.id.vp_park_service);
        // The pager's adapter is asked for the page's fragment so its view can be searched.
        View fragment = ((android.support.v4.app.Fragment) pages.getAdapter().instantiateItem(pages, page)).getView();
        return (RecyclerView) fragment.findViewById(R.id.rv_park_service);
    }

    private static List<String> names(EditParkServiceActivity edit, int list) {
        return names((ViewGroup) edit.findViewById(list));
    }

    /**
     * Only the list's attached children are read, so an item not laid out is missing; each child
     * is either a service tile with tv_service_name or the add tile with tv_enable_add_num.
     */
    private static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_service_name);
            TextView add = (TextView) list.getChildAt(i).findViewById(R.id.tv_enable_add_num);
            names.add((name != null ? name : add).getText().toString());
        }
        return names;
    }

    /** The user's long press on an item of the list, then the drag of it onto another. */
    private static void drag(AppDriver app, RecyclerView list, int from, int to) {
        View a = list.getChildAt(from);
        View b = list.getChildAt(to);
        float x = a.getX() + a.getWidth() / 2f;
        float y = a.getY() + a.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for 700 ms before moving lets the press count as a long press and start
        // the drag.
        app.advance(700);
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 20 ms apart, go in a straight line from a's centre; at i = 5 the finger
            // is halfway between a and b.
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (b.getX() - a.getX()) * i / 10, y + (b.getY() - a.getY()) * i / 10, 0));
            app.advance(20);
        }
        // The finger is lifted over b's centre, and app.settle lets the list finish moving its
        // items.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, b.getX() + b.getWidth() / 2f,
                b.getY() + b.getHeight() / 2f, 0));
        app.settle();
    }

    /** Taps the add/check mark of a service in the editor's groups. */
    private static void tapStatus(AppDriver app, String service) {
        // Searches the all-services list of whichever activity is current, the editor in these
        // tests.
        View name = HomeApp.find(app.current().findViewById(R.id.rv_all_service), service);
        app.click(((View) name.getParent().getParent()).findViewById(R.id.iv_status_icon));
    }

    /** The common services the server keeps for the user in park 1. */
    private static String ids() {
        StringBuilder ids = new StringBuilder();
        for (com.google.gson.JsonElement s : HomeApp.post("/used/often_used/select", "parkId=1")
                .getAsJsonObject().getAsJsonArray("list")) {
            // The ids are joined in the server's order: 103 then 101 give [103,101, and the
            // closing bracket is added at the end.
            ids.append(ids.length() == 0 ? "[" : ",").append(s.getAsJsonObject().get("serviceId").getAsString());
        }
        // With no ids the builder is still empty, so the result is [].
        return ids.length() == 0 ? "[]" : ids.append("]").toString();
    }
}
