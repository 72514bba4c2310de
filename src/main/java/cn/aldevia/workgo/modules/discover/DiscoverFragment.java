/*
 * Hosts the discover screen: a status-bar spacer, the park name, a scan button and a
 * pull-to-refresh list of service groups. Once the activity exists, it sizes the spacer, builds
 * the list and refresh handlers, asks the presenter to load data, and registers for events. The
 * presenter loads the data and pushes it back through refresh, refreshParkName and the error-view
 * helpers. It also reads mRefreshLayout and mLlDiscover directly. A settings event asking for a
 * park refresh, or a retry from the error view, restarts the same load.
 */
package cn.aldevia.workgo.modules.discover;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.fragment.AbsBaseRefreshFragment;
import cn.aldevia.workgo.common.utils.CommonUtil;
import cn.aldevia.workgo.modules.home.activity.allService.AllServiceBean;
import cn.aldevia.workgo.modules.mine.activity.SettingActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoverFragment extends AbsBaseRefreshFragment<DiscoverPresenter>
        implements View.OnClickListener {

    @BindView(R.id.start_bar_height)
    LinearLayout mStartBarHeight;
    @BindView(R.id.tv_park_name)
    TextView mTvParkName;
    @BindView(R.id.iv_right_scan)
    ImageView mRightScan;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_all_service)
    RecyclerView mRvAllService;
    @BindView(R.id.ll_discover)
    LinearLayout mLlDiscover;

    /**
     * Created with a null list in initRecyclerView; afterwards its data comes only from refresh.
     */
    private DiscoverAdapter mAdapter;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_discover;
    }

    @Override
    protected DiscoverPresenter createPresenter() {
        return new DiscoverPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //沉浸式状态栏
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        // The spacer takes the status bar's height so the content begins below the bar when the
        // layout draws under it.
        params.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(params);
        // Views and handlers are set up before initData because the presenter's callbacks use the
        // refresh layout and the adapter.
        initView();
        initData();
        initClickEvent();
        // The guard avoids a second registration if onActivityCreated runs again for the same
        // instance; registering twice would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initClickEvent() {
        mRightScan.setOnClickListener(this);
    }

    private void initData() {
        presenter.initData();
    }

    private void initView() {
        initRecyclerView();
        initRefresh();
    }

    private void initRefresh() {
        // Only pull-down refresh is offered, so the list is always loaded as one page.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pulling down clears the list and reloads the park and its services from the
                // first page.
                presenter.refreshAll();
            }
        });
    }

    private void initRecyclerView() {
        // A null list makes the adapter report zero groups until the presenter delivers data.
        mAdapter = new DiscoverAdapter(getActivity(), null);
        mRvAllService.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvAllService.setAdapter(mAdapter);
    }

    /**
     * 刷新园区名
     *
     * @param parkName
     */
    public void refreshParkName(String parkName) {
        CommonUtil.setParkName(parkName, mTvParkName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, matching the registration above, so events stop reaching a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The alpha is cast to int, so only a fully opaque icon counts: 1.0 gives 1 and scans,
            // while 0.5 gives 0 and is ignored.
            case R.id.iv_right_scan:
                //扫一扫
                if ((int) mRightScan.getAlpha() == 1) {
                    presenter.scan();
                }
                break;
        }

    }

    /**
     * Receives every Integer posted on the default bus; codes other than the park-refresh one are
     * ignored.
     */
    @Subscribe
    public void getEventBus(Integer code) {
        if (code != null){
            switch (code){
                case SettingActivity.EVENT_TYPE_REFRESH_PARK:
                    initData();
                    break;
            }
        }
    }

    /**
     * 网络状态判断
     *
     * @return
     */
    public boolean hasNetWork() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
        // A missing active network, or one reported unavailable, both count as no network; the
        // presenter uses this to pick which error view to show.
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            Log.e(TAG, "当前有可用网络");
            return true;
        }
        Log.e(TAG, "当前无可用网络");
        return false;
    }

    public void refresh(List<AllServiceBean> mAllServiceBean) {
        // Passes the presenter's own list object; the adapter keeps it and redraws at once.
        mAdapter.setData(mAllServiceBean);
    }

    @Override
    public void onReloading() {
        // A retry from the error view repeats the full load, starting from the park details.
        initData();
    }
}
