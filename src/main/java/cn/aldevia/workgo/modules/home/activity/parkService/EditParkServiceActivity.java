/*
 * Shows two grids of services: every service, grouped under full-width headers, and the user's
 * common services. It switches the screen between a browse mode and an edit mode. onCreate builds
 * both adapters, asks ParkServicePresenter to load data, then applies the mode taken from the
 * isEdit intent extra. updateAllServiceRv and updateNomalServiceRv push new lists into the
 * adapters. In edit mode a long press on a common service starts an ItemTouchHelper drag that
 * reorders that adapter's list in place. Tapping the right button again hands that list to
 * presenter.saveCommonList, while the left button leaves edit mode and runs presenter.initData
 * again.
 */
package cn.aldevia.workgo.modules.home.activity.parkService;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseRefreshActivity;
import cn.aldevia.workgo.common.GridSpacingItemDecoration;
import cn.aldevia.workgo.common.utils.StatusBarUtil;
import cn.aldevia.workgo.common.widget.EmptyRecyclerView;
import cn.aldevia.workgo.modules.home.AppBarStateChangeListener;
import cn.aldevia.workgo.modules.home.activity.allService.AllServiceBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditParkServiceActivity extends AbsBaseRefreshActivity<ParkServicePresenter> implements View.OnClickListener {


    @BindView(R.id.tv_title_small)
    TextView mTvTitleSmall;
    @BindView(R.id.top_toolbar)
    Toolbar mToolBar;
    @BindView(R.id.appBar)
    AppBarLayout mAppBar;
    @BindView(R.id.tv_title_big)

    TextView mTvTitleBig;
    @BindView(R.id.start_bar_height)
    View mStartBarHeight;
    @BindView(R.id.tv_left_btn)
    TextView mLeftBtn;
    @BindView(R.id.tv_right_btn)
    TextView mRightBtn;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_all_service)
    RecyclerView mRvAllService;
    @BindView(R.id.rv_normal_service)
    EmptyRecyclerView mRvNormalService;
    @BindView(R.id.ll_park_empty)
    LinearLayout mCommonServiceEmptyView;
    @BindView(R.id.tv_drag_ennable)
    TextView mDragEnnable;
    @BindView(R.id.ll_mynomal_text)
    LinearLayout mLlMyNormalText;

    private NormalParkServiceAdapter mNormalServiceAdapter;
    private ServiceListAdapter mAllServiceAdapter;

    /**
     * Current mode, set from the intent extra and by each click that switches mode, and passed to
     * the common-service adapter's constructor.
     */
    public boolean isEdit;

    /**
     * Initial lists handed to the adapters; later data reaches them only through each adapter's
     * setData.
     */
    private List<AllServiceBean> allServiceList = new ArrayList<>();
    private List<AllServiceBean.ListBean> normalServiceList = new ArrayList<>();

    private float mAlphaPersent;
    /**
     * Total scroll range of the app bar, read on the first offset callback; zero means it has not
     * been read yet.
     */
    private int mTotal;
    /**
     * Drives drag reordering of the common-service grid; it is created in initNormalService and
     * started by hand from the long-click listener.
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Gates the long-press drag; initActivityType keeps it equal to the mode it applies.
     */
    public boolean ennableDrag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_park_service;
    }


    @Override
    protected boolean isDarkMode() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sizes the spacer view to the status bar height so the toolbar content sits below it. The
        // spacer's layout params must be LinearLayout ones or this cast fails.
        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        lparams.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(lparams);


        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtil.StatusBarLightMode(this);


        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra both flags stay false and the screen opens in browse mode.
            if (intent.hasExtra("isEdit")) {
                isEdit = intent.getBooleanExtra("isEdit", false);
                ennableDrag = isEdit;
            }
        }

        // Only pull-to-refresh is used; load-more stays off in both modes.
        mRefreshLayout.setEnableLoadMore(false);

        initAppBar();

        initListener();

        // Both adapters must exist before initActivityType runs, because it calls initItemView on
        // each; moving that call above these would hit null adapters.
        initAllService();

        initNormalService();

        initData();


        initActivityType(isEdit);

    }


    /**
     * Switches every mode-dependent piece together. Edit mode hides the back word and the
     * navigation icon, shows the left button, labels the right button complete, disables
     * pull-to-refresh and shows the drag hint; browse mode reverses each of these. It does not
     * write the isEdit field, so callers set it themselves. The right-button text set here is what
     * onClick later compares to decide which way to toggle.
     */
    public void initActivityType(boolean isEdit) {
        findViewById(R.id.tv_back_word).setVisibility(isEdit ? View.GONE : View.VISIBLE);
        if (isEdit) {
            mRightBtn.setText(R.string.string_complete);
            mLeftBtn.setVisibility(View.VISIBLE);
            mToolBar.setNavigationIcon(null);
            mTvTitleSmall.setText(R.string.title_edit_service);
            mRefreshLayout.setEnableRefresh(false);
            mNormalServiceAdapter.initItemView(true);
            mAllServiceAdapter.initItemView(true);
            ennableDrag = true;
            mDragEnnable.setVisibility(View.VISIBLE);
        } else {
            mRightBtn.setText(R.string.string_edit);
            mLeftBtn.setVisibility(View.GONE);
            mToolBar.setNavigationIcon(R.mipmap.icon_return_black);
            mTvTitleSmall.setText(R.string.title_all_service);
            mRefreshLayout.setEnableRefresh(true);
            mNormalServiceAdapter.initItemView(false);
            mAllServiceAdapter.initItemView(false);
            ennableDrag = false;
            mDragEnnable.setVisibility(View.GONE);
        }
    }

    private void initNormalService() {
        mNormalServiceAdapter = new NormalParkServiceAdapter(this, normalServiceList, isEdit);

        // Four-column grid with nested scrolling disabled, leaving scrolling to the enclosing
        // layout.
        GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRvNormalService.setLayoutManager(manager);
        mRvNormalService.setItemAnimator(new DefaultItemAnimator());
        mRvNormalService.addItemDecoration(new GridSpacingItemDecoration(4, 30, false));
        mRvNormalService.setNestedScrollingEnabled(false);
        mRvNormalService.setHasFixedSize(true);


        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The grid manager set above always takes this branch, so items drag in all four
                // directions. Swipe flags are zero in both branches, so items can never be swiped
                // away.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }

            }


            /**
             *
             * 长按选中Item的时候开始调用
             * 长按高亮
             * @param viewHolder
             * @param actionState
             */
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The idle state is skipped, which also avoids touching the holder that
                // ItemTouchHelper may pass as null when a drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            /**
             *
             * 手指松开的时候还原高亮
             * @param recyclerView
             * @param viewHolder
             */
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                // Color 0 is fully transparent, which removes the gray set when the drag began.
                viewHolder.itemView.setBackgroundColor(0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();//拖动
                int toPosition = target.getAdapterPosition();//目标
                // Moves the dragged item one step at a time with adjacent swaps, so every item
                // between the two positions shifts by one. Example: moving from 1 to 3 swaps
                // indexes 1 and 2, then 2 and 3. The item ends at index 3, and the former items at
                // 2 and 3 move to 1 and 2. The list is changed before notifyItemMoved so the
                // adapter and its data agree.
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mNormalServiceAdapter.getData(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mNormalServiceAdapter.getData(), i, i - 1);
                    }
                }
                mNormalServiceAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            /**
             *
             * 不支持滑动删除，空实现
             * @param viewHolder
             * @param direction
             */
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Returning false stops the helper from starting drags by itself. Drags start only
                // through startDrag in the long-click listener, which checks ennableDrag.
                return false;
            }
        };
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRvNormalService);

        mRvNormalService.setAdapter(mNormalServiceAdapter);

    }

    private void initData() {
        presenter.initData();
    }

    private void initAllService() {
        mAllServiceAdapter = new ServiceListAdapter(this, allServiceList);
        final GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header items take all four spans so each one fills a whole row; every other item
                // takes one column.
                int type = mAllServiceAdapter.getItemViewType(position);
                return type == R.integer.type_header ? manager.getSpanCount() : 1;
            }
        });
        mRvAllService.setLayoutManager(manager);
        mRvAllService.setItemAnimator(new DefaultItemAnimator());

        mRvAllService.setNestedScrollingEnabled(false);
        mRvAllService.setHasFixedSize(true);

        mRvAllService.setAdapter(mAllServiceAdapter);

    }

    private void initListener() {
        mRightBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mCommonServiceEmptyView.setOnClickListener(this);

        // Plain item clicks are ignored; only long clicks act, and only while ennableDrag is true.
        mRvNormalService.addOnItemTouchListener(new OnRecyclerItemClickListener(mRvNormalService) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // startDrag needs mItemTouchHelper, which initNormalService creates after this
                // listener is added but before any touch can arrive.
                if (ennableDrag) {
                    //开启拖拽
                    mItemTouchHelper.startDrag(vh);
                    //拖拽的时候震动
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(70);//震动70毫秒
                }
            }

        });

    }


    private void initAppBar() {
        mAppBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int i) {

            }

            @Override
            public void getOffset(AppBarLayout appBarLayout, int offset) {
                //滑动距离的总和
                if (mTotal == 0)
                    mTotal = appBarLayout.getTotalScrollRange();

                mAlphaPersent = (float) (offset * -1.0 / mTotal);
                mAlphaPersent = 1;
                mTvTitleSmall.setAlpha(mAlphaPersent);
                mTvTitleBig.setAlpha(1 - mAlphaPersent);
            }
        });
    }


    @Override
    protected ParkServicePresenter createPresenter() {
        return new ParkServicePresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty-list placeholder goes straight into edit mode.
            case R.id.ll_park_empty:
                isEdit = true;
                initActivityType(true);
                break;
            // Leaves edit mode without calling saveCommonList; presenter.initData runs again as at
            // startup, with isShowErrorView cleared first.
            case R.id.tv_left_btn:
                isEdit = false;
                initActivityType(false);
                presenter.isShowErrorView = false;
                presenter.initData();
                break;
            case R.id.tv_right_btn:
                // The button's label marks the mode. If it reads edit, the screen is browsing and
                // enters edit mode. Any other label means the user is finishing, so the screen
                // leaves edit mode and saves.
                if (getString(R.string.string_edit).equals(mRightBtn.getText().toString())) {
                    isEdit = true;
                    initActivityType(true);
                } else {
                    isEdit = false;
                    initActivityType(false);

                    // Saves whatever getData returns, which is the list onMove swaps items in, so
                    // the saved order is the dragged one.
                    presenter.saveCommonList(mNormalServiceAdapter.getData());

                }
                break;

            default:
                break;
        }
    }

    public void updateAllServiceRv(List<AllServiceBean> list) {

        mAllServiceAdapter.setData(list);

    }


    public void updateNomalServiceRv(List<AllServiceBean.ListBean> list) {

        // The placeholder, whose tap opens edit mode, is attached as the empty view only when the
        // list is null or empty. The list is handed to the adapter either way.
        if (list == null || list.size() == 0) {
            mRvNormalService.setEmptyView(mCommonServiceEmptyView);
        }

        mNormalServiceAdapter.setData(list);

    }

    /**
     * Overrides the base reload callback to repeat the startup data request.
     */
    @Override
    public void onReloading() {
        presenter.initData();
    }

    /**
     * Exposes the list as the common-service adapter holds it, including order changes made by
     * dragging.
     */
    public List<AllServiceBean.ListBean> getCommonServiceData() {
        return mNormalServiceAdapter.getData();
    }

    public List<AllServiceBean> getAllServiceData() {
        return mAllServiceAdapter.getData();
    }

    /**
     * Removes both mode buttons and restores back navigation, leaving the top bar with no way into
     * edit mode; the empty placeholder's click handler stays registered.
     */
    public void hideTopEdit() {
        mRightBtn.setVisibility(View.GONE);
        mLeftBtn.setVisibility(View.GONE);
        mToolBar.setNavigationIcon(R.mipmap.icon_return_black);
        findViewById(R.id.tv_back_word).setVisibility(View.VISIBLE);
    }
}
