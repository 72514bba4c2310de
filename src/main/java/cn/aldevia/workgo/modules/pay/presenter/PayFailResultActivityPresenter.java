/*
 * Drives the result screen after a failed payment: shows the failure icon and text with amount 0
 * and a 完成 button. On the button it posts the pay_result extra as a sticky event and then
 * finishes, so a subscriber that registers later still gets it.
 */
package cn.aldevia.workgo.modules.pay.presenter;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.eventbus.PayResultEvent;
import cn.aldevia.workgo.modules.pay.PayResultActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 支付失败结果页面Presenter
 */

public class PayFailResultActivityPresenter extends AbsPayResultActivityPresenter {

    public PayFailResultActivityPresenter(PayResultActivity view) {
        super(view);
    }

    @Override
    public void init() {
        getView().setInfo(R.mipmap.icon_fail_pay, getString(R.string.activity_pay_result_fail), String.valueOf(0), "", "完成");
    }

    @Override
    public void onClickBtn() {
        String result = getView().getIntent().getStringExtra("pay_result");
        EventBus.getDefault().postSticky(new PayResultEvent(result));
        getView().finish();
    }
}
