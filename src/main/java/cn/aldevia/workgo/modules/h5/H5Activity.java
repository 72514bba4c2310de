/*
 * Hosts a web page with a title bar, a back action that walks the page history first and an
 * optional more button, and wires a JsBridge module built from H5ActivityPresenter into the
 * WebView. The static open variants all build an Intent with the URL and differ only in their
 * extras: a share flag and a fixed title, or a key_type of 3 for service pages and 1 for device
 * pages with major/minor or a device id. onCreate reads those extras and keeps mShareTitle and
 * mReloadUrl updated from the page. The more button reads window.shareContent and then routes to
 * either the presenter's menu or the plain share dialog. Picture results go to newUpload, and
 * onDestroy releases the presenter, the bridge and the WebView.
 */
package cn.aldevia.workgo.modules.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.helper.bluetooth.BDEBLEHelper;
import cn.aldevia.workgo.common.utils.UriUtils;
import cn.aldevia.workgo.common.widget.AppDialog;
import cn.aldevia.workgo.common.widget.BackTitleBar;

import com.apkfuns.jsbridge.JsBridge;

import org.greenrobot.eventbus.EventBus;

/**
 * 网页容器：标题栏、更多菜单（收藏、供应商推送、分享、电话）、带 JsBridge 的 WebView
 */
public class H5Activity extends AbsBaseActivity {
    private static final String KEY_URL = "key_url";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_SHARE = "key_share";
    private static final String KEY_SERVICE_DESCRIPT = "key_service_descript";
    //页面通过 window.shareContent = {title, url, description} 提供分享内容
    private static final String SHARE_CONTENT_JS = "window.shareContent";

    public BackTitleBar backTitleBar;
    public WebView webView;
    /**
     * Title used for sharing: the passed title at the start, then each title the page reports.
     */
    public String mShareTitle;
    /**
     * The start URL at first, then the URL of each finished page; this is the URL handed on for
     * sharing.
     */
    public String mReloadUrl;

    private String mServiceDescript;
    /**
     * True when a non-empty title was passed in; the title bar then keeps that title instead of
     * showing page titles.
     */
    private boolean mFixedTitle;
    /**
     * 0 for plain pages, 1 for device pages, 3 for service pages; any non-zero value shows the
     * more button and routes it to the presenter's menu.
     */
    private int mType;
    private H5ActivityPresenter mPresenter;
    private JsBridge jsBridge;

    public static void open(Context context, String url) {
        open(context, url, false, null);
    }

    public static void open(Context context, String url, boolean isShare) {
        open(context, url, isShare, null);
    }

    public static void open(Context context, String url, boolean isShare, String title) {
        // A null or empty title leaves the title bar free to follow the page's own title.
        start(context, newIntent(context, url).putExtra(KEY_SHARE, isShare).putExtra(KEY_TITLE, title));
    }

    /**
     * 服务页
     */
    public static void open(Context context, String url, long serviceId, String serviceDescript) {
        start(context, newIntent(context, url).putExtra("key_type", 3).putExtra("key_serviceid", serviceId)
                .putExtra(KEY_SERVICE_DESCRIPT, serviceDescript));
    }

    /**
     * 附近 iBeacon 设备页
     */
    public static void open(Context context, String url, int major, int minor) {
        start(context, newIntent(context, url).putExtra("key_type", 1).putExtra("key_major", major).putExtra("key_minor", minor));
    }

    /**
     * 扫码得到的设备页
     */
    public static void openDevice(Context context, String url, long deviceId) {
        // Uses the same type as the major/minor variant but carries a device id instead.
        start(context, newIntent(context, url).putExtra("key_type", 1).putExtra("key_deviceid", deviceId));
    }

    private static Intent newIntent(Context context, String url) {
        return new Intent(context, H5Activity.class).putExtra(KEY_URL, url);
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        // No presenter goes through the base class; H5ActivityPresenter is created by hand in
        // onCreate.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backTitleBar = findViewById(R.id.top_toolbar);
        webView = findViewById(R.id.web_view);
        String url = getIntent().getStringExtra(KEY_URL);
        String title = getIntent().getStringExtra(KEY_TITLE);
        mServiceDescript = getIntent().getStringExtra(KEY_SERVICE_DESCRIPT);
        mType = getIntent().getIntExtra("key_type", 0);
        mReloadUrl = url;
        mFixedTitle = !TextUtils.isEmpty(title);
        mShareTitle = mFixedTitle ? title : "";
        if (mFixedTitle) {
            backTitleBar.setTitle(title);
        }
        backTitleBar.setOnBackTitleListener(new BackTitleBar.OnBackTitleListener() {
            @Override
            public void onBack(BackTitleBar titleBar, ImageView ivBack) {
                onBackPressed();
            }
        });
        View more = findViewById(R.id.tv_more);
        // E.g. open(context, url) gives type 0 and no share flag, so the button is hidden;
        // open(context, url, true) shows it.
        more.setVisibility(mType != 0 || getIntent().getBooleanExtra(KEY_SHARE, false) ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore();
            }
        });

        mPresenter = new H5ActivityPresenter(this);
        BDEBLEHelper.getInstance().init(this);
        // The bridge exposes H5ActivityPresenter to page scripts, whose calls arrive through
        // onJsPrompt below.
        jsBridge = JsBridge.loadModule(H5ActivityPresenter.class);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A newly loaded page starts with a fresh script context, so the bridge is
                // injected again after each load; the URL is kept for sharing.
                mReloadUrl = url;
                jsBridge.injectJs(view);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The share title follows the page even when the title bar keeps a fixed title.
                mShareTitle = title;
                if (!mFixedTitle) {
                    backTitleBar.setTitle(title);
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The bridge gets the prompt first; prompts it does not handle fall back to the
                // WebView's default behaviour.
                return jsBridge.callJsPrompt(message, result) || super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        // Injected once before the first load as well as after each onPageFinished.
        jsBridge.injectJs(webView);
        webView.loadUrl(url);
    }

    private void showMore() {
        // The callback receives the script result JSON-encoded, or "null" when the page defines no
        // shareContent, and passes it on unparsed.
        webView.evaluateJavascript(SHARE_CONTENT_JS, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (mType != 0) {
                    mPresenter.showMoreMenu(mServiceDescript, value, mShareTitle, mReloadUrl);
                } else {
                    AppDialog.showShareDialog(value, mShareTitle, mReloadUrl, H5Activity.this).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first; the activity closes only when no earlier page
        // is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //相册返回 uri，拍照时路径由 presenter 记着
            String path = data != null && data.getData() != null ? UriUtils.getRealPathFromUri(this, data.getData()) : null;
            // requestCode goes along so the presenter can tell which source the result came from.
            mPresenter.newUpload(path, requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        // Presenter cleanup and EventBus unregistration come first, then the bridge and the
        // WebView are released before the base class finishes.
        mPresenter.onDestory();
        EventBus.getDefault().unregister(mPresenter);
        jsBridge.release();
        webView.destroy();
        super.onDestroy();
    }
}
