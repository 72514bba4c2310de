/*
 * Pay presenter for a merchant code: the constructor asks /pay/qrPay for the merchant behind the
 * scanned code and shows its name. The pay click sends the code, the chosen channel and the amount
 * in the view.
 */
package cn.aldevia.workgo.modules.pay.presenter;

import android.util.Log;

import cn.aldevia.workgo.domain.pay.MerchantCodeInfo;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.pay.ChannelPayActivity;
import cn.aldevia.workgo.modules.pay.PayHelper;

/**
 * 商户码支付
 */

public class ScanMerchantCodeChannelPayActivityPresenter extends AbsChannelPayActivityPresenter {


    /**
     * Initialized after super(view) and before the constructor body, so the request below already
     * has the code.
     */
    private String merchantCode = getView().getIntent().getStringExtra("keyMerchantCode");
    public ScanMerchantCodeChannelPayActivityPresenter(ChannelPayActivity view) {
        super(view);
        Request.build("/pay/qrPay")
                .addBodyParams("merchantCode",merchantCode)
                .sendRequest(new AbsSingleTypeCallback<MerchantCodeInfo>() {
                    @Override
                    public void onSuccess(MerchantCodeInfo data) {
                        getView().setGoodInfo("", data.getMerchantName());
                    }

                    @Override
                    public void onFail(String msg) {
                        // A failed lookup is only logged; the merchant name stays unset and the
                        // pay click still works.
                        Log.e("支付----------->",""+ msg);

                    }
                });

    }

    @Override
    public void onClickEnterPay() {
        PayHelper.getInstance().scanMerchantCodePayRequest(getView(), channel,merchantCode, getView().getAmount());
    }
}
