/*
 * Connects MineFragment's view fields to the layout and routes its clickable views to clickTab.
 * The constructor looks up each view by id under the given root and assigns it to the fragment's
 * field. For each clickable view it also keeps a private reference and attaches a listener that
 * forwards the click to clickTab. unbind reverses this by nulling the fragment's fields, detaching
 * each listener and dropping the kept references, and it may be called only once.
 */
package cn.aldevia.workgo.modules.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as already cleared.
   */
  private MineFragment target;

  /**
   * Held only so unbind can detach the click listeners; viewSetup and viewUser have no matching
   * field in the fragment.
   */
  private View viewPersonal;
  private View viewMyOrder;
  private View viewAccount;
  private View viewPwd;
  private View viewScan;
  private View viewContactUs;
  private View viewEnterprise;
  private View viewSetup;
  private View viewUser;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // The findRequiredView methods throw if the id is missing from the layout, and the quoted text
    // names the field or method in that error.
    target.mStartBarHeight = Utils.findRequiredViewAsType(source, R.id.start_bar_height, "field 'mStartBarHeight'", LinearLayout.class);
    target.mTvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'mTvUser'", TextView.class);
    // A view that is both a field and a click target is looked up once, cast to its field type,
    // kept for unbinding and then given its listener.
    View view = Utils.findRequiredView(source, R.id.ll_personal, "field 'mLlPersonal' and method 'clickTab'");
    target.mLlPersonal = Utils.castView(view, R.id.ll_personal, "field 'mLlPersonal'", LinearLayout.class);
    viewPersonal = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled on
    // the main loop, so a quick double tap calls clickTab once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_order, "field 'mLlMyOrder' and method 'clickTab'");
    target.mLlMyOrder = Utils.castView(view, R.id.ll_my_order, "field 'mLlMyOrder'", LinearLayout.class);
    viewMyOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_account, "field 'mLlAccount' and method 'clickTab'");
    target.mLlAccount = Utils.castView(view, R.id.ll_account, "field 'mLlAccount'", LinearLayout.class);
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pwd, "field 'mLlPwd' and method 'clickTab'");
    target.mLlPwd = Utils.castView(view, R.id.ll_pwd, "field 'mLlPwd'", LinearLayout.class);
    viewPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    // mMainContent, mTvParkName, ivIcon, tvPhone and vEnterprise are bound as fields only, with no
    // listener.
    target.mMainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mMainContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_right_scan, "field 'mRightScan' and method 'clickTab'");
    target.mRightScan = Utils.castView(view, R.id.iv_right_scan, "field 'mRightScan'", ImageView.class);
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    target.mTvParkName = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'mTvParkName'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_contact_us, "field 'llContactUs' and method 'clickTab'");
    target.llContactUs = Utils.castView(view, R.id.ll_contact_us, "field 'llContactUs'", LinearLayout.class);
    viewContactUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_enterprise, "field 'llEnterprise' and method 'clickTab'");
    target.llEnterprise = Utils.castView(view, R.id.ll_enterprise, "field 'llEnterprise'", LinearLayout.class);
    viewEnterprise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    target.vEnterprise = Utils.findRequiredView(source, R.id.v_enterprise, "field 'vEnterprise'");
    // ll_setup and rl_user take part only in clicks, so they are kept in private fields for
    // unbinding and never assigned to the fragment.
    view = Utils.findRequiredView(source, R.id.ll_setup, "method 'clickTab'");
    viewSetup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user, "method 'clickTab'");
    viewUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
  }

  /**
   * Clearing target first makes a second call fail with IllegalStateException instead of touching
   * the views again.
   */
  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields means the fragment no longer holds references to the bound views.
    target.mStartBarHeight = null;
    target.mTvUser = null;
    target.mLlPersonal = null;
    target.mLlMyOrder = null;
    target.mLlAccount = null;
    target.mLlPwd = null;
    target.mMainContent = null;
    target.mRightScan = null;
    target.mTvParkName = null;
    target.ivIcon = null;
    target.tvPhone = null;
    target.llContactUs = null;
    target.llEnterprise = null;
    target.vEnterprise = null;

    // Each listener is removed before its reference is dropped, so the views stop calling back
    // into the fragment; this relies on the constructor having set all nine references.
    viewPersonal.setOnClickListener(null);
    viewPersonal = null;
    viewMyOrder.setOnClickListener(null);
    viewMyOrder = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;
    viewPwd.setOnClickListener(null);
    viewPwd = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewContactUs.setOnClickListener(null);
    viewContactUs = null;
    viewEnterprise.setOnClickListener(null);
    viewEnterprise = null;
    viewSetup.setOnClickListener(null);
    viewSetup = null;
    viewUser.setOnClickListener(null);
    viewUser = null;
  }
}
