package cn.aldevia.workgo.modules.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.fragment.AbsBaseRefreshFragment_ViewBinding;
import cn.aldevia.workgo.common.widget.ObservableScrollView;
import cn.aldevia.workgo.common.widget.TabBar;

import com.stx.xhb.xbanner.XBanner;

public class HomeFragment_ViewBinding extends AbsBaseRefreshFragment_ViewBinding {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mStartBarHeight = Utils.findRequiredViewAsType(source, R.id.start_bar_height, "field 'mStartBarHeight'", LinearLayout.class);
    target.mTvParkName = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'mTvParkName'", TextView.class);
    target.mRightScan = Utils.findRequiredViewAsType(source, R.id.iv_right_scan, "field 'mRightScan'", ImageView.class);
    target.mTabBar = Utils.findRequiredViewAsType(source, R.id.tabBar, "field 'mTabBar'", TabBar.class);
    target.mRvTop = Utils.findRequiredViewAsType(source, R.id.rv_top, "field 'mRvTop'", RecyclerView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ObservableScrollView.class);
    target.mTvAllTop = Utils.findRequiredViewAsType(source, R.id.tv_all_top, "field 'mTvAllTop'", TextView.class);
    target.mLlPark = Utils.findRequiredViewAsType(source, R.id.ll_park, "field 'mLlPark'", LinearLayout.class);
    target.mServiceTab = Utils.findRequiredViewAsType(source, R.id.ll_tab_park_service, "field 'mServiceTab'", LinearLayout.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    target.mTvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'mTvTopTitle'", TextView.class);
    target.mXBanner = Utils.findRequiredViewAsType(source, R.id.xbanner, "field 'mXBanner'", XBanner.class);
    target.mTlParkService = Utils.findRequiredViewAsType(source, R.id.tl_park_service, "field 'mTlParkService'", TabLayout.class);
    target.mVpParkService = Utils.findRequiredViewAsType(source, R.id.vp_park_service, "field 'mVpParkService'", ViewPager.class);
    target.mTvEditService = Utils.findRequiredViewAsType(source, R.id.tv_edit_service, "field 'mTvEditService'", TextView.class);
    target.mParkServiceLine = Utils.findRequiredViewAsType(source, R.id.ll_line_park_service, "field 'mParkServiceLine'", LinearLayout.class);
    target.mLlBottomEmpty = Utils.findRequiredViewAsType(source, R.id.ll_bottom_empty_park, "field 'mLlBottomEmpty'", LinearLayout.class);
    target.mLlTopEmpty = Utils.findRequiredViewAsType(source, R.id.ll_top_empty_park, "field 'mLlTopEmpty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartBarHeight = null;
    target.mTvParkName = null;
    target.mRightScan = null;
    target.mTabBar = null;
    target.mRvTop = null;
    target.mScrollView = null;
    target.mTvAllTop = null;
    target.mLlPark = null;
    target.mServiceTab = null;
    target.mLlTop = null;
    target.mTvTopTitle = null;
    target.mXBanner = null;
    target.mTlParkService = null;
    target.mVpParkService = null;
    target.mTvEditService = null;
    target.mParkServiceLine = null;
    target.mLlBottomEmpty = null;
    target.mLlTopEmpty = null;

    super.unbind();
  }
}
