package cn.aldevia.workgo.common.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.widget.BackTitleBar;

public class BackTitleBarContainerActivity_ViewBinding implements Unbinder {
  private BackTitleBarContainerActivity target;

  public BackTitleBarContainerActivity_ViewBinding(BackTitleBarContainerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BackTitleBarContainerActivity_ViewBinding(final BackTitleBarContainerActivity target, View source) {
    this.target = target;

    target.backTitleBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'backTitleBar'", BackTitleBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BackTitleBarContainerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTitleBar = null;
    target.title = null;
    target.flContainer = null;
  }
}
