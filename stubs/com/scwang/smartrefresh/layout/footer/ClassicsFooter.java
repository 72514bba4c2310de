// Stand-in for SmartRefreshLayout 1.1.x: the classic footer, its texts taken from the static fields when it is built.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics implements RefreshFooter {

    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_RELEASE = "释放立即加载";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";

    private final String mTextPulling = REFRESH_FOOTER_PULLING;
    private final String mTextRelease = REFRESH_FOOTER_RELEASE;
    private final String mTextLoading = REFRESH_FOOTER_LOADING;
    private final String mTextFinish = REFRESH_FOOTER_FINISH;

    public ClassicsFooter(Context context) {
        super(context);
        show(mTextPulling, false);
    }

    /** Size of the spinner, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        ViewGroup.LayoutParams lp = mProgress.getLayoutParams();
        lp.width = dp(size);
        lp.height = lp.width;
        mProgress.setLayoutParams(lp);
        return this;
    }

    @Override
    public void onStateChanged(RefreshState state) {
        switch (state) {
            case None:
            case PullUpToLoad:
                show(mTextPulling, false);
                break;
            case ReleaseToLoad:
                show(mTextRelease, false);
                break;
            case Loading:
                show(mTextLoading, true);
                break;
            case LoadFinish:
                show(mTextFinish, false);
                break;
            default:
                break;
        }
    }
}
