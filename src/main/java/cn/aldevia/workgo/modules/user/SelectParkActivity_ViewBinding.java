/*
 * Fills the park-selection screen's four view fields from their ids under the given root and nulls
 * them on unbind. A missing id or a mismatched type throws during lookup, and a second unbind
 * throws too.
 */
package cn.aldevia.workgo.modules.user;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.common.widget.SearchView;

public class SelectParkActivity_ViewBinding implements Unbinder {
  private SelectParkActivity target;

  public SelectParkActivity_ViewBinding(SelectParkActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SelectParkActivity_ViewBinding(SelectParkActivity target, View source) {
    this.target = target;

    target.backTitleBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'backTitleBar'", BackTitleBar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.view_search, "field 'searchView'", SearchView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_select_park_cancel, "field 'tvCancel'", TextView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SelectParkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here marks the binding as cleared for the check above.
    this.target = null;

    target.backTitleBar = null;
    target.searchView = null;
    target.tvCancel = null;
    target.flContainer = null;
  }
}
