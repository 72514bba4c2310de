/*
 * Binds three views of MyMainActivity into its fields and clears them again on unbind.
 */
package cn.aldevia.workgo.modules;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.widget.TabBar;

public class MyMainActivity_ViewBinding implements Unbinder {
  private MyMainActivity target;

  public MyMainActivity_ViewBinding(MyMainActivity target) {
    // Without an explicit root, views are searched for in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MyMainActivity_ViewBinding(final MyMainActivity target, View source) {
    this.target = target;

    // Looks the view up by id and casts it; the quoted text names the field in the error raised
    // when the view is missing.
    target.mTabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'mTabBar'", TabBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mIvDoor = Utils.findRequiredViewAsType(source, R.id.iv_door, "field 'mIvDoor'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyMainActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabBar = null;
    target.mViewPager = null;
    target.mIvDoor = null;
  }
}
