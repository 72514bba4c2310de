package cn.aldevia.workgo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.modules.home.activity.allTop.AllTopActivity;
import cn.aldevia.workgo.modules.home.activity.allTop.detail.TopDetailActivity;

/** All the park's headlines, page by page, and a headline's article; the empty and failed views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadlinesTest {

    @Test
    public void listAndArticle() {
        AppDriver app = HomeApp.home();
        app.click("tv_all_top");
        AllTopActivity all = app.current(AllTopActivity.class);
        assertEquals("云栖头条", app.text("tv_title_big"));
        RecyclerView list = (RecyclerView) app.view("rv_all_top");
        // All six of park 1's headlines come on the first page.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("维保期间请使用2号电梯", ((TextView) list.getChildAt(1)
                .findViewById(R.id.tv_summary)).getText().toString());
        // the end of the list: the next page is empty, the list stays and no error view shows
        HomeApp.pull(app, app.view("refreshLayout"), false);
        assertEquals(6, list.getAdapter().getItemCount());
        assertFalse(app.texts().contains("暂无数据"));
        // A pull down reloads page one in place of the list rather than after it, so the count is
        // still 6.
        HomeApp.pull(app, app.view("refreshLayout"), true);
        assertEquals(6, list.getAdapter().getItemCount());

        app.clickText("1号楼电梯维保通知");
        app.current(TopDetailActivity.class);
        app.screenshot("article");
        assertEquals("1号楼电梯维保通知", app.text("title"));
        assertEquals("5月8日 9:00-12:00", app.text("subtitle"));
        assertEquals("2024-05-05 16:00:00", app.text("time"));
        assertEquals("5月8日上午1号楼电梯例行维保，请使用2号电梯。", app.text("headline").trim());
        app.click("tv_back");
        // Back returns to the same list instance, not to a new one.
        assertEquals(all, app.current());
    }

    @Test
    public void emptyAndFailedViews() {
        AppDriver app = HomeApp.home();
        // a park without headlines: the empty view, nothing to reload
        UserManager.getInstance().setPark("3");
        app.open(new Intent(app.current(), AllTopActivity.class));
        assertTrue(app.texts().contains("暂无数据"));
        assertFalse(app.texts().contains("重新加载"));
        app.back();
        // a headline the server doesn't know: the failed view, whose button asks again
        app.open(new Intent(app.current(), TopDetailActivity.class).putExtra("headlineId", "999"));
        assertTrue(app.texts().contains("加载失败，请稍后重试"));
        // The id is still unknown, so asking again fails again and the failed view stays.
        app.clickText("重新加载");
        assertTrue(app.texts().contains("加载失败，请稍后重试"));
    }
}
