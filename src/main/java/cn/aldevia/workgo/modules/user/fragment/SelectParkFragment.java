/*
 * Shows a paged list of parks to choose from, topped by a header row for the park that contains
 * the device's location. A refresh asks LocationUtil for coordinates, passing through permission
 * or activity results when needed. initRequest then builds a PagingRequest whose callback saves
 * each page through ParkManager and fills the inherited dataList; onLoadMore reuses that shared
 * request field. Row 0 always uses the header layout and holder. Tapping a park saves it locally,
 * posts it on EventBus and reports it to the server; on success the screen closes or the app
 * restarts at the main activity, depending on SelectParkActivity.openStyle.
 */
package cn.aldevia.workgo.modules.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.interfaces.OnResultCallback;
import cn.aldevia.workgo.common.list.AbsRefreshAndLoadMoreFragmentModel;
import cn.aldevia.workgo.common.list.AbsRefreshAndLoadMoreItemHolder;
import cn.aldevia.workgo.common.list.RefreshAndLoadMoreFragment;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.manager.StartDiagramManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.LocationUtil;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.widget.PaddingDividerItemDecoration;
import cn.aldevia.workgo.domain.user.Park;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.PagingRequest;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.http.callback.SingleTypeRefreshAndLoadMoreCallback;
import cn.aldevia.workgo.http.interfaces.ISingleTypeRefreshAndLoadMoreDataRefRule;
import cn.aldevia.workgo.jpush.JPushUtils;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.user.SelectParkActivity;

