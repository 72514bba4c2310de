/*
 * Binds MyOrderActivity's small title, toolbar, refresh layout, order list, status-bar spacer and
 * empty-state text by id. These come on top of the bindings made by the base refresh-activity
 * binding. The one-argument constructor searches the activity window's decor view.
 */
package cn.aldevia.workgo.modules.mine.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseRefreshActivity_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyOrderActivity_ViewBinding extends AbsBaseRefreshActivity_ViewBinding {
  private MyOrderActivity target;

  public MyOrderActivity_ViewBinding(MyOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyOrderActivity_ViewBinding(MyOrderActivity target, View source) {
    // The parent binding runs first with the same source view, so its bindings exist before this
    // class's lookups.
    super(target, source);

    this.target = target;

    target.mTvTitleSmall = Utils.findRequiredViewAsType(source, R.id.tv_title_small, "field 'mTvTitleSmall'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolBar'", Toolbar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvMyOrder = Utils.findRequiredViewAsType(source, R.id.rv_my_order, "field 'mRvMyOrder'", RecyclerView.class);
    target.mStartBarHeight = Utils.findRequiredView(source, R.id.start_bar_height, "field 'mStartBarHeight'");
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mTvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    MyOrderActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleSmall = null;
    target.mToolBar = null;
    target.mRefreshLayout = null;
    target.mRvMyOrder = null;
    target.mStartBarHeight = null;
    target.mTvEmpty = null;

    // This class clears its own fields first, and the parent's unbind runs last to release its
    // bindings.
    super.unbind();
  }
}
