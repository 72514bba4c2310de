/*
 * Connects RegisterResultActivity's fields to the views of its layout and sends taps on the enter
 * button to its click method; unbind undoes both. The constructor finds each view by id under the
 * source view, which is the window's decor view when only the activity is given, and keeps the
 * button so that unbind can take its listener off. unbind works only once: it clears the target
 * first, so a second call throws.
 */
package cn.aldevia.workgo.modules.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.widget.BackTitleBar;

public class RegisterResultActivity_ViewBinding implements Unbinder {
  private RegisterResultActivity target;

  private View viewBtnEnter;

  public RegisterResultActivity_ViewBinding(RegisterResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterResultActivity_ViewBinding(final RegisterResultActivity target, View source) {
    this.target = target;

    View view;
    target.backTitleBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'backTitleBar'", BackTitleBar.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // Looked up as a plain View because the same reference fills the field, is kept for unbind and
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'btnEnter' and method 'click'");
    target.btnEnter = Utils.castView(view, R.id.btn_enter, "field 'btnEnter'", TextView.class);
    viewBtnEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTitleBar = null;
    target.ivImg = null;
    target.tvContent = null;
    target.btnEnter = null;

    viewBtnEnter.setOnClickListener(null);
    viewBtnEnter = null;
  }
}
