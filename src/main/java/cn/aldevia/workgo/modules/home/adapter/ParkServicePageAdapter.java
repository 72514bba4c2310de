/*
 * Serves a fixed list of page fragments and a matching list of titles to a ViewPager. Each
 * position indexes both lists, so the titles list must be at least as long as the fragments list.
 */
package cn.aldevia.workgo.modules.home.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.aldevia.workgo.modules.home.ParkPageFragment;

import java.util.List;

/**
 * 首页 推荐服务/我的常用 两页
 */
public class ParkServicePageAdapter extends FragmentPagerAdapter {

    private List<ParkPageFragment> mFragments;
    private List<String> mTitles;

    /**
     * The Context argument is neither stored nor used. Both lists are kept by reference, not
     * copied.
     */
    public ParkServicePageAdapter(FragmentManager fm, Context context, List<ParkPageFragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
