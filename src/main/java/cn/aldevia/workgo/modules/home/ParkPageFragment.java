/*
 * Shows one tab of park services in a four-column grid inside a parent HomeFragment; type chooses
 * between the recommended and the common list. ParkPagePresenter loads the list and calls back
 * refreshRv and setViewpagerHeight, and refreshRv also makes the parent's service tab and
 * separators visible. Tapping a service records an analytics event for the tab and opens either a
 * native service page or a web page. The empty view and any non-service grid item open the service
 * editor. The fragment registers on EventBus so that a home refresh reloads it.
 */
package cn.aldevia.workgo.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.fragment.AbsBaseFragment;
import cn.aldevia.workgo.common.eventbus.MainFragmentEvent;
import cn.aldevia.workgo.common.manager.UmengManager;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.widget.EmptyRecyclerView;
import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.activity.parkService.EditParkServiceActivity;
import cn.aldevia.workgo.modules.home.adapter.HomeParkServiceAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParkPageFragment extends AbsBaseFragment<ParkPagePresenter>implements View.OnClickListener {
    /**
     * These three views are assigned by ParkPageFragment_ViewBinding from the inflated layout.
     */
    EmptyRecyclerView mRvParkService;
    LinearLayout mLlParkEmptyView;
    ImageView mIvAllServiceEmpty;
    //所在HomeFragment
    private HomeFragment homeFragment;
    public HomeParkServiceAdapter mAdapter;
    /**
     * The adapter starts with this empty list; later data arrives through setData.
     */
    private List<Service> list=new ArrayList<>();
    //页面类型："recommen" 推荐服务，"commen" 常用服务
    public String type;

    /**
     * Type is also saved in the arguments because onActivityCreated reads it back from there.
     */
    public ParkPageFragment(String type,HomeFragment homeFragment){
        this.type=type;
        this.homeFragment=homeFragment;
        Bundle args=new Bundle();
        args.putString("type",type);
        setArguments(args);
    }
    /**
     * Leaves type and homeFragment null until onActivityCreated, so the arguments must already
     * contain "type" by then.
     */
    public ParkPageFragment(){

    }

    @Override
    protected int initLayoutID() {
        return R.layout.layout_park_service;
    }

    @Override
    protected ParkPagePresenter createPresenter() {
        return new ParkPagePresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //系统重建时由空构造创建：类型取自参数，所在HomeFragment即父fragment
        type=getArguments().getString("type");
        // Requires the parent fragment to be a HomeFragment, otherwise the cast fails.
        homeFragment=(HomeFragment) getParentFragment();
        // EventBus rejects a second registration of the same subscriber, so this check keeps a
        // repeated onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The adapter must exist before initData, since the presenter's response calls refreshRv,
        // which uses mAdapter.
        initRecyclerView();
        initData();
        initListener();
    }

    private void initListener() {
        mLlParkEmptyView.setOnClickListener(this);
    }

    public void initData() {
        presenter.initData();
    }

    /**
     * Delivered on the main thread. The refresh event comes from HomePresenter.refreshAll and
     * reloads this tab's list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainFragmentEvent messageEvent) {
        if (messageEvent.getType() == MainFragmentEvent.TYPE_REFRESH_PARK_SERVICE) {//主页刷新
            presenter.initData();
        }
    }

    private void initRecyclerView() {
        int spanCount=4;
        mRvParkService.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));//默认4列
        mAdapter=new HomeParkServiceAdapter(getActivity(),list);
        mRvParkService.setItemAnimator(new DefaultItemAnimator());
        mRvParkService.setNestedScrollingEnabled(false);//禁止滑动，与viewpage一起滑动
        mRvParkService.setHasFixedSize(true);
        mRvParkService.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new HomeParkServiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int []tags) {
                // tags holds the adapter position first and the item view type second.
                int pos=tags[0];
                int type=tags[1];
                if(type==HomeParkServiceAdapter.ITEM_TYPE_NOMAL){
                    Service item = mAdapter.getData().get(pos);
                    // The analytics event differs by tab; a type matching neither constant records
                    // nothing.
                    if (ParkPageFragment.this.type.equals(HomeFragment.TYPE_RECOMMEN)){
                        UmengManager.getInstance().homePageService(item.getServiceId(),item.getServiceName(),getContext());
                    }else if (ParkPageFragment.this.type.equals(HomeFragment.TYPE_COMMEN)){
                        UmengManager.getInstance().commonService(item.getServiceId(),item.getServiceName(),getContext());
                    }
                    // Service mode 1 opens the native service page and mode 2 opens the service
                    // URL in a web page; any other mode does nothing.
                    if(item.getServiceMode()==1){
                        ServiceInfoActivity.open(getContext(),item);
                    }else if(item.getServiceMode()==2){
                        H5Activity.open(getContext(),item.getServiceUrl(), Long.valueOf(item.getServiceId()),item.getServiceDescript());
                        LogUtil.e("1111111111111111111");

                    }
                }else {
                    // Any item that is not of the normal type opens the service editor in edit
                    // mode.
                    gotoAllService(true);
                }
            }
        });
    }

    /**
     * 跳转所有服务
     */
    private void gotoAllService(boolean isEdit) {
        Intent i = new Intent(getActivity(), EditParkServiceActivity.class);
        i.putExtra("isEdit",isEdit);
        IntentUtil.startActivity(getActivity(),i);
    }

    /**
     * Replaces the grid data and dereferences homeFragment, which must already be set by the
     * constructor or onActivityCreated. Each parent view is shown only if it is GONE, so an
     * INVISIBLE one keeps its state.
     */
    public void refreshRv(List<Service> parkApplyList) {
        mAdapter.setData(parkApplyList);
        //确保服务相关控件可见
        if (homeFragment.mServiceTab.getVisibility()== View.GONE)
            homeFragment.mServiceTab.setVisibility(View.VISIBLE);
        if (homeFragment.mParkServiceLine.getVisibility()==View.GONE)
            homeFragment.mParkServiceLine.setVisibility(View.VISIBLE);
        if (homeFragment.mLlTopEmpty.getVisibility()==View.GONE)
            homeFragment.mLlTopEmpty.setVisibility(View.VISIBLE);
        if (homeFragment.mLlBottomEmpty.getVisibility()==View.GONE)
            homeFragment.mLlBottomEmpty.setVisibility(View.VISIBLE);

        // An empty view is assigned here only when the list is empty; a non-empty list leaves the
        // earlier choice in place.
        if(parkApplyList.size()==0){
            //推荐页与常用页使用不同的空视图
            if(type.equals(HomeFragment.TYPE_RECOMMEN)){
                mRvParkService.setEmptyView(mIvAllServiceEmpty);
            }else{
                mRvParkService.setEmptyView(mLlParkEmptyView);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Only ll_park_empty is handled, since it is the only view given this listener in
        // initListener.
        switch (v.getId()){
            case R.id.ll_park_empty:
                if (type.equals(HomeFragment.TYPE_RECOMMEN)){
                    //跳转编辑常用服务界面 ，isEdit = false，  则由添加跳转
                    Intent intent1=new Intent(getContext(),EditParkServiceActivity.class);
                    intent1.putExtra("isEdit",false);
                    IntentUtil.startActivity(getContext(),intent1);
                }else {
                    //跳转编辑常用服务界面 ，isEdit = true，  则由编辑跳转
                    Intent intent1=new Intent(getContext(),EditParkServiceActivity.class);
                    intent1.putExtra("isEdit",true);
                    IntentUtil.startActivity(getContext(),intent1);
                }
                break;
        }
    }

  @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering refresh events to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Lets the presenter ask the parent to resize its pager after the grid changes.
     */
    public void setViewpagerHeight(){
        homeFragment.setViewpagerHeight();
    }
}
