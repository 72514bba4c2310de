/*
 * Binds FeedbackActivity's widget fields from a root view and sends clicks on the four add-picture
 * images and the commit button to target.click. It uses ButterKnife's Utils lookups and
 * DebouncingOnClickListener. unbind reverses the binding by nulling every field and detaching
 * every listener. It may run only once.
 */
package cn.aldevia.workgo.modules.feedback;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the binding as already
   * released.
   */
  private FeedbackActivity target;

  /**
   * The five clickable views are kept here so that unbind can remove their listeners after the
   * target's fields are cleared.
   */
  private View ivAddPic1View;
  private View ivAddPic2View;
  private View ivAddPic3View;
  private View ivAddPic4View;
  private View btnCommitView;

  /**
   * Without an explicit root, views are looked up under the activity window's decor view.
   */
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout. The description string names the
    // field and method for that error, and castView then checks the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_add_pic1, "field 'ivAddPic1' and method 'click'");
    target.ivAddPic1 = Utils.castView(view, R.id.iv_add_pic1, "field 'ivAddPic1'", ImageView.class);
    ivAddPic1View = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not reach
    // click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share the single click(View) handler, which receives the tapped
        // view.
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_pic2, "field 'ivAddPic2' and method 'click'");
    target.ivAddPic2 = Utils.castView(view, R.id.iv_add_pic2, "field 'ivAddPic2'", ImageView.class);
    ivAddPic2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_pic3, "field 'ivAddPic3' and method 'click'");
    target.ivAddPic3 = Utils.castView(view, R.id.iv_add_pic3, "field 'ivAddPic3'", ImageView.class);
    ivAddPic3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_pic4, "field 'ivAddPic4' and method 'click'");
    target.ivAddPic4 = Utils.castView(view, R.id.iv_add_pic4, "field 'ivAddPic4'", ImageView.class);
    ivAddPic4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Views without click handlers are only looked up and type-checked, and nothing else keeps
    // them.
    target.mTvTitleSmall = Utils.findRequiredViewAsType(source, R.id.tv_title_small, "field 'mTvTitleSmall'", TextView.class);
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", BackTitleBar.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBarLayout.class);
    target.mLyAddPic = Utils.findRequiredViewAsType(source, R.id.ly_add_pic, "field 'mLyAddPic'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'click'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.mMainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mMainContent'", LinearLayout.class);
    target.etFeedBackPhone = Utils.findRequiredViewAsType(source, R.id.et_feedback_phone, "field 'etFeedBackPhone'", OnekeyEditTextView.class);
    target.etFeedBackComment = Utils.findRequiredViewAsType(source, R.id.et_feedback_comment, "field 'etFeedBackComment'", EditText.class);
    target.gvFeedBackType = Utils.findRequiredViewAsType(source, R.id.gridview_feedback_type, "field 'gvFeedBackType'", GridView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGridView'", GridView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mFeedBackNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_feedback, "field 'mFeedBackNumber'", TextView.class);
    target.mImageNumber = Utils.findRequiredViewAsType(source, R.id.tv_image_number, "field 'mImageNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call hits the check above.
    this.target = null;

    target.ivAddPic1 = null;
    target.ivAddPic2 = null;
    target.ivAddPic3 = null;
    target.ivAddPic4 = null;
    target.mTvTitleSmall = null;
    target.mTopToolbar = null;
    target.mAppBar = null;
    target.mLyAddPic = null;
    target.mBtnCommit = null;
    target.mMainContent = null;
    target.etFeedBackPhone = null;
    target.etFeedBackComment = null;
    target.gvFeedBackType = null;
    target.mGridView = null;
    target.mTitle = null;
    target.mFeedBackNumber = null;
    target.mImageNumber = null;

    // Removing the listeners drops the anonymous listeners that capture target, so the views no
    // longer reference the activity.
    ivAddPic1View.setOnClickListener(null);
    ivAddPic1View = null;
    ivAddPic2View.setOnClickListener(null);
    ivAddPic2View = null;
    ivAddPic3View.setOnClickListener(null);
    ivAddPic3View = null;
    ivAddPic4View.setOnClickListener(null);
    ivAddPic4View = null;
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
  }
}
