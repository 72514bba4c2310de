/*
 * Runs the client side of several payment flows against a backend. Request methods build request
 * bodies (some signed with appSecret), post them, and pass the returned chargeEssentials JSON to
 * PingUtil; the jiaohang channel instead opens LargePayActivity. A single shared instance holds
 * the current Activity or Fragment host, the last amount in fen and a polling timer, and each call
 * overwrites them, so callbacks from an earlier call read whatever a later call stored. The
 * Activity and Fragment overloads set one host and null the other before the private request
 * method runs. The pay-code flow fetches a code, writes it as a QR image on a worker thread, then
 * polls for a charge once per second for up to sixty seconds. Payment results come back through
 * onActivityResult, which opens PayResultActivity or shows a toast, using the stored amount
 * converted to yuan.
 */
package cn.aldevia.workgo.modules.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.eventbus.PayEvent;
import cn.aldevia.workgo.common.interfaces.OnResultCallback;
import cn.aldevia.workgo.common.utils.CommonUtil;
import cn.aldevia.workgo.common.utils.DigestUtils;
import cn.aldevia.workgo.common.utils.FileUtil;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.PingUtil;
import cn.aldevia.workgo.common.utils.QRCodeUtil;
import cn.aldevia.workgo.common.utils.SystemUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.domain.pay.PayAuth;
import cn.aldevia.workgo.domain.pay.PayResult;
import cn.aldevia.workgo.http.ApiException;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;

import org.greenrobot.eventbus.EventBus;

public class PayHelper {
    /**
     * Called on the QR worker thread, not the UI thread, with the path of the written image. It is
     * not called when the image could not be created.
     */
    public interface IPayHelper {
        void onCreatePayCodeSuccess(String url);
    }
    //分
    private final int PARITIES = 100;

    /**
     * Shared random source for the nonceStr body parameter of both signed requests.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Double-checked singleton; volatile stops another thread from seeing a partly constructed
     * instance.
     */
    public static volatile PayHelper instance;
    /**
     * Current host. Callbacks check activity first and fall back to fragment; when neither is set,
     * the charge is not passed on.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * Pay-code polling timer; null when no polling is set up, so newTimer creates one lazily and
     * cancelTimer resets it.
     */
    private CountDownTimer timer;
    /**
     * Last amount in fen, stored by each request method and read by onActivityResult to show the
     * paid sum in yuan.
     */
    private String amount;

