package cn.aldevia.workgo;

import cn.aldevia.workgo.common.utils.MyApp;

/** The app as each test starts it (robolectric.properties): MyApp, in a process whose static state is fresh. */
public class TestApp extends MyApp {

    @Override
    public void onCreate() {
        // Static state is reset before MyApp's onCreate can read or fill it.
        AppDriver.freshProcess();
        super.onCreate();
    }
}
