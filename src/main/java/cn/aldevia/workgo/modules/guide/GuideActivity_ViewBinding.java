/*
 * Wires GuideActivity's fields to views found under a source view with ButterKnife utilities, and
 * routes start-button clicks to onViewClicked through a debouncing listener. The one-argument
 * constructor searches the window's decor view. unbind clears the fields and the click listener,
 * and a second call throws IllegalStateException.
 */
package cn.aldevia.workgo.modules.guide;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View btnStartView;

  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    target.mPagerGuide = Utils.findRequiredViewAsType(source, R.id.pager_guide, "field 'mPagerGuide'", ViewPager.class);
    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
    View view;
    // Required lookups throw if the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'mBtnStart' and method 'onViewClicked'");
    target.mBtnStart = Utils.castView(view, R.id.btn_start, "field 'mBtnStart'", Button.class);
    // Kept so unbind can still detach the listener after the target's field is nulled.
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target before clearing makes any later unbind fail the check below.
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerGuide = null;
    target.mFlContainer = null;
    target.mBtnStart = null;

    btnStartView.setOnClickListener(null);
    btnStartView = null;
  }
}
