/*
 * Binds the large-payment screen. Four text views for amount, collection account, payee and bank
 * go into LargePayActivity fields. Three click-only views, the two copy buttons and enter, all
 * call the activity's onClick. Those three are held only in this binding, so unbind can remove
 * their listeners after clearing the fields; a second unbind throws.
 */
package cn.aldevia.workgo.modules.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;

public class LargePayActivity_ViewBinding implements Unbinder {
  private LargePayActivity target;

  private View viewTvCollectionAccountCopy;
  private View viewTvPayeeCopy;
  private View viewBtnEnter;

  public LargePayActivity_ViewBinding(LargePayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LargePayActivity_ViewBinding(final LargePayActivity target, View source) {
    this.target = target;

    View view;
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvCollectionAccount = Utils.findRequiredViewAsType(source, R.id.tv_collection_account, "field 'tvCollectionAccount'", TextView.class);
    target.tvPayee = Utils.findRequiredViewAsType(source, R.id.tv_payee, "field 'tvPayee'", TextView.class);
    target.tvOpenBank = Utils.findRequiredViewAsType(source, R.id.tv_open_bank, "field 'tvOpenBank'", TextView.class);
    // These three views have no activity field. The binding's own reference is the only way unbind
    // can reach them.
    view = Utils.findRequiredView(source, R.id.tv_collection_account_copy, "method 'onClick'");
    viewTvCollectionAccountCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_payee_copy, "method 'onClick'");
    viewTvPayeeCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Shares onClick with both copy buttons, so the activity must branch on the view it receives.
    view = Utils.findRequiredView(source, R.id.btn_enter, "method 'onClick'");
    viewBtnEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LargePayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAmount = null;
    target.tvCollectionAccount = null;
    target.tvPayee = null;
    target.tvOpenBank = null;

    // Clearing the listeners releases the captured activity from views that may outlive it.
    viewTvCollectionAccountCopy.setOnClickListener(null);
    viewTvCollectionAccountCopy = null;
    viewTvPayeeCopy.setOnClickListener(null);
    viewTvPayeeCopy = null;
    viewBtnEnter.setOnClickListener(null);
    viewBtnEnter = null;
  }
}
