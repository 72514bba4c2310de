/*
 * Payment screen whose behaviour depends on the mode in its launching intent. Each static open
 * method packs one mode plus its extras, createPresenter picks the matching presenter from that
 * mode, and the presenter drives the view through the contract methods here (goods info, chosen
 * channel, button state, amount). The activity itself limits the amount box to decimals with at
 * most two fractional digits and enables the pay button only while the box has text. It also
 * routes channel and pay taps to the presenter and forwards activity results to the PayHelper
 * singleton.
 */
package cn.aldevia.workgo.modules.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.utils.CommonUtil;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.widget.TextAlertDialog;
import cn.aldevia.workgo.modules.pay.contract.ChannelPayActivityContract;
import cn.aldevia.workgo.modules.pay.presenter.AbsChannelPayActivityPresenter;
import cn.aldevia.workgo.modules.pay.presenter.DefaultChannelPayActivityPresenter;
import cn.aldevia.workgo.modules.pay.presenter.ScanDynamicQRCodeChannelPayActivityPresenter;
import cn.aldevia.workgo.modules.pay.presenter.ScanMerchantCodeChannelPayActivityPresenter;
import cn.aldevia.workgo.modules.pay.presenter.ScanServiceChannelPayActivityPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 支付页面
 */

public class ChannelPayActivity extends AbsBaseActivity<AbsChannelPayActivityPresenter> implements ChannelPayActivityContract.View {

    /**
     * Intent extra key holding the mode; read in createPresenter.
     */
    public static final String KEY_MODE = "keyMode";
    public static final String KEY_MERCHANT_CODE = "keyMerchantCode";
    /**
     * Mode values; any other value, or none at all, falls back to the default presenter.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SCAN_MERCHANT_CODE = 1;
    public static final int MODE_SCAN_SERVICE = 2;
    public static final int MODE_SCAN_DYNAMIC_QR_CODE = 3;
    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_APP_SECRET = "appSecret";
    public static final String KEY_ICON_URL = "keyIconUrl";
    public static final String KEY_GOODS_NAME = "keyGoodsName";
    public static final String KEY_GOODS_DESC = "keyGoodsDesc";
    public static final String KEY_NOTIFY_URL = "keyNotifyUrl";
    public static final String KEY_AMOUNT = "keyAmount";
    public static final String KEY_DEVICE_SN = "keyDeviceSn";
    public static final String KEY_TRADE_NO = "keytradeNo";
    public static final String KEY_ORDER_TYPE = "key_order_type";

    /**
     * Extra keys used only by the dynamic QR code opener.
     */
    public static final String KEY_PAY_ID = "keyPayId";
    public static final String KEY_MERCHANT_NAME = "keyMerchantName";
    public static final String KEY_SERVICE_NAME = "keyServiceName";

    ImageView ivIcon;
    TextView tvName;
    ImageView ivChannelWechat;
    ImageView ivChannelAlipay;
    EditText etMoney;
    Button btnEnter;
    ImageView ivChannelUpacp;
    LinearLayout llChannelUpacp;


    /**
     * Starts merchant-code mode carrying only the scanned code; every other extra is left absent.
     */
    public static void openScanMerchantCodePay(Context context, String merchantCode) {
        Intent intent = new Intent(context, ChannelPayActivity.class);
        intent.putExtra(KEY_MODE, MODE_SCAN_MERCHANT_CODE);
        intent.putExtra(KEY_MERCHANT_CODE, merchantCode);
        IntentUtil.startActivity(context, intent);
    }

