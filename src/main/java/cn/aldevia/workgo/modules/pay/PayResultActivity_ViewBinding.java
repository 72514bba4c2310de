/*
 * Looks up the payment result screen's views under a root view and stores them in the activity's
 * fields. Taps on the enter button go to the activity's no-argument click(). The one-argument
 * constructor uses the window's decor view as that root, so the activity's content must already be
 * set when it runs. unbind() reverses the work and may be called only once.
 */
package cn.aldevia.workgo.modules.pay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.widget.BackTitleBar;

public class PayResultActivity_ViewBinding implements Unbinder {
  private PayResultActivity target;

  /**
   * Kept here so unbind can still remove the enter button's listener after the activity's btnEnter
   * field has been cleared.
   */
  private View viewBtnEnter;

  public PayResultActivity_ViewBinding(PayResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayResultActivity_ViewBinding(final PayResultActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws at bind time rather than leaving a null field;
    // the quoted text names the field in that error.
    target.backTitleBar = Utils.findRequiredViewAsType(source, R.id.bar_title, "field 'backTitleBar'", BackTitleBar.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'btnEnter' and method 'click'");
    target.btnEnter = Utils.castView(view, R.id.btn_enter, "field 'btnEnter'", Button.class);
    viewBtnEnter = view;
    // ButterKnife's debouncing listener ignores further clicks until a runnable it posts to the
    // view has run, so a rapid double tap calls click() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    target.moneyIcon = Utils.findRequiredViewAsType(source, R.id.moneyIcon, "field 'moneyIcon'", TextView.class);
  }

  @Override
  public void unbind() {
    PayResultActivity target = this.target;
    // A second call throws; target is cleared before anything else, so the first call is what
    // later calls detect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTitleBar = null;
    target.tvStatus = null;
    target.tvAmount = null;
    target.btnEnter = null;
    target.moneyIcon = null;

    // The anonymous listener captures the activity, so removing it drops the button's reference
    // back to that activity.
    viewBtnEnter.setOnClickListener(null);
    viewBtnEnter = null;
  }
}
