/*
 * Spreads the groups over one flat list of adapter positions, where each group gives an optional
 * header, then its children, then an optional footer. getItemCount adds up these rows. locate
 * walks the groups to turn a flat position back into {type, group, child}, and both
 * getItemViewType and onBindViewHolder use it. onCreateViewHolder chooses the layout by type and
 * inflates it into a BaseViewHolder. Subclasses supply the counts, the header and footer flags,
 * the layouts and the three bind methods.
 */
package cn.aldevia.workgo.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.viewHolder.BaseViewHolder;

/**
 * A list of groups, each an optional header, its children and an optional footer.
 * The view types are the ids of R.integer.type_header / type_footer / type_child.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The resource ids themselves are used as view types, not the integers they name, so the three
     * types are distinct values.
     */
    public static final int TYPE_HEADER = R.integer.type_header;
    public static final int TYPE_FOOTER = R.integer.type_footer;
    public static final int TYPE_CHILD = R.integer.type_child;

    /**
     * Used only to obtain a LayoutInflater for new holders.
     */
    private final Context context;

    public GroupedRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // Any type that is neither header nor footer is given the child layout.
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        // The view is inflated with attachToRoot false because RecyclerView attaches it itself.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // locate scans from group 0 on every bind, so each call costs time in proportion to the
        // number of groups before the position.
        int[] item = locate(position);
        if (item[0] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, item[1]);
        } else if (item[0] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, item[1]);
        } else {
            onBindChildViewHolder(holder, item[1], item[2]);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            // The counts must match what locate sees, or positions near the end throw. Example: a
            // group with a header, 3 children and no footer adds 4 rows.
            count += getChildrenCount(group) + (hasHeader(group) ? 1 : 0) + (hasFooter(group) ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[0];
    }

    /**
     * @return {view type, group position, child position}
     */
    private int[] locate(int position) {
        // Example: group 0 has a header, 2 children and a footer, and group 1 has only 1 child.
        // For position 4, the header step leaves 3, the children step leaves 1, the footer step
        // leaves 0, and group 1 then returns {CHILD, 1, 0}.
        int rest = position;
        for (int group = 0; group < getGroupCount(); group++) {
            if (hasHeader(group)) {
                if (rest == 0) {
                    // For header and footer rows the child position is -1.
                    return new int[]{TYPE_HEADER, group, -1};
                }
                rest--;
            }
            int children = getChildrenCount(group);
            if (rest < children) {
                return new int[]{TYPE_CHILD, group, rest};
            }
            rest -= children;
            if (hasFooter(group)) {
                if (rest == 0) {
                    return new int[]{TYPE_FOOTER, group, -1};
                }
                rest--;
            }
        }
        // Reached when the position is at or past the total row count.
        throw new IndexOutOfBoundsException("position " + position + " of " + getItemCount());
    }
}
