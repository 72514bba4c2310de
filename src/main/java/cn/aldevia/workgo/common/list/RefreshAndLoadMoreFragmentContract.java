package cn.aldevia.workgo.common.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.canyinghao.canrecyclerview.RecyclerViewEmpty;

/**
 * Three-sided contract for the generic refresh-and-load-more list. Model is what each list screen
 * implements: layout manager, divider, item layouts, holders, data, and the refresh and load-more
 * triggers. View is the fragment's side, for ending refresh or load-more, showing empty or failed
 * states and notifying the adapter. Presenter extends the raw Model, so the adapter and fragment
 * read list data through it alone with items typed as Object. It adds the calls a model uses to
 * drive the view, and is linked to the model by setModel and setPresenter.
 */
public interface RefreshAndLoadMoreFragmentContract {

    /**
     * 包含以当前Fragment/Adapter为核心的属性如：Context
     */
    interface Model<T> {

        /**
         * 获取layoutManager Linear,Grid,StaggeredGrid
         */
        RecyclerView.LayoutManager getLayoutManager();

        /**
         * 获取分割线
         */
        RecyclerView.ItemDecoration getDivider();

        /**
         * 获取列表的item个数
         */
        int getItemCount();

        /**
         * Layout resource for the hovering header described by setSuspendHeadView; the base model
         * returns 0.
         */
        int getSuspendHeadViewLayoutRes();

        void onSuspendHeadViewHolder(android.view.View rootView);

        /**
         * 获取列表item的Layout资源id
         */
        int getItemLayoutRes(int itemViewType);

        /**
         * 获取item对应位置的数据,初始化的item的时候所需要的数据
         */
        T getItemData(int position);

        /**
         * 根据item的view创建对应的ViewHolder
         */
        AbsRefreshAndLoadMoreItemHolder getItemHolder(android.view.View view, int itemViewType);

        /**
         * 获取当前位置的itemViewType
         */
        int getItemViewType(int position);

        /**
         * 刷新数据
         */
        void onRefresh();

        /**
         * 加载更多数据
         */
        void onLoadMore();

        /**
         * 每页获取的数据最大长度
         */
        int getLimitSizeToGetMoreData();

        /**
         * recyclerview的背景颜色
         *
         * @return 0表示使用默认背景
         */
        int getRecyclerViewBgColorRes();

        /**
         * emptyview的背景颜色
         */
        int getEmptyViewBgColorRes();

        /**
         * 与Presenter控制器中的presenter相互绑定
         */
        void setPresenter(Presenter presenter);

        /**
         * The presenter calls this before it detaches itself, for model-side cleanup.
         */
        void detachView();

        /**
         * The base model returns true.
         */
        boolean isAutoRefresh();

        /**
         * activity中的回调
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * 权限申请的回调
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }


    /**
     * 包含以V层为核心的属性,如App的控件,属性,界面显示/等父类接口的实现方法
     */
    interface View {

        /**
         * 获取当前App的上下文
         */
        Context getContext();

        /**
         * 完成刷新数据
         */
        void finishRefreshData();

        /**
         * 完成加载更多数据
         */
        void finishLoadMoreData();

        /**
         * 显示数据加载为空
         *
         * @param iconRes   为0时使用默认图标
         * @param stringRes 为0时使用默认文字
         */
        void emptyData(int iconRes, int stringRes);

        /**
         * 刷新数据失败后的显示
         */
        void refreshDataFail();

        /**
         * emptyView 显示加载中
         */
        void setEmptyViewLoading(int iconRes, int stringRes);

        /**
         * 设置是否可以下拉刷新
         */
        void setRefreshEnable(boolean isEnable);

        /**
         * 设置是否可以上拉加载
         */
        void setLoadMoreEnable(boolean isEnable);

        /**
         * 设置哪个item上拉加载
         */
        void setLoadMoreCount(int position);

        /**
         * 刷新指定的item
         */
        void notifyItemChanged(int postion);

        /**
         * 刷新RecyclerView
         */
        void notifyDataSetChanged();

        /**
         * 获取 RecyclerView
         */
        RecyclerViewEmpty getRecyclerViewEmpty();

        /**
         * 设置SuspendHeadView悬停头部的布局
         */
        void setSuspendHeadView();

        /**
         * 设置RecyclerView emptyView的背景颜色
         */
        void setEmptyViewBgColor();

        /**
         * 设置RecyclerView emptyView 的中心位置
         */
        void setEmptyViewCenter(int offset);
    }

    /**
     * presenter控制层,实现刷新数据,加载更多数据等功能
     */
    interface Presenter extends Model {

        /**
         * The implementation returns its view, the RefreshAndLoadMoreFragment.
         */
        Fragment getFragment();

        /**
         * 获取参数bundle
         */
        Bundle getArguments();

        /**
         * The implementation stores the model and calls model.setPresenter(this), binding both
         * directions.
         */
        void setModel(Model model);

        /**
         * The implementation forwards to the view and then turns load-more back on.
         */
        void finishRefreshData();

        void finishLoadMoreData();

        void dismissLoading();

        void showLoading();

        /**
         * In the implementation this is the same as finishRefreshData.
         */
        void refreshComplete();

        /**
         * In the implementation this is the same as finishLoadMoreData.
         */
        void loadMoreComplete();

        void refreshDataFail();

        void notifyItemChanged(int position);

        void notifyDataSetChanged();

        /**
         * Zero for either argument selects the default icon or text.
         */
        void emptyData(int iconRes, int stringRes);

        void setRefreshEnable(boolean isEnable);

        void setLoadMoreEnable(boolean isEnable);
    }
}
