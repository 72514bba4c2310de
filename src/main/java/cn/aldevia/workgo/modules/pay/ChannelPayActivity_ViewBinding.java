/*
 * Binds the channel payment screen's views into ChannelPayActivity fields. Clicks on the enter
 * button and the three channel rows all go to its click method. The four clickable views are also
 * kept here, so unbind can detach their listeners, and the wechat and alipay rows have listeners
 * but no activity field. unbind may run once: it nulls eight activity fields and then clears the
 * four listeners.
 */
package cn.aldevia.workgo.modules.pay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;

public class ChannelPayActivity_ViewBinding implements Unbinder {
  private ChannelPayActivity target;

  /**
   * Each clickable view is remembered here whether or not the activity has a field for it.
   */
  private View viewBtnEnter;
  private View viewLlChannelUpacp;
  private View viewLlChannelWechat;
  private View viewLlChannelAlipay;

  /**
   * Searches from the decor view, so the activity's content must already be set.
   */
  public ChannelPayActivity_ViewBinding(ChannelPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChannelPayActivity_ViewBinding(final ChannelPayActivity target, View source) {
    this.target = target;

    View view;
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivChannelWechat = Utils.findRequiredViewAsType(source, R.id.iv_channel_wechat, "field 'ivChannelWechat'", ImageView.class);
    target.ivChannelAlipay = Utils.findRequiredViewAsType(source, R.id.iv_channel_alipay, "field 'ivChannelAlipay'", ImageView.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'etMoney'", EditText.class);
    // One lookup serves as both the btnEnter field and the click source. castView throws if that
    // layout element is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'btnEnter' and method 'click'");
    target.btnEnter = Utils.castView(view, R.id.btn_enter, "field 'btnEnter'", Button.class);
    viewBtnEnter = view;
    // All four listeners call the same click(View); the activity tells them apart by the view
    // passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ivChannelUpacp = Utils.findRequiredViewAsType(source, R.id.iv_channel_upacp, "field 'ivChannelUpacp'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_channel_upacp, "field 'llChannelUpacp' and method 'click'");
    target.llChannelUpacp = Utils.castView(view, R.id.ll_channel_upacp, "field 'llChannelUpacp'", LinearLayout.class);
    viewLlChannelUpacp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Gets a listener only; the activity has no field for this row.
    view = Utils.findRequiredView(source, R.id.ll_channel_wechat, "method 'click'");
    viewLlChannelWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_channel_alipay, "method 'click'");
    viewLlChannelAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChannelPayActivity target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.ivChannelWechat = null;
    target.ivChannelAlipay = null;
    target.etMoney = null;
    target.btnEnter = null;
    target.ivChannelUpacp = null;
    target.llChannelUpacp = null;

    // The anonymous listeners capture the activity. Clearing them keeps views from holding it
    // after unbind.
    viewBtnEnter.setOnClickListener(null);
    viewBtnEnter = null;
    viewLlChannelUpacp.setOnClickListener(null);
    viewLlChannelUpacp = null;
    viewLlChannelWechat.setOnClickListener(null);
    viewLlChannelWechat = null;
    viewLlChannelAlipay.setOnClickListener(null);
    viewLlChannelAlipay = null;
  }
}
