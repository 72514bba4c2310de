/*
 * Default pay flow for the channel pay screen. On the pay click it reads order details from the
 * launch intent and asks PayHelper for an auth with the app key and secret. Once that succeeds it
 * sends the payment request with the returned openId and the selected channel.
 */
package cn.aldevia.workgo.modules.pay.presenter;

import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.domain.pay.PayAuth;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.pay.ChannelPayActivity;
import cn.aldevia.workgo.modules.pay.PayHelper;

/**
 * ChannelPayActivity的默认Presenter
 */

public class DefaultChannelPayActivityPresenter extends AbsChannelPayActivityPresenter {
    public DefaultChannelPayActivityPresenter(ChannelPayActivity view) {
        super(view);
    }

    @Override
    public void onClickEnterPay() {
        // Extras are read at click time from the intent the screen was launched with; a missing
        // string extra is passed on as null.
        String appKey = getView().getIntent().getStringExtra("appKey");
        String appSecret = getView().getIntent().getStringExtra("appSecret");
        String goodsDesc = getView().getIntent().getStringExtra("keyGoodsDesc");
        String notifyUrl = getView().getIntent().getStringExtra("keyNotifyUrl");
        String deviceSn = getView().getIntent().getStringExtra("keyDeviceSn");
        String tradeNo = getView().getIntent().getStringExtra("keytradeNo");
        // Order type falls back to 1 when the extra is absent.
        int orderType = getView().getIntent().getIntExtra("key_order_type", 1);
        PayHelper.getInstance().requestAuth(appKey, appSecret, new AbsSingleTypeCallback<PayAuth>() {
            @Override
            public void onSuccess(PayAuth data) {
                // The amount is read from the view when the auth completes, not when the button
                // was pressed.
                PayHelper.getInstance().paymentRequest(getView(), channel, appKey, data.getOpenId(), tradeNo, goodsDesc, notifyUrl, deviceSn, appSecret, getView().getAmount(), orderType);
            }

            @Override
            public void onFail(String msg) {
                // An auth failure only shows the message; no payment request is sent.
                ToastUtil.getInstance().shortToast(msg);
            }
        });
    }
}
