/*
 * ButterKnife binder for AbsBaseRefreshActivity. It finds the view with id refreshLayout under the
 * source view, stores it as a SmartRefreshLayout in the target's mRefreshLayout, and unbind clears
 * that field again.
 */
package cn.aldevia.workgo.base.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AbsBaseRefreshActivity_ViewBinding implements Unbinder {
  private AbsBaseRefreshActivity target;

  @UiThread
  public AbsBaseRefreshActivity_ViewBinding(AbsBaseRefreshActivity target) {
    // With no source given, the window's decor view is used as the root, so the lookup covers the
    // whole activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbsBaseRefreshActivity_ViewBinding(AbsBaseRefreshActivity target, View source) {
    this.target = target;

    // Binding fails if no view with this id exists or if the view is not a SmartRefreshLayout.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsBaseRefreshActivity target = this.target;
    // Calling unbind a second time throws, because the target reference was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
  }
}
