/*
 * Finds PerfectUserInfoActivity's views under a root view and assigns them to its fields. It
 * routes clicks on the nickname, sex row, location row and enter button to target.click. Each
 * clickable view is also kept in its own field so unbind can remove its listener. unbind nulls
 * every field and listener and works once; a second call throws IllegalStateException.
 */
package cn.aldevia.workgo.modules.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.widget.BackTitleBar;

public class PerfectUserInfoActivity_ViewBinding implements Unbinder {
  private PerfectUserInfoActivity target;

  private View viewTvNickname;

  private View viewRlSex;

  private View viewRlLocation;

  private View viewBtnEnter;

  /**
   * Uses the window's decor view as the root, so it must run after the content view is set.
   */
  @UiThread
  public PerfectUserInfoActivity_ViewBinding(PerfectUserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PerfectUserInfoActivity_ViewBinding(final PerfectUserInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname' and method 'click'");
    target.tvNickname = Utils.castView(view, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    viewTvNickname = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession before forwarding
    // to target.click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // findRequiredViewAsType finds and casts in one step, for views that need no listener.
    target.tvSexInfo = Utils.findRequiredViewAsType(source, R.id.tv_sex_info, "field 'tvSexInfo'", TextView.class);
    target.tvLocationInfo = Utils.findRequiredViewAsType(source, R.id.tv_location_info, "field 'tvLocationInfo'", TextView.class);
    target.mTvTitleSmall = Utils.findRequiredViewAsType(source, R.id.tv_title_small, "field 'mTvTitleSmall'", TextView.class);
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", BackTitleBar.class);
    target.mTvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'mTvTitleBig'", TextView.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_sex, "field 'mRlSex' and method 'click'");
    target.mRlSex = Utils.castView(view, R.id.rl_sex, "field 'mRlSex'", LinearLayout.class);
    viewRlSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_location, "field 'mRlLocation' and method 'click'");
    target.mRlLocation = Utils.castView(view, R.id.rl_location, "field 'mRlLocation'", LinearLayout.class);
    viewRlLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'mBtnEnter' and method 'click'");
    target.mBtnEnter = Utils.castView(view, R.id.btn_enter, "field 'mBtnEnter'", Button.class);
    viewBtnEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerfectUserInfoActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNickname = null;
    target.tvSexInfo = null;
    target.tvLocationInfo = null;
    target.mTvTitleSmall = null;
    target.mTopToolbar = null;
    target.mTvTitleBig = null;
    target.mAppBar = null;
    target.mRlSex = null;
    target.mTvLocation = null;
    target.mRlLocation = null;
    target.mBtnEnter = null;
    target.mRefreshLayout = null;

    // Listeners are removed through the stored view references because the activity's fields were
    // already cleared above.
    viewTvNickname.setOnClickListener(null);
    viewTvNickname = null;
    viewRlSex.setOnClickListener(null);
    viewRlSex = null;
    viewRlLocation.setOnClickListener(null);
    viewRlLocation = null;
    viewBtnEnter.setOnClickListener(null);
    viewBtnEnter = null;
  }
}
