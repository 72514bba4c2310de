/*
 * Drives the message centre end to end through AppDriver: threeMessages signs in and pushes three
 * notifications, then each test opens the "消息" entry and checks the screen and the store side by
 * side. Rows are read from the ListView's laid-out children (titles, unread dots, select boxes),
 * while readFlags reads MessageManager, so each step is checked both as shown and as stored. The
 * first test also checks which pushIds reach ParkApiServer when a message is read; the second
 * covers marking read and deleting, by selection and by swiping a row.
 */
package cn.aldevia.workgo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.manager.MessageManager;
import cn.aldevia.workgo.domain.apply.Message;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.activity.news.NewsActivity;
import cn.aldevia.workgo.modules.home.activity.news.NewsDetailActivity;
import parkapi.ParkApiServer;

/** The message centre behind the home tab's message entry, and a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * Set by threeMessages, so each test must call it before any other helper here.
     */
    private AppDriver app;

    /** Signs in and lets three notifications arrive, oldest first; the last one carries no pushId. */
    private void threeMessages() {
        app = MainScreen.signIn();
        app.push(601, "电梯维保通知", "5月8日上午1号楼电梯维保",
                "{\"openType\":\"1\",\"openTypeMsg\":\"4\",\"pushId\":\"9101\",\"classify\":\"通知\"}");
        // The content carries an HTML link: the detail screen later shows it without the tags, and
        // the link survives as a ClickableSpan.
        app.push(602, "会议室预订成功", "3号会议室已为您保留，<a href=\"http://h5.parkapp.example/meeting/index.html\">查看详情</a>",
                "{\"openType\":\"1\",\"openTypeMsg\":\"4\",\"pushId\":\"9102\",\"classify\":\"服务\"}");
        // Without openType or pushId, so this message can't report a read to the server.
        app.push(603, "五月活动报名", "园区音乐节开始报名", "{\"classify\":\"活动\"}");
    }

    @Test
    public void listNewestFirstAndReadADetailWithItsLink() {
        threeMessages();
        assertEquals("3", PushReceiverTest.badge(app));

        app.clickText("消息");
        app.current(NewsActivity.class);
        // Pushed oldest first, listed newest first: row 0 is push 603.
        assertEquals(Arrays.asList("五月活动报名", "会议室预订成功", "电梯维保通知"), titles());
        assertEquals(Arrays.asList(true, true, true), unread());

        app.clickText("会议室预订成功");
        app.current(NewsDetailActivity.class);
        assertEquals("会议室预订成功", app.text("tv_title"));
        // tv_time joins the classify value from the push ("服务") with a full timestamp.
        assertTrue(app.text("tv_time").matches("服务 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("3号会议室已为您保留，查看详情", app.text("tv_content"));
        // Opening a detail reports its pushId to the server.
        assertEquals(Arrays.asList("9102"), ParkApiServer.arrivedPushes());

        TextView content = (TextView) app.view("tv_content");
        Spanned text = (Spanned) content.getText();
        // Calls the link's span directly, as a tap on the link would; settle then lets the started
        // H5 page come up.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        app.settle();
        assertEquals("http://h5.parkapp.example/meeting/index.html", app.current(H5Activity.class).getIntent().getStringExtra("key_url"));

        app.back();
        app.back();
        app.current(NewsActivity.class);
        // Only the opened message, the middle row, loses its dot.
        assertEquals(Arrays.asList(true, false, true), unread());
        app.clickText("会议室预订成功");
        app.back();
        // A second opening of an already read message adds no report.
        assertEquals("read once, reported once", Arrays.asList("9102"), ParkApiServer.arrivedPushes());
        app.back();
        // The badge is gone after the message centre was visited, even though two rows still show
        // unread dots.
        assertEquals("", PushReceiverTest.badge(app));
    }

    @Test
    public void selectMarkReadAndDeleteAlsoBySwipe() {
        threeMessages();
        app.clickText("消息");

        app.click("tv_edit");
        // Edit mode renames tv_edit and hides the "返回" word of the back button.
        assertEquals("取消", app.text("tv_edit"));
        assertFalse("the back button's word goes with it", app.texts().contains("返回"));
        // With nothing selected the read button offers "全部已读"; with a selection it offers "已读".
        assertEquals("全部已读", app.text("tv_read"));
        selectRow(0);
        assertEquals("已读", app.text("tv_read"));
        app.click("tv_read");
        assertEquals(Arrays.asList(false, true, true), unread());
        // readFlags is newest first like the list, so row 0 maps to the first flag.
        assertEquals(Arrays.asList(1, 0, 0), readFlags());

        // Tapping row 0 again deselects it, so the button falls back to marking all.
        selectRow(0);
        assertEquals("全部已读", app.text("tv_read"));
        app.click("tv_read");
        assertEquals(Arrays.asList(false, false, false), unread());
        assertEquals(Arrays.asList(1, 1, 1), readFlags());

        // Row 2 is the oldest message, push 601.
        selectRow(2);
        app.click("tv_delete");
        assertEquals(Arrays.asList("五月活动报名", "会议室预订成功"), titles());
        assertEquals(2, readFlags().size());

        // Leaves edit mode before the swipe deletions.
        app.click("tv_edit");
        swipeAndDelete(0);
        assertEquals(Arrays.asList("会议室预订成功"), titles());
        swipeAndDelete(0);
        assertEquals(0, readFlags().size());
        // With no messages left the view with id include shows and the edit button hides.
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.include).getVisibility());
        assertEquals(View.GONE, app.current().findViewById(R.id.tv_edit).getVisibility());
    }

    /**
     * Looked up on each call, because the screen may rebuild its rows.
     */
    private ListView list() {
        return (ListView) app.view("lv_message");
    }

    /**
     * Only rows laid out as children are counted; three rows or fewer fit here.
     */
    private List<String> titles() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            texts.add(((TextView) list().getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return texts;
    }

    /** Whether each row shows the unread dot. */
    private List<Boolean> unread() {
        List<Boolean> dots = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            dots.add(list().getChildAt(i).findViewById(R.id.iv_no_read_hint).getVisibility() == View.VISIBLE);
        }
        return dots;
    }

    /** The user's messages as stored, newest first: isRead of each. */
    private static List<Integer> readFlags() {
        // 10001 is the user id the seed user's visits carry in UsageTraceTest.
        List<Integer> read = new ArrayList<>();
        for (Message m : MessageManager.getInstance().getMessageList(10001)) {
            read.add(m.getIsRead());
        }
        return read;
    }

    private void selectRow(int position) {
        app.click(list().getChildAt(position).findViewById(R.id.iv_select));
    }

    /** Slides the row to the left and taps the delete button it uncovers. */
    private void swipeAndDelete(int position) {
        // Swipes from 10 px inside the right edge, 150 px leftward over two moves, 20 ms apart,
        // then taps the button uncovered.
        ListView list = list();
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, right - 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, right - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, right - 150, y, 0));
        // A positive scrollX on the row means its menu has slid into view.
        assertTrue("menu slid in", row.getScrollX() > 0);
        // The row's second child holds the menu, whose first child is the delete button.
        View delete = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        assertEquals("删除", ((TextView) delete).getText().toString());
        app.click(delete);
    }
}
