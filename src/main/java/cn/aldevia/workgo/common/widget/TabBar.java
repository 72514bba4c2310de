package cn.aldevia.workgo.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;

/**
 * A row of tabs (icon over text), one of them selected. A tap selects the tab and calls
 * OnTabSelectedListener.onTabSelected, also when it was already selected; setTabSelected only selects.
 */
public class TabBar extends LinearLayout {

    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private int iconWidth;
    private int iconHeight;
    private int paddingBetweenTextAndIcon;
    private int selectedPosition;
    private OnTabSelectedListener listener;

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Icons default to 24dp until setIconSize. The gap between icon and text starts at 0.
        iconWidth = iconHeight = dp(24);
    }

    private int dp(int dp) {
        // The result is truncated: 24dp gives 36 px at density 1.5 and 66 px at 2.75.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * one tab per title, with its icons when not selected and when selected
     */
    public void setTabDatas(String[] titles, int[] normalIcons, int[] selectedIcons) {
        // Rebuilds every tab, so badges set earlier are lost.
        removeAllViews();
        // normalIcons and selectedIcons must be at least as long as titles, or the loop throws.
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TabItem item = new TabItem(getContext());
            item.setTextAndIcon(titles[i], normalIcons[i], selectedIcons[i]);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects before notifying, so the listener sees the new state. It fires even
                    // when the tapped tab was already selected.
                    setTabSelected(position);
                    if (listener != null) {
                        listener.onTabSelected(position);
                    }
                }
            });
            // Equal weight and zero width give every tab the same share of the row.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the earlier selection index. If it is past the new tab count, no tab shows as
        // selected.
        setTabSelected(selectedPosition);
    }

    public void setTabSelected(int position) {
        // No range check: an out-of-range position leaves every tab unselected. The listener is
        // not called from here.
        selectedPosition = position;
        refresh();
    }

    public void setTabNormalColor(int color) {
        normalColor = color;
        refresh();
    }

    public void setTabSelectedColor(int color) {
        selectedColor = color;
        refresh();
    }

    /**
     * Sizes are in pixels, not dp. The width also sets the badge offset.
     */
    public void setIconSize(int width, int height) {
        iconWidth = width;
        iconHeight = height;
        refresh();
    }

    public void setPaddingBetweenTextAndIcon(int padding) {
        paddingBetweenTextAndIcon = padding;
        refresh();
    }

    /**
     * a red badge with the count on the tab's icon; 0 hides it
     */
    public void setTabUnreadCount(int position, int count) {
        // position must name an existing tab; otherwise getChildAt returns null and the next line
        // throws.
        TabItem item = (TabItem) getChildAt(position);
        // Counts above 99 show as 99+, so 150 gives "99+". Zero or a negative count hides the
        // badge.
        item.tvBadge.setText(count > 99 ? "99+" : String.valueOf(count));
        item.tvBadge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Recomputes every tab from selectedPosition and the current colors and sizes, so setters work
     * before or after setTabDatas.
     */
    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TabItem) getChildAt(i)).update(i == selectedPosition);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * A non-static inner class, so it reads TabBar's colors, sizes and dp() directly.
     */
    public class TabItem extends FrameLayout {

        private final ImageView ivIcon;
        private final TextView tvText;
        private final TextView tvBadge;
        private Drawable normalIcon;
        private Drawable selectedIcon;
        private boolean selected;

        TabItem(Context context) {
            super(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            ivIcon = new ImageView(context);
            content.addView(ivIcon);
            tvText = new TextView(context);
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            content.addView(tvText);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            tvBadge = new TextView(context);
            tvBadge.setBackgroundResource(R.drawable.bg_tab_badge);
            tvBadge.setTextColor(Color.WHITE);
            tvBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvBadge.setGravity(Gravity.CENTER);
            tvBadge.setMinWidth(dp(16));
            tvBadge.setPadding(dp(4), 0, dp(4), 0);
            tvBadge.setVisibility(GONE);
            // The badge is 16dp tall at the top centre of the tab; update then shifts it right.
            addView(tvBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }

        public void setTextAndIcon(String text, int normalIconRes, int selectedIconRes) {
            setTextAndIcon(text, ContextCompat.getDrawable(getContext(), normalIconRes),
                    ContextCompat.getDrawable(getContext(), selectedIconRes));
        }

        /**
         * note the order: the selected icon first (icons downloaded by the main screen)
         */
        public void setTextAndIcon(String text, Bitmap selectedIcon, Bitmap normalIcon) {
            // Swaps back to (normal, selected) for the private overload. A null bitmap gives no
            // icon for that state.
            setTextAndIcon(text,
                    normalIcon == null ? null : new BitmapDrawable(getResources(), normalIcon),
                    selectedIcon == null ? null : new BitmapDrawable(getResources(), selectedIcon));
        }

        private void setTextAndIcon(String text, Drawable normal, Drawable selected) {
            tvText.setText(text);
            normalIcon = normal;
            selectedIcon = selected;
            // Reapplies the current state so the new text and icons show at once.
            update(this.selected);
        }

        void update(boolean selected) {
            this.selected = selected;
            ivIcon.setImageDrawable(selected ? selectedIcon : normalIcon);
            tvText.setTextColor(selected ? selectedColor : normalColor);
            // New LayoutParams on every update, so icon size and spacing changes take effect.
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
            iconParams.bottomMargin = paddingBetweenTextAndIcon;
            ivIcon.setLayoutParams(iconParams);
            LayoutParams badgeParams = (LayoutParams) tvBadge.getLayoutParams();
            // With centre gravity, a left margin of half the icon width moves the badge toward the
            // icon's right edge. For example, a 72 px icon shifts it 36 px.
            badgeParams.leftMargin = iconWidth / 2;
            tvBadge.setLayoutParams(badgeParams);
        }
    }
}
