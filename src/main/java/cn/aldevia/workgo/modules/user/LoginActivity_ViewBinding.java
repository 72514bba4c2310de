/*
 * Looks up the login screen's inputs, labels and tappable views under a root view and assigns them
 * to the activity's fields. Seven tappable views are wired to one click(View), which tells them
 * apart by the view it receives. The one-argument constructor searches the decor view, so the
 * content must be set before it runs. The binding keeps its own reference to each tappable view,
 * and unbind() clears fourteen activity fields and seven listeners and may run only once.
 */
package cn.aldevia.workgo.modules.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept for unbind; viewTvUserAgreement is the only reference to that view, since the activity
   * has no field for it.
   */
  private View viewBtnLogin;
  private View viewTvRegister;
  private View viewIvSelected;
  private View viewBtnWechat;
  private View viewTvForgetPasswords;
  private View viewTvRead;
  private View viewTvUserAgreement;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view covers the whole window, so every id below must be in the layout that is
    // already set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups: a missing id or a view of another type throws at bind time instead of
    // leaving a null field.
    target.eTextVPhone = Utils.findRequiredViewAsType(source, R.id.eText_v_phone, "field 'eTextVPhone'", OnekeyEditTextView.class);
    target.eTextVPasswords = Utils.findRequiredViewAsType(source, R.id.eText_v_passwords, "field 'eTextVPasswords'", OnekeyEditTextView.class);
    target.eVerificationCode = Utils.findRequiredViewAsType(source, R.id.e_verification_code, "field 'eVerificationCode'", OnekeyEditTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'click'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", TextView.class);
    viewBtnLogin = view;
    // The debouncing listener ignores clicks until a runnable it posts to the view has run, so a
    // double tap on login sends one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'click'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    viewTvRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The selection image is itself clickable and reports through the same click handler as the
    // buttons.
    view = Utils.findRequiredView(source, R.id.iv_selected, "field 'ivSelected' and method 'click'");
    target.ivSelected = Utils.castView(view, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    viewIvSelected = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wechat, "field 'btnWechat' and method 'click'");
    target.btnWechat = Utils.castView(view, R.id.btn_wechat, "field 'btnWechat'", TextView.class);
    viewBtnWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // These four labels are display-only and get no listener.
    target.tvCopyRight = Utils.findRequiredViewAsType(source, R.id.tv_copy_right, "field 'tvCopyRight'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
    target.tvVerification = Utils.findRequiredViewAsType(source, R.id.tv_verification, "field 'tvVerification'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_forget_passwords, "field 'tvForgetPasswords' and method 'click'");
    target.tvForgetPasswords = Utils.castView(view, R.id.tv_forget_passwords, "field 'tvForgetPasswords'", TextView.class);
    viewTvForgetPasswords = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_read, "field 'tvRead' and method 'click'");
    target.tvRead = Utils.castView(view, R.id.tv_read, "field 'tvRead'", TextView.class);
    viewTvRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Bound by method only: the description names just the method, and nothing is assigned to the
    // activity.
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'click'");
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
    LoginActivity target = this.target;
    // Throws on a second call; target is nulled first so the check holds afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first; the binding's own view fields still hold the views
    // so their listeners can be removed below.
    target.eTextVPhone = null;
    target.eTextVPasswords = null;
    target.eVerificationCode = null;
    target.btnLogin = null;
    target.tvRegister = null;
    target.ivSelected = null;
    target.btnWechat = null;
    target.tvCopyRight = null;
    target.tvAccount = null;
    target.tvPassword = null;
    target.tvVerification = null;
    target.tvForgetPasswords = null;
    target.ivIcon = null;
    target.tvRead = null;

    // Each listener captures the activity; removing all seven leaves none of these views with a
    // path back to it.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewTvRegister.setOnClickListener(null);
    viewTvRegister = null;
    viewIvSelected.setOnClickListener(null);
    viewIvSelected = null;
    viewBtnWechat.setOnClickListener(null);
    viewBtnWechat = null;
    viewTvForgetPasswords.setOnClickListener(null);
    viewTvForgetPasswords = null;
    viewTvRead.setOnClickListener(null);
    viewTvRead = null;
    viewTvUserAgreement.setOnClickListener(null);
    viewTvUserAgreement = null;
  }
}
