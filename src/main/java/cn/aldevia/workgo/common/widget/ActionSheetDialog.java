/*
 * Builds a bottom-anchored dialog whose rows are created in code and appended to a container found
 * in the inflated layout. builder() must run first, because it creates the dialog and the
 * container that setCancelable, setCanceledOnTouchOutside, addSheetItem and show all use; calling
 * them earlier hits a null field. Each row records its number when added and passes it to its own
 * listener.
 */
package cn.aldevia.workgo.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;

/**
 * An iOS-style action sheet at the bottom of the screen: the items, then "取消".
 * A tap on an item closes the sheet and calls its listener with the item's number (1 for the first).
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout llItems;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a fresh Dialog and container, so items added before a repeat call stay with
     * the discarded dialog. The window is stretched to full width and pinned to the bottom; the
     * null check only skips that styling.
     */
    public ActionSheetDialog builder() {
        dialog = new Dialog(context, R.style.AppDialog_Bottom);
        dialog.setContentView(R.layout.dialog_action_sheet);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        llItems = (LinearLayout) dialog.findViewById(R.id.action_sheet_items);
        dialog.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param iconRes  icon at the left of the text, 0 for none
     * @param selected the current choice, marked with a check at the right
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, int iconRes, boolean selected,
                                          final OnSheetItemClickListener listener) {
        // The number is fixed at add time from the current child count: the first item gets 1 and
        // the third gets 3. Items are only appended, so numbers follow the order of the calls.
        final int which = llItems.getChildCount() + 1;
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Parses the enum's hex string; for example, Blue gives "#037BFF".
        item.setTextColor(Color.parseColor(color.color));
        item.setGravity(Gravity.CENTER);
        // The icon goes on the left and the check mark on the right only when selected; a resource
        // id of 0 leaves that side empty.
        item.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, selected ? R.mipmap.ic_select : 0, 0);
        // Converts 50dp to pixels for this screen, so at density 3.0 each row is 150 px tall.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener is called; with a null listener the
                // tap only closes the sheet.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        llItems.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        /**
         * Each constant carries a #RRGGBB string that addSheetItem passes to Color.parseColor.
         */
        Blue("#037BFF"), Black("#333333");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }
}