    /**
     * Service mode is the only opener that supplies an icon URL along with the full order
     * description; orderType is stored as an int extra, the rest as strings.
     */
    public static void openScanServicePay(Context context, String appKey, String appSecret, String iconUrl, String goodsName, String goodsDesc, String notifyUrl, String amount, String deviceSn, String tradeNo, int orderType) {
        Intent intent = new Intent(context, ChannelPayActivity.class);
        intent.putExtra(KEY_MODE, MODE_SCAN_SERVICE);
        intent.putExtra(KEY_APP_KEY, appKey);
        intent.putExtra(KEY_APP_SECRET, appSecret);
        intent.putExtra(KEY_ICON_URL, iconUrl);
        intent.putExtra(KEY_GOODS_NAME, goodsName);
        intent.putExtra(KEY_GOODS_DESC, goodsDesc);
        intent.putExtra(KEY_NOTIFY_URL, notifyUrl);
        intent.putExtra(KEY_AMOUNT, amount);
        intent.putExtra(KEY_DEVICE_SN, deviceSn);
        intent.putExtra(KEY_TRADE_NO, tradeNo);
        intent.putExtra(KEY_ORDER_TYPE, orderType);
        IntentUtil.startActivity(context, intent);
    }

    /**
     * merchantName is stored twice, under KEY_MERCHANT_NAME and KEY_GOODS_NAME, so onCreate shows
     * it as the goods name; no icon URL is put, so onCreate reads null for it.
     */
    public static void openScanDynamicQRCodePay(Context context, String id, String merchantName, String serviceName, String fee) {
        Intent intent = new Intent(context, ChannelPayActivity.class);
        intent.putExtra(KEY_MODE, MODE_SCAN_DYNAMIC_QR_CODE);
        intent.putExtra(KEY_PAY_ID, id);
        intent.putExtra(KEY_MERCHANT_NAME, merchantName);
        intent.putExtra(KEY_GOODS_NAME, merchantName);
        intent.putExtra(KEY_SERVICE_NAME, serviceName);
        intent.putExtra(KEY_AMOUNT, fee);
        IntentUtil.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_channel_pay;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected AbsChannelPayActivityPresenter createPresenter() {
        int mode = getIntent().getIntExtra(KEY_MODE, MODE_DEFAULT);

        // default sits above MODE_DEFAULT so unknown modes fall through to the default presenter;
        // a missing extra yields MODE_DEFAULT from getIntExtra.
        switch (mode) {
            default:
            case MODE_DEFAULT:
                return new DefaultChannelPayActivityPresenter(this);
            case MODE_SCAN_MERCHANT_CODE:
                return new ScanMerchantCodeChannelPayActivityPresenter(this);
            case MODE_SCAN_SERVICE:
                return new ScanServiceChannelPayActivityPresenter(this);
            case MODE_SCAN_DYNAMIC_QR_CODE:
                return new ScanDynamicQRCodeChannelPayActivityPresenter(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are null when the opener did not supply them, as in merchant-code mode, so
        // the name and icon start empty until setGoodInfo is called again.
        String mIconUrl = getIntent().getStringExtra(KEY_ICON_URL);
        String mGoodsName = getIntent().getStringExtra(KEY_GOODS_NAME);

        setGoodInfo(mIconUrl, mGoodsName);


        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every change, including the setText calls in setEditText and setAmount:
            // any text makes the button green and enabled, an empty box greys and disables it.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >0){
                    btnEnter.setBackground(getResources().getDrawable(R.drawable.shape_bg_green_corner_10dp));
                    btnEnter.setEnabled(true);
                }else {
                    btnEnter.setBackground(getResources().getDrawable(R.drawable.shape_bg_gray_corner_10dp));
                    btnEnter.setEnabled(false);
                }

            }
        });

