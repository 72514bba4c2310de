/*
 * Finds the view with id my_view_pager under the given root and stores it as a MyViewPager in the
 * fragment's viewPager field. unbind clears that field again and may run only once per binding.
 */
package cn.aldevia.workgo.modules.home.bean;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.widget.MyViewPager;

public class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  public FindFragment_ViewBinding(final FindFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.my_view_pager, "field 'viewPager'", MyViewPager.class);
  }

  @Override
  public void unbind() {
    FindFragment target = this.target;
    // The first unbind nulls target, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
