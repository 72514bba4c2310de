/*
 * Drives the discover tab with native graphics, so screenshots and laid-out rows are drawn for
 * real. groupsAndFavourites walks one user story: the groups are read, a service's favourite star
 * is turned on and off on its page while the tab's groups follow, a web service opens its page,
 * and an expired sign-in still leaves the groups on screen after a relaunch. groups tells group
 * headers from service rows by comparing each row's view type with that of row 0, and takes the
 * first text of each header. The favourite state is checked on the server as well as in the list.
 */
package cn.aldevia.workgo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import cn.aldevia.workgo.modules.discover.DiscoverFragment;
import cn.aldevia.workgo.modules.h5.H5Activity;
import parkapi.ParkApiServer;

/** The discover tab's service groups, "我的收藏" first; a service's page with its favourite star. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverTest {

    @Test
    public void groupsAndFavourites() {
        AppDriver app = HomeApp.home();
        app.clickText("发现");
        MyMainActivity main = app.current(MyMainActivity.class);
        View page = HomeApp.fragment(main.getSupportFragmentManager(), DiscoverFragment.class).getView();
        assertTrue(page.isShown());
        app.screenshot("discover");
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_all_service);
        assertEquals(Arrays.asList("物业服务", "生活服务", "办公服务"), groups(list));
        // Row 1 is the first service row: its texts are tag, name and summary.
        assertEquals(Arrays.asList("热门", "物业报修", "水电门窗，随报随修"), HomeApp.items(list).get(1));

        // a favourite added on the service's page: the tab reloads with it on top
        app.click(HomeApp.scrollTo(app, list, "智能门禁"));
        app.current(ServiceInfoActivity.class);
        assertEquals("智能门禁", app.text("tv_name"));
        // tv_more shows the introduction, and with it the favourite star clicked next.
        app.click("tv_more");
        assertEquals("手机靠近即可开门", app.text("tv_introduce"));
        app.click("iv_collect_status");
        // Asks the server directly, so the star's state is checked where it is stored.
        assertEquals(1, HomeApp.post("/fr/user/favorite/status", "serviceId=103").getAsJsonObject().get("status").getAsInt());
        app.back();
        app.back();
        // Back on the tab the groups reload, with "我的收藏" first holding the new favourite.
        assertEquals(Arrays.asList("我的收藏", "物业服务", "生活服务", "办公服务"), groups(list));
        assertEquals("智能门禁", HomeApp.items(list).get(1).get(0));

        // taken out again there, it leaves the tab
        app.click(HomeApp.scrollTo(app, list, "智能门禁"));
        app.click("tv_more");
        app.click("iv_collect_status");
        assertEquals(0, HomeApp.post("/fr/user/favorite/status", "serviceId=103").getAsJsonObject().get("status").getAsInt());
        app.back();
        app.back();
        assertEquals(Arrays.asList("物业服务", "生活服务", "办公服务"), groups(list));

        // a web service opens its page
        app.click(HomeApp.scrollTo(app, list, "停车缴费"));
        assertEquals("http://h5.parkapp.example/parking/index.html",
                app.current(H5Activity.class).getIntent().getStringExtra("key_url"));

        // the app started again after the sign-in ran out: the favourites fail, the groups still show
        ParkApiServer.expireToken(UserManager.getInstance().getUserToken());
        app.relaunch();
        // 3 s gets past the start screen to the main screen.
        app.advance(3000);
        app.clickText("发现");
        page = HomeApp.fragment(app.current(MyMainActivity.class).getSupportFragmentManager(), DiscoverFragment.class).getView();
        assertEquals(Arrays.asList("物业服务", "生活服务", "办公服务"), groups((RecyclerView) page.findViewById(R.id.rv_all_service)));
    }

    private static List<String> groups(RecyclerView list) {
        List<String> groups = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<List<String>> items = HomeApp.items(list);
        for (int i = 0; i < items.size(); i++) {
            // Row 0 is taken as a group header, so each row of the same view type counts as a
            // group.
            if (adapter.getItemViewType(i) == adapter.getItemViewType(0)) {
                groups.add(items.get(i).get(0));
            }
        }
        return groups;
    }
}
