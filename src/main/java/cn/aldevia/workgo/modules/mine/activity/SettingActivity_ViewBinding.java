/*
 * Connects the settings screen's views to SettingActivity's fields and sends clicks on eight of
 * them to its onViewClicked. The constructor looks up each required view under the root. Clickable
 * views are also kept in this binding's own fields, so unbind can detach their listeners. unbind
 * runs at most once: it nulls the activity's eleven view fields and then clears all eight
 * listeners.
 */
package cn.aldevia.workgo.modules.mine.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each field holds a view whose listener this binding set. unbind can therefore reset it, even
   * for tv_clear_cache, which has no field on the activity.
   */
  private View viewTvVersion;
  private View viewTvQuit;
  private View viewLlParkChange;
  private View viewLlNewMessageNotice;
  private View viewTvScore;
  private View viewTvAboutUs;
  private View viewTvPrivacy;
  private View viewTvClearCache;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused for each view that gets both a field and a listener. The view is found once, cast to
    // the field's type, remembered here, and then given a debounced listener.
    View view;
    // findRequiredView throws if the id is missing from the layout. The quoted text names the
    // field in that error message.
    target.mStartBarHeight = Utils.findRequiredView(source, R.id.start_bar_height, "field 'mStartBarHeight'");
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolBar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tvVersion' and method 'onViewClicked'");
    target.tvVersion = Utils.castView(view, R.id.tv_version, "field 'tvVersion'", TextView.class);
    viewTvVersion = view;
    // A DebouncingOnClickListener ignores a click that arrives too soon after a previous debounced
    // click, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quit, "field 'mTvQuit' and method 'onViewClicked'");
    target.mTvQuit = Utils.castView(view, R.id.tv_quit, "field 'mTvQuit'", TextView.class);
    viewTvQuit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_park_change, "field 'llParkChange' and method 'onViewClicked'");
    target.llParkChange = Utils.castView(view, R.id.ll_park_change, "field 'llParkChange'", LinearLayout.class);
    viewLlParkChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_new_message_notice, "field 'llNewMessageNotice' and method 'onViewClicked'");
    target.llNewMessageNotice = Utils.castView(view, R.id.ll_new_message_notice, "field 'llNewMessageNotice'", LinearLayout.class);
    viewLlNewMessageNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_score, "field 'tvScore' and method 'onViewClicked'");
    target.tvScore = Utils.castView(view, R.id.tv_score, "field 'tvScore'", TextView.class);
    viewTvScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about_us, "field 'tvAboutUs' and method 'onViewClicked'");
    target.tvAboutUs = Utils.castView(view, R.id.tv_about_us, "field 'tvAboutUs'", TextView.class);
    viewTvAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tvPrivacy' and method 'onViewClicked'");
    target.tvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    viewTvPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views get a field but no listener; the activity only reads or updates them.
    target.tvParkChange = Utils.findRequiredViewAsType(source, R.id.tv_park_change, "field 'tvParkChange'", TextView.class);
    target.mTvTitleSmall = Utils.findRequiredViewAsType(source, R.id.tv_title_small, "field 'mTvTitleSmall'", TextView.class);
    // Clear-cache gets a listener but no activity field, so this binding holds the only reference
    // unbind can use.
    view = Utils.findRequiredView(source, R.id.tv_clear_cache, "method 'onViewClicked'");
    viewTvClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // The first unbind nulls target, so calling it twice throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartBarHeight = null;
    target.mToolBar = null;
    target.tvVersion = null;
    target.mTvQuit = null;
    target.llParkChange = null;
    target.llNewMessageNotice = null;
    target.tvScore = null;
    target.tvAboutUs = null;
    target.tvPrivacy = null;
    target.tvParkChange = null;
    target.mTvTitleSmall = null;

    // The anonymous listeners capture the activity. Removing them keeps views that outlive it from
    // keeping it reachable.
    viewTvVersion.setOnClickListener(null);
    viewTvVersion = null;
    viewTvQuit.setOnClickListener(null);
    viewTvQuit = null;
    viewLlParkChange.setOnClickListener(null);
    viewLlParkChange = null;
    viewLlNewMessageNotice.setOnClickListener(null);
    viewLlNewMessageNotice = null;
    viewTvScore.setOnClickListener(null);
    viewTvScore = null;
    viewTvAboutUs.setOnClickListener(null);
    viewTvAboutUs = null;
    viewTvPrivacy.setOnClickListener(null);
    viewTvPrivacy = null;
    viewTvClearCache.setOnClickListener(null);
    viewTvClearCache = null;
  }
}
