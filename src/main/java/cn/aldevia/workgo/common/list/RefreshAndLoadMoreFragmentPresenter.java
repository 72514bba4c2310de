/*
 * Presenter between the list fragment, its adapter and a pluggable model. The constructor builds
 * the model from the fragment's arguments and binds it both ways, so the model can call back here.
 * Read calls from the adapter and fragment, such as count, layout, holder, data and colors, pass
 * straight to the model. Calls from the model, such as finish refresh, finish load-more, empty,
 * fail and notify, pass straight to the fragment. refreshAll and loadMore hand the base
 * presenter's refresh and load-more requests to the model.
 */
package cn.aldevia.workgo.common.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.aldevia.workgo.base.presenter.BaseRefreshFragmentPresenter;
import cn.aldevia.workgo.common.utils.PresenterBuilder;
import cn.aldevia.workgo.common.widget.PaddingDividerItemDecoration;

public class RefreshAndLoadMoreFragmentPresenter extends BaseRefreshFragmentPresenter<RefreshAndLoadMoreFragment> implements RefreshAndLoadMoreFragmentContract.Presenter {


    protected RefreshAndLoadMoreFragmentContract.Model model;

    public RefreshAndLoadMoreFragmentPresenter(RefreshAndLoadMoreFragment fragment) {
        super(fragment);
        // Whatever PresenterBuilder builds is cast to Model. A class stored by newInstance is
        // bounded by the Model type, but any other stored class throws ClassCastException here.
        // The fragment only constructs this presenter when its arguments are non-null.
        setModel((RefreshAndLoadMoreFragmentContract.Model) PresenterBuilder.create(fragment.getArguments(), Fragment.class).build(fragment));
    }

    @Override
    public void refreshAll() {
        // Same path as onRefresh: both go to the model's onRefresh.
        model.onRefresh();
    }

    @Override
    public void loadMore() {
        model.onLoadMore();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return model.getLayoutManager();
    }

    @Override
    public RecyclerView.ItemDecoration getDivider() {
        // The model's divider wins. When it returns null, as the base model does, a
        // PaddingDividerItemDecoration on the fragment's context is used, so this never returns
        // null.
        RecyclerView.ItemDecoration divider = model.getDivider();
        if (divider != null) {
            return divider;
        }
        return new PaddingDividerItemDecoration(getView().getContext());
    }

    @Override
    public int getItemCount() {
        return model.getItemCount();
    }

    @Override
    public int getSuspendHeadViewLayoutRes() {
        return model.getSuspendHeadViewLayoutRes();
    }

    @Override
    public void onSuspendHeadViewHolder(View rootView) {
        model.onSuspendHeadViewHolder(rootView);
    }

    @Override
    public int getItemLayoutRes(int itemViewType) {
        return model.getItemLayoutRes(itemViewType);
    }

    @Override
    public Object getItemData(int position) {
        // Typed as Object because Presenter extends the raw Model type.
        return model.getItemData(position);
    }

    @Override
    public AbsRefreshAndLoadMoreItemHolder getItemHolder(View view, int itemViewType) {
        return model.getItemHolder(view, itemViewType);
    }

    @Override
    public int getItemViewType(int position) {
        return model.getItemViewType(position);
    }

    @Override
    public void onRefresh() {
        model.onRefresh();
    }

    @Override
    public void onLoadMore() {
        model.onLoadMore();
    }

    @Override
    public int getLimitSizeToGetMoreData() {
        return model.getLimitSizeToGetMoreData();
    }

    @Override
    public int getRecyclerViewBgColorRes() {
        return model.getRecyclerViewBgColorRes();
    }

    @Override
    public int getEmptyViewBgColorRes() {
        return model.getEmptyViewBgColorRes();
    }

    /**
     * No-op: this presenter is linked to its model through setModel instead.
     */
    @Override
    public void setPresenter(RefreshAndLoadMoreFragmentContract.Presenter presenter) {

    }

    @Override
    public Fragment getFragment() {
        return getView();
    }

    @Override
    public Bundle getArguments() {
        // Returns null when the view is gone.
        if (getView() != null && getView() instanceof RefreshAndLoadMoreFragment) {
            return getView().getArguments();
        }
        return null;
    }

    /**
     * 刷新数据失败的UI响应
     */
    @Override
    public void refreshDataFail() {
        getView().refreshDataFail();
    }

    /**
     * 刷新数据成功一些UI视图的操作
     */
    @Override
    public void finishRefreshData() {
        // Load-more is switched back on after every refresh, undoing any earlier
        // setLoadMoreEnable(false).
        getView().finishRefreshData();
        setLoadMoreEnable(true);
    }

    /**
     * 加载更多成功一些UI视图的操作
     */
    @Override
    public void finishLoadMoreData() {
        getView().finishLoadMoreData();
    }

    @Override
    public void emptyData( int emptyIconRes, int emptyStringRes) {
        getView().emptyData(emptyIconRes, emptyStringRes);
    }

    @Override
    public void setRefreshEnable(boolean isEnable) {
        getView().setRefreshEnable(isEnable);
    }

    @Override
    public void setLoadMoreEnable(boolean isEnable) {
        getView().setLoadMoreEnable(isEnable);
    }

    @Override
    public void notifyItemChanged(int position) {
        getView().notifyItemChanged(position);
    }

    @Override
    public void notifyDataSetChanged() {
        getView().notifyDataSetChanged();
    }

    @Override
    public void setModel(RefreshAndLoadMoreFragmentContract.Model model) {
        // A null model fails at the next line with NullPointerException.
        this.model = model;
        model.setPresenter(this);
    }

    @Override
    public void refreshComplete() {
        // Same as finishRefreshData, including turning load-more back on.
        finishRefreshData();
    }

    @Override
    public void loadMoreComplete() {
        finishLoadMoreData();
    }

    @Override
    public void detachView() {
        // The model is detached before the base presenter detaches.
        model.detachView();
        super.detachView();
    }

    @Override
    public boolean isAutoRefresh() {
        return model.isAutoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded from the fragment's own onActivityResult.
        model.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        model.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
