/*
 * Assigns ChangePwdActivity's spacer, labels, three password fields, confirm button and toolbar
 * from the layout by id. Debounced clicks on the confirm button go to onViewClicked along with the
 * clicked view. The one-argument constructor uses the activity window's decor view as the search
 * root. ButterKnife's required lookups throw when an id is absent, so no field is left null.
 */
package cn.aldevia.workgo.modules.mine.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  /**
   * Held apart from target so unbind can remove the click listener after target is cleared.
   */
  private View viewBtnEnter;

  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    target.mStartBarHeight = Utils.findRequiredView(source, R.id.start_bar_height, "field 'mStartBarHeight'");
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTextView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'mTextView4'", TextView.class);
    target.mOldPwd = Utils.findRequiredViewAsType(source, R.id.oldPwd, "field 'mOldPwd'", OnekeyEditTextView.class);
    target.mNewPwd1 = Utils.findRequiredViewAsType(source, R.id.newPwd1, "field 'mNewPwd1'", OnekeyEditTextView.class);
    target.mNewPwd2 = Utils.findRequiredViewAsType(source, R.id.newPwd2, "field 'mNewPwd2'", OnekeyEditTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'mBtnEnter' and method 'onViewClicked'");
    target.mBtnEnter = Utils.castView(view, R.id.btn_enter, "field 'mBtnEnter'", Button.class);
    viewBtnEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the button itself, so the activity's switch on the view id matches R.id.btn_enter.
        target.onViewClicked(p0);
      }
    });
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ChangePwdActivity target = this.target;
    // Guards against a repeated unbind, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartBarHeight = null;
    target.mTvRight = null;
    target.mTextView4 = null;
    target.mOldPwd = null;
    target.mNewPwd1 = null;
    target.mNewPwd2 = null;
    target.mBtnEnter = null;
    target.mToolBar = null;

    // Removing the listener drops the anonymous listener's captured reference to the activity.
    viewBtnEnter.setOnClickListener(null);
    viewBtnEnter = null;
  }
}
