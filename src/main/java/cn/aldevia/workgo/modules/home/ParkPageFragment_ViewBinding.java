/*
 * Looks up the fragment's grid, its empty-state layout and the all-services empty image by id in
 * the inflated view and assigns them to the fragment's fields. It fails if any required view is
 * missing or has the wrong type. unbind clears those fields and the target reference.
 */
package cn.aldevia.workgo.modules.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.widget.EmptyRecyclerView;

public class ParkPageFragment_ViewBinding implements Unbinder {
  private ParkPageFragment target;

  @UiThread
  public ParkPageFragment_ViewBinding(ParkPageFragment target, View source) {
    this.target = target;

    target.mRvParkService = Utils.findRequiredViewAsType(source, R.id.rv_park_service, "field 'mRvParkService'", EmptyRecyclerView.class);
    target.mLlParkEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_park_empty, "field 'mLlParkEmptyView'", LinearLayout.class);
    target.mIvAllServiceEmpty = Utils.findRequiredViewAsType(source, R.id.iv_all_service_empty, "field 'mIvAllServiceEmpty'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkPageFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvParkService = null;
    target.mLlParkEmptyView = null;
    target.mIvAllServiceEmpty = null;
  }
}
