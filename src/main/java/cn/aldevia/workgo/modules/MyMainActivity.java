/*
 * Hosts the main screen: a TabBar and a ViewPager of four fragments kept in step, with the tab
 * listener, the door button and push intents each moving both. On creation it requests coarse
 * location to start the BLE scan service, builds the update dialog that MyMainPresenter later
 * fills and shows, and asks the presenter to begin its protocol, notice and version checks. It
 * also fetches bottom-navigation entries for the current park. From these it stores the discover
 * and company URLs that getLoadUrl hands out, and it swaps the second tab's icons for ones
 * downloaded on background threads. A park-change event on EventBus repeats that fetch.
 */
package cn.aldevia.workgo.modules;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.eventbus.MainFragmentEvent;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.service.BleScanService;
import cn.aldevia.workgo.common.utils.Global;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.common.utils.StatusBarUtil;
import cn.aldevia.workgo.common.widget.PermissionDialog;
import cn.aldevia.workgo.common.widget.TabBar;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsSingleListTypeCallback;
import cn.aldevia.workgo.modules.community.CommunityFragment;
import cn.aldevia.workgo.modules.home.HomeFragment;
import cn.aldevia.workgo.modules.home.bean.FindFragment;
import cn.aldevia.workgo.modules.home.bean.HomeBottomTabInfo;
import cn.aldevia.workgo.modules.mine.MineFragment;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class MyMainActivity extends AbsBaseActivity<MyMainPresenter> {

    @BindView(R.id.tab_bar)
    TabBar mTabBar;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Page order is fixed here: 0 home, 1 find, 2 community, 3 mine. The TabBar arrays and the
     * door button's index 2 rely on that order.
     */
    private List<Fragment> mFragments;
    private FindFragment findFragment;
    private CommunityFragment communityFragment;
    @BindView(R.id.iv_door)
    ImageView mIvDoor;

    private Dialog dialog;

    /**
     * Both URLs are reset to empty before every navigation fetch, and they stay empty if the
     * request fails or has no matching entry.
     */
    private String findUrl;
    private String companyUrl;
    /**
     * Shared between changeBottomTabImage and the bitmap callback: index and text are set before
     * the downloads start, and the two bitmaps fill in as each download finishes.
     */
    private String text;
    private int index;
    private Bitmap checkBitmap;
    private Bitmap uncheckBitmap;

    private TextView mTvUpdate;
    private TextView mNewVersion;
    private TextView mInfo;
    private ImageView closeIv;

    /**
     * Titles, normal icons and selected icons are parallel arrays indexed like mFragments, so all
     * four must keep the same length and order.
     */
    private String[] mTitles = new String[]{"首页", "发现", "我的企业", "个人中心"};

    private int[] mIconsNormal = new int[]{R.mipmap.ic_tab_uncheck_1, R.mipmap.ic_tab_uncheck_2, R.mipmap.ic_tab_uncheck_3, R.mipmap.ic_tab_uncheck_4};
    private int[] mIconsSelect = new int[]{R.mipmap.ic_tab_check_1, R.mipmap.ic_tab_check_2, R.mipmap.ic_tab_check_3, R.mipmap.ic_tab_check_4};

    /**
     * Starts the main screen and then finishes the caller with its exit transition. Because of the
     * cast, context must be a FragmentActivity or a ClassCastException is thrown.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, MyMainActivity.class);
        IntentUtil.startActivity(context, intent);
        ((FragmentActivity) context).supportFinishAfterTransition();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_main;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected MyMainPresenter createPresenter() {
        return new MyMainPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();
        initView();
        initViewPager();
        initClick();
        // The update dialog is built before getProtocolInfo, because that chain ends in a version
        // check that fills and shows this dialog.
        initDialog();
        presenter.getProtocolInfo();

        // Runs regardless of the protocol chain; its result affects tab 1 and the URLs returned by
        // getLoadUrl.
        getBottomTabInfo();

        if (!EventBus.getDefault().isRegistered(this)) { // 若注册过，不用register
            EventBus.getDefault().register(this);
        }
    }

    /**
     * RxPermissions emits one Boolean for the request: granted starts BleScanService, and denied
     * shows an explanatory dialog without starting the service.
     */
    private void checkPermission() {
        RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_COARSE_LOCATION).
                subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            startService(new Intent(MyMainActivity.this, BleScanService.class));
                        } else {
                            PermissionDialog.builder(MyMainActivity.this)
                                    .setIcon(R.mipmap.ic_permission_location)
                                    .setTitle("允许“WordGo”使用您的位置权限")
                                    .setContent("由于您还未授予位置权限，暂时不能获取您的定位，请开启权限。")
                                    .showDialog();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in onCreate, so unregister is never called for a subscriber
        // that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {

        StatusBarUtil.StatusBarLightMode(MyMainActivity.this);
        mTabBar.setTabNormalColor(getResources().getColor(R.color.black_A7ACB1));
        mTabBar.setTabSelectedColor(getResources().getColor(R.color.black_171717));
        mTabBar.setPaddingBetweenTextAndIcon(Global.dp2px(2));
        mTabBar.setIconSize(Global.dp2px(23), Global.dp2px(23));
        mTabBar.setTabDatas(mTitles, mIconsNormal, mIconsSelect);
        mTabBar.setOnTabSelectedListener(new TabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Tab taps switch pages without animation and reapply the light status bar.
                mViewPager.setCurrentItem(position, false);
                StatusBarUtil.StatusBarLightMode(MyMainActivity.this);
            }
        });

    }

    private void initViewPager() {
        mFragments = new ArrayList<>();
        mFragments.add(new HomeFragment());

        findFragment = new FindFragment();
        // Position 1 is the value that getLoadUrl maps to findUrl.
        findFragment.setPosition(1);
        mFragments.add(findFragment);

        communityFragment = new CommunityFragment();
        // Position 0 is the value that getLoadUrl maps to companyUrl or its fallback.
        communityFragment.setPosition(0);
        mFragments.add(communityFragment);

        mFragments.add(new MineFragment());

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };

        // A limit of 4 with four pages keeps every fragment alive, so switching tabs never
        // destroys and recreates a page's views.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mAdapter);
    }

    private void initClick() {
        // No page-change listener is registered in this class, so the door button selects page 2
        // and tab 2 separately and then shows the door's on image.
        mIvDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2, false); // 我的
                mIvDoor.setImageDrawable(getResources().getDrawable(R.mipmap.icon_door_on));
                mTabBar.setTabSelected(2);
                StatusBarUtil.StatusBarLightMode(MyMainActivity.this);
            }
        });
    }

    private void initDialog() {
        // Built once and reused: setVersionContent fills its text and the presenter's version
        // check shows it.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        dialog.setContentView(inflate);
        mTvUpdate = (TextView) inflate.findViewById(R.id.tv_update);
        mNewVersion = (TextView) inflate.findViewById(R.id.tv_new_version);
        mInfo = (TextView) inflate.findViewById(R.id.tv_info);
        closeIv = (ImageView) inflate.findViewById(R.id.iv_close_dialog);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // Starts non-cancellable; checkVersion sets both flags again each time, relaxing them for
        // optional updates.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // Delegates to the presenter, which downloads from the URL saved by its last version
        // check.
        mTvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.update();
            }
        });
    }

    /**
     * Called by the presenter before showing the dialog; initDialog must have run so that the text
     * views exist.
     */
    public void setVersionContent(String updateVersion, String desc) {
        mNewVersion.setText(updateVersion);
        mInfo.setText(desc);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * true shows the close icon and its caption, and false hides both as GONE. The caption copies
     * the icon's visibility so the two never diverge. Nothing happens if the dialog has not been
     * built.
     */
    public void setCloseHideOrShow(boolean hideOrShow) {
        if (closeIv != null) {
            if (hideOrShow) {
                closeIv.setVisibility(View.VISIBLE);
            } else {
                closeIv.setVisibility(View.GONE);
            }
            dialog.findViewById(R.id.tv_close_word).setVisibility(closeIv.getVisibility());
        }
    }

    /**
     * super is not called, so Back never finishes this activity; the task is sent to the
     * background only when MyApp.isExit() returns true.
     */
    @Override
    public void onBackPressed() {
        if (MyApp.getInstance().isExit()) {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent whose source extra equals JPush jumps to the home tab; any other intent
        // leaves the current page as it is.
        String source = intent.getStringExtra("source");
        if ("JPush".equals(source)) {
            // 首页
            mTabBar.setTabSelected(0);
            mViewPager.setCurrentItem(0, false);
            StatusBarUtil.StatusBarLightMode(MyMainActivity.this);
        }

    }

    /**
     * navigationId 2 sets findUrl and restyles tab 1, 3 sets companyUrl, and other ids are
     * ignored. A null list or a failure leaves both URLs empty.
     */
    private void getBottomTabInfo() {

        // Cleared first so that a park switch cannot leave the previous park's URLs in place.
        findUrl = "";
        companyUrl = "";

        Request.build("/fr/navigation/get")
                .addBodyParams("parkId", UserManager.getInstance().getUserInfo().getLastParkId())
                .sendRequest(new AbsSingleListTypeCallback<List<HomeBottomTabInfo>>() {
                    @Override
                    public void onSuccess(List<HomeBottomTabInfo> data) {
                        if (data == null) {
                            return;
                        }
                        for (HomeBottomTabInfo homeBottomTabInfo : data) {
                            if (homeBottomTabInfo.getNavigationId() == 2) {
                                // findUrl is assigned before the call, so changeBottomTabImage
                                // sees the new URL when it chooses between default and downloaded
                                // icons.
                                findUrl = homeBottomTabInfo.getNavigationUrl();
                                changeBottomTabImage(1, homeBottomTabInfo);
                            } else if (homeBottomTabInfo.getNavigationId() ==3) {
                                companyUrl = homeBottomTabInfo.getNavigationUrl();
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    /**
     * Position 0 gives companyUrl, or a built-in fallback when that is empty. Any other position
     * gives findUrl, which may be empty; for example, getLoadUrl(1) returns an empty string until
     * the navigation response arrives.
     */
    public String getLoadUrl(int position) {
        if (position == 0) {
            if (TextUtils.isEmpty(companyUrl)) {
                return "http://groupcenter.example/dist/index.html#/";
            } else {
                return companyUrl;
            }
        } else {
            return findUrl;
        }
    }

    /**
     * With an empty findUrl the tab gets its built-in title and icons. Otherwise index and text
     * are stored and both icons download in parallel, and the callback applies them once both
     * exist.
     */
    private void changeBottomTabImage(final int index, HomeBottomTabInfo homeBottomTabInfo) {
        if (TextUtils.isEmpty(findUrl)) {
            TabBar.TabItem tabItem = (TabBar.TabItem) mTabBar.getChildAt(index);
            tabItem.setTextAndIcon(text, checkBitmap, uncheckBitmap);// 默认显示 - 发现
            tabItem.setTextAndIcon("发现", R.mipmap.ic_tab_uncheck_2, R.mipmap.ic_tab_check_2);
        } else {
            this.index = index;
            text = homeBottomTabInfo.getNavigationName();
            getBitmap(true, homeBottomTabInfo.getIconChoosedUrl(), urlToBitmapCallback);
            getBitmap(false, homeBottomTabInfo.getIconDefaultUrl(), urlToBitmapCallback);
        }
    }

    /**
     * Each download reports here from its worker thread. The work is posted to the UI thread
     * because it writes shared fields and touches the tab view. The tab changes only when both
     * bitmaps are non-null, so a failed download, which reports null, leaves the icons as they
     * were.
     */
    private IUrlToBitmapCallback urlToBitmapCallback = new IUrlToBitmapCallback() {
        @Override
        public void callback(final Bitmap bitmap, final boolean isCheck) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isCheck) {
                        checkBitmap = bitmap;
                    } else {
                        uncheckBitmap = bitmap;
                    }
                    if (checkBitmap != null && uncheckBitmap != null) {
                        TabBar.TabItem tabItem = (TabBar.TabItem) mTabBar.getChildAt(MyMainActivity.this.index);
                        tabItem.setTextAndIcon(text, checkBitmap, uncheckBitmap);
                    }
                }
            });
        }
    };


    /**
     * Downloads one icon on a new thread and calls back exactly once. The callback gets the
     * decoded bitmap, or null if anything throws, including a non-HTTP URL failing the
     * HttpURLConnection cast; decodeStream also yields null for data it cannot decode.
     */
    private void getBitmap(final boolean isCheck, final String url, final IUrlToBitmapCallback urlToBitmapCallback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL iconUrl = new URL(url);
                    URLConnection conn = iconUrl.openConnection();
                    HttpURLConnection http = (HttpURLConnection) conn;
                    // getContentLength connects implicitly, so the later connect() is ignored; the
                    // length only sizes the buffer.
                    int length = http.getContentLength();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // content length is -1 when the server does not send it
                    BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
                    Bitmap bm = BitmapFactory.decodeStream(bis);
                    bis.close();
                    is.close();
                    urlToBitmapCallback.callback(bm, isCheck);
                } catch (Exception e) {
                    urlToBitmapCallback.callback(null, isCheck);
                }
            }
        }.start();
    }

    /**
     * Receives one result per download; isCheck tells whether the bitmap is the selected-state or
     * the normal-state icon.
     */
    public interface IUrlToBitmapCallback {
        void callback(Bitmap bitmap, boolean isCheck);
    }

    /**
     * Delivered on the main thread; only TYPE_CHANGE_PARK_REFRESH is acted on, and it refetches
     * navigation for the new park.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainFragmentEvent messageEvent) {
        if (messageEvent.getType() == MainFragmentEvent.TYPE_CHANGE_PARK_REFRESH) {
            getBottomTabInfo();
        }
    }
}
