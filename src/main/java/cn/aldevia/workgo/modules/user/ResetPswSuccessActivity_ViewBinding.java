/*
 * Looks up the reset-success screen's four views by id and assigns them to the activity's fields,
 * then nulls them again on unbind. A missing id or a wrong view type makes the lookup throw.
 */
package cn.aldevia.workgo.modules.user;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;

public class ResetPswSuccessActivity_ViewBinding implements Unbinder {
  private ResetPswSuccessActivity target;

  public ResetPswSuccessActivity_ViewBinding(ResetPswSuccessActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ResetPswSuccessActivity_ViewBinding(ResetPswSuccessActivity target, View source) {
    this.target = target;

    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mBtnEnter = Utils.findRequiredViewAsType(source, R.id.btn_re_login, "field 'mBtnEnter'", Button.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolBar'", Toolbar.class);
    target.mStartBarHeight = Utils.findRequiredView(source, R.id.start_bar_height, "field 'mStartBarHeight'");
  }

  @Override
  public void unbind() {
    ResetPswSuccessActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mBtnEnter = null;
    target.mToolBar = null;
    target.mStartBarHeight = null;
  }
}
