/*
 * Looks up each view field of AllTopActivity by resource ID and assigns it after the base class
 * binds its own views. On unbind it clears those fields again.
 */
package cn.aldevia.workgo.modules.home.activity.allTop;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseRefreshActivity_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AllTopActivity_ViewBinding extends AbsBaseRefreshActivity_ViewBinding {
    private AllTopActivity target;

    public AllTopActivity_ViewBinding(AllTopActivity target) {
        // Without an explicit root, the window's decor view is searched, which covers the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public AllTopActivity_ViewBinding(AllTopActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup is required: a missing ID or a view of another type fails here with the
        // quoted field name in the message, so no field is left null.
        target.mTvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'mTvTitleBig'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRvAllTop = Utils.findRequiredViewAsType(source, R.id.rv_all_top, "field 'mRvAllTop'", RecyclerView.class);
        target.mTvTitleSmall = Utils.findRequiredViewAsType(source, R.id.tv_title_small, "field 'mTvTitleSmall'", TextView.class);
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolBar'", Toolbar.class);
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBarLayout.class);
        target.mStartBarHeight = Utils.findRequiredView(source, R.id.start_bar_height, "field 'mStartBarHeight'");
    }

    @Override
    public void unbind() {
        AllTopActivity target = this.target;
        // A second unbind is rejected instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitleBig = null;
        target.mRefreshLayout = null;
        target.mRvAllTop = null;
        target.mTvTitleSmall = null;
        target.mToolBar = null;
        target.mAppBar = null;
        target.mStartBarHeight = null;

        // Subclass fields are cleared first, then the base class clears the views it bound.
        super.unbind();
    }
}
