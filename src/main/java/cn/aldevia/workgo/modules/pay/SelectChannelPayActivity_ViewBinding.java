/*
 * Binds the pay-channel screen: three channel text views and the enter button are looked up under
 * a root view and stored in the activity. Each of the four gets a debounced listener that passes
 * the tapped view to the same click(View), which must tell them apart by that view's id. The
 * one-argument constructor searches the decor view, so the content must be set first. unbind()
 * clears the fields and listeners and works only once.
 */
package cn.aldevia.workgo.modules.pay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;

public class SelectChannelPayActivity_ViewBinding implements Unbinder {
  private SelectChannelPayActivity target;

  /**
   * One field per clickable view, kept apart from the activity's fields so unbind can detach every
   * listener even after those fields are nulled.
   */
  private View viewTvChannelWechat;
  private View viewTvChannelAlipay;
  private View viewTvChannelUpacp;
  private View viewBtnEnter;

  public SelectChannelPayActivity_ViewBinding(SelectChannelPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectChannelPayActivity_ViewBinding(final SelectChannelPayActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id; castView then throws if the view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_channel_wechat, "field 'tvChannelWechat' and method 'click'");
    target.tvChannelWechat = Utils.castView(view, R.id.tv_channel_wechat, "field 'tvChannelWechat'", TextView.class);
    viewTvChannelWechat = view;
    // The debouncing listener drops clicks that arrive before a runnable it posts to the view has
    // run, so a quick double tap on a channel reaches click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel_alipay, "field 'tvChannelAlipay' and method 'click'");
    target.tvChannelAlipay = Utils.castView(view, R.id.tv_channel_alipay, "field 'tvChannelAlipay'", TextView.class);
    viewTvChannelAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel_upacp, "field 'tvChannelUpacp' and method 'click'");
    target.tvChannelUpacp = Utils.castView(view, R.id.tv_channel_upacp, "field 'tvChannelUpacp'", TextView.class);
    viewTvChannelUpacp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'btnEnter' and method 'click'");
    target.btnEnter = Utils.castView(view, R.id.btn_enter, "field 'btnEnter'", Button.class);
    viewBtnEnter = view;
    // The enter button uses the same click(View) as the channels; the handler sees the button
    // itself as p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectChannelPayActivity target = this.target;
    // Throws on a second call; target is nulled first so that check holds from then on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChannelWechat = null;
    target.tvChannelAlipay = null;
    target.tvChannelUpacp = null;
    target.btnEnter = null;

    // Each listener captures the activity; clearing all four leaves these views with no reference
    // to it.
    viewTvChannelWechat.setOnClickListener(null);
    viewTvChannelWechat = null;
    viewTvChannelAlipay.setOnClickListener(null);
    viewTvChannelAlipay = null;
    viewTvChannelUpacp.setOnClickListener(null);
    viewTvChannelUpacp = null;
    viewBtnEnter.setOnClickListener(null);
    viewBtnEnter = null;
  }
}
