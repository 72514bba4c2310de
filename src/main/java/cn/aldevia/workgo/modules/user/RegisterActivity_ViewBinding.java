/*
 * Connects RegisterActivity's view fields to their layout ids and sends taps on the captcha,
 * register and agreement views to its click method. The views are looked up once, either in the
 * window's decor view or in a given root. unbind reverses everything, works only once, and clears
 * both the fields and the listeners.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is also how a second unbind is detected.
   */
  private RegisterActivity target;

  /**
   * Each clicked view is kept here so unbind can remove its listener after the target fields are
   * already cleared.
   */
  private View viewTvSendCaptcha;

  private View viewBtnEnter;

  private View viewTvUserAgreement;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches the whole window by starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type fails at once; the quoted text names the field in
    // the error message.
    target.backTitleBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'backTitleBar'", BackTitleBar.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", OnekeyEditTextView.class);
    target.captcha = Utils.findRequiredViewAsType(source, R.id.captcha, "field 'captcha'", OnekeyEditTextView.class);
    target.passwords = Utils.findRequiredViewAsType(source, R.id.passwords, "field 'passwords'", OnekeyEditTextView.class);
    // Looked up as a plain View first because the same view serves as both the field and the click
    // source.
    view = Utils.findRequiredView(source, R.id.tv_send_captcha, "field 'tvSendCaptcha' and method 'click'");
    target.tvSendCaptcha = Utils.castView(view, R.id.tv_send_captcha, "field 'tvSendCaptcha'", TextView.class);
    viewTvSendCaptcha = view;
    // The debouncing listener drops rapid repeat taps, so the presenter does not receive a quick
    // double tap twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.verifyImg = Utils.findRequiredViewAsType(source, R.id.verify_img, "field 'verifyImg'", OnekeyEditTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'btnEnter' and method 'click'");
    target.btnEnter = Utils.castView(view, R.id.btn_enter, "field 'btnEnter'", TextView.class);
    viewBtnEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvVerification = Utils.findRequiredViewAsType(source, R.id.tv_verification, "field 'tvVerification'", TextView.class);
    target.tvPsd = Utils.findRequiredViewAsType(source, R.id.tv_psd, "field 'tvPsd'", TextView.class);
    target.tvPicVerify = Utils.findRequiredViewAsType(source, R.id.tv_pic_verity, "field 'tvPicVerify'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "field 'tvUserAgreement' and method 'click'");
    target.tvUserAgreement = Utils.castView(view, R.id.tv_user_agreement, "field 'tvUserAgreement'", TextView.class);
    viewTvUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws instead of failing on the null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared so the activity keeps no references to views after unbinding.
    target.backTitleBar = null;
    target.phone = null;
    target.captcha = null;
    target.passwords = null;
    target.tvSendCaptcha = null;
    target.verifyImg = null;
    target.btnEnter = null;
    target.tvAccount = null;
    target.tvVerification = null;
    target.tvPsd = null;
    target.tvPicVerify = null;
    target.tvUserAgreement = null;

    // Listeners are removed because each one holds the target activity.
    viewTvSendCaptcha.setOnClickListener(null);
    viewTvSendCaptcha = null;
    viewBtnEnter.setOnClickListener(null);
    viewBtnEnter = null;
    viewTvUserAgreement.setOnClickListener(null);
    viewTvUserAgreement = null;
  }
}
