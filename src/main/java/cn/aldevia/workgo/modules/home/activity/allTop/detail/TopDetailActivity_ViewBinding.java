/*
 * Assigns TopDetailActivity's view fields from its layout and clears them again. The constructor
 * finds each view by id, checks it against the field's type and casts it, and wires the back
 * view's click to target.onViewClicked. unbind nulls every field and removes that listener, and it
 * may run only once.
 */
package cn.aldevia.workgo.modules.home.activity.allTop.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class TopDetailActivity_ViewBinding implements Unbinder {
  private TopDetailActivity target;

  private View viewTvBack;

  public TopDetailActivity_ViewBinding(TopDetailActivity target) {
    // Searches the window's decor view, so the activity's content must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public TopDetailActivity_ViewBinding(final TopDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field when the id is missing or
    // the view has the wrong type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    target.mTvSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mTvSubtitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTvTime'", TextView.class);
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.headline, "field 'mTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
    target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
    // Kept so that unbind can remove the click listener later.
    viewTvBack = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so one burst runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mStartBarHeight = Utils.findRequiredViewAsType(source, R.id.start_bar_height, "field 'mStartBarHeight'", LinearLayout.class);
    target.mHtmlText = Utils.findRequiredViewAsType(source, R.id.html_text, "field 'mHtmlText'", HtmlTextView.class);
  }

  @Override
  public void unbind() {
    TopDetailActivity target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvSubtitle = null;
    target.mTvTime = null;
    target.mIvPic = null;
    target.mTvContent = null;
    target.mTvBack = null;
    target.mStartBarHeight = null;
    target.mHtmlText = null;

    // Removing the listener drops the view's hold on the target, which the anonymous listener
    // captures.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
  }
}
