/*
 * Shows the app name with its version and a tappable update line. VersionInfoPresenter sets that
 * line's text, color and clickability. onCreate disables the tap and shows loading before asking
 * the presenter for data, so a tap cannot start presenter.update until the presenter turns
 * clicking back on.
 */
package cn.aldevia.workgo.modules.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.utils.ContextUtil;
import cn.aldevia.workgo.modules.mine.presenter.VersionInfoPresenter;

/**
 * 版本信息/检查更新
 */
public class VersionInfoActivity extends AbsBaseActivity<VersionInfoPresenter> {

    private TextView mTvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version_info;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected VersionInfoPresenter createPresenter() {
        return new VersionInfoPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_version_name)).setText(getString(R.string.app_name) + " V" + ContextUtil.getVersionName());
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mTvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.update();
            }
        });
        // Must come after setOnClickListener, because setting a listener makes the view clickable
        // again.
        setTextClickable(false);
        showLoading();
        presenter.initData();
    }

    /**
     * These three setters are the presenter's only hooks into the update line. Each one assumes
     * onCreate has already assigned mTvVersion.
     */
    public void setVersionText(String text) {
        mTvVersion.setText(text);
    }

    public void setVersionColor(int color) {
        mTvVersion.setTextColor(color);
    }

    public void setTextClickable(boolean clickable) {
        mTvVersion.setClickable(clickable);
    }
}
