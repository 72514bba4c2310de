/*
 * Shows a fixed support phone number and offers two actions: tapping the phone row opens the
 * dialer with that number, and tapping the feedback entry opens the feedback screen.
 */
package cn.aldevia.workgo.modules.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.modules.feedback.FeedbackActivity;

/**
 * 联系我们: 客服电话, 意见反馈
 */
public class ContactUsActivity extends AbsBaseActivity implements View.OnClickListener {

    /**
     * The one constant is both displayed and dialed, so changing it updates both.
     */
    private static final String PHONE = "000-12345678";

    public static void open(Context context) {
        IntentUtil.startActivity(context, ContactUsActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_contact_phone)).setText(PHONE);
        findViewById(R.id.ll_contact_phone).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_contact_phone) {
            // ACTION_DIAL only fills in the dialer and needs no call permission; the user still
            // places the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PHONE)));
        } else {
            // Any other click lands here; tv_feedback is the only other view given this listener.
            IntentUtil.startActivity(this, FeedbackActivity.class);
        }
    }
}
