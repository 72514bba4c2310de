/*
 * Binds the profile screen. Ten display views are looked up and stored in the activity: the head
 * and face images, the toolbar, mStartBarHeight and six text fields. Seven tappable rows get
 * listeners only, each forwarding the row to click(View). Because the rows have no activity
 * fields, the binding's own fields are what unbind() uses to detach them. The one-argument
 * constructor searches the decor view, so the content must be set first, and unbind() may run only
 * once.
 */
package cn.aldevia.workgo.modules.user;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  /**
   * One per row; the activity has no field for these views, so unbind depends on them alone.
   */
  private View viewLlHead;
  private View viewLlNickName;
  private View viewLlPhone;
  private View viewLlSex;
  private View viewLlWechat;
  private View viewLlFace;
  private View viewLlDismissAccount;

  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    // The type check is against the support-library Toolbar, so a platform Toolbar under this id
    // fails at bind time.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolBar'", Toolbar.class);
    // Kept as a plain View with no type check; any view with this id is accepted.
    target.mStartBarHeight = Utils.findRequiredView(source, R.id.start_bar_height, "field 'mStartBarHeight'");
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvEnterprise = Utils.findRequiredViewAsType(source, R.id.tv_enterprise, "field 'tvEnterprise'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvWechat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWechat'", TextView.class);
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    // Each row passes the row view itself as p0, so click must switch on the row ids, not on the
    // ids of their children.
    view = Utils.findRequiredView(source, R.id.ll_head, "method 'click'");
    viewLlHead = view;
    // The debouncing listener ignores taps until a runnable it posts to the view has run, so a
    // quick double tap on a row is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nick_name, "method 'click'");
    viewLlNickName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone, "method 'click'");
    viewLlPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sex, "method 'click'");
    viewLlSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wechat, "method 'click'");
    viewLlWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_face, "method 'click'");
    viewLlFace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dismiss_account, "method 'click'");
    viewLlDismissAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // Throws on a second call; target is nulled first so the check holds from then on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the ten display fields live on the activity; the rows are released through the
    // binding's own fields below.
    target.ivHead = null;
    target.mToolBar = null;
    target.mStartBarHeight = null;
    target.tvNickName = null;
    target.tvName = null;
    target.tvEnterprise = null;
    target.tvPhone = null;
    target.tvSex = null;
    target.tvWechat = null;
    target.ivFace = null;

    // Each listener captures the activity; clearing all seven removes the rows' references to it.
    viewLlHead.setOnClickListener(null);
    viewLlHead = null;
    viewLlNickName.setOnClickListener(null);
    viewLlNickName = null;
    viewLlPhone.setOnClickListener(null);
    viewLlPhone = null;
    viewLlSex.setOnClickListener(null);
    viewLlSex = null;
    viewLlWechat.setOnClickListener(null);
    viewLlWechat = null;
    viewLlFace.setOnClickListener(null);
    viewLlFace = null;
    viewLlDismissAccount.setOnClickListener(null);
    viewLlDismissAccount = null;
  }
}
