/*
 * Assigns ChangePhoneActivity's view fields from its layout, forwards clicks on the send-code and
 * enter buttons to its click method, and undoes all of this in unbind. Every lookup is required,
 * so a missing id or a view of the wrong type fails when the binding is built.
 */
package cn.aldevia.workgo.modules.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ChangePhoneActivity target;

  private View tvSendCaptchaView;

  private View btnEnterView;

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    // Uses the activity's decor view as the root when searching for ids.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target, View source) {
    this.target = target;

    target.backTitleBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'backTitleBar'", BackTitleBar.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", OnekeyEditTextView.class);
    target.captcha = Utils.findRequiredViewAsType(source, R.id.captcha, "field 'captcha'", OnekeyEditTextView.class);
    View view = Utils.findRequiredView(source, R.id.tv_send_captcha, "field 'tvSendCaptcha' and method 'click'");
    target.tvSendCaptcha = Utils.castView(view, R.id.tv_send_captcha, "field 'tvSendCaptcha'", TextView.class);
    tvSendCaptchaView = view;
    // Debounced, so rapid repeated taps are dropped before they reach click, which dispatches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.mVerify = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'mVerify'", TextView.class);
    target.captchaImg = Utils.findRequiredViewAsType(source, R.id.captcha_img, "field 'captchaImg'", OnekeyEditTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'btnEnter' and method 'click'");
    target.btnEnter = Utils.castView(view, R.id.btn_enter, "field 'btnEnter'", TextView.class);
    btnEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePhoneActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // ChangePhoneActivity.finish reads backTitleBar, so finish must not run after this nulling.
    target.backTitleBar = null;
    target.phone = null;
    target.captcha = null;
    target.tvSendCaptcha = null;
    target.mVerify = null;
    target.captchaImg = null;
    target.btnEnter = null;

    // Detaching the listeners keeps later clicks from calling into an activity whose fields are
    // cleared.
    tvSendCaptchaView.setOnClickListener(null);
    tvSendCaptchaView = null;
    btnEnterView.setOnClickListener(null);
    btnEnterView = null;
  }
}
