/*
 * Pay presenter for a scanned device QR code. The constructor shows the goods name and amount from
 * the launch intent, then asks the server whether large payments are open for the device serial
 * and toggles that option in the view. The pay click gets an auth from PayHelper with the app key
 * and secret. On success it sends the payment with the returned openId, the selected channel and
 * order details read again from the intent.
 */
package cn.aldevia.workgo.modules.pay.presenter;

import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.domain.pay.PayAuth;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.pay.ChannelPayActivity;
import cn.aldevia.workgo.modules.pay.PayHelper;

/**
 * 扫二维码中的支付
 */

public class ScanServiceChannelPayActivityPresenter extends AbsChannelPayActivityPresenter {
    public ScanServiceChannelPayActivityPresenter(ChannelPayActivity view) {
        super(view);
        // The amount is shown as received, with no fen conversion.
        String goodsName = getView().getIntent().getStringExtra("keyGoodsName");
        String amount = getView().getIntent().getStringExtra("keyAmount");
        getView().setGoodInfo("", goodsName);
        getView().setAmount(amount);
        String deviceSn = getView().getIntent().getStringExtra("keyDeviceSn");
        getLargePayIsShow(deviceSn);
    }


    /**
     * 判断大额度支付是否显示
     */
    private void getLargePayIsShow(String deviceSn) {

        // The loading indicator shown in onStart is dismissed on both success and failure.
        Request.build("/pay/api/largepayIsOpen")
                .addBodyParams("deviceSn", deviceSn)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        getView().showLoading();
                    }
                    @Override
                    protected void onSuccess(ApiResult result) {
                        getView().dismissLoading();
                        // Only an isOpen value of exactly 1 shows the large pay option; 0 or any
                        // other number hides it, and a failed request leaves the current
                        // visibility as it is.
                        if (result.getData().getAsJsonObject().get("isOpen").getAsInt()==1){
                            getView().isLargePayShow(true);
                        }else {
                            getView().isLargePayShow(false);
                        }
                        }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        getView().dismissLoading();
                    }
                });
    }

    @Override
    public void onClickEnterPay() {
        String appKey = getView().getIntent().getStringExtra("appKey");
        String appSecret = getView().getIntent().getStringExtra("appSecret");
        String deviceSn = getView().getIntent().getStringExtra("keyDeviceSn");
        String goodsDesc = getView().getIntent().getStringExtra("keyGoodsDesc");
        String notifyUrl = getView().getIntent().getStringExtra("keyNotifyUrl");
        String tradeNo = getView().getIntent().getStringExtra("keytradeNo");
        // Falls back to order type 1 when the extra is missing, the same as the default presenter.
        int orderType = getView().getIntent().getIntExtra("key_order_type", 1);
        PayHelper.getInstance().requestAuth(appKey, appSecret, new AbsSingleTypeCallback<PayAuth>() {
            @Override
            public void onSuccess(PayAuth data) {
                LogUtil.e("copycat","pa:"+data.getOpenId());
                // The amount comes from the view when the auth returns, so an edit made in between
                // is what gets paid.
                PayHelper.getInstance().paymentRequest(getView(), channel, appKey, data.getOpenId(), tradeNo, goodsDesc, notifyUrl, deviceSn, appSecret, getView().getAmount(), orderType);
            }

            @Override
            public void onFail(String msg) {
                LogUtil.e("copycat","pay_fail:"+msg);
                // On auth failure the message is logged and shown as a toast, and no payment is
                // requested.
                ToastUtil.getInstance().shortToast(msg);
            }
        });
    }
}
