/*
 * Static view helpers: one pair swaps a content view for a text-with-icon empty placeholder and
 * back, and the other sets a GridView's height to the total height of its rows.
 */
package cn.aldevia.workgo.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

public class ViewUtils {

    /**
     * replaceView may be null. The drawable's bounds are set to its intrinsic size, which
     * setCompoundDrawables requires, and it is placed above the text.
     */
    public static void addEmptyView(View replaceView, TextView emptyView, int stringId, int drawableId) {
        if (replaceView != null) {
            replaceView.setVisibility(View.GONE);
        }

        emptyView.setVisibility(View.VISIBLE);
        Drawable draw = emptyView.getContext().getResources().getDrawable(drawableId);
        draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
        emptyView.setText(stringId);
        emptyView.setCompoundDrawables(null, draw, null, null);
    }

    public static void removeEmptyView(View replaceView, View emtpyView) {
        emtpyView.setVisibility(View.GONE);
        if (replaceView != null) {
            replaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Height is the row count times the measured height of the first item. For example, 7 items in
     * 3 columns give ceil(7/3) = 3 rows, and items measured at 100 px give 300 px. Doubles keep
     * the partial last row from being lost to integer division.
     */
    public static void setGridViewHeightByChildren(Context context,GridView gv) {
        ListAdapter adapter = gv.getAdapter();

        if (adapter == null) {
            return;
        }
        // calculate the total height of the GridView
        double count = adapter.getCount();
        double numColumns = gv.getNumColumns();
        int totalHeight = (int) Math.ceil(count / numColumns);

        // With no items the row count is 0, so the height becomes 0 and no item is measured.
        if (totalHeight > 0) {
            // measure the child view of the GridView to get the length and width：
            View gvItem = adapter.getView(0, null, gv);
            // measure(0, 0) passes UNSPECIFIED specs, so the item reports its natural height.
            gvItem.measure(0, 0);
            // measure the child view width and height
            totalHeight = totalHeight * gvItem.getMeasuredHeight();
        }
        // set the GridView layout parameters
        ViewGroup.LayoutParams params = gv.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(DensityUtil.dip2px(context, 30), 10, DensityUtil.dip2px(context, 30), 10);
        // The cast requires the grid's layout params to support margins. Side margins are 30 dp
        // converted to px, and the top and bottom margins are 10 px.
        gv.setLayoutParams(params);
    }
}
