/*
 * Connects each @BindView field of EditParkServiceActivity to its view, found by id inside a
 * source view, and sets them all back to null on unbind. The superclass constructor binds the
 * base-class fields first, then this class binds its thirteen fields. On unbind, this class clears
 * its own fields before the superclass clears its fields.
 */
package cn.aldevia.workgo.modules.home.activity.parkService;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseRefreshActivity_ViewBinding;
import cn.aldevia.workgo.common.widget.EmptyRecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EditParkServiceActivity_ViewBinding extends AbsBaseRefreshActivity_ViewBinding {
  private EditParkServiceActivity target;

  @UiThread
  public EditParkServiceActivity_ViewBinding(EditParkServiceActivity target) {
    // With only the activity given, lookups run in the window's decor view, which holds the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditParkServiceActivity_ViewBinding(EditParkServiceActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if the id is absent or the view
    // has the wrong type. A layout lacking any of these ids therefore fails here rather than later
    // in onCreate.
    target.mTvTitleSmall = Utils.findRequiredViewAsType(source, R.id.tv_title_small, "field 'mTvTitleSmall'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolBar'", Toolbar.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBarLayout.class);
    target.mTvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'mTvTitleBig'", TextView.class);
    // Bound as a plain View, so no type check is made here; onCreate casts only its layout params.
    target.mStartBarHeight = Utils.findRequiredView(source, R.id.start_bar_height, "field 'mStartBarHeight'");
    target.mLeftBtn = Utils.findRequiredViewAsType(source, R.id.tv_left_btn, "field 'mLeftBtn'", TextView.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.tv_right_btn, "field 'mRightBtn'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvAllService = Utils.findRequiredViewAsType(source, R.id.rv_all_service, "field 'mRvAllService'", RecyclerView.class);
    target.mRvNormalService = Utils.findRequiredViewAsType(source, R.id.rv_normal_service, "field 'mRvNormalService'", EmptyRecyclerView.class);
    target.mCommonServiceEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_park_empty, "field 'mCommonServiceEmptyView'", LinearLayout.class);
    target.mDragEnnable = Utils.findRequiredViewAsType(source, R.id.tv_drag_ennable, "field 'mDragEnnable'", TextView.class);
    target.mLlMyNormalText = Utils.findRequiredViewAsType(source, R.id.ll_mynomal_text, "field 'mLlMyNormalText'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EditParkServiceActivity target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleSmall = null;
    target.mToolBar = null;
    target.mAppBar = null;
    target.mTvTitleBig = null;
    target.mStartBarHeight = null;
    target.mLeftBtn = null;
    target.mRightBtn = null;
    target.mRefreshLayout = null;
    target.mRvAllService = null;
    target.mRvNormalService = null;
    target.mCommonServiceEmptyView = null;
    target.mDragEnnable = null;
    target.mLlMyNormalText = null;

    // Base-class fields are released last, after this class's own.
    super.unbind();
  }
}