        //金额输入：数字和小数点
        etMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etMoney.setFilters(new InputFilter[]{new InputFilter() {

            //预编辑文字,source：软键盘当前键入字符，dest：输入框当前内容，dstart：插入位置开始，dend：插入位置结尾
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {

                //第一位为小数点补0
                if (source.equals(".") && dest.length() == 0) {
                    // Replaces the lone point with "0.", so the amount can never begin with a bare
                    // point.
                    return "0.";
                }
                String dstString = dest.toString();
                //小数点保留两位
                if (dstString.contains(".")) {
                    int index = dstString.indexOf(".");
                    String str = dstString.substring(index);
                    // Rejects the insertion only when two or more characters already follow the
                    // point and the cursor is after it. For example, dest "12.34" with dStart 5 is
                    // blocked, while typing "5" at dStart 1 to make "152.34" is allowed. Deletions
                    // still go through, since their replacement is already empty.
                    if (str.length() >= 3 && dStart > index) {
                        return "";
                    }
                }
                //接受输入
                return null;
            }
        }});
    }

    /**
     * GONE also frees the row's space in the layout, unlike INVISIBLE.
     */
    public void isLargePayShow(boolean isShow) {
        if (isShow) {
            llChannelUpacp.setVisibility(View.VISIBLE);
        } else {
            llChannelUpacp.setVisibility(View.GONE);
        }
    }


    @Override
    public void setGoodInfo(String iconUrl, String goodsName) {
        // The service icon serves as both placeholder and error image, so a failing load still
        // shows an icon; loaded images are cached on disk.
        Glide.with(ivIcon.getContext())
                .load(iconUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.service_icon)
                .error(R.mipmap.service_icon)
                .crossFade()
                .into(ivIcon);

        tvName.setText(goodsName);

    }

    @Override
    public void selectChannelPay(String type) {
        // All three marks are reset first, so at most one channel shows as chosen and an unknown
        // type leaves none chosen; type must not be null, because switching on a null String
        // throws.
        ivChannelWechat.setImageResource(R.mipmap.btn_choose_off);
        ivChannelAlipay.setImageResource(R.mipmap.btn_choose_off);
        ivChannelUpacp.setImageResource(R.mipmap.btn_choose_off);
        switch (type) {
            // These keys must match the strings click passes to onClickChanelPay.
            case "jiaohang":
                ivChannelUpacp.setImageResource(R.mipmap.btn_choose_on);
                break;

            case "alipay":
                ivChannelAlipay.setImageResource(R.mipmap.btn_choose_on);
                break;

            case "wx":
                ivChannelWechat.setImageResource(R.mipmap.btn_choose_on);
                break;

            default:
                break;
        }
    }

    @Override
    public void setBtnEnabled(boolean enabled) {
        // Changes only the background and clickability; the enabled state, which afterTextChanged
        // manages, is left as it is.
        btnEnter.setBackgroundResource(enabled ? R.drawable.shape_bg_green_corner_10dp : R.drawable.shape_bg_gray_corner_10dp);
        btnEnter.setClickable(enabled);
    }

    @Override
    public void setEditText(String enterMoney) {
        etMoney.setText("¥" + enterMoney);
    }

    @Override
    public String getAmount() {
        // The box text goes through PayHelper.getAmountToFen and the int result is returned as its
        // decimal string.
        int amount = PayHelper.getInstance().getAmountToFen(etMoney.getText().toString());
        return String.valueOf(amount);
    }

    @Override
    public void setAmount(String amount) {
        // Shows the fixed amount from getAmountToYuan and then locks the box; the button is set
        // green and enabled after setText, so it overrides whatever the watcher just set.
        etMoney.setText(PayHelper.getInstance().getAmountToYuan(amount));
        etMoney.setEnabled(false);
        btnEnter.setBackgroundResource(R.drawable.shape_bg_green_corner_10dp);
        btnEnter.setEnabled(true);
    }

    public void click(View view) {
        switch (view.getId()) {
            // Each channel row passes the key that selectChannelPay recognises.
            case R.id.ll_channel_upacp:
                presenter.onClickChanelPay("jiaohang");
                break;

            case R.id.ll_channel_wechat:
                presenter.onClickChanelPay("wx");
                break;

            case R.id.ll_channel_alipay:
                presenter.onClickChanelPay("alipay");
                break;

            case R.id.btn_enter:
                //判断网络情况
                if (!CommonUtil.hasNetWork(this)) {
                    TextAlertDialog.show(this, "请检查网络设置").delayed2000Dismiss();
                    return;
                }
                presenter.onClickEnterPay();
                break;
            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes on to the PayHelper singleton after the
        // base class has handled it.
        PayHelper.getInstance().onActivityResult(requestCode, resultCode, data);

    }
}
