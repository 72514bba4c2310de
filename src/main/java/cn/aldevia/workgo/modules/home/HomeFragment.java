package cn.aldevia.workgo.modules.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.fragment.AbsBaseRefreshFragment;
import cn.aldevia.workgo.common.Constants;
import cn.aldevia.workgo.common.ViewParams;
import cn.aldevia.workgo.common.eventbus.MainFragmentEvent;
import cn.aldevia.workgo.common.manager.MessageManager;
import cn.aldevia.workgo.common.manager.UmengManager;
import cn.aldevia.workgo.common.utils.CommonUtil;
import cn.aldevia.workgo.common.utils.Global;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.SharedPreferencesUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.widget.ObservableScrollView;
import cn.aldevia.workgo.common.widget.TabBar;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.activity.allTop.AllTopActivity;
import cn.aldevia.workgo.modules.home.activity.news.NewsActivity;
import cn.aldevia.workgo.modules.home.activity.parkService.EditParkServiceActivity;
import cn.aldevia.workgo.modules.home.adapter.NewTopListAdapter;
import cn.aldevia.workgo.modules.home.adapter.ParkServicePageAdapter;
import cn.aldevia.workgo.modules.home.bean.BannerBean;
import cn.aldevia.workgo.modules.home.bean.TopListBean;
import cn.aldevia.workgo.modules.home.bean.TopParkBean;
import cn.aldevia.workgo.modules.home.bean.WindowParamBean;

