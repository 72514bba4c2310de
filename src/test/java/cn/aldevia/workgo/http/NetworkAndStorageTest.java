/*
 * Exercises the app's HTTP layer and its local database under Robolectric. The network tests start
 * and reset ParkApiServer, launch the app, and send requests through Request or PagingRequest.
 * They call app.settle() so the answers reach their callbacks, which record what they receive in
 * the shared list got or in a local list. The assertions then read those lists. The database test
 * works on DbManager alone, inserting, updating and deleting Park rows built from JSON with Gson.
 */
package cn.aldevia.workgo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.common.manager.DbManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.domain.user.Park;
import cn.aldevia.workgo.domain.user.Register;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.http.callback.SingleTypeRefreshAndLoadMoreCallback;
import cn.aldevia.workgo.http.interfaces.ISingleTypeRefreshAndLoadMoreDataRefRule;
import parkapi.ParkApiServer;

/** The network layer (Request, callbacks, paging) against the server stand-in, and the local database. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAndStorageTest {

    /** What a callback was given: the typed data, or the failure and its message. */
    private final List<Object> got = new ArrayList<>();

    /**
     * Callback for requests expected to fail. On success it records the data. On failure it
     * records two entries: first the API code if the exception is an ApiException, else the
     * exception's class, then the message. A wrong login, for example, records 40011002 and then
     * 手机号或密码错误.
     */
    private AbsAutoRequestCallback failures() {
        return new AbsAutoRequestCallback() {
            @Override
            protected void onSuccess(ApiResult result) {
                got.add(result.getData());
            }

            @Override
            protected void onFail(Exception e, String msg) {
                got.add(e instanceof ApiException ? ((ApiException) e).getApiResult().getCode() : e.getClass());
                got.add(msg);
            }
        };
    }

    @Test
    public void answersReachTheirCallbacksAndTheTokenIsSentOnceSet() {
        ParkApiServer.start();
        ParkApiServer.reset();
        AppDriver app = AppDriver.launch(); // the splash: a lapsed session shows no dialog there
        // Park 2 must be named 西溪创意园; the single-type callback receives the data already typed as
        // Park.
        Request.build("/fr/park/detail").addBodyParams("parkId", "2").sendRequest(new AbsSingleTypeCallback<Park>() {
            @Override
            public void onSuccess(Park park) {
                got.add(park.getParkName());
            }

            @Override
            public void onFail(String msg) {
                got.add(msg);
            }
        });
        app.settle();
        assertEquals(Arrays.<Object>asList("西溪创意园"), got);

        got.clear();
        // A wrong password fails with API code 40011002. Its message is both handed to onFail and
        // shown as a toast.
        Request.build("/fr/login/mobile").addBodyParams("mobile", "13900000000").addBodyParams("password", "nope123")
                .sendRequest(failures());
        app.settle();
        assertEquals(Arrays.<Object>asList("40011002", "手机号或密码错误"), got);
        assertEquals("手机号或密码错误", app.toast());

        got.clear();
        // Port 1 on localhost refuses the connection, so the failure recorded is an IOException
        // subtype rather than an API code. A full URL is given here, where the other requests give
        // only a path.
        Request.build("http://127.0.0.1:1/fr/user/detail").sendRequest(failures());
        app.settle();
        assertTrue(IOException.class.isAssignableFrom((Class<?>) got.get(0)));

        got.clear();
        // Before any token is set, the user detail call fails with the token-invalid code. Only
        // after the login below stores the returned token in UserManager does the same call
        // succeed and yield the user's mobile.
        Request.build("/fr/user/detail").sendRequest(failures());
        app.settle();
        assertEquals(ApiResult.CODE_TOKEN_INVALID, got.get(0));
        Request.build("/fr/login/mobile").addBodyParams("mobile", "13900000000").addBodyParams("password", "workgo123")
                .sendRequest(new AbsSingleTypeCallback<Register>() {
                    @Override
                    public void onSuccess(Register data) {
                        UserManager.getInstance().setUserToken(data.getToken());
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
        app.settle();
        Request.build("/fr/user/detail").sendRequest(new AbsSingleTypeCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user) {
                got.add(user.getMobile());
            }

            @Override
            public void onFail(String msg) {
                got.add(msg);
            }
        });
        app.settle();
        // The last entry is read because got still holds the code and message from the failed
        // detail call, then the mobile: three entries in all.
        assertEquals("13900000000", got.get(got.size() - 1));
    }

    @Test
    public void pagingAsksForTheNextPageAndStopsAtTheEnd() {
        ParkApiServer.start();
        ParkApiServer.reset();
        AppDriver app = AppDriver.launch();
        final List<String> pages = new ArrayList<>();
        // Each page outcome is recorded as a string, so the whole run reads as one list: a refresh
        // with 3 parks, a load-more with 0 followed by end, and a second refresh that again gets
        // 3.
        SingleTypeRefreshAndLoadMoreCallback<List<Park>> listener = new SingleTypeRefreshAndLoadMoreCallback<List<Park>>() {
            @Override
            protected void onRefreshDataSuccess(List<Park> data) {
                pages.add("refresh " + data.size());
            }

            @Override
            protected void onLoadMoreDataSuccess(List<Park> data) {
                pages.add("more " + data.size());
            }

            @Override
            protected void onNoMoreData() {
                pages.add("end");
            }
        };
        // The rule parses the success list from the answer and treats an empty page as the end.
        // That is why the empty load-more is followed by onNoMoreData.
        listener.setRule(new ISingleTypeRefreshAndLoadMoreDataRefRule<List<Park>>() {
            @Override
            public List<Park> parseToTargetData(ApiResult response) {
                return response.getSuccessList(new TypeToken<List<Park>>() {
                }.getType());
            }

            @Override
            public boolean isNoMoreData(List<Park> data) {
                return data.isEmpty();
            }
        });
        PagingRequest request = PagingRequest.build("/fr/park/listNear").setListener(listener);
        // Each call is followed by settle(), so its answer arrives before the next call is made.
        request.refresh();
        app.settle();
        request.loadMore();
        app.settle();
        request.refresh();
        app.settle();
        assertEquals(Arrays.asList("refresh 3", "more 0", "end", "refresh 3"), pages);
    }

    @Test
    public void dbManagerKeepsFindsUpdatesAndDeletesRows() {
        DbManager db = DbManager.getInstance();
        Gson gson = new Gson();
        // Gson parses leniently by default, so the unquoted keys and single-quoted values are
        // accepted.
        Park yunqi = gson.fromJson("{parkId:'1', parkName:'云栖智慧园'}", Park.class);
        Park xixi = gson.fromJson("{parkId:'2', parkName:'西溪创意园'}", Park.class);
        db.insertAll(Arrays.asList(yunqi, xixi));
        assertEquals("西溪创意园", db.getQueryById("2", Park.class).getParkName());
        // The LIKE pattern %云栖% matches only park 1 of the two rows.
        assertEquals(Arrays.asList("1"), ids(db.getQueryLike(Park.class, "parkName", "%云栖%")));

        xixi.setParkName("西溪园区");
        db.update(xixi);
        // Inserting a row whose id 1 already exists replaces it: park 1's name becomes 云栖小镇 and
        // the row count stays 2.
        db.insert(gson.fromJson("{parkId:'1', parkName:'云栖小镇'}", Park.class));
        assertEquals("西溪园区", db.getQueryById("2", Park.class).getParkName());
        assertEquals("云栖小镇", db.getQueryById("1", Park.class).getParkName());
        assertEquals(2, db.getQueryAll(Park.class).size());

        // Deleting by entity removes only that id; deleting by class then empties the table.
        db.delete(yunqi);
        assertNull(db.getQueryById("1", Park.class));
        assertFalse(db.getQueryAll(Park.class).isEmpty());
        db.delete(Park.class);
        assertTrue(db.getQueryAll(Park.class).isEmpty());
    }

    /**
     * Collects the park ids in list order, for comparing query results.
     */
    private static List<String> ids(List<Park> parks) {
        List<String> ids = new ArrayList<>();
        for (Park park : parks) {
            ids.add(park.getParkId());
        }
        return ids;
    }
}
