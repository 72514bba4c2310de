/*
 * Binds the success screen's image, text, enter button, toolbar and status-bar spacer into the
 * activity's fields by resource id. It also sends debounced taps on the enter button to the
 * activity's onViewClicked. The one-argument constructor searches the activity window's decor
 * view. unbind clears every bound field and the button listener, and may run only once.
 */
package cn.aldevia.workgo.modules.mine.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;

public class ChangeInfoSuccessActivity_ViewBinding implements Unbinder {
  private ChangeInfoSuccessActivity target;

  /**
   * Kept apart from target so unbind can still detach the button's listener after the activity's
   * fields are nulled.
   */
  private View viewBtnEnter;

  public ChangeInfoSuccessActivity_ViewBinding(ChangeInfoSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeInfoSuccessActivity_ViewBinding(final ChangeInfoSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", ImageView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    // Looked up once as a plain View so the same reference can be cast into the field, stored in
    // viewBtnEnter and given the listener.
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'mBtnEnter' and method 'onViewClicked'");
    target.mBtnEnter = Utils.castView(view, R.id.btn_enter, "field 'mBtnEnter'", Button.class);
    viewBtnEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolBar'", Toolbar.class);
    target.mStartBarHeight = Utils.findRequiredView(source, R.id.start_bar_height, "field 'mStartBarHeight'");
  }

  @Override
  public void unbind() {
    ChangeInfoSuccessActivity target = this.target;
    // A second unbind throws here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImg = null;
    target.mTvContent = null;
    target.mBtnEnter = null;
    target.mToolBar = null;
    target.mStartBarHeight = null;

    viewBtnEnter.setOnClickListener(null);
    viewBtnEnter = null;
  }
}
