/*
 * Binds the discover fragment's view fields to the views found by id in its inflated layout, and
 * clears them again on unbind. The parent binding handles its own fields first, in the
 * constructor, and last, in unbind.
 */
package cn.aldevia.workgo.modules.discover;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.fragment.AbsBaseRefreshFragment_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DiscoverFragment_ViewBinding extends AbsBaseRefreshFragment_ViewBinding {
  private DiscoverFragment target;

  @UiThread
  public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another type; the quoted field
    // name appears in that error.
    target.mStartBarHeight = Utils.findRequiredViewAsType(source, R.id.start_bar_height, "field 'mStartBarHeight'", LinearLayout.class);
    target.mTvParkName = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'mTvParkName'", TextView.class);
    target.mRightScan = Utils.findRequiredViewAsType(source, R.id.iv_right_scan, "field 'mRightScan'", ImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvAllService = Utils.findRequiredViewAsType(source, R.id.rv_all_service, "field 'mRvAllService'", RecyclerView.class);
    target.mLlDiscover = Utils.findRequiredViewAsType(source, R.id.ll_discover, "field 'mLlDiscover'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiscoverFragment target = this.target;
    // A second unbind fails loudly rather than silently clearing an already released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views that are being destroyed.
    target.mStartBarHeight = null;
    target.mTvParkName = null;
    target.mRightScan = null;
    target.mRefreshLayout = null;
    target.mRvAllService = null;
    target.mLlDiscover = null;

    // The parent unbinds last, in reverse order of the constructor, where it bound first.
    super.unbind();
  }
}
