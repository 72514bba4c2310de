/*
 * Lists parks matching a keyword and lets the user pick one, with paging switched off. The keyword
 * comes from the fragment arguments and then from each SearchParkEvent, which reruns the search.
 * Picking a row updates local park state, posts the Park on EventBus and reports it to the server;
 * on success the screen closes, or when SelectParkActivity.openStyle is 1 the activities tracked
 * by MyApp are finished and the main screen opens.
 */
package cn.aldevia.workgo.modules.user.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.eventbus.SearchParkEvent;
import cn.aldevia.workgo.common.list.AbsRefreshAndLoadMoreFragmentModel;
import cn.aldevia.workgo.common.list.AbsRefreshAndLoadMoreItemHolder;
import cn.aldevia.workgo.common.list.RefreshAndLoadMoreFragment;
import cn.aldevia.workgo.common.list.RefreshAndLoadMoreFragmentContract;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.manager.StartDiagramManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.widget.PaddingDividerItemDecoration;
import cn.aldevia.workgo.domain.user.Park;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.user.SelectParkActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchParkFragment extends AbsRefreshAndLoadMoreFragmentModel<Park> {
    /**
     * Read from the arguments in setPresenter, empty if absent, then overwritten by each search
     * event.
     */
    private String keyWord;

    /**
     * The "keyWord" key must match the one setPresenter reads.
     */
    public static RefreshAndLoadMoreFragment newInstance(String keyWord) {
        Bundle args = new Bundle();
        args.putString("keyWord", keyWord);
        return RefreshAndLoadMoreFragment.newInstance(SearchParkFragment.class, args);
    }

    /**
     * The isRegistered guard matters because EventBus throws when one subscriber registers twice;
     * detachView unregisters.
     */
    public SearchParkFragment(Fragment fragment) {
        super(fragment);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setPresenter(RefreshAndLoadMoreFragmentContract.Presenter presenter) {
        super.setPresenter(presenter);
        keyWord = presenter.getArguments().getString("keyWord", "");
    }

    /**
     * The colour string has alpha 00 in Android's #AARRGGBB notation, so the line is fully
     * transparent.
     */
    @Override
    public RecyclerView.ItemDecoration getDivider() {
        return new PaddingDividerItemDecoration(context).setLineColor("#00ffffff");
    }

    /**
     * MAIN mode delivers on the UI thread, so refresh can touch dataList and the presenter
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchParkEvent event) {
        keyWord = event.getKey();
        refresh(keyWord);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.item_location_select;
    }

    @Override
    public AbsRefreshAndLoadMoreItemHolder getItemHolder(View view, int viewType) {
        return new SelectLocationItemViewHolder(view);
    }

    /**
     * Pull-to-refresh and load-more are both turned off, since one searchPark call gives the whole
     * result and onLoadMore only reports completion.
     */
    @Override
    public void onRefresh() {
        presenter.setLoadMoreEnable(false);
        presenter.setRefreshEnable(false);
        refresh(keyWord);
    }

    private void refresh(String keyWord) {
        // Clearing first keeps old rows out of a new search; if searchPark returns null the list
        // stays empty and no presenter callback runs.
        dataList.clear();
        List<Park> list = ParkManager.getInstance().searchPark(keyWord);
        if (list != null) {
            dataList.addAll(list);
            presenter.finishRefreshData();

            presenter.emptyData(0, R.string.list_no_data);
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreComplete();
    }

    @Override
    public int getRecyclerViewBgColorRes() {
        return R.color.white;
    }

    private class SelectLocationItemViewHolder extends AbsRefreshAndLoadMoreItemHolder<Park> {

        /**
         * Field initialisers run after the super constructor stored itemView, so getView works
         * here.
         */
        private TextView tvTitle = (TextView) getView(R.id.tv_location_title);
        private TextView tvLocation = (TextView) getView(R.id.tv_location);

        private SelectLocationItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data is the Park last bound in setData. Local state changes first (saved
                    // park, user park id, start diagram request, EventBus post) and is not undone
                    // if the server update fails.
                    ParkManager.getInstance().savePark(data);
                    UserManager.getInstance().setPark(data.getParkId());
                    StartDiagramManager.getInstance().requestStartDiagram(data.getParkId());
                    EventBus.getDefault().post(data);
                    Request.build("/fr/user/update")
                            .addBodyParams("lastParkId", data.getParkId())
                            .sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                                @Override
                                public void onSuccess(UserInfo data) {
                                    UserManager.getInstance().save(data);
                                    // Style 0 closes only the host screen, 1 closes the tracked
                                    // activities and opens the main screen, any other value leaves
                                    // the screen open.
                                    if (SelectParkActivity.openStyle == 0) {
                                        if (presenter.getFragment() != null) { // null once the screen has closed
                                            presenter.getFragment().getActivity().finish();
                                        }
                                    } else if (SelectParkActivity.openStyle == 1) {
                                        //关闭所有页面后进入主页
                                        SelectParkActivity.openStyle = 0;
                                        // openStyle was reset to 0 just above, so later selections
                                        // default to closing only this screen; the activities
                                        // MyApp tracks are finished before the main screen opens.
                                        for (int i = 0; i < MyApp.getInstance().getAllActivity().size(); i++) {
                                            MyApp.getInstance().getAllActivity().get(i).finish();
                                        }
                                        MyMainActivity.open(context);
                                        if (presenter.getFragment() != null) {
                                            presenter.getFragment().getActivity().finish();
                                        }
                                    }
                                }

                                // Logs a fixed tag and toasts the server message.
                                @Override
                                public void onFail(String msg) {
                                    LogUtil.e("copycat", "select_fail");
                                    ToastUtil.getInstance().shortToast(msg);
                                }
                            });
                }

            });
        }


        @Override
        public void setData(Park data) {
            super.setData(data);
            // Colour and the right-hand arrow are set on every bind because RecyclerView reuses
            // holders.
            tvLocation.setTextColor(itemView.getResources().getColor(R.color.color_000000));
            tvLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.signin_more, 0);
            tvLocation.setText(data.getParkName());
        }
    }
}
