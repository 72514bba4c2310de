/*
 * Shows a screen where the user picks a payment channel and hands the choice back to the screen
 * that opened it. A caller opens it through openForResult with its current channel code, and
 * onCreate marks that code's row while the union-pay row stays hidden. Row clicks go to the
 * presenter, which keeps the chosen code and calls selectChannelPay back to move the check mark;
 * the confirm button has the presenter set the result. The caller passes its onActivityResult
 * arguments to handleChooseOnResult, which reads the code from the CHANNEL_TYPE extra.
 */
package cn.aldevia.workgo.modules.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.interfaces.OnResultCallback;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.modules.pay.contract.SelectChannelPayActivityContract;
import cn.aldevia.workgo.modules.pay.presenter.SelectChargeChannelPayActivityPresenter;

/**
 * 支付渠道选择
 */

public class SelectChannelPayActivity extends AbsBaseActivity<SelectChargeChannelPayActivityPresenter> implements SelectChannelPayActivityContract.View {
    /**
     * Extra key used both for the channel code passed in and for the code returned in the result
     * intent.
     */
    public final static String CHANNEL_TYPE = "channelType";

    /**
     * Request code shared by openForResult and handleChooseOnResult; a result only counts when the
     * two match.
     */
    private static int REQUEST_CODE = 1001;

    //微信
    TextView tvChannelWechat;
    //支付宝
    TextView tvChannelAlipay;
    //银联
    TextView tvChannelUpacp;
    Button btnEnter;

    /**
     * Channel code received at launch; only onCreate sets it, so back navigation returns this
     * value rather than a row clicked later.
     */
    private String channel;

    public static void openForResult(Context context, String channelType) {
        Bundle bundle = new Bundle();
        bundle.putString(CHANNEL_TYPE, channelType);
        IntentUtil.startActivityForResult(context, SelectChannelPayActivity.class, REQUEST_CODE, bundle);
    }

    /**
     * 处理结果回调
     */
    public static boolean handleChooseOnResult(int requestCode, int resultCode, Intent data, OnResultCallback<String> callback) {
        // Returns false when there is no callback or the request code is not 1001, so the caller
        // can try other handlers; otherwise it returns true even for a cancelled result. Example:
        // code 1001 with RESULT_OK and extra "alipay" calls back with "alipay", while an empty or
        // missing extra returns true without a callback.
        if (callback == null) {
            return false;
        }
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                String selectedItem = data.getStringExtra(CHANNEL_TYPE);
                if (!TextUtils.isEmpty(selectedItem)) {
                    callback.onResult(selectedItem);
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back press also ends with RESULT_OK, carrying the launch channel on the launch intent,
        // so the caller keeps its previous choice.
        setResult(RESULT_OK, getIntent().putExtra(CHANNEL_TYPE, channel));
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_channel_pay;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected SelectChargeChannelPayActivityPresenter createPresenter() {
        return new SelectChargeChannelPayActivityPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the passed-in channel before the user touches anything.
        channel = getIntent().getStringExtra(CHANNEL_TYPE);
        selectChannelPay(channel);
        // The union-pay row is hidden after marking, so the "jiaohang" code can only come from the
        // caller, not from a click on this screen.
        tvChannelUpacp.setVisibility(View.GONE);
    }

    @Override
    public void selectChannelPay(String channel) {
        // All three rows are reset to the unchecked icon first, then the matching case switches
        // one row to checked; an unknown code leaves all three unchecked.
        tvChannelWechat.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.channel_wechat_icon, 0, R.mipmap.btn_choose_off, 0);
        tvChannelAlipay.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.channel_alipay_icon, 0, R.mipmap.btn_choose_off, 0);
        tvChannelUpacp.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.channel_upacp_icon, 0, R.mipmap.btn_choose_off, 0);
        switch (channel) {
            case "wx":
                tvChannelWechat.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.channel_wechat_icon, 0, R.mipmap.btn_choose_on, 0);
                break;
            case "alipay":
                tvChannelAlipay.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.channel_alipay_icon, 0, R.mipmap.btn_choose_on, 0);
                break;
            case "jiaohang":
                tvChannelUpacp.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.channel_upacp_icon, 0, R.mipmap.btn_choose_on, 0);
                break;
        }
    }

    @Override
    public void setBtnEnabled(boolean isEnabled) {
        // A disabled button gets the gray background and stops taking clicks, instead of going
        // through setEnabled.
        btnEnter.setBackgroundResource(isEnabled ? R.drawable.shape_bg_green_corner_10dp : R.drawable.shape_bg_gray_corner_10dp);
        btnEnter.setClickable(isEnabled);
    }

    public void click(View v) {
        // Maps each row id to the channel code the presenter and payment helpers expect: "wx",
        // "alipay" or "jiaohang".
        switch (v.getId()) {
            case R.id.tv_channel_wechat:
                presenter.onClickChanelPay("wx");
                break;
            case R.id.tv_channel_alipay:
                presenter.onClickChanelPay("alipay");
                break;
            case R.id.tv_channel_upacp:
                presenter.onClickChanelPay("jiaohang");
                break;
            case R.id.btn_enter:
                presenter.onClickEnterPay();
                break;
        }
    }
}
