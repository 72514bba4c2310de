/*
 * Drives the home screen: it takes the user's last park and loads the park detail, a headline
 * section with its paged headline list, the carousel and the access links, pushing each result
 * into HomeFragment. initData starts two independent chains. The park chain fans out to initBanner
 * and initTop, and initTop only requests the list once the section has arrived, so refreshTop
 * always receives both beans. refreshAll resets paging and posts a MainFragmentEvent that makes
 * each registered ParkPageFragment reload its services, while loadMore only fetches the next list
 * page. The fields page, isRefreshAll and parkId are shared between these calls and the network
 * callbacks.
 */
package cn.aldevia.workgo.modules.home;

import android.text.TextUtils;

import cn.aldevia.workgo.base.presenter.BaseRefreshFragmentPresenter;
import cn.aldevia.workgo.common.eventbus.MainFragmentEvent;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.domain.user.Park;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.home.bean.AccessItemBean;
import cn.aldevia.workgo.modules.home.bean.ActivityBean;
import cn.aldevia.workgo.modules.home.bean.BannerBean;
import cn.aldevia.workgo.modules.home.bean.TopListBean;
import cn.aldevia.workgo.modules.home.bean.TopParkBean;
import cn.aldevia.workgo.modules.scan.ScanActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomePresenter extends BaseRefreshFragmentPresenter<HomeFragment> {

    /**
     * One-based page number sent as pageFrom. refreshAll resets it to 1, loadMore advances it, and
     * a failed list request steps it back.
     */
    private int page=1;
    /**
     * Number of headlines requested per list page.
     */
    private int pageSize=5;
    /**
     * True when the current list request comes from refreshAll, so the view replaces its list and
     * the load-more indicator is left alone; loadMore sets it to false. The value persists between
     * calls and is false before either runs.
     */
    private boolean isRefreshAll;

    private final String TAG="copycat";

    private Request RqBanner;
    private Request RqTop;
    private Request RqParkDetail;

    private BannerBean mBannerBean;
    private List<ActivityBean.RowsBean> mActivityBeans;
    private TopParkBean mTopParkBean;
    private TopListBean mTopListBean;

    /**
     * Taken from the user's info in initParkInfo. initTopList reads this field rather than a
     * parameter, so it must be set before the list is requested.
     */
    private String parkId;

    public HomePresenter(HomeFragment view) {
        super(view);
        if (mActivityBeans==null)
            mActivityBeans=new ArrayList<>();
    }

    /**
     * Runs the park chain and the access-link request side by side; neither waits for the other.
     */
    public void initData(){
        initParkInfo();
        getAccessUrl();
    }

    /**
     * Without a user or a stored last park id, no request is made and only the refresh indicator
     * is closed. The assignment inside the condition also stores parkId for the later list
     * request.
     */
    private void initParkInfo() {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(parkId = userInfo.getLastParkId())) {
            RqParkDetail=Request.build("/fr/park/detail")
                    .setMethod(0)
                    .addUrlParams("parkId", parkId)
                    .sendRequest(new AbsSingleTypeCallback<Park>() {
                        @Override
                        public void onSuccess(Park data) {
                            // Saves the park in ParkManager and as the user's current park before
                            // the dependent requests start. A null body only ends the refresh, so
                            // no headlines or banner are loaded.
                            if (data != null) {
                                ParkManager.getInstance().savePark(data);
                                UserManager.getInstance().setPark(data.getParkId());
                                getView().finishRefresh();
                                getView().refreshParkName(data.getParkName());
                                // Headline section and carousel are requested in parallel, and
                                // their callbacks update the view independently.
                                initTop(parkId);
                                initBanner(parkId);
                            } else {
                                getView().finishRefresh();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // Closes both indicators so neither keeps spinning after the failure.
                            getView().finishRefresh();
                            getView().finishLoadMore();
                        }
                    });
        } else {
            getView().finishRefresh();
        }
    }

    /**
     * Fetches the headline section for the park and only then requests the list, so mTopParkBean
     * is set before refreshTop reads it. A failure is only logged and the list is not requested.
     */
    public void initTop(String parkId){
        RqTop=Request.build("/fr/content-headline/section/detail/"+parkId)
                .setMethod(1)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        LogUtil.e(TAG,"top:"+result.getData().toString());
                        Gson gson=new Gson();
                        mTopParkBean = gson.fromJson(result.getData(), TopParkBean.class);
                        initTopList();
                    }

                    @Override
                    protected void onFail(Exception throwable, String msg) {
                        LogUtil.e(TAG,"top_fail:"+msg);
                    }
                });
    }

    /**
     * Requests one page of headlines for the stored parkId using page and pageSize. It then hands
     * the section and the page to the view together with isRefreshAll.
     */
    public void initTopList(){
        Request.build("/fr/content-headline/list")
                .setMethod(1)
                .addBodyParams("parkId",parkId)
                .addBodyParams("pageFrom",""+page)
                .addBodyParams("pageSize",""+pageSize)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        LogUtil.e(TAG,"topList:"+result.getData().toString());
                        Gson gson=new Gson();
                        mTopListBean = gson.fromJson(result.getData(), TopListBean.class);
                        getView().refreshTop(mTopParkBean,mTopListBean,isRefreshAll);
                        // The load-more indicator is closed only for loadMore pages; refreshes end
                        // through finishRefresh in initParkInfo.
                        if(!isRefreshAll){
                            getView().finishLoadMore();
                        }
                    }

                    @Override
                    protected void onFail(Exception throwable, String msg) {
                        LogUtil.e(TAG,"top_list_fail:"+msg);
                        //恢复page
                        if(page>1){
                            // Undoes the increment from loadMore so the same page is asked for
                            // next time; for example, a failed page 3 goes back to 2, and page 1
                            // is never lowered.
                            page--;
                        }
                        getView().finishLoadMore();
                    }
                });
    }

    /**
     * Loads the carousel for the given park and shows it. Failures are only logged and the view is
     * not touched.
     */
    public void initBanner(String parkId) {
        RqBanner=Request.build("/fr/content-carousel/list")
                .setMethod(1)
                .addBodyParams("parkId",parkId)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        LogUtil.e(TAG,"banner:"+result.getData().toString());
                        Gson gson=new Gson();
                        mBannerBean = gson.fromJson(result.getData(), BannerBean.class);
                        getView().refreshBanner(mBannerBean);
                    }

                    @Override
                    protected void onFail(Exception throwable, String msg) {
                        LogUtil.e(TAG,"banner_fail:"+msg);
                    }
                });
    }


    @Override
    public void refreshAll() {
        // Each registered ParkPageFragment receives this event on the main thread and reloads its
        // service list.
        EventBus.getDefault().post(new MainFragmentEvent(MainFragmentEvent.TYPE_REFRESH_PARK_SERVICE));
        // Paging restarts at the first page, and the list result will be treated as a full
        // replacement.
        page=1;
        isRefreshAll=true;
        initData();
    }

    @Override
    public void loadMore() {
        // Advances to the next page before the request; initTopList steps it back if the request
        // fails.
        page++;
        isRefreshAll=false;
        initTopList();
    }

    /**
     * A logged-in user first gets a server check while the host activity shows its loading dialog.
     * Only a successful response opens the scanner; a failure just hides the dialog. A user who is
     * not logged in is sent to login. The host activity must be a MyMainActivity for the casts to
     * work.
     */
    public void scan() {
        if (UserManager.getInstance().isLogin()) {
            ((MyMainActivity)getView().getActivity()).showLoading();
            Request.build("/fr/user/isBlack")
                    .sendRequest(new AbsAutoRequestCallback() {
                        @Override
                        protected void onSuccess(ApiResult result) {
                            ((MyMainActivity)getView().getActivity()).dismissLoading();
                            ScanActivity.open(getView().getContext());
                        }

                        @Override
                        protected void onFail(Exception throwable, String msg) {
                            ((MyMainActivity)getView().getActivity()).dismissLoading();
                        }
                    });
        } else {
            LoginActivity.open(getView().getContext());
        }
    }

    /**
     * Fetches the access entries and passes the URLs of the first two to the view. A null result,
     * a parse error or fewer than two entries leaves the view unchanged.
     */
    public void getAccessUrl(){
        Request.build("/fr/access/list")
                .setMethod(1)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        if(result!=null&&result.getData()!=null){
                            LogUtil.e(TAG,"access:"+result.getData().toString());
                            Gson gson=new Gson();
                            AccessItemBean[] accessBeanArr = null;
                            // A malformed body is caught here, so accessBeanArr stays null and the
                            // length check below skips the update.
                            try {
                                accessBeanArr = gson.fromJson(result.getData(), AccessItemBean[].class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if(accessBeanArr!=null&&accessBeanArr.length>=2){
                                getView().setAccessUrl(accessBeanArr[0].getAccessUrl(),accessBeanArr[1].getAccessUrl());
                            }
                        }
                    }

                    @Override
                    protected void onFail(Exception throwable, String msg) {
                        LogUtil.e(TAG,"access_fail:"+msg);
                    }
                });
    }
}