import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SelectParkFragment extends AbsRefreshAndLoadMoreFragmentModel<Park> {

    /**
     * Current paging request, replaced on every initRequest call and null until the first one,
     * which is why onLoadMore checks it.
     */
    private PagingRequest request;

    public static RefreshAndLoadMoreFragment newInstance() {
        return RefreshAndLoadMoreFragment.newInstance(SelectParkFragment.class);
    }

    /**
     * The model keeps the hosting fragment, whose isOpenLocation flag and lifecycle results drive
     * the location steps below.
     */
    public SelectParkFragment(Fragment fragment) {
        super(fragment);
    }

    /**
     * Success starts the park request with the fix; failure only shows the error and releases
     * LocationUtil, so no list request is made on that path.
     */
    private void getLocation() { //定位经纬度
        LocationUtil.getInstance().initPermission(fragment, new LocationUtil.ILocationUtil() {
            @Override
            public void onSuccess(double latitude, double longitude) {
                initRequest(latitude, longitude);
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                ToastUtil.getInstance().shortToast(errorInfo);
                LocationUtil.getInstance().detachView();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted permission retries locating; a denial still loads the list, with 0,0
        // coordinates that select the location-off header.
        LocationUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    getLocation();
                } else {
                    initRequest(0, 0);
                }
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        LocationUtil.getInstance().detachView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After LocationUtil handles the activity result, the host fragment's isOpenLocation flag
        // decides between locating again and loading with 0,0 coordinates.
        LocationUtil.getInstance().handleChooseOnResult(requestCode, resultCode, data, new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                boolean openLocation = ((RefreshAndLoadMoreFragment) fragment).isOpenLocation();
                if (openLocation) {
                    getLocation();
                } else {
                    initRequest(0, 0);
                }
            }
        });
    }

    @Override
    public RecyclerView.ItemDecoration getDivider() {
        // Alpha 00 makes the divider line fully transparent.
        return new PaddingDividerItemDecoration(context).setLineColor("#00ffffff");
    }

    /**
     * Loads nearby parks for the given coordinates; 0 in either value counts as no fix.
     */
    private void initRequest(final double latitude, final double longitude) {
        SingleTypeRefreshAndLoadMoreCallback<List<Park>> listener = new SingleTypeRefreshAndLoadMoreCallback<List<Park>>() {
            @Override
            protected void onRefreshDataSuccess(List<Park> data) {
                // Runs this class's detachView, which also releases LocationUtil now that the fix
                // has been used.
                detachView();
                // deletePark runs before savePark on a refresh, whereas load-more pages only call
                // savePark.
                ParkManager.getInstance().deletePark();
                ParkManager.getInstance().savePark(data); // 保存数据到本地
                dataList.clear();
                if (latitude != 0 && longitude != 0) {
                    boolean isFound = false;
                    // Longitude is x and latitude y, matching how each park's polygon vertices are
                    // built below.
                    PointF place = new PointF((float) longitude, (float) latitude);
                    for (Park park : data) {
                        // Parks without boundary strings are skipped and can never become the
                        // header.
                        if (TextUtils.isEmpty(park.getLng()) || TextUtils.isEmpty(park.getLat()))
                            continue;
                        // Vertices come as parallel comma-separated lists: lng "116.1,116.2,116.2"
                        // with lat "39.9,39.9,40.0" gives the triangle (116.1,39.9), (116.2,39.9),
                        // (116.2,40.0). The vertex count follows the longitude list, and a
                        // non-numeric entry makes Float.valueOf throw NumberFormatException.
                        String[] parkLng = park.getLng().split(",");
                        String[] parkLat = park.getLat().split(",");
                        float[] longFloat = new float[parkLng.length];
                        float[] latFloat = new float[parkLat.length];
                        PointF[] parkPolygon = new PointF[parkLng.length];
                        for (int i = 0; i < parkLng.length; i++) {
                            longFloat[i] = Float.valueOf(parkLng[i]);
                            latFloat[i] = Float.valueOf(parkLat[i]);
                            parkPolygon[i] = new PointF(longFloat[i], latFloat[i]);
                        }
                        if (LocationUtil.isPolygonContainsPoint(parkPolygon, place)) {
                            // The containing park goes to index 0 to fill the header row while its
                            // own entry stays further down. Breaking right away keeps only the
                            // first match and stops the for-each from iterating the list it just
                            // changed.
                            data.add(0, park);
                            isFound = true;
                            break;
                        }
                    }
                    // With no containing park, a placeholder with only a name fills the header;
                    // SelectLocationTopHolder recognizes it by its "不在" substring.
                    if (!isFound) {
                        Park park = new Park();
                        park.setParkName("您不在当前公寓范围");
                        data.add(0, park);
                    }
                } else {
                    // No fix: the placeholder name contains "未开", which the header shows as the
                    // location-off message.
                    Park park = new Park();
                    park.setParkName("定位服务未开启");
                    data.add(0, park);
                }

                dataList.addAll(data);
                presenter.finishRefreshData();
                presenter.emptyData(0, R.string.list_no_data);
            }

            @Override
            protected void onLoadMoreDataSuccess(List<Park> data) {
                // Later pages append after the header and are saved without a delete, so the
                // stored data grows with each page.
                dataList.addAll(data);
                presenter.finishLoadMoreData();
                ParkManager.getInstance().savePark(data); // 保存数据到本地
            }

            @Override
            protected void onNoMoreData() {
                // Called when isNoMoreData below holds; stops further load-more requests.
                presenter.setLoadMoreEnable(false);
            }

            @Override
            public void onFail() {
                super.onFail();
                // Both the refresh and load-more indicators are stopped because the failing call
                // may be either kind.
                presenter.refreshComplete();
                presenter.loadMoreComplete();
            }
        };

        listener.setRule(new ISingleTypeRefreshAndLoadMoreDataRefRule<List<Park>>() {
            @Override
            public List<Park> parseToTargetData(ApiResult response) {
                return response.getSuccessList(new TypeToken<List<Park>>() {
                }.getType());
            }

            @Override
            public boolean isNoMoreData(List<Park> data) {
                // A short page ends paging: with a page size of 10, a page of 7 parks or a null
                // result means no more data. request is assigned before refresh() is called on it.
                return data == null || data.size() < request.getPageSize();
            }
        });

        // Coordinates are sent as decimal strings, so the 0,0 no-fix case still queries the
        // server; parkType is fixed at 1.
        request = PagingRequest.build("/fr/park/listNear")
                .addBodyParams("lng", String.valueOf(longitude))
                .addBodyParams("lat", String.valueOf(latitude))
                .addBodyParams("parkType", String.valueOf(1))
                .setListener(listener);
        request.refresh();
    }


    /**
     * Variant that loads the plain park list with the user token and puts the park from
     * ParkManager.getPark() on top instead of locating.
     */
    private void initRequest() {
        SingleTypeRefreshAndLoadMoreCallback<List<Park>> listener = new SingleTypeRefreshAndLoadMoreCallback<List<Park>>() {
            @Override
            protected void onRefreshDataSuccess(List<Park> data) {
                detachView();
                dataList.clear();
                // The stored park becomes the header only when it has a park ID; otherwise the
                // first server park lands in row 0 and is shown by the header holder.
                Park park = ParkManager.getInstance().getPark();
                if (!TextUtils.isEmpty(park.getParkId())) {
                    data.add(0, park);
                }
                dataList.addAll(data);
                presenter.finishRefreshData();
                presenter.emptyData(0, R.string.list_no_data);
                // Deleting and saving come after getPark() was read, so the header shows the park
                // stored before this refresh.
                ParkManager.getInstance().deletePark();
                ParkManager.getInstance().savePark(data); // 保存数据到本地

            }

            @Override
            protected void onLoadMoreDataSuccess(List<Park> data) {
                dataList.addAll(data);
                presenter.finishLoadMoreData();
                ParkManager.getInstance().savePark(data); // 保存数据到本地
            }

            @Override
            protected void onNoMoreData() {
                presenter.setLoadMoreEnable(false);
            }

            @Override
            public void onFail() {
                super.onFail();
                presenter.refreshComplete();
                presenter.loadMoreComplete();
            }
        };

        listener.setRule(new ISingleTypeRefreshAndLoadMoreDataRefRule<List<Park>>() {
            @Override
            public List<Park> parseToTargetData(ApiResult response) {
                return response.getSuccessList(new TypeToken<List<Park>>() {
                }.getType());
            }

            @Override
            public boolean isNoMoreData(List<Park> data) {
                return data == null || data.size() < request.getPageSize();
            }
        });

        request = PagingRequest.build("/fr/park/list")
                .addBodyParams("x-fr-token", UserManager.getInstance().getUserToken())
                .setListener(listener);
        request.refresh();
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        // Type 0 is the header layout; getItemViewType gives it only to position 0.
        if (viewType == 0) {
            return R.layout.item_location_select_top;
        } else {
            return R.layout.item_location_select;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public AbsRefreshAndLoadMoreItemHolder getItemHolder(View itemView, int viewType) {
        if (viewType == 0) {
            return new SelectLocationTopHolder(itemView);
        } else {
            return new SelectLocationItemViewHolder(itemView);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always locates first; the list request starts only from the location
        // callbacks.
        getLocation();
    }


    @Override
    public void onLoadMore() {
        // Null until the first initRequest, so load-more before any request does nothing.
        if (request != null) {
            request.loadMore();
        }
    }

    /**
     * Plain park row: shows the park name and, on tap, makes that park the current one.
     */
    private class SelectLocationItemViewHolder extends AbsRefreshAndLoadMoreItemHolder<Park> {
        private TextView tvTitle;
        private TextView tvLocation;

        private SelectLocationItemViewHolder(View itemView) {
            super(itemView);
            tvTitle = getView(R.id.tv_location_title);
            tvLocation = getView(R.id.tv_location);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //每次选择公寓的时候，通知服务器调整极光推送的别名
                    Set<String> stringSet = new HashSet<String>();
                    stringSet.add(data.getParkId());//选择的公寓id
                    // The tag set holds only the chosen park ID and reaches JPushUtils' handler as
                    // a MSG_SET_TAGS message.
                    JPushUtils.mHandler.sendMessage(JPushUtils.mHandler.obtainMessage(JPushUtils.MSG_SET_TAGS, stringSet));

                    // Local state and the EventBus post happen before the server call, so other
                    // screens switch even if /fr/user/update fails; on failure only a toast is
                    // shown.
                    ParkManager.getInstance().savePark(data);// 选择之后的公寓
                    UserManager.getInstance().setPark(data.getParkId()); //设置当前选择的id
                    StartDiagramManager.getInstance().requestStartDiagram(data.getParkId());

                    EventBus.getDefault().post(data); // 通知其他页面切换公寓
                    Request.build("/fr/user/update")
                            .addBodyParams("lastParkId", data.getParkId())
                            .sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                                @Override
                                public void onSuccess(UserInfo userInfo) {
                                    UserManager.getInstance().save(userInfo);
                                    // openStyle 0 just closes this screen. openStyle 1 is reset to
                                    // 0 so later picks take the plain path, then every activity
                                    // MyApp tracks is finished and MyMainActivity opened.
                                    if (SelectParkActivity.openStyle == 0) {
                                        if (presenter.getFragment() != null) { // null once the screen has closed
                                            presenter.getFragment().getActivity().finish();
                                        }
                                    } else if (SelectParkActivity.openStyle == 1) {
                                        SelectParkActivity.openStyle = 0;
                                        for (int i = 0; i < MyApp.getInstance().getAllActivity().size(); i++) {
                                            MyApp.getInstance().getAllActivity().get(i).finish();
                                        }
                                        MyMainActivity.open(context);
                                        if (presenter.getFragment() != null) {
                                            presenter.getFragment().getActivity().finish();
                                        }
                                    }
                                }

                                @Override
                                public void onFail(String message) {
                                    LogUtil.e("copycat", "select_fail");
                                    ToastUtil.getInstance().shortToast(message);
                                }
                            });

                }
            });
        }

        @Override
        public void setData(Park data) {
            super.setData(data);

            // Color and arrow drawable are set on every bind because holders are reused across
            // rows.
            tvLocation.setTextColor(itemView.getResources().getColor(R.color.color_000000));

            tvLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.signin_more, 0);
            tvLocation.setText(data.getParkName());
        }
    }

    /**
     * Header row at position 0: shows the located park or a placeholder message, and acts on a tap
     * only for a park with an ID while location is on.
     */
    private class SelectLocationTopHolder extends AbsRefreshAndLoadMoreItemHolder<Park> {
        TextView mLocationTop;
        ImageView mIcon;

        /**
         * Kept from setData so the click listener acts on the currently bound park.
         */
        Park mData;
        LinearLayout mLlTop;

        public SelectLocationTopHolder(View itemView) {
            super(itemView);
            mLocationTop = (TextView) itemView.findViewById(R.id.tv_location_top);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mLlTop = (LinearLayout) itemView.findViewById(R.id.ll_select_top);
            mLlTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean openLocation = ((RefreshAndLoadMoreFragment) fragment).isOpenLocation();

                    if (openLocation && !TextUtils.isEmpty(mData.getParkId())) { // 只有已经开启定位的情况下，才能进行点击
                        if (mData != null && !TextUtils.isEmpty(mData.getParkId())) {
                            ParkManager.getInstance().savePark(mData);// 选择之后的公寓
                            UserManager.getInstance().setPark(mData.getParkId()); //设置当前选择的id
                            StartDiagramManager.getInstance().requestStartDiagram(mData.getParkId());


                            EventBus.getDefault().post(mData); // 通知其他页面切换公寓
                            // Unlike the plain row, no push-tag message is sent from the header.
                            Request.build("/fr/user/update")
                                    .addBodyParams("lastParkId", mData.getParkId())
                                    .sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                                        @Override
                                        public void onSuccess(UserInfo userInfo) {
                                            UserManager.getInstance().save(userInfo);
                                            // openStyle 1 first finishes all tracked activities
                                            // and opens MyMainActivity; in both cases this
                                            // screen's activity is then finished if the fragment
                                            // is still attached to the presenter.
                                            if (SelectParkActivity.openStyle == 1) {
                                                SelectParkActivity.openStyle = 0;
                                                for (Activity activity : MyApp.getInstance().getAllActivity()) {
                                                    activity.finish();
                                                }
                                                MyMainActivity.open(context);
                                            }
                                            if (presenter.getFragment() != null) {
                                                presenter.getFragment().getActivity().finish();
                                            }
                                        }

                                        @Override
                                        public void onFail(String message) {
                                            LogUtil.e("copycat", "select_fail");
                                            ToastUtil.getInstance().shortToast(message);
                                        }
                                    });


                        }
                    }


                }
            });
        }

        @Override
        public void setData(Park data) {
            super.setData(data);
            mData = data;
            Context context = mLocationTop.getContext();
            String parkName = data.getParkName();
            // The placeholders from initRequest are told apart by substring; the location-off text
            // is also used whenever the host reports location off, even for a real park name.
            if (parkName.contains("不在") || parkName.contains("未开") || !((RefreshAndLoadMoreFragment) fragment).isOpenLocation()) {//没有获取到当前公寓位置信息
                mLocationTop.setTextColor(context.getResources().getColor(R.color.color_content));
                mIcon.setVisibility(View.GONE);
                if (parkName.contains("不在")) {
                    mLocationTop.setText(context.getString(R.string.not_in_park));
                } else {
                    mLocationTop.setText(context.getString(R.string.not_open_location));
                }
            } else { // 既获取到位置信息，定位也已开启
                mIcon.setVisibility(View.VISIBLE);
                mLocationTop.setTextColor(context.getResources().getColor(R.color.colcor_82B935));
                mLocationTop.setText(data.getParkName());
            }
        }
    }

    @Override
    public int getRecyclerViewBgColorRes() {
        return R.color.white;
    }
}
