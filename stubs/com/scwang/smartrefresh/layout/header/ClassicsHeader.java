// Stand-in for SmartRefreshLayout 1.1.x: the classic header, its texts taken from the static fields when it is built.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {

    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_LOADING = "正在加载...";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_FAILED = "刷新失败";
    public static String REFRESH_HEADER_UPDATE = "上次更新 M-d HH:mm";
    public static String REFRESH_HEADER_SECONDARY = "释放进入二楼";

    private final String mTextPulling = REFRESH_HEADER_PULLING;
    private final String mTextRefreshing = REFRESH_HEADER_REFRESHING;
    private final String mTextRelease = REFRESH_HEADER_RELEASE;
    private final String mTextFinish = REFRESH_HEADER_FINISH;
    private final DateFormat mLastUpdateFormat = new SimpleDateFormat(REFRESH_HEADER_UPDATE, Locale.getDefault());
    private final TextView mLastUpdateText;

    public ClassicsHeader(Context context) {
        super(context);
        mLastUpdateText = new TextView(context);
        mLastUpdateText.setTextSize(12);
        mLastUpdateText.setTextColor(0xff999999);
        mLastUpdateText.setText(mLastUpdateFormat.format(new Date()));
        mTexts.addView(mLastUpdateText);
        show(mTextPulling, false);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        mLastUpdateText.setVisibility(enable ? VISIBLE : GONE);
        return this;
    }

    @Override
    public void onStateChanged(RefreshState state) {
        switch (state) {
            case None:
            case PullDownToRefresh:
                show(mTextPulling, false);
                break;
            case ReleaseToRefresh:
                show(mTextRelease, false);
                break;
            case Refreshing:
                show(mTextRefreshing, true);
                break;
            case RefreshFinish:
                show(mTextFinish, false);
                mLastUpdateText.setText(mLastUpdateFormat.format(new Date()));
                break;
            default:
                break;
        }
    }
}
