/*
 * Bank-transfer screen that shows the account the payer must transfer to and checks whether the
 * transfer has arrived. The details come from intent extras, or from a server request when only
 * the trade number is given. outTradeNo, read in onCreate, keys both that request and the later
 * status query. Copy buttons put the account number or payee on the clipboard. The confirm button
 * asks the server for the status and, once it is no longer 0, opens the success screen and closes
 * this one.
 */
package cn.aldevia.workgo.modules.pay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;

import com.google.gson.JsonObject;

/**
 * 转账支付
 */

public class LargePayActivity extends AbsBaseActivity {
    /**
     * Extra keys; AMOUNT also serves as the marker that the full details were passed.
     */
    private static final String OUT_TRADE_NO = "out_trade_no";
    private static final String AMOUNT = "amount";
    private static final String ID_ID_NO = "id_id_no";
    private static final String ID_NO_NME = "id_no_nme";
    private static final String ID_BANK_NAME = "id_bank_name";

    TextView tvAmount;
    TextView tvCollectionAccount;
    TextView tvPayee;
    TextView tvOpenBank;

    private String outTradeNo;

    /**
     * 携带转账信息打开
     */
    public static void open(Context context, String outTradeNo, String amount, String idIdNo, String idNoNme, String idBankName) {
        Intent intent = new Intent(context, LargePayActivity.class);
        intent.putExtra(OUT_TRADE_NO, outTradeNo);
        intent.putExtra(AMOUNT, amount);
        intent.putExtra(ID_ID_NO, idIdNo);
        intent.putExtra(ID_NO_NME, idNoNme);
        intent.putExtra(ID_BANK_NAME, idBankName);
        IntentUtil.startActivity(context, intent);
    }

    /**
     * 只携带订单号打开，转账信息从接口获取
     */
    public static void open(Context context, String outTradeNo) {
        Intent intent = new Intent(context, LargePayActivity.class);
        intent.putExtra(OUT_TRADE_NO, outTradeNo);
        IntentUtil.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_large_pay;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        // No presenter; this activity sends its requests itself.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outTradeNo = getIntent().getStringExtra(OUT_TRADE_NO);
        // Decided by whether the AMOUNT key is present, which only the six-argument open adds; the
        // short open leaves it out, so the details are fetched.
        if (!getIntent().hasExtra(AMOUNT)) {
            getLargePayInfo();
        } else {
            tvAmount.setText(getIntent().getStringExtra(AMOUNT));
            tvCollectionAccount.setText(getIntent().getStringExtra(ID_ID_NO));
            tvPayee.setText(getIntent().getStringExtra(ID_NO_NME));
            tvOpenBank.setText(getIntent().getStringExtra(ID_BANK_NAME));
        }
    }

    private void getLargePayInfo() {
        //获取转账信息
        Request.build("/pay/api/getLargepay")
                .addBodyParams("outTradeNo", outTradeNo)
                .sendRequest(new AbsAutoRequestCallback() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    protected void onSuccess(ApiResult result) {
                        dismissLoading();
                        // Expects fee, idIdNo, idNoNme and idBankName in the data object; Gson's
                        // get returns null for a missing field, so getAsString would then throw.
                        JsonObject jsonObject = result.getData().getAsJsonObject();
                        String amount = jsonObject.get("fee").getAsString();
                        String idIdNo = jsonObject.get("idIdNo").getAsString();
                        String idNoNme = jsonObject.get("idNoNme").getAsString();
                        String idBankName = jsonObject.get("idBankName").getAsString();

                        tvAmount.setText(amount);
                        tvCollectionAccount.setText(idIdNo);
                        tvPayee.setText(idNoNme);
                        tvOpenBank.setText(idBankName);
                    }

                    @Override
                    protected void onFail(Exception e, String errMsg) {
                        dismissLoading();
                    }
                });
    }


    public void onClick(View v) {
        switch (v.getId()) {
            // Both copy cases take whatever text the view currently shows, with no clip label.
            case R.id.tv_collection_account_copy:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText(null, tvCollectionAccount.getText().toString());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtil.getInstance().shortToast("复制成功");
                break;
            case R.id.tv_payee_copy:
                //获取剪贴板管理器：
                ClipboardManager cm1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData1 = ClipData.newPlainText(null, tvPayee.getText().toString());
                // 将ClipData内容放到系统剪贴板里。
                cm1.setPrimaryClip(mClipData1);
                ToastUtil.getInstance().shortToast("复制成功");
                break;
            case R.id.btn_enter:
                getLargePayStatus();
                break;
        }
    }

    private void getLargePayStatus() {
        //获取转账状态
        showLoading();
        Request.build("/pay/api/getStatus")
                .addBodyParams("outTradeNo", outTradeNo)
                .sendRequest(new AbsAutoRequestCallback() {

                    @Override
                    protected void onSuccess(ApiResult result) {
                        dismissLoading();
                        JsonObject obj = result.getData().getAsJsonObject();
                        // Status 0 means the money has not arrived: a toast shows and the screen
                        // stays, so the user can tap again; any other value counts as paid.
                        int status = obj.get("status").getAsInt();
                        if (status == 0) {
                            showToast("银行转账存在延时，请稍后再试。");
                        } else {
                            // The amount passed on is the displayed text, either the extra or the
                            // fetched fee.
                            String amout = tvAmount.getText().toString();
                            PayResultActivity.openPaySucceed(LargePayActivity.this, amout, "success");
                            // Finishing removes this screen, so going back from the result does
                            // not return to it.
                            finish();
                        }
                    }

                    @Override
                    protected void onFail(Exception e, String errMsg) {
                        // On failure only the loading is dismissed; the screen stays for another
                        // try.
                        dismissLoading();
                    }
                });
    }

}
