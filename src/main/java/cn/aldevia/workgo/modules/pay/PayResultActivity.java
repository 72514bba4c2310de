/*
 * Shows the outcome of a payment. The static openers put a screen type, an amount string and the
 * raw result string into the Intent. createPresenter picks the success or failure presenter from
 * the type, and onCreate hands setup to it. setInfo and setBarTitle are the view methods the
 * contract exposes, and the button tap is forwarded to the same presenter.
 */
package cn.aldevia.workgo.modules.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.modules.pay.contract.PayResultActivityContract;
import cn.aldevia.workgo.modules.pay.presenter.AbsPayResultActivityPresenter;
import cn.aldevia.workgo.modules.pay.presenter.PayFailResultActivityPresenter;
import cn.aldevia.workgo.modules.pay.presenter.PaySucceedResultActivityPresenter;

public class PayResultActivity extends AbsBaseActivity<AbsPayResultActivityPresenter> implements PayResultActivityContract.View {

    /**
     * KEY_RESULT holds TYPE_PAY_SUCCEED or TYPE_PAY_FAIL, while the payment's own result string
     * goes under PAY_RESULT.
     */
    public static final String KEY_AMOUNT = "key_amount";
    public static final String PAY_RESULT = "pay_result";
    private static final String KEY_RESULT = "key_result";

    private static final int TYPE_PAY_SUCCEED = 0;//支付成功
    private static final int TYPE_PAY_FAIL = 1;//支付失败

    @BindView(R.id.bar_title)
    BackTitleBar backTitleBar;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.btn_enter)
    Button btnEnter;
    @BindView(R.id.moneyIcon)
    TextView moneyIcon;

    public static void openPaySucceed(Context activity, String amount, String result) {
        open(activity, TYPE_PAY_SUCCEED, amount, result);
    }

    public static void openPayFail(Context activity, String result) {
        // A failure carries the amount "0", the exact string for which setInfo hides the amount
        // and money icon.
        open(activity, TYPE_PAY_FAIL, String.valueOf(0), result);
    }

    private static void open(Context activity, int type, String amount, String result) {
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra(KEY_RESULT, type);
        intent.putExtra(KEY_AMOUNT, amount);
        intent.putExtra(PAY_RESULT, result);
        IntentUtil.startActivity(activity, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected AbsPayResultActivityPresenter createPresenter() {
        // A missing extra or an unknown type falls back to the success presenter.
        int payResult = getIntent().getIntExtra(KEY_RESULT, TYPE_PAY_SUCCEED);
        switch (payResult) {
            case TYPE_PAY_SUCCEED:
                return new PaySucceedResultActivityPresenter(this);
            case TYPE_PAY_FAIL:
                return new PayFailResultActivityPresenter(this);
        }
        return new PaySucceedResultActivityPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All screen setup is handed to the presenter chosen in createPresenter.
        presenter.init();
    }

    @OnClick(R.id.btn_enter)
    public void click() {
        presenter.onClickBtn();
    }

    @Override
    public void setInfo(int resId, String status, String amount, String value, String btnText) {
        // resId becomes the top drawable of the status text; 0 in the other slots leaves them
        // empty.
        tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(0, resId, 0, 0);
        tvStatus.setText(status);
        // Only the exact string "0" hides the amount; "0.00" or an empty string would still be
        // shown.
        if ("0".equals(amount)) {
            tvAmount.setVisibility(View.GONE);
            moneyIcon.setVisibility(View.GONE);
        } else {
            tvAmount.setText(amount);
            tvAmount.setVisibility(View.VISIBLE);
            moneyIcon.setVisibility(View.VISIBLE);
        }
        // Null or empty button text hides the button; otherwise the text is set and the button
        // shown.
        if (!TextUtils.isEmpty(btnText)) {
            btnEnter.setText(btnText);
            btnEnter.setVisibility(View.VISIBLE);
        } else {
            btnEnter.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBarTitle(String title) {
        backTitleBar.setTitle(title);
    }

}
