/*
 * View holder that caches child-view lookups by id in a SparseArray, so findViewById runs once per
 * id per holder and later get calls reuse the result.
 */
package cn.aldevia.workgo.base.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException at
        // the caller's assignment.
        return (T) view;
    }

    public void setText(int id, CharSequence text) {
        TextView textView = get(id);
        // Throws if the id does not name a TextView in this item.
        textView.setText(text);
    }
}
