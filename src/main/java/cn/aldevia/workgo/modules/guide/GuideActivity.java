/*
 * Shows the first-launch guide as a ViewPager of full-screen images, one page per PAGES entry.
 * When the start action fires, it records that the guide was seen and hands navigation to
 * SplashActivity.openNext.
 */
package cn.aldevia.workgo.modules.guide;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.aldevia.workgo.BuildConfig;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.utils.CommonUtil;
import cn.aldevia.workgo.common.utils.SharedPreferencesUtil;
import cn.aldevia.workgo.modules.splash.SplashActivity;

/**
 * 首次启动引导页
 */
public class GuideActivity extends AbsBaseActivity {

    ViewPager mPagerGuide;
    FrameLayout mFlContainer;
    Button mBtnStart;

    /**
     * Image resource names from the build config, in page order; CommonUtil.getImageResId turns
     * each into a resource id when its page is created.
     */
    private static final String[] PAGES = {BuildConfig.BG_GUIDE_FIRST, BuildConfig.BG_GUIDE_SECOND,
            BuildConfig.BG_GUIDE_THIRD, BuildConfig.BG_GUIDE_FOURTH};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        // The guide uses no presenter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPagerGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is made for each page; the pager keeps only the pages near the
                // current one and drops the rest through destroyItem.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(CommonUtil.getImageResId(GuideActivity.this, PAGES[position]));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view added in instantiateItem; without this, discarded pages would
                // stay in the container.
                container.removeView((View) object);
            }
        });
    }

    public void onViewClicked() {
        // Stores true under SplashActivity's guide-shown key before opening the next screen; this
        // method does not finish the activity itself.
        SharedPreferencesUtil.keepShared(SplashActivity.KEY_GUIDE_SHOWN, true);
        SplashActivity.openNext(this);
    }
}
