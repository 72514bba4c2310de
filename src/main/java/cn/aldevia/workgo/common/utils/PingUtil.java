/*
 * Wraps the Ping++ payment library as a lazily created singleton. Callers start a payment from an
 * Activity or Fragment with a charge string, then forward the host's onActivityResult here. That
 * method hides the loading indicator and, for the payment request code with RESULT_OK, passes the
 * returned result, error and extra messages to a callback. Channel ids are plain strings checked
 * at compile time through ChannelType, and getChannelName maps each one to a display label.
 */
package cn.aldevia.workgo.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.StringDef;
import android.support.v4.app.Fragment;

import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.interfaces.OnResultCallback;
import cn.aldevia.workgo.domain.pay.PayResult;

import com.pingplusplus.android.Pingpp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PingUtil {

    public static final String CHANNEL_WECHAT = "wx";
    public static final String CHANNEL_ALIPAY = "alipay";
    public static final String CHANNEL_UPACP = "jiaohang";
    public static final String CHANNEL_BFB = "bfb_wap";
    public static final String CHANNEL_JDPAY_WAP = "jdpay_wap";
    public static final String CHANNEL_QPAY = "qpay";

    /**
     * A source-only annotation: lint checks that annotated String parameters receive one of these
     * constants, but nothing is enforced at run time.
     */
    @StringDef({CHANNEL_WECHAT,CHANNEL_ALIPAY,CHANNEL_UPACP,CHANNEL_BFB,CHANNEL_JDPAY_WAP,CHANNEL_QPAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelType {
    }

    /**
     * Marked volatile so the double-checked getInstance hands other threads a fully constructed
     * object.
     */
    private static volatile PingUtil instance;

    public static PingUtil getInstance(){
        if (instance == null) {
            synchronized (PingUtil.class) {
                if (instance == null) {
                    instance = new PingUtil();
                }
            }
        }

        return instance;
    }

    /**
     * Library debug logging is switched on once, when the singleton is first created.
     */
    private PingUtil() {
        Pingpp.DEBUG = true;
    }

    /**
     * A null host is ignored silently, with no error or callback.
     */
    public void paymentRequest(Activity activity, String data) {
        if (activity != null){
            Pingpp.createPayment(activity, data);
        }
    }

    public void paymentRequest(Fragment fragment, String data) {
        if (fragment != null){
            Pingpp.createPayment(fragment, data);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, OnResultCallback<PayResult> callback) {
        // Loading is dismissed for every result, before the request code is checked.
        if (activity instanceof AbsBaseActivity){
            ((AbsBaseActivity) activity).dismissLoading();
        }

        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // A cancelled or any other result code produces no callback.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                // Logs every extra, then real_amount on its own, before reading the three values
                // passed to PayResult.
                for (String key : data.getExtras().keySet()) {
                    LogUtil.e("key=="+key+":value="+data.getExtras().get(key));
                }
                LogUtil.e("key==:value="+data.getExtras().get("real_amount"));
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                if (callback != null){
                    callback.onResult(new PayResult(result, errorMsg, extraMsg));
                }
            }
        }
    }


    /**
     * An unknown channel id matches no case and returns an empty string. A null channel throws
     * when the switch evaluates it.
     */
    public String getChannelName(@ChannelType String channel) {
        String result = "";
        switch (channel) {
            case CHANNEL_UPACP:
                result = "银联支付";
                break;
            case CHANNEL_WECHAT:
                result = "微信支付";
                break;
            case CHANNEL_ALIPAY:
                result = "支付宝支付";
                break;
            case CHANNEL_BFB:
                result = "百度支付";
                break;
            case CHANNEL_JDPAY_WAP:
                result = "京东支付";
                break;
            case CHANNEL_QPAY:
                result = "Q钱包支付";
                break;
        }
        return result;
    }
}
