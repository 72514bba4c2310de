/*
 * Connects the activity's annotated view fields to views found by id in a given root, and releases
 * them again. The one-argument constructor uses the window's decor view as that root. The base
 * class binds its own fields first, and unbind clears this class's fields before handing over to
 * the base class.
 */
package cn.aldevia.workgo.modules.home.activity.allService;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseRefreshActivity_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AllServiceActivity_ViewBinding extends AbsBaseRefreshActivity_ViewBinding {
  private AllServiceActivity target;

  public AllServiceActivity_ViewBinding(AllServiceActivity target) {
    // The decor view is the window's top view, so every id in the activity's layout can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  public AllServiceActivity_ViewBinding(AllServiceActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type; the quoted field
    // name goes into that error message.
    target.mRvAllService = Utils.findRequiredViewAsType(source, R.id.rv_all_service, "field 'mRvAllService'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mTvTitleSmall = Utils.findRequiredViewAsType(source, R.id.tv_title_small, "field 'mTvTitleSmall'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolBar'", Toolbar.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBarLayout.class);
    target.mTvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'mTvTitleBig'", TextView.class);
    target.mStartBarHeight = Utils.findRequiredView(source, R.id.start_bar_height, "field 'mStartBarHeight'");
  }

  @Override
  public void unbind() {
    AllServiceActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call fails here instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvAllService = null;
    target.mRefreshLayout = null;
    target.mTvTitleSmall = null;
    target.mToolBar = null;
    target.mAppBar = null;
    target.mTvTitleBig = null;
    target.mStartBarHeight = null;

    // Base fields are released last, reversing the order in which the constructor bound them.
    super.unbind();
  }
}
