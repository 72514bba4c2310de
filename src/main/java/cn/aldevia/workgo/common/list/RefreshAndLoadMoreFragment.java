/*
 * Fragment that shows a pull-to-refresh, load-more list whose content and behavior come from a
 * model class named in its arguments. newInstance stores that class in the argument Bundle, and
 * createPresenter builds a RefreshAndLoadMoreFragmentPresenter, which builds the model from those
 * arguments. Once the activity is created, the fragment configures the RecyclerView from the
 * presenter, attaches the adapter and requests the first refresh. The model later calls back
 * through the presenter to finish a refresh or load-more and to show empty or failed states.
 */
package cn.aldevia.workgo.common.list;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.fragment.AbsBaseRefreshFragment;
import cn.aldevia.workgo.common.utils.PresenterBuilder;

import com.canyinghao.canrecyclerview.RecyclerViewEmpty;

public class RefreshAndLoadMoreFragment extends AbsBaseRefreshFragment<RefreshAndLoadMoreFragmentPresenter> implements RefreshAndLoadMoreFragmentContract.View {

    RecyclerViewEmpty recyclerView;
    TextView tvEmptyView;
    ImageView ivEmptyView;
    ViewGroup emptyGroup;
    private RefreshAndLoadMoreListAdapter adapter;


    /**
     * 设置所需要的Model
     */
    public static RefreshAndLoadMoreFragment newInstance(Class<? extends RefreshAndLoadMoreFragmentContract.Model> model) {
        // An empty Bundle, so the model class still has somewhere to be stored.
        Bundle arguments = new Bundle();
        return newInstance(model, arguments);
    }

    public static RefreshAndLoadMoreFragment newInstance(Class<? extends RefreshAndLoadMoreFragmentContract.Model> model, Bundle argument) {
        RefreshAndLoadMoreFragment fragment = new RefreshAndLoadMoreFragment();
        // The model class is written into the caller's Bundle itself. The presenter's constructor
        // reads it back through getArguments.
        PresenterBuilder.attachPresenterToArgument(argument, model);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Zero means the model chose no background, so the default color resource is used.
        if (presenter.getRecyclerViewBgColorRes() == 0) {
            recyclerView.setBackgroundResource(R.color.color_f2f2f2);
        } else {
            recyclerView.setBackgroundResource(presenter.getRecyclerViewBgColorRes());
        }

        adapter = new RefreshAndLoadMoreListAdapter(presenter);
        // getLayoutManager is called twice; with the base model each call builds a new manager, so
        // the one installed comes from the second call.
        if (presenter.getLayoutManager() != null) {
            recyclerView.setLayoutManager(presenter.getLayoutManager());
        }
        // Never null through this presenter, which falls back to a padded divider, so a decoration
        // is always added.
        RecyclerView.ItemDecoration divider = presenter.getDivider();
        if (divider != null) {
            recyclerView.addItemDecoration(divider);
        }
        // emptyGroup is registered as the empty view before the adapter is set.
        recyclerView.setEmptyView(emptyGroup);
        setEmptyViewBgColor();
        recyclerView.setAdapter(adapter);
        // The first load is requested at once, passing through the presenter to the model's
        // onRefresh.
        presenter.onRefresh();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        setSuspendHeadView();
    }

    @Override
    public void refreshDataFail() {
        // Shows the default icon and text; unlike emptyData, this also forces the empty group
        // visible.
        emptyGroup.setVisibility(View.VISIBLE);
        ivEmptyView.setImageResource(R.mipmap.allnews_icon);
        tvEmptyView.setText(getText(R.string.list_no_data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 结束刷新
     */
    @Override
    public void finishRefreshData() {
        // Stops the refresh indicator, then redraws every row, since the adapter is not told which
        // rows changed.
        finishRefresh();
        adapter.notifyDataSetChanged();
    }

    /**
     * 结束加载更多
     */
    @Override
    public void finishLoadMoreData() {
        // Same pattern as finishRefreshData, for the load-more indicator.
        finishLoadMore();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void emptyData(int emptyIconRes, int emptyStringRes) {
        // Zero for either argument falls back to the default. For example, emptyData(0, someText)
        // keeps the default icon but shows the given text.
        if (emptyIconRes==0){
            ivEmptyView.setImageResource(R.mipmap.allnews_icon);
        }else {
            ivEmptyView.setImageResource(emptyIconRes);
        }
        if (emptyStringRes ==0){
            tvEmptyView.setText(getText(R.string.list_no_data));
        }else {
            tvEmptyView.setText(getText(emptyStringRes));
        }

    }

    @Override
    public void setEmptyViewLoading(int iconRes, int stringRes) {

    }

    @Override
    public void setEmptyViewBgColor() {
        presenter.getEmptyViewBgColorRes();
    }

    @Override
    public void setEmptyViewCenter(int yOffset) {

    }

    @Override
    public void setRefreshEnable(boolean enable) {
        setEnableRefresh(enable);
    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
        setEnableLoadMore(enable);
    }

    @Override
    public void setLoadMoreCount(int count) {

    }

    @Override
    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerViewEmpty getRecyclerViewEmpty() {
        return recyclerView;
    }

    @Override
    public void setSuspendHeadView() {

    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_refresh_and_load_more;
    }

    @Override
    protected RefreshAndLoadMoreFragmentPresenter createPresenter() {
        // Without arguments there is no model class to build, so no presenter is created and the
        // field is returned as it is.
        if (getArguments() != null) {
            presenter = new RefreshAndLoadMoreFragmentPresenter(this);
        }
        return presenter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 判断系统定位服务是否开启
     */
    public boolean isOpenLocation() {
        // Checks only the GPS provider; network-based location does not count as enabled here.
        LocationManager locationManager = ((LocationManager) getContext()
                .getSystemService(Context.LOCATION_SERVICE));
        // 通过GPS卫星定位
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
