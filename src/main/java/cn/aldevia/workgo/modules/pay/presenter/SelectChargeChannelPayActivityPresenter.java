/*
 * Presenter for the channel picker: it remembers the last clicked channel. On confirm it writes
 * that channel into the CHANNEL_TYPE extra of the launch intent and returns it with RESULT_OK.
 */
package cn.aldevia.workgo.modules.pay.presenter;

import android.app.Activity;

import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.modules.pay.SelectChannelPayActivity;
import cn.aldevia.workgo.modules.pay.contract.SelectChannelPayActivityContract;

/**
 * The type SelectChargeChannelPayActivityPresenter
 * Description : 支付渠道选择
 */
public class SelectChargeChannelPayActivityPresenter extends BaseActivityPresenter<SelectChannelPayActivity> implements SelectChannelPayActivityContract.Presenter {
    /**
     * Null until a row is clicked; confirming before that returns a null extra, which
     * handleChooseOnResult treats as no choice.
     */
    private String channelType;

    public SelectChargeChannelPayActivityPresenter(SelectChannelPayActivity view) {
        super(view);
    }

    @Override
    public void onClickChanelPay(String channel) {
        this.channelType = channel;
        getView().selectChannelPay(channel);
    }

    @Override
    public void onClickEnterPay() {
        getView().setResult(Activity.RESULT_OK, getView().getIntent().putExtra(SelectChannelPayActivity.CHANNEL_TYPE, channelType));
        finish();
    }
}
