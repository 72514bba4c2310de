/*
 * Connects BindPhoneActivity's view fields to the views in its layout, routes clicks on the
 * send-code and enter buttons to its click method, and reverses all of this in unbind. Every
 * lookup is a required one, so a layout missing one of these ids, or holding a view of another
 * type, fails when the binding is built rather than later.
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

public class BindPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; it is null afterwards, which is how a second unbind is
   * detected.
   */
  private BindPhoneActivity target;

  /**
   * Kept so that unbind can detach the click listeners after the activity's fields are cleared.
   */
  private View tvSendCaptchaView;

  private View btnEnterView;

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // Binds against the whole window, using the activity's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    this.target = target;

    target.backTitleBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'backTitleBar'", BackTitleBar.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", OnekeyEditTextView.class);
    target.captcha = Utils.findRequiredViewAsType(source, R.id.captcha, "field 'captcha'", OnekeyEditTextView.class);
    target.passwords = Utils.findRequiredViewAsType(source, R.id.passwords, "field 'passwords'", OnekeyEditTextView.class);
    View view = Utils.findRequiredView(source, R.id.tv_send_captcha, "field 'tvSendCaptcha' and method 'click'");
    target.tvSendCaptcha = Utils.castView(view, R.id.tv_send_captcha, "field 'tvSendCaptcha'", TextView.class);
    tvSendCaptchaView = view;
    // DebouncingOnClickListener drops clicks that follow each other too closely, then forwards the
    // view to click, which dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.verifyImg = Utils.findRequiredViewAsType(source, R.id.captcha_img, "field 'verifyImg'", OnekeyEditTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'btnEnter' and method 'click'");
    target.btnEnter = Utils.castView(view, R.id.btn_enter, "field 'btnEnter'", TextView.class);
    btnEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvVerify = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tvVerify'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvVerification = Utils.findRequiredViewAsType(source, R.id.tv_verification, "field 'tvVerification'", TextView.class);
    target.tvPsd = Utils.findRequiredViewAsType(source, R.id.tv_psd, "field 'tvPsd'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.captcha_line, "field 'line'");
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTitleBar = null;
    target.phone = null;
    target.captcha = null;
    target.passwords = null;
    target.tvSendCaptcha = null;
    target.verifyImg = null;
    target.btnEnter = null;
    target.tvVerify = null;
    target.tvAccount = null;
    target.tvVerification = null;
    target.tvPsd = null;
    target.line = null;

    // Removing the listeners stops later clicks from reaching an activity whose fields are now
    // null.
    tvSendCaptchaView.setOnClickListener(null);
    tvSendCaptchaView = null;
    btnEnterView.setOnClickListener(null);
    btnEnterView = null;
  }
}
