/*
 * Activity that shows a back title bar and hosts one list fragment in its container frame, with
 * the choices left to a presenter built by PresenterBuilder from the launching Intent. After the
 * base onCreate, it switches the status bar to light mode and hands the title bar to the
 * presenter. It then applies the title string and swaps in the presenter's fragment.
 */
package cn.aldevia.workgo.common.list;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.utils.PresenterBuilder;
import cn.aldevia.workgo.common.utils.StatusBarUtil;
import cn.aldevia.workgo.common.widget.BackTitleBar;

public class BackTitleBarContainerActivity extends AbsBaseActivity<AbsBackTitleBarContainerActivityPresenter> implements BackTitleBarContainerContract.View {

    BackTitleBar backTitleBar;
    TextView title;
    FrameLayout flContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setTitleBar(backTitleBar, title);
        setTitle();
        replaceFragment();
    }

    @Override
    protected AbsBackTitleBarContainerActivityPresenter createPresenter() {
        // The cast assumes the Intent names an AbsBackTitleBarContainerActivityPresenter type; any
        // other type throws ClassCastException here. The result is both stored in the field and
        // returned.
        presenter = (AbsBackTitleBarContainerActivityPresenter) PresenterBuilder.create(getIntent(), BackTitleBarContainerActivity.class).build(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_back_titile_bar_container;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    public void setTitleBar(BackTitleBar backTitleBar, TextView title) {
        presenter.setTitleBar(backTitleBar,title);
    }

    @Override
    public void setTitle() {
        // Zero, the base presenter's default, leaves the layout's own title text in place.
        if (presenter.getTitleStrRes() != 0) {
            title.setText(presenter.getTitleStrRes());
        }
    }

    @Override
    public void replaceFragment() {
        // Replaces whatever is in fl_container. commit is scheduled, not immediate, so the
        // fragment is not yet attached when this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, presenter.getContainerFragment()).commit();
    }

    @Override
    public FrameLayout getContainer() {
        return flContainer;
    }

}
