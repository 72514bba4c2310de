/*
 * Checks the usage records the app posts to ParkApiServer: each screen opened from the main screen
 * adds an /fr/accessTrace/add record with the user and the park, and leaving the app adds
 * /fr/remainTrace/add records. records keeps the server's order and selects by the "kind" field of
 * each trace.
 */
package cn.aldevia.workgo.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.common.manager.UserManager;
import parkapi.ParkApiServer;

/** Service visits and the app's time in use reach the server with the user and the park. */
@RunWith(RobolectricTestRunner.class)
public class UsageTraceTest {

    @Test
    public void visitsAndTimeInUseReachTheServer() {
        AppDriver app = MainScreen.signIn();
        app.clickText("消息");
        app.back();
        app.clickText("物业报修");
        app.back();
        app.clickText("个人中心");
        assertEquals("moving between screens is no leaving", 0, records("/fr/remainTrace/add").size());

        List<Map<String, String>> visits = records("/fr/accessTrace/add");
        // One visit per tap in tap order; backing out of a screen adds none.
        assertEquals(3, visits.size());
        assertEquals("消息", visits.get(0).get("serviceName"));
        // Only the repair service carries a serviceId, 101.
        assertEquals("101", visits.get(1).get("serviceId"));
        assertEquals("物业报修", visits.get(1).get("serviceName"));
        assertEquals("个人中心", visits.get(2).get("serviceName"));
        for (Map<String, String> visit : visits) {
            assertEquals("10001", visit.get("userId"));
            assertEquals("1", visit.get("parkId"));
        }

        // Leaving the app posts two time-in-use records, flag "2" before flag "1".
        app.leaveFor(1000);
        List<Map<String, String>> use = records("/fr/remainTrace/add");
        assertEquals(2, use.size());
        assertEquals("2", use.get(0).get("flag"));
        assertEquals("1", use.get(1).get("flag"));
        assertEquals("10001", use.get(0).get("userId"));
    }

    @Test
    public void aVisitCarriesTheParkPickedLast() {
        AppDriver app = MainScreen.signIn();
        app.clickText("消息");
        app.back();
        // The visit at index 1, made after this call, carries the new park id.
        UserManager.getInstance().setPark("2"); // what picking another park stores
        app.clickText("个人中心");
        List<Map<String, String>> visits = records("/fr/accessTrace/add");
        assertEquals("个人中心", visits.get(1).get("serviceName"));
        assertEquals("2", visits.get(1).get("parkId"));
    }

    private static List<Map<String, String>> records(String kind) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> trace : ParkApiServer.traces()) {
            if (kind.equals(trace.get("kind"))) {
                found.add(trace);
            }
        }
        return found;
    }
}
