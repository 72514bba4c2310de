/*
 * Pay presenter for a dynamic QR code: it loads the pay id, merchant name and fee from the launch
 * intent and shows the merchant and the fee in fen. On the pay click it sends the pay id with the
 * chosen channel.
 */
package cn.aldevia.workgo.modules.pay.presenter;

import cn.aldevia.workgo.modules.pay.ChannelPayActivity;
import cn.aldevia.workgo.modules.pay.PayHelper;

/**
 * 支付三方动态二维码中的支付方式
 */

public class ScanDynamicQRCodeChannelPayActivityPresenter extends AbsChannelPayActivityPresenter {

    /**
     * Field initializers run right after super(view), so getView() is already set when these
     * extras are read.
     */
    private String payId = getView().getIntent().getStringExtra("keyPayId");
    private String merchantName = getView().getIntent().getStringExtra("keyMerchantName");
    private String serviceName = getView().getIntent().getStringExtra("keyServiceName");
    private String payFee = getView().getIntent().getStringExtra("keyAmount");

    public ScanDynamicQRCodeChannelPayActivityPresenter(ChannelPayActivity view) {
        super(view);
        getView().setGoodInfo("", merchantName);
        // The intent amount is converted by getAmountToFen and shown as a string.
        String fen = String.valueOf(PayHelper.getInstance().getAmountToFen(payFee));
        getView().setAmount(fen);
    }

    @Override
    public void onClickEnterPay() {
        PayHelper.getInstance().scanDynamicQRCodePayRequest(getView(), channel, payId, getView().getAmount());
    }
}
