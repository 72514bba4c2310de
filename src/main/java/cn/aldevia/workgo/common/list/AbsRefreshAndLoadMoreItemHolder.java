/*
 * Base RecyclerView holder that receives its item through setData and caches child views by id.
 * Each found view is looked up with findViewById only once per holder.
 */
package cn.aldevia.workgo.common.list;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public abstract class AbsRefreshAndLoadMoreItemHolder<T> extends RecyclerView.ViewHolder  {

    private SparseArray<View> children =new SparseArray<>();
    protected T data;

    public AbsRefreshAndLoadMoreItemHolder(View itemView) {
        super(itemView);
    }


    public void setData(T data) {
        this.data = data;
    }

    /**
     * The cast is unchecked: V is whatever the caller asks for, so a wrong type throws
     * ClassCastException at the caller's assignment. A null lookup is cached as null and tried
     * again next time.
     */
    public <V extends View> V getView(int viewId) {
        View view = children.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            children.put(viewId,view);
        }
        return (V) view;
}
}