import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends AbsBaseRefreshFragment<HomePresenter> implements View.OnClickListener, MessageManager.OnMessageNumChangeListener {

    LinearLayout mStartBarHeight;
    TextView mTvParkName;
    ImageView mRightScan;
    TabBar mTabBar;
    RecyclerView mRvTop;
    ObservableScrollView mScrollView;
    TextView mTvAllTop;
    LinearLayout mLlPark;
    LinearLayout mServiceTab;
    LinearLayout mLlTop;
    TextView mTvTopTitle;
    XBanner mXBanner;
    TabLayout mTlParkService;
    ViewPager mVpParkService;
    TextView mTvEditService;
    LinearLayout mParkServiceLine;
    LinearLayout mLlBottomEmpty;
    LinearLayout mLlTopEmpty;
    private String mSectionName;

    private List<ParkPageFragment> fragmentList;//存放fragment集合
    public static final String TYPE_COMMEN = "commen";
    public static final String TYPE_RECOMMEN = "recommen";

    private String[] mTitles = {"扫一扫", "转发有奖", "商城", "消息"};
    private int[] mIcons = {R.mipmap.ic_tab_1, R.mipmap.ic_tab_2, R.mipmap.ic_tab_3, R.mipmap.ic_tab_4};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        majorList = new ArrayList<>();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        params.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(params);
        initView();
        initData();
        initClickEvent();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MessageManager.getInstance().setmOnMessageNumChangeListener(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainFragmentEvent messageEvent) {
        if (messageEvent.getType() == MainFragmentEvent.TYPE_CHANGE_PARK_REFRESH) {
            presenter.refreshAll();
        }
    }

    private void initView() {
        initTabBar();
        initRefreshLayout();
        initParkService();
        initTop();
        initBanner();
        initMessageNum();
    }

    //管理推荐功能和常用功能的viewpager
    public void initParkService() {
        fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        fragmentList.add(new ParkPageFragment(TYPE_RECOMMEN, this));
        fragmentList.add(new ParkPageFragment(TYPE_COMMEN, this));
        titleList.add(getString(R.string.park_introduce));
        titleList.add(getString(R.string.my_common));
        mVpParkService.setAdapter(new ParkServicePageAdapter(getChildFragmentManager(), getActivity(), fragmentList, titleList));
        mTlParkService.setupWithViewPager(mVpParkService);//将TabLayout和ViewPager关联起来
        mTlParkService.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    mTvEditService.setText("全部服务");
                } else {
                    mTvEditService.setText("编辑");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initTabBar() {
        mTabBar.setTabNormalColor(Color.BLACK);
        mTabBar.setTabSelectedColor(Color.BLACK);
        mTabBar.setPaddingBetweenTextAndIcon(Global.dp2px(10));
        mTabBar.setIconSize(Global.dp2px(61), Global.dp2px(61));
        mTabBar.setTabDatas(mTitles, mIcons, mIcons);
        mTabBar.setOnTabSelectedListener(mListener);
    }

    private NewTopListAdapter mTopListAdapter;

    private void initTop() {
        mTopListAdapter = new NewTopListAdapter(getContext());
        mRvTop.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvTop.setNestedScrollingEnabled(false);
        mRvTop.setAdapter(mTopListAdapter);
    }

    private void initBanner() {
        mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, int position) {
                BannerBean.RowsBean bean = (BannerBean.RowsBean) model;
                H5Activity.open(getContext(), bean.getHref(), true);
            }
        });
    }

    private void initMessageNum() {
        MessageManager.getInstance().setmOnMessageNumChangeListener(this);
        int num = SharedPreferencesUtil.queryIntValue(Constants.HOME_MESSAGE_NUM);
        ShortcutBadger.applyCount(getContext(), num);
        if (mTabBar != null) {
            mTabBar.setTabUnreadCount(3, num);
        }
    }

    private void initData() {
        presenter.initData();
    }

    private void initClickEvent() {
        mRightScan.setOnClickListener(this);
        mTvAllTop.setOnClickListener(this);
        mTvEditService.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_scan:
                int alpha = (int) mRightScan.getAlpha();
                //alpha透明度为1的时候才能触发点击事件
                if (alpha == 1) {
                    presenter.scan();
                    UmengManager.getInstance().scan(getContext());
                }
                break;
            case R.id.tv_all_top:
                Intent intent = new Intent(getContext(), AllTopActivity.class);
                intent.putExtra("mSectionName", mSectionName);
                IntentUtil.startActivity(getContext(), intent);
                break;
            case R.id.tv_edit_service:
                if (mTlParkService.getSelectedTabPosition() == 0) {
                    Intent intent1 = new Intent(getContext(), EditParkServiceActivity.class);
                    intent1.putExtra("isEdit", false);
                    IntentUtil.startActivity(getContext(), intent1);
                } else {
                    Intent intent1 = new Intent(getContext(), EditParkServiceActivity.class);
                    intent1.putExtra("isEdit", true);
                    IntentUtil.startActivity(getContext(), intent1);
                }
                break;
        }
    }

    private List<TopListBean.RowsBean> topList = new ArrayList<>();

    private TabBar.OnTabSelectedListener mListener = new TabBar.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            float alpha = mTabBar.getAlpha();
            if (alpha == 1) {
                switch (position) {
                    case 0://扫码
                        UmengManager.getInstance().homePageScan(getContext());
                        presenter.scan();
                        break;
                    case 1://转发有奖
                        if (!TextUtils.isEmpty(mShareUrl)) {
                            UmengManager.getInstance().homePageHouse(getContext());
                            H5Activity.open(getActivity(), mShareUrl);
                        } else {
                            ToastUtil.getInstance().shortToast("此功能暂不提供服务");
                        }
                        break;
                    case 2://商城
                        if (!TextUtils.isEmpty(mMallUrl)) {
                            UmengManager.getInstance().homePageRepair(getContext());
                            H5Activity.open(getActivity(), mMallUrl);
                        } else {
                            ToastUtil.getInstance().shortToast("此功能暂不提供服务");
                        }
                        break;
                    case 3://消息
                        UmengManager.getInstance().homePageMessage(getContext());
                        NewsActivity.open(getContext());
                        break;
                }
            }

        }
    };

    //刷新园区名称
    public void refreshParkName(String parkName) {
        CommonUtil.setParkName(parkName, mTvParkName);
    }

    //刷新top信息
    public void refreshTop(TopParkBean topParkBean, TopListBean topListBean, boolean isRefreshAll) {
        if (topParkBean != null) {
            mSectionName = topParkBean.getSectionName();
        }
        if (isRefreshAll) {
            topList.clear();//下拉刷新清空list
        }
        if (topParkBean == null || topListBean == null || topListBean.getRows().size() == 0) {
            if (topList.size() == 0) {
                mLlTop.setVisibility(View.GONE);
            }
        } else {
            topList.addAll(topListBean.getRows());
            mTvTopTitle.setText(mSectionName);
            mLlTop.setVisibility(View.VISIBLE);
        }
        mTopListAdapter.setList(topList);
    }

    //刷新banner
    public void refreshBanner(final BannerBean bannerBean) {
        if ((bannerBean == null) || (bannerBean.getRows().size() == 0)) {
            mXBanner.setVisibility(View.GONE);
        } else {
            mXBanner.setVisibility(View.VISIBLE);
            mXBanner.setData(R.layout.banner_layout, bannerBean.getRows(), null);
            mXBanner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    BannerBean.RowsBean rowsBean = bannerBean.getRows().get(position);
                    //加载图片
                    ImageView bannerPic = (ImageView) view.findViewById(R.id.banner_pic);
                    ImageView bannerHot = (ImageView) view.findViewById(R.id.banner_hot);
                    TextView tvHot = (TextView) view.findViewById(R.id.tv_hot);
                    Glide.with(getContext()).load(rowsBean.getPicUrl()).into(bannerPic);
                    if (!TextUtils.isEmpty(rowsBean.getLabelName())) {
                        tvHot.setText(rowsBean.getLabelName());
                        bannerHot.setVisibility(View.VISIBLE);
                        tvHot.setVisibility(View.VISIBLE);
                    } else {
                        bannerHot.setVisibility(View.GONE);
                        tvHot.setVisibility(View.GONE);
                    }
                }
            });
            //开启轮播
            mXBanner.startAutoPlay();
        }
    }

    private List<Integer> majorList;

    public List<Integer> getMajorList() {
        return majorList;
    }

    @Override
    public void onMessageNumChangeListener(int noReadNum) {
        if (mTabBar != null) {
            mTabBar.setTabUnreadCount(3, noReadNum);
        }
        ShortcutBadger.applyCount(getContext(), noReadNum);
    }

    /**
     * 根据推荐服务和常用服务的数量动态调整Viewpager的高度
     **/
    public void setViewpagerHeight() {
        ViewGroup.LayoutParams params = null;
        if (params == null) {
            params = mVpParkService.getLayoutParams();
        }
        WindowParamBean pb = null;
        if (pb == null) {
            pb = new ViewParams().getWindowWidthAndHeight(getActivity());
        }
        //1:推荐服务 2:常用服务
        int recommendCount = 0;
        int mineCount = 0;
        if (fragmentList.size() >= 2) {
            if (fragmentList.get(0).mAdapter != null) {
                recommendCount = fragmentList.get(0).mAdapter.getItemCount();
            }
            if (fragmentList.get(1).mAdapter != null) {
                mineCount = fragmentList.get(1).mAdapter.getItemCount();
            }
        }
        if (recommendCount <= 4 && recommendCount != 0 && mineCount <= 4 && mineCount != 0) {
            Log.e(TAG, "推荐服务数量:" + recommendCount + "----常用服务数量:" + mineCount);
            params.height = (int) (100 * pb.density);//只有一行
        } else {
            Log.e(TAG, "推荐服务数量:" + recommendCount + "----常用服务数量:" + mineCount);

            params.height = (int) (200 * pb.density);//两行
        }

        mVpParkService.setLayoutParams(params);
    }

    private String mMallUrl, mShareUrl;

    public void setAccessUrl(String mallUrl, String shareUrl) {
        this.mMallUrl = mallUrl;
        this.mShareUrl = shareUrl;
    }
}
