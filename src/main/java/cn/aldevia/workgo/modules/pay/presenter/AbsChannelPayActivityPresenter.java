/*
 * Shared presenter base for the channel pay screen: it keeps the chosen channel code, which
 * subclasses read when the pay button is pressed, and leaves onClickEnterPay to them.
 */
package cn.aldevia.workgo.modules.pay.presenter;

import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.modules.pay.ChannelPayActivity;
import cn.aldevia.workgo.modules.pay.contract.ChannelPayActivityContract;

/**
 * Description : ChannelPayActivity的基类Presenter
 */

public abstract class AbsChannelPayActivityPresenter extends BaseActivityPresenter<ChannelPayActivity> implements ChannelPayActivityContract.Presenter {
    /**
     * Defaults to WeChat, so paying without picking a row uses "wx".
     */
    protected String channel = "wx";

    public AbsChannelPayActivityPresenter(ChannelPayActivity view) {
        super(view);
    }

    @Override
    public void onClickChanelPay(String channel) {
        // Stored before the view update so the next pay click uses the new code.
        this.channel = channel;
        getView().selectChannelPay(channel);
    }
}
