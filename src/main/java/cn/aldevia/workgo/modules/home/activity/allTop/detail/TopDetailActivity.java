/*
 * Shows one headline's detail screen. onCreate sizes a spacer to the status bar height, reads the
 * "headlineId" extra and asks TopDetailPresenter to load it. The presenter calls back refreshUi
 * with the parsed bean, which fills the title, subtitle, time, picture and rich-text body.
 * onReloading repeats the same load with the stored id, and the back text view finishes the
 * activity.
 */
package cn.aldevia.workgo.modules.home.activity.allTop.detail;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.utils.StatusBarUtil;

import com.bumptech.glide.Glide;
import com.zzhoujay.richtext.RichText;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class TopDetailActivity extends AbsBaseActivity<TopDetailPresenter> {

    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.subtitle)
    TextView mTvSubtitle;
    @BindView(R.id.time)
    TextView mTvTime;
    @BindView(R.id.iv_pic)
    ImageView mIvPic;
    @BindView(R.id.headline)
    TextView mTvContent;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.start_bar_height)
    LinearLayout mStartBarHeight;
    @BindView(R.id.html_text)
    HtmlTextView mHtmlText;

    /**
     * Set once in onCreate from the intent and reused by onReloading, so a retry requests the same
     * headline.
     */
    private String mHeadLineId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_top_detail;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected TopDetailPresenter createPresenter() {
        return new TopDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RichText.initCacheDir(this);
        RichText.debugMode = true;

        // The spacer takes the status bar's height so the content starts below it; the cast
        // requires the spacer's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        params.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(params);

        StatusBarUtil.StatusBarLightMode(this);
        // The id must be read before initData, which puts it straight into the request path.
        mHeadLineId = getIntent().getStringExtra("headlineId");
        initData();
    }

    private void initData() {
        //请求详情数据
        presenter.initData(mHeadLineId);
    }

    public void refreshUi(TopDetailBean topDetailBean) {
        mTvTitle.setText(topDetailBean.getHeadlineTitle());
        mTvSubtitle.setText(topDetailBean.getHeadlineSubtitle());
        mTvTime.setText(topDetailBean.getUtime());
        Glide.with(this).load(topDetailBean.getPicUrl()).into(mIvPic);
        // The body is rendered as rich text into the headline TextView; the bound HtmlTextView is
        // not filled here.
        RichText.from(topDetailBean.getHeadlineText()).into(mTvContent);

    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onReloading() {
        initData();
    }
}
