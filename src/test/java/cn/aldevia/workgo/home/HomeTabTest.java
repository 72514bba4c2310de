/*
 * Drives the home tab of the main screen against the seeded park server, through the helpers of
 * HomeApp. The one test signs in with HomeApp.home, takes the view of the HomeFragment found among
 * the main screen's fragments, and checks it in turn: park name and headline title, headline
 * paging by pulls, what a tap on a headline does, the banners, the shortcut tiles and the unread
 * badge. The badge's count is seeded in shared preferences before sign-in, and later changed
 * through MessageManager while the tab is shown.
 */
package cn.aldevia.workgo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.Constants;
import cn.aldevia.workgo.common.manager.MessageManager;
import cn.aldevia.workgo.common.utils.SharedPreferencesUtil;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.HomeFragment;
import cn.aldevia.workgo.modules.home.activity.news.NewsActivity;

/** The home tab: park name, banners, headlines with paging, the shortcut tiles and the message badge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {

    @Test
    public void homeTab() {
        // Stored before HomeApp.home, so the tab reads an unread count of 2 when it first loads;
        // the badge check below depends on it.
        SharedPreferencesUtil.keepShared(Constants.HOME_MESSAGE_NUM, 2);
        AppDriver app = HomeApp.home();
        MyMainActivity main = app.current(MyMainActivity.class);
        View page = HomeApp.fragment(main.getSupportFragmentManager(), HomeFragment.class).getView();
        app.screenshot("home");
        assertEquals("云栖智慧园", text(page, R.id.tv_park_name));
        assertEquals("云栖头条", text(page, R.id.tv_top_title));
        RecyclerView headlines = (RecyclerView) page.findViewById(R.id.rv_top);
        // The first page of headlines holds five items.
        assertEquals(5, headlines.getAdapter().getItemCount());
        assertEquals("云栖智慧园五月活动预告", text(headlines.getChildAt(0), R.id.item_top_title));
        // paging: the sixth headline comes with the next page, a pull to refresh starts again from the first
        View refresh = page.findViewById(R.id.refreshLayout);
        // The scroll view is sent to its far end first, so the upward pull that follows reaches
        // the refresh layout as a load-more.
        page.findViewById(R.id.scrollView).scrollTo(0, 100000);
        HomeApp.pull(app, refresh, false);
        assertEquals(6, headlines.getAdapter().getItemCount());
        // A second load-more still leaves six: after the sixth headline no more come.
        HomeApp.pull(app, refresh, false);
        assertEquals(6, headlines.getAdapter().getItemCount());
        // Back at the top, a downward pull refreshes; the count drops from 6 to 5, so a refresh
        // replaces the list rather than adding to it.
        page.findViewById(R.id.scrollView).scrollTo(0, 0);
        HomeApp.pull(app, refresh, true);
        assertEquals(5, headlines.getAdapter().getItemCount());
        // a headline with its own page opens it; one without does nothing
        app.click(HomeApp.find(headlines, "1号楼电梯维保通知"));
        // The first headline has no page of its own, so the main screen stays current after the
        // tap.
        app.current(MyMainActivity.class);
        app.click(HomeApp.find(headlines, "园区班车新增滨江线路"));
        assertEquals("http://h5.parkapp.example/news/303.html", app.current(H5Activity.class).getIntent().getStringExtra("key_url"));
        assertEquals("动态详情", app.current().getIntent().getStringExtra("key_title"));
        app.back();

        // banners: one page each, labelled when the server says so, turning by themselves, a tap opens the page
        ViewPager banners = (ViewPager) ((ViewGroup) page.findViewById(R.id.xbanner)).getChildAt(0);
        // The pager is the first child of the xbanner view; the seed gives two banners.
        assertEquals(2, banners.getAdapter().getCount());
        assertEquals("活动", text(banners.getChildAt(0), R.id.tv_hot));
        // Within 5000 ms of clock time the banner has turned by itself from item 0 to item 1.
        app.advance(5000);
        assertEquals(1, banners.getCurrentItem());
        app.click(banners.getChildAt(1));
        assertEquals("http://h5.parkapp.example/activity/bus.html", app.current(H5Activity.class).getIntent().getStringExtra("key_url"));
        app.back();

        // the tiles: 转发有奖 and 商城 open the server's pages, 消息 the messages; the badge counts unread messages
        View tiles = page.findViewById(R.id.tabBar);
        app.click(HomeApp.find(tiles, "转发有奖"));
        assertEquals("http://h5.parkapp.example/share/index.html", app.current(H5Activity.class).getIntent().getStringExtra("key_url"));
        app.back();
        app.click(HomeApp.find(tiles, "商城"));
        assertEquals("http://h5.parkapp.example/mall/index.html", app.current(H5Activity.class).getIntent().getStringExtra("key_url"));
        app.back();
        assertTrue(HomeApp.find(tiles, "2") != null);
        MessageManager.getInstance().updateHomeMessageNum(120);
        // A count of 120 is shown as 99+, and a count of 0 shows no badge at all.
        assertTrue(HomeApp.find(tiles, "99+") != null);
        MessageManager.getInstance().updateHomeMessageNum(0);
        assertEquals(null, HomeApp.find(tiles, "0"));
        app.click(HomeApp.find(tiles, "消息"));
        app.current(NewsActivity.class);
    }

    /**
     * Expects a TextView with this id under root; any other view fails the cast, and a missing one
     * gives a null.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
