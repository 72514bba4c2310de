/*
 * Base list model that keeps its items in an in-memory ArrayList and gives defaults for the
 * optional hooks of the model contract. Subclasses supply item layouts, view holders and the
 * refresh and load-more work. Item count and item lookup read dataList directly, so changes to
 * that list appear in the adapter once the view is notified. The presenter set through
 * setPresenter is the model's way back to the view.
 */
package cn.aldevia.workgo.common.list;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRefreshAndLoadMoreFragmentModel<T> implements RefreshAndLoadMoreFragmentContract.Model {

    protected Context context;
    protected Fragment fragment;

    protected List<T> dataList;
    protected RefreshAndLoadMoreFragmentContract.Presenter presenter;

    public AbsRefreshAndLoadMoreFragmentModel(Fragment view) {
        this.fragment = view;
        // The context is read once here, from the fragment as it is at construction time.
        this.context = view.getContext();
        dataList = new ArrayList<>();
    }


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Each call returns a new vertical, non-reversed manager.
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public RecyclerView.ItemDecoration getDivider() {
        // Null means the model has no divider; the presenter then substitutes its padded divider.
        return null;
    }

    @Override
    public int getLimitSizeToGetMoreData() {
        // Default page size of 30, the largest number of items one page is expected to hold.
        return 30;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getSuspendHeadViewLayoutRes() {
        return 0;
    }

    @Override
    public void onSuspendHeadViewHolder(View rootView) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public T getItemData(int position) {
        // Delegates to List.get, so an index outside 0..size-1 throws IndexOutOfBoundsException.
        return dataList.get(position);
    }

    @Override
    public int getRecyclerViewBgColorRes() {
        // Zero means use the default background; the fragment then applies its default color
        // resource.
        return 0;
    }

    @Override
    public int getEmptyViewBgColorRes() {
        return 0;
    }

    @Override
    public void setPresenter(RefreshAndLoadMoreFragmentContract.Presenter presenter) {
        // Stored so subclasses can reach the view through the presenter.
        this.presenter=presenter;
    }

    @Override
    public void detachView() {

    }

    @Override
    public boolean isAutoRefresh() {
        // By default the model reports auto refresh as enabled.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
