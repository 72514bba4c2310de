// Stand-in for SwipeMenuListView 1.3.x (com.baoyz.swipemenulistview, baoyz), which no registry serves.
// A ListView whose rows each carry a menu built by the SwipeMenuCreator: a horizontal swipe on a row slides its
// menu in, a tap on a menu button calls onMenuItemClick(position, menu, index), and a false answer closes the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Rows here jump straight to open or closed, unlike SwipeMenuListView, which animates them. This
 * stub also has no swipe-direction setting, no open or close listeners, and no methods to open or
 * close a row's menu from code.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mStartScroll;
    private Row mTouchRow;
    private Row mOpenRow;
    private boolean mSwiping;
    private boolean mSwallow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Records the row under the finger (every DOWN passes here first); a touch anywhere but on the open menu closes it and is swallowed. */
    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        View v = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
        mTouchRow = v instanceof Row ? (Row) v : null;
        mSwallow = mOpenRow != null && !(mOpenRow == mTouchRow && mDownX >= mOpenRow.getWidth() - mOpenRow.getScrollX());
        if (mSwallow) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
        mStartScroll = mTouchRow != null ? mTouchRow.getScrollX() : 0;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return mTouchRow != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
            if (mSwallow) {
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            mSwiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mSwallow) {
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && (mSwiping || isHorizontalSwipe(ev))) {
            mSwiping = true;
            int menuWidth = mTouchRow.mMenuView.getWidth();
            mTouchRow.scrollTo(Math.max(0, Math.min(menuWidth, mStartScroll + (int) (mDownX - ev.getX()))), 0);
            cancelListTouch(ev);
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSwiping) {
            mSwiping = false;
            int menuWidth = mTouchRow.mMenuView.getWidth();
            boolean open = mTouchRow.getScrollX() > menuWidth / 2;
            mTouchRow.scrollTo(open ? menuWidth : 0, 0);
            mOpenRow = open ? mTouchRow : null;
            cancelListTouch(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Ends the ListView's own handling of the gesture (no scroll, no item click). */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /** A list row: the adapter's view, with the menu laid out beyond its right edge; scrolling the row shows it. */
    private class Row extends ViewGroup {

        View mContent;
        final LinearLayout mMenuView;
        int mPosition;

        Row(View content, final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            mContent = content;
            addView(content);
            mMenuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextColor(item.titleColor);
                if (item.titleSize > 0) {
                    button.setTextSize(item.titleSize);
                }
                button.setBackground(item.background);
                final int index = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(mPosition, menu, index)) {
                            scrollTo(0, 0);
                            if (mOpenRow == Row.this) {
                                mOpenRow = null;
                            }
                        }
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
        }

        void setContent(View content) {
            removeView(mContent);
            mContent = content;
            addView(content, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            mContent.measure(widthMeasureSpec, heightMeasureSpec);
            int height = mContent.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(mContent.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContent.layout(0, 0, width, b - t);
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), b - t);
        }
    }

    /** Wraps the app's adapter so that each of its views is put in a Row with its own menu. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            if (convertView instanceof Row) {
                row = (Row) convertView;
                row.scrollTo(0, 0);
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
                View content = mAdapter.getView(position, row.mContent, parent);
                if (content != row.mContent) {
                    row.setContent(content);
                }
            } else {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    // The creator gets no view type for the row, unlike SwipeMenuListView, whose
                    // SwipeMenu carries the item view type so that different kinds of rows can get
                    // different menus.
                    mMenuCreator.create(menu);
                }
                row = new Row(mAdapter.getView(position, null, parent), menu);
            }
            row.mPosition = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
