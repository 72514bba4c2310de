/*
 * Connects the five view fields of NewTopListAdapter.ViewHolder to the views with matching ids in
 * a row, and clears them again on unbind. The constructor fails at once through
 * Utils.findRequiredViewAsType if any id is missing or has the wrong type, and the error names the
 * field.
 */
package cn.aldevia.workgo.modules.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;

public class NewTopListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewTopListAdapter.ViewHolder target;

  @UiThread
  public NewTopListAdapter$ViewHolder_ViewBinding(NewTopListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemTopImg = Utils.findRequiredViewAsType(source, R.id.item_top_img, "field 'itemTopImg'", ImageView.class);
    target.itemTopTitle = Utils.findRequiredViewAsType(source, R.id.item_top_title, "field 'itemTopTitle'", TextView.class);
    target.itemTopTag = Utils.findRequiredViewAsType(source, R.id.item_top_tag, "field 'itemTopTag'", TextView.class);
    target.itemTopTime = Utils.findRequiredViewAsType(source, R.id.item_top_time, "field 'itemTopTime'", TextView.class);
    target.itemTopNewTag = Utils.findRequiredViewAsType(source, R.id.item_top_new_tag, "field 'itemTopNewTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewTopListAdapter.ViewHolder target = this.target;
    // Unbinding works only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the holder from keeping references to its views after unbinding.
    target.itemTopImg = null;
    target.itemTopTitle = null;
    target.itemTopTag = null;
    target.itemTopTime = null;
    target.itemTopNewTag = null;
  }
}
