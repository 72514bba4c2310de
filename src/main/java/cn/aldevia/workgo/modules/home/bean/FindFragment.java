/*
 * Hosts two child pages in a pager, a discover page at index 0 and a community page at index 1,
 * and builds them lazily the first time the fragment becomes visible. Each time it becomes visible
 * it asks the host main activity for a pending URL for this fragment's position. With a URL it
 * switches to the community page and has it load; otherwise it shows the discover page. The host
 * activity is cast from getActivity once the activity is created.
 */
package cn.aldevia.workgo.modules.home.bean;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import butterknife.BindView;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.fragment.AbsBaseFragment;
import cn.aldevia.workgo.base.presenter.BaseFragmentPresenter;
import cn.aldevia.workgo.common.widget.MyViewPager;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.community.CommunityFragment;
import cn.aldevia.workgo.modules.discover.DiscoverFragment;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends AbsBaseFragment {

    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    @BindView(R.id.my_view_pager) MyViewPager viewPager;

    private CommunityFragment communityFragment;
    private int position;

    /**
     * Must be called before the fragment first becomes visible, because the value reaches the
     * community page only when the pager is built.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_find;
    }

    @Override
    protected BaseFragmentPresenter createPresenter() {
        return new BaseFragmentPresenter<>(this);
    }

    private MyMainActivity myMainActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myMainActivity = (MyMainActivity) getActivity();
    }

    private void initViewPager() {

        // Stops repeated visibility from adding the pages again.
        if (fragmentList.size() > 0) return;

        viewPager.setScroll(false);
        fragmentList.add(new DiscoverFragment());//发现
        communityFragment = new CommunityFragment();
        communityFragment.setPosition(position);
        fragmentList.add(communityFragment);//社区

        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };

        // A limit of 2 covers both pages, so neither is destroyed while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
    }

    // 可见时初始化子页面，有待加载的链接则切到社区页
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initViewPager();
            String loadUrl = myMainActivity.getLoadUrl(FindFragment.this.position);
            if (TextUtils.isEmpty(loadUrl)) {
                viewPager.setCurrentItem(0);//设置显示第一个
            } else {
                viewPager.setCurrentItem(1);//设置显示第二个
                communityFragment.loadUrl();//加载url
            }
        }
    }

}
