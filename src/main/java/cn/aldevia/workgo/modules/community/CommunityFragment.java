/*
 * Hosts one WebView tab whose address comes from MyMainActivity.getLoadUrl(position), with a
 * JsBridge wired into the page and an H5ActivityPresenter that receives this fragment. Loading
 * starts when the tab becomes visible or when the WebView exists, whichever comes last. It repeats
 * only when the address changes or a clear-cache event has reset it. The fragment stays registered
 * on EventBus for its whole life to handle cache clearing, while the presenter is registered only
 * between onResume and onPause.
 */
package cn.aldevia.workgo.modules.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.fragment.AbsBaseFragment;
import cn.aldevia.workgo.base.presenter.BaseFragmentPresenter;
import cn.aldevia.workgo.common.helper.bluetooth.BDEBLEHelper;
import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.common.utils.UriUtils;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.h5.H5ActivityPresenter;

import com.apkfuns.jsbridge.JsBridge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网页标签页（我的企业、发现-社区）：position 0 加载企业地址，1 加载发现地址，页面里同样有 JsBridge
 */
public class CommunityFragment extends AbsBaseFragment {

    private int position;
    private WebView webView;
    private JsBridge jsBridge;
    private H5ActivityPresenter mPresenter;
    private String mLoadedUrl;
    /**
     * Set when loadUrl runs before the WebView exists, so that onActivityCreated performs the
     * missed load.
     */
    private boolean mLoadPending;

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_community;
    }

    @Override
    protected BaseFragmentPresenter createPresenter() {
        return new BaseFragmentPresenter<>(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView = getView().findViewById(R.id.web_view);
        mPresenter = new H5ActivityPresenter(this);
        BDEBLEHelper.getInstance().init(getActivity());
        jsBridge = JsBridge.loadModule(H5ActivityPresenter.class);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Injected again after every page load, because a new page drops script added to
                // the previous one.
                jsBridge.injectJs(view);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompts the bridge does not handle fall back to the default prompt behaviour.
                return jsBridge.callJsPrompt(message, result) || super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        jsBridge.injectJs(webView);
        EventBus.getDefault().register(this);
        // Covers both a visibility change that came before the view existed and a tab that is
        // already visible when it is created.
        if (mLoadPending || getUserVisibleHint()) {
            loadUrl();
        }
    }

    /**
     * 加载本页的地址（地址没变则不重新加载）
     */
    public void loadUrl() {
        // setUserVisibleHint can arrive before onActivityCreated, while webView is still null.
        if (webView == null) {
            mLoadPending = true;
            return;
        }
        mLoadPending = false;
        mPresenter.setAbsBaseActivity(this);
        String url = ((MyMainActivity) getActivity()).getLoadUrl(position);
        // Skipped when the address is empty or unchanged, so switching back to the tab with the
        // same address keeps the current page.
        if (!TextUtils.isEmpty(url) && !url.equals(mLoadedUrl)) {
            mLoadedUrl = url;
            webView.loadUrl(url);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadUrl();
        }
    }

    // 网页的扫码、支付等结果在别的页面产生，回到本页时再交给网页
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.setAbsBaseActivity(this);
        // Checked first because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(mPresenter)) {
            EventBus.getDefault().register(mPresenter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(mPresenter)) {
            EventBus.getDefault().unregister(mPresenter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK) {
            // A missing result Intent or Uri passes a null path, so the presenter still learns the
            // request code.
            String path = data != null && data.getData() != null ? UriUtils.getRealPathFromUri(getContext(), data.getData()) : null;
            mPresenter.newUpload(path, requestCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearCache(String event) {
        if (MyApp.EVENT_BUS_CLEAR_CACHE.equals(event)) {
            // Forgetting the loaded address makes the next loadUrl reload even when the address
            // has not changed.
            webView.clearCache(true);
            mLoadedUrl = null;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // jsBridge is set only after onActivityCreated has run, so this check also guards the
        // WebView teardown.
        if (jsBridge != null) {
            jsBridge.release();
            webView.destroy();
        }
        super.onDestroy();
    }
}
