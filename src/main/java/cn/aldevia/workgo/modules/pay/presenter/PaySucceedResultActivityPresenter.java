/*
 * Drives the result screen after a successful payment, showing the success icon, the paid amount
 * from the key_amount extra under a 消费金额 label, and a 完成 button.
 */
package cn.aldevia.workgo.modules.pay.presenter;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.eventbus.PayResultEvent;
import cn.aldevia.workgo.modules.pay.PayResultActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 支付成功结果页面Presenter
 */

public class PaySucceedResultActivityPresenter extends AbsPayResultActivityPresenter {

    public PaySucceedResultActivityPresenter(PayResultActivity view) {
        super(view);
    }

    @Override
    public void init() {
        String amount = getView().getIntent().getStringExtra("key_amount");
        getView().setInfo(R.mipmap.icon_success_pay, getString(R.string.activity_pay_result_success), amount, "消费金额", "完成");
    }

    @Override
    public void onClickBtn() {
        String result = getView().getIntent().getStringExtra("pay_result");
        // Posted sticky so a screen that subscribes after this one finishes still receives the
        // pay_result value.
        EventBus.getDefault().postSticky(new PayResultEvent(result));
        getView().finish();
    }
}