    private PayHelper() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static PayHelper getInstance() {
        if (instance == null) {
            synchronized (PayHelper.class) {
                if (instance == null) {
                    instance = new PayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 请求支付接口
     *
     * @param activity
     * @param channel:     支付渠道标示 或jiaohang
     * @param appKey:      接口标示
     * @param openId:      用户ID
     * @param tradeNo:     商家订单号
     * @param goodsDesc:   商品描述
     * @param notifyUrl:   充值结果通知链接
     * @param deviceSn:    设备序列号
     * @param appSecret:   接口密钥串
     * @param amount:      支付总金额 单位为分
     * @param orderType:   订单类型
     */
    public void paymentRequest(final Activity activity, final String channel, final String appKey, final String openId, final String tradeNo, final String goodsDesc, final String notifyUrl, final String deviceSn, final String appSecret, final String amount, final int orderType) {
        // The host is stored before the request so the success callback can pass the charge to
        // PingUtil through this activity. Clearing fragment keeps an earlier fragment host from
        // being used.
        this.activity = activity;
        this.fragment = null;
        requestPay(channel, appKey, openId, tradeNo, goodsDesc, notifyUrl, deviceSn, appSecret, amount, orderType);
    }

    /**
     * Posts a signed pay order. The anonymous callbacks read the activity field, not a parameter,
     * so they see whatever host is current when the reply arrives. On success, an empty errCode
     * means the order went through, and the result is handled by channel.
     */
    private void requestPay(final String channel, String appKey, String openId, final String tradeNo, String goodsDesc, String notifyUrl, String deviceSn, String appSecret, final String amount, int orderType) {
        this.amount = amount;
        Request request = Request.build("/pay/api/dopay")
                .addBodyParams("appKey", appKey)  // 接口标示
                .addBodyParams("payType", channel)// 支付渠道标示
                .addBodyParams("outTradeNo", tradeNo)// 商家订单号
                .addBodyParams("totalFee", amount)  // 支付总额
                .addBodyParams("body", goodsDesc) // 商品描述
                .addBodyParams("requestIp", SystemUtil.getIpAddressString()) // 终端IP
                .addBodyParams("openId", openId) // 用户ID
                .addBodyParams("notifyUrl", notifyUrl) // 充值结果通知链接
                .addBodyParams("deviceSn", deviceSn)
                .addBodyParams("nonceStr", new BigDecimal(Math.pow(10.0, 31.0) * NONCE_RANDOM.nextDouble()).toPlainString()) // 随机字符串
                .addBodyParams("orderType", String.valueOf(orderType));
        // The sign is computed from the body parameters gathered above together with appSecret, so
        // it has to be the last parameter added.
        request.addBodyParams("sign", DigestUtils.getSign(request.getBodyParams(), appSecret))// 签名字符串
                .sendRequest(new AbsAutoRequestCallback() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading UI exists only on AbsBaseActivity hosts. For a plain
                        // Activity or a fragment-only host (activity null), no spinner is shown or
                        // dismissed.
                        if (activity instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activity).showLoading();
                        }
                    }

                    @Override
                    protected void onSuccess(ApiResult apiResult) {
                        if (activity instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activity).dismissLoading();
                        }
                        // Business errors come inside data: a non-empty errCode marks a failure,
                        // and errCodeDes holds the message shown as a long toast.
                        JsonObject jsonObject = apiResult.getData().getAsJsonObject();
                        String errCode = jsonObject.get("errCode").getAsString();
                        if (!TextUtils.isEmpty(errCode)) {
                            String errCodeDes = jsonObject.get("errCodeDes").getAsString();
                            ToastUtil.getInstance().longToast(activity, errCodeDes);
                        } else {
                            // The jiaohang channel returns idIdNo, idNoNme and idBankName instead
                            // of a charge. They are shown in LargePayActivity with the amount in
                            // yuan (e.g. "1234" fen becomes "12.34"), and the calling activity is
                            // finished.
                            if (channel.equals("jiaohang")) {
                                String idIdNo = jsonObject.get("idIdNo").getAsString();
                                String idNoNme = jsonObject.get("idNoNme").getAsString();
                                String idBankName = jsonObject.get("idBankName").getAsString();
                                LargePayActivity.open(activity, tradeNo, getAmountToYuan(amount), idIdNo, idNoNme, idBankName);
                                activity.finish();
                            } else {
                                // toString, not getAsString, keeps the charge object as JSON text
                                // so it is passed on whole.
                                String chargeEssentials = jsonObject.get("chargeEssentials").toString();
                                if (PayHelper.this.activity != null) {
                                    PingUtil.getInstance().paymentRequest(PayHelper.this.activity, chargeEssentials);
                                } else if (PayHelper.this.fragment != null) {
                                    PingUtil.getInstance().paymentRequest(PayHelper.this.fragment, chargeEssentials);
                                }
                            }
                        }
                    }

                    // Only hides the loading UI; this method shows no message of its own.
                    @Override
                    protected void onFail(Exception e, String message) {
                        if (activity instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activity).dismissLoading();
                        }
                    }
                });
    }

    /**
     * Posts appKey and appSecret and leaves parsing of the PayAuth to the caller's callback. No
     * helper state is read or changed.
     */
    public void requestAuth(String appKey, String appSecret, final AbsSingleTypeCallback<PayAuth> absSingleTypeCallback) {
        Request.build("/fr/auth/getAuth").
                addBodyParams("appKey", appKey).
                addBodyParams("appSecret", appSecret)
                .sendRequest(absSingleTypeCallback);
    }

    /**
     * Sends a scanner-style prepay, with the toast text marking it as simulated. The trade number
     * is the current time in milliseconds, and the body is signed as in requestPay. This method
     * does not set a host, so the loading UI appears only if an earlier call left an
     * AbsBaseActivity in activity.
     */
    public void scanPrepayment(String appKey, String payCode, String goodsDesc, String notifyUrl, String appSecret, String amount) {
        this.amount = amount;
        Request request = Request.build("/pay/codePay/prepay")
                .addBodyParams("appKey", appKey)  // 接口标示
                .addBodyParams("payCode", payCode)// 付款码
                .addBodyParams("outTradeNo", String.valueOf(System.currentTimeMillis()))// 商家订单号
                .addBodyParams("totalFee", amount)  // 支付总额
                .addBodyParams("body", goodsDesc) // 商品描述
                .addBodyParams("requestIp", SystemUtil.getIpAddressString()) // 终端IP
                .addBodyParams("notifyUrl", notifyUrl) // 充值结果通知链接
                .addBodyParams("nonceStr", new BigDecimal(Math.pow(10.0, 31.0) * NONCE_RANDOM.nextDouble()).toPlainString()); // 随机字符串
        request.addBodyParams("sign", DigestUtils.getSign(request.getBodyParams(), appSecret))// 签名字符串
                .sendRequest(new AbsAutoRequestCallback() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (activity instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activity).showLoading();
                        }
                    }

                    @Override
                    protected void onSuccess(ApiResult apiResult) {
                        if (activity instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activity).dismissLoading();
                        }
                        // Success is only logged and toasted; the returned data is not passed on.
                        String chargeEssentials = apiResult.getData().toString();
                        LogUtil.e(chargeEssentials);
                        ToastUtil.getInstance().shortToast("模拟扫码枪预支付下单成功");
                    }

                    @Override
                    protected void onFail(Exception e, String message) {
                        if (activity instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activity).dismissLoading();
                        }
                    }
                });
    }

    /**
     * 扫码支付 半动态二维码支付
     *
     * @param activity
     * @param channel
     * @param qrCode
     * @param amount
     */
    public void scanDynamicQRCodePayRequest(Activity activity, String channel, String qrCode, String amount) {
        this.activity = activity;
        this.fragment = null;
        // The QR content is sent as payId; see requestScanDynamicQRCodePay.
        requestScanDynamicQRCodePay(channel, qrCode, amount);
    }

    public void scanDynamicQRCodePayRequest(Fragment fragment, String channel, String qrCode, String amount) {
        this.activity = null;
        this.fragment = fragment;
        requestScanDynamicQRCodePay(channel, qrCode, amount);
    }

    /**
     * Unsigned request carrying the QR content, amount and channel. Success forwards
     * chargeEssentials to PingUtil with no errCode check, unlike requestPay.
     */
    private void requestScanDynamicQRCodePay(String channel, String qrCode, String amount) {
        this.amount = amount;
        Request.build("/pay/qrCodePay/dopay")
                .addBodyParams("payId", qrCode)
                .addBodyParams("payAmount", amount)
                .addBodyParams("payType", channel)
                .sendRequest(new AbsRequestCallback() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (activity instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activity).showLoading();
                        }
                    }

                    @Override
                    protected void onSuccess(ApiResult apiResult) {
                        if (activity instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activity).dismissLoading();
                        }
                        String chargeEssentials = apiResult.getData().getAsJsonObject().get("chargeEssentials").toString();
                        if (PayHelper.this.activity != null) {
                            PingUtil.getInstance().paymentRequest(PayHelper.this.activity, chargeEssentials);
                        } else if (PayHelper.this.fragment != null) {
                            PingUtil.getInstance().paymentRequest(PayHelper.this.fragment, chargeEssentials);
                        }
                    }

                    @Override
                    protected void onFail(Exception e, String message) {
                        if (activity instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activity).dismissLoading();
                        }
                    }
                });
    }

    /**
     * 扫码支付 被动扫码支付
     *
     * @param activity
     * @param channel
     * @param merchantCode
     * @param amount
     */
    public void scanMerchantCodePayRequest(Activity activity, String channel, String merchantCode, String amount) {
        this.activity = activity;
        this.fragment = null;
        requestScanMerchantCodePay(channel, merchantCode, amount);
    }

    public void scanMerchantCodePayRequest(Fragment fragment, String channel, String merchantCode, String amount) {
        this.activity = null;
        this.fragment = fragment;
        requestScanMerchantCodePay(channel, merchantCode, amount);
    }

    /**
     * Unsigned request carrying the merchant code, amount and channel. Unlike the dynamic-QR flow,
     * the reply is checked for a usable charge before it is forwarded.
     */
    private void requestScanMerchantCodePay(String channel, String merchantCode, String amount) {
        this.amount = amount;
        Request.build("/pay/qrPay/dopay")
                .addBodyParams("merchantCode", merchantCode)
                .addBodyParams("payAmount", amount)
                .addBodyParams("payType", channel)
                .sendRequest(new AbsRequestCallback() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (activity instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activity).showLoading();
                        }
                    }

                    @Override
                    protected void onSuccess(ApiResult apiResult) {
                        if (activity instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activity).dismissLoading();
                        }
                        String chargeEssentials = apiResult.getData().getAsJsonObject().get("chargeEssentials").toString();
                        String errorDes = apiResult.getData().getAsJsonObject().get("errCodeDes").getAsString();
                        // A JSON null serializes to the text "null" through toString. So that
                        // text, like an empty string, means no charge, and errCodeDes is toasted
                        // instead.
                        if ("null".equals(chargeEssentials) || TextUtils.isEmpty(chargeEssentials)) {
                            ToastUtil.getInstance().shortToast(errorDes);
                        } else {
                            if (PayHelper.this.activity != null) {
                                PingUtil.getInstance().paymentRequest(PayHelper.this.activity, chargeEssentials);
                            } else if (PayHelper.this.fragment != null) {
                                PingUtil.getInstance().paymentRequest(PayHelper.this.fragment, chargeEssentials);
                            }
                        }
                    }

                    @Override
                    protected void onFail(Exception e, String message) {
                        if (activity instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activity).dismissLoading();
                        }
                    }
                });
    }

    /**
     * One poll for the charge tied to a pay code. A successful reply stops polling and forwards
     * the charge. A failure with ApiException code 2800012 also stops polling and posts a sticky
     * PayEvent(0). Any other failure leaves the timer running, so the next tick tries again.
     */
    private void requestPayCharge(String channel, String payCode) {
        Request.build("/fr/pay/codePay/getPayCharge")
                .addBodyParams("payCode", payCode)
                .addBodyParams("payType", channel)
                .sendRequest(new AbsRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult apiResult) {
                        cancelTimer();
                        String chargeEssentials = apiResult.getData().getAsJsonObject().get("chargeEssentials").toString();
                        if (PayHelper.this.activity != null) {
                            PingUtil.getInstance().paymentRequest(PayHelper.this.activity, chargeEssentials);
                        } else if (PayHelper.this.fragment != null) {
                            PingUtil.getInstance().paymentRequest(PayHelper.this.fragment, chargeEssentials);
                        }
                    }

                    @Override
                    protected void onFail(Exception e, String message) {
                        if (e instanceof ApiException && "2800012".equals(((ApiException) e).getApiResult().getCode())) {
                            cancelTimer();
                            // Sticky post, so a subscriber that registers after this still
                            // receives the last PayEvent.
                            EventBus.getDefault().postSticky(new PayEvent(0));
                            LogUtil.e("e==" + ((ApiException) e).getApiResult().toString());
                        }
                    }
                });
    }

    /**
     * The host must be set before fetching, because the QR path, dip conversion and UI-thread hop
     * all read it later.
     */
    public void payCode(Activity activity, String channel, IPayHelper iPayHelper) {
        this.activity = activity;
        this.fragment = null;
        payCode(channel, iPayHelper);
    }

    public void payCode(Fragment fragment, String channel,IPayHelper iPayHelper) {
        this.activity = null;
        this.fragment = fragment;
        payCode(channel, iPayHelper);
    }

    /**
     * Fetches a pay-code string, then writes a 250dp-square QR image of the trimmed code and
     * starts polling. The poll sends the untrimmed code as payCode.
     */
    private void payCode(String channel, IPayHelper iPayHelper) {
        Request.build("/fr/pay/codePay/getPayCode")
                .sendRequest(new AbsSingleTypeCallback<String>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(final String data) {
                        // QR encoding and file writing run off the main thread. newTimer is posted
                        // back through runOnUiThread because CountDownTimer delivers its ticks
                        // through a Handler bound to the creating thread's looper.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 生成支付二维码
                                String file = FileUtil.getQRCodePath((activity == null ? fragment.getContext() : activity));
                                //创建支付二维码的图片
                                boolean createQR_Result = QRCodeUtil.createQRImage(data.trim(),
                                        CommonUtil.convertDIP2PX((activity == null ? fragment.getContext() : activity), 250.0F),
                                        CommonUtil.convertDIP2PX((activity == null ? fragment.getContext() : activity), 250.0F),
                                        file);
                                // Polling is scheduled whether or not the image was created; only
                                // the listener call depends on createQR_Result.
                                if (createQR_Result && iPayHelper != null) {
                                    iPayHelper.onCreatePayCodeSuccess(file);
                                }
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            newTimer(channel, data);
                                        }
                                    });
                                } else if (fragment != null) {
                                    fragment.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            newTimer(channel, data);
                                        }
                                    });
                                }
                            }
                        }).start();

                    }

                    @Override
                    public void onFail(String error) {
                        ToastUtil.getInstance().shortToast(error);
                    }
                });
    }

    /**
     * Polls requestPayCharge once per tick: 60000 ms at 1000 ms steps is about 60 polls, each one
     * an asynchronous request. An existing timer is reused with the channel and code it captured
     * when it was made, and start is called on it again.
     */
    public void newTimer(String channel, String data) {
        if (timer == null) {
            // 60秒内每秒轮询一次支付结果
            timer = new CountDownTimer(60000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    requestPayCharge(channel, data);
                }

                @Override
                public void onFinish() {
                    // On timeout, polling ends and the same sticky PayEvent(0) is posted as for
                    // the 2800012 failure.
                    cancelTimer();
                    EventBus.getDefault().postSticky(new PayEvent(0));
                }
            };
        }
        timer.start();
    }

    /**
     * Passes an activity result to PingUtil together with the stored activity, which is null for
     * fragment hosts. The result string decides the outcome: success opens the result screen with
     * the amount in yuan, fail opens the failure screen, cancel and invalid only toast, and any
     * other string does nothing in the switch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PingUtil.getInstance().onActivityResult(activity, requestCode, resultCode, data, new OnResultCallback<PayResult>() {
            @Override
            public void onResult(PayResult payResult) {
                switch (payResult.getResult()) {
                    case "success":
                        if (activity != null) {
                            // amount is the fen value stored by the last request method, e.g.
                            // "2500" shown as "25".
                            PayResultActivity.openPaySucceed(activity, getAmountToYuan(amount), payResult.getResult());
                        } else if (fragment != null) {
                            PayResultActivity.openPaySucceed(fragment.getContext(), getAmountToYuan(amount), payResult.getResult());
                        }
                        break;
                    case "fail":
                        if (activity != null) {
                            PayResultActivity.openPayFail(activity, payResult.getResult());
                        } else if (fragment != null) {
                            PayResultActivity.openPayFail(fragment.getContext(), payResult.getResult());
                        }
                        break;
                    case "cancel":
                        if (activity != null) {
                            Toast.makeText(activity, "用户取消支付", Toast.LENGTH_SHORT).show();
                        } else if (fragment != null) {
                            Toast.makeText(fragment.getContext(), "用户取消支付", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "invalid":
                        if (activity != null) {
                            Toast.makeText(activity, "支付app没有安装", Toast.LENGTH_SHORT).show();
                        } else if (fragment != null) {
                            Toast.makeText(fragment.getContext(), "支付app没有安装", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // A ChannelPayActivity host is finished after any result, including strings the
                // switch does not match.
                if (activity != null && activity instanceof ChannelPayActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 分转元
     *
     * @param amount
     * @return
     */
    public String getAmountToYuan(String amount) {
        // Exact division by 100, which always terminates, so divide needs no scale or rounding.
        // "1234" gives "12.34", "5" gives "0.05" and "100" gives "1". Non-numeric text throws
        // NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(amount);
        String newString = bigDecimal.divide(new BigDecimal(PARITIES)).toString();
        return newString;
    }

    /**
     * 元转分
     *
     * @param amount
     * @return
     */
    public int getAmountToFen(String amount) {
        BigDecimal bigDecimal = new BigDecimal(amount);
        // Multiplies yuan by 100 and drops any fraction through intValue: "12.34" gives 1234,
        // "0.015" gives 1. intValue keeps only the low 32 bits, so amounts past int range wrap.
        int newInt = bigDecimal.multiply(new BigDecimal(PARITIES)).intValue();
        return newInt;
    }

    /**
     * Nulling the field after cancel lets the next newTimer build a fresh timer with the new
     * channel and code. Does nothing when no timer exists.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
