/*
 * RecyclerView adapter with no state of its own. View types, item layouts, holders, data and
 * counts all come from the presenter, which reads them from the model.
 */
package cn.aldevia.workgo.common.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.aldevia.workgo.common.utils.LogUtil;

public class RefreshAndLoadMoreListAdapter extends RecyclerView.Adapter<AbsRefreshAndLoadMoreItemHolder> {

    private RefreshAndLoadMoreFragmentContract.Presenter presenter;

    public RefreshAndLoadMoreListAdapter(RefreshAndLoadMoreFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        return presenter.getItemViewType(position);
    }

    @Override
    public AbsRefreshAndLoadMoreItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but without attaching, because RecyclerView
        // attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(presenter.getItemLayoutRes(viewType), parent, false);
        return presenter.getItemHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(AbsRefreshAndLoadMoreItemHolder holder, int position) {
        // Only hands the item to the holder's setData; no view work happens here.
        holder.setData(presenter.getItemData(position));
    }

    @Override
    public int getItemCount() {
        // Logs the count at error level on every call, then asks the presenter again for the value
        // returned.
        LogUtil.e("select","count --- "+presenter.getItemCount());
        return presenter.getItemCount();
    }
}
