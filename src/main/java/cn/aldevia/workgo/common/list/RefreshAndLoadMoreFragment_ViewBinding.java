/*
 * Finds the list fragment's recycler view and empty-state views in its inflated layout by id, on
 * top of the base refresh fragment's bindings. Clears them again on unbind.
 */
package cn.aldevia.workgo.common.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.fragment.AbsBaseRefreshFragment_ViewBinding;

import com.canyinghao.canrecyclerview.RecyclerViewEmpty;

public class RefreshAndLoadMoreFragment_ViewBinding extends AbsBaseRefreshFragment_ViewBinding {
  private RefreshAndLoadMoreFragment target;

  public RefreshAndLoadMoreFragment_ViewBinding(RefreshAndLoadMoreFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.can_content_view, "field 'recyclerView'", RecyclerViewEmpty.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmptyView'", TextView.class);
    target.ivEmptyView = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmptyView'", ImageView.class);
    target.emptyGroup = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyGroup'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RefreshAndLoadMoreFragment target = this.target;
    // A second unbind fails with IllegalStateException, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvEmptyView = null;
    target.ivEmptyView = null;
    target.emptyGroup = null;

    // This class's fields are cleared before the base class clears its own bindings.
    super.unbind();
  }
}
